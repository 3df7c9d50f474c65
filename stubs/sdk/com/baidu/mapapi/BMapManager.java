/* Stand-in for the Baidu map SDK's BMapManager (the SDK is not served by any registry): hands out the application context. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
