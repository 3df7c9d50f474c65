/* Stand-in for the Aliyun OSS Android SDK's OSSToolKit (not served by any registry): signs a request text with
   HMAC-SHA1, as "OSS <accessId>:<base64 signature>". */
package com.aliyun.mbaas.oss.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class OSSToolKit {

    public static String generateToken(String accessId, String accessKey, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKey.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            return "OSS " + accessId + ":" + signature;
        } catch (Exception e) {
            return null;
        }
    }
}
