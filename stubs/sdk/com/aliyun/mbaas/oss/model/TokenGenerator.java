/* Stand-in for the Aliyun OSS Android SDK's TokenGenerator (not served by any registry): signs a request. */
package com.aliyun.mbaas.oss.model;

public interface TokenGenerator {

    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
