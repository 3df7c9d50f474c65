/*
 * Keeps the chat pages that are open in the inherited activityList, newest first, with no
 * duplicates.
 */
package cn.elvivan.chat.chatui;

import android.app.Activity;

import cn.elvivan.chat.applib.controller.HXSDKHelper;

/**
 * 应用的环信帮助类：页面在onResume时登记，在onDestroy时注销。
 */
public class MyHXSDKHelper extends HXSDKHelper {

    public void pushActivity(Activity activity) {
        // A page that is already listed keeps its place.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
