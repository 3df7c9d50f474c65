/*
 * Process-wide singleton that launches the one-pixel activity and later finishes it. setActivity
 * records the activity to finish, and finishActivity finishes it if it still exists.
 */
package cn.elvivan.businesstime.stepCounter;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 灭屏时启动一像素页面 SinglePixelActivity 保持前台，亮屏时关闭它。
 */
public class ScreenManager {
    private static ScreenManager instance;
    private Context context;
    private WeakReference<Activity> activityRef;

    private ScreenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenManager(context);
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        // Held weakly so the activity can still be collected if finishActivity is never called.
        activityRef = new WeakReference<Activity>(activity);
    }

    public void startActivity() {
        SinglePixelActivity.actionToSinglePixelActivity(context);
    }

    public void finishActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
            // Cleared after finishing, so a second call does nothing.
            activityRef = null;
        }
    }
}
