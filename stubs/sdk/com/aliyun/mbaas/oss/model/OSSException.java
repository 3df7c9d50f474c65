/* Stand-in for the Aliyun OSS Android SDK's OSSException (not served by any registry): why a storage call failed. */
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
