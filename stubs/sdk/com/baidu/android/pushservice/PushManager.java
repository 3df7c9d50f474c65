/* Stand-in for the Baidu push SDK's PushManager (not served by any registry): there is no push channel on this
   machine; it keeps the notification builder and whether work was stopped. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static CustomPushNotificationBuilder defaultBuilder;
    private static boolean working;

    public static void stopWork(Context context) {
        working = false;
    }

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
