/* Stand-in for the Xiaomi account SDK's XiaomiOAuthResults (not served by any registry): a granted token, which this
   stand-in never hands out. */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    public String getAccessToken() {
        return null;
    }

    public String getMacKey() {
        return null;
    }

    public String getMacAlgorithm() {
        return null;
    }
}
