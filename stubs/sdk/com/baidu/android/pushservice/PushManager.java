/* Stand-in for the Baidu push SDK's PushManager (not served by any registry): there is no push channel on this
   machine, so there is nothing to stop or to build. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void stopWork(Context context) {
    }

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
    }
}
