/* Stand-in for the Alipay SDK's LogUtils (not served by any registry): writes to the Android log. */
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "msp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
