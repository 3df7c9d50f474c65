/* Stand-in for the step bracelet SDK's BluetoothLeService (com.yc.peddemo, not served by any registry): reports the
   bracelet's status to the registered callback on the main thread. */
package com.yc.peddemo.sdk;

import android.os.Handler;
import android.os.Looper;

public class BluetoothLeService {

    private ICallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setICallback(ICallback callback) {
        this.callback = callback;
    }

    void report(final boolean result, final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.OnResult(result, status);
                }
            }
        });
    }
}
