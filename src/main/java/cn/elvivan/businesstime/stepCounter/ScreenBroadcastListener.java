/*
 * Passes the system screen-on and screen-off broadcasts to one listener. registerListener stores
 * the listener and registers the receiver on the application context, and the receiver ignores
 * events while no listener is set.
 */
package cn.elvivan.businesstime.stepCounter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏、灭屏广播。
 */
public class ScreenBroadcastListener {
    private Context context;
    private ScreenStateListener listener;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    public ScreenBroadcastListener(Context context) {
        // Keeps the application context, so the registration does not pin a short-lived Activity
        // or Service.
        this.context = context.getApplicationContext();
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime like this, not
     * receivers declared in the manifest.
     */
    public void registerListener(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }
}
