/* Stand-in for the Baidu push SDK's CustomPushNotificationBuilder (not served by any registry): keeps the settings. */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

    int layoutId;
    int flags;
    int defaults;
    int statusbarIcon;
    int layoutDrawable;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        this.layoutDrawable = drawable;
    }
}
