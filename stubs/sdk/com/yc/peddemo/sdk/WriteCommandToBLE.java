/* Stand-in for the step bracelet SDK's WriteCommandToBLE (com.yc.peddemo, not served by any registry): commands to
   the connected bracelet, answered as a bracelet does. Its step count is the system property bracelet.steps
   (default 0). Without a connected bracelet commands do nothing. */
package com.yc.peddemo.sdk;

import android.content.Context;

public class WriteCommandToBLE {

    private final BluetoothLeService service;

    public WriteCommandToBLE(Context context) {
        service = BLEServiceOperate.getInstance(context).getBleService();
    }

    public void findBand(int times) {
    }

    public void sendToReadBLEVersion() {
        if (BLEServiceOperate.connectedAddress != null) {
            service.report(true, ICallbackStatus.GET_BLE_VERSION_OK);
        }
    }

    public void syncAllStepData() {
        if (BLEServiceOperate.connectedAddress != null) {
            DataProcessing.stepsChanged(Integer.parseInt(System.getProperty("bracelet.steps", "0")));
            service.report(true, ICallbackStatus.OFFLINE_STEP_SYNC_OK);
        }
    }

    public void syncAllSleepData() {
        if (BLEServiceOperate.connectedAddress != null) {
            service.report(true, ICallbackStatus.OFFLINE_SLEEP_SYNC_OK);
        }
    }
}
