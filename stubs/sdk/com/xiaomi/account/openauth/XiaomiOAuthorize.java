/* Stand-in for the Xiaomi account SDK's XiaomiOAuthorize (sign-in; not served by any registry). Sign-in refuses:
   every future answers with XMAuthericationException. */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;

public class XiaomiOAuthorize {

    /**
     * This and the next two setters drop their values, while the SDK uses the app id, redirect URL
     * and cookie flag for its sign-in.
     */
    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return refused();
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
            String macKey, String macAlgorithm) {
        return refused();
    }

    private static <V> XiaomiOAuthFuture<V> refused() {
        return new XiaomiOAuthFuture<V>() {
            @Override
            public V getResult() throws XMAuthericationException {
                throw new XMAuthericationException("小米账号登录不可用");
            }
        };
    }
}
