/* Stand-in for the step bracelet SDK's BLEServiceOperate (com.yc.peddemo, not served by any registry). A scan finds
   no bracelet unless the system property bracelet.address names one (a Bluetooth address such as
   "00:11:22:33:44:55"); that one is found, and connecting to it succeeds. Bluetooth being on is the device's
   (BluetoothAdapter's) state. Like the SDK, a connect saves the bracelet's address and "ble_connected" in the
   SettingSP preferences, which the app reads. */
package com.yc.peddemo.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BLEServiceOperate {

    private static BLEServiceOperate instance;
    private final BluetoothLeService service = new BluetoothLeService();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceScanInterfacer scanListener;
    private boolean scanning;
    static String connectedAddress;
    private final Context context;

    private BLEServiceOperate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) {
            instance = new BLEServiceOperate(context);
        }
        return instance;
    }

    static String braceletAddress() {
        String address = System.getProperty("bracelet.address", "");
        return BluetoothAdapter.checkBluetoothAddress(address) ? address : null;
    }

    public boolean isSupportBle4_0() {
        return true;
    }

    public boolean isBleEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setDeviceScanListener(DeviceScanInterfacer listener) {
        scanListener = listener;
    }

    public void startLeScan() {
        scanning = true;
        final String address = braceletAddress();
        if (address == null || !isBleEnabled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanning && scanListener != null) {
                    scanListener.LeScanCallback(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), -60);
                }
            }
        });
    }

    public void stopLeScan() {
        scanning = false;
    }

    public void connect(final String address) {
        if (address != null && address.equalsIgnoreCase(braceletAddress()) && isBleEnabled()) {
            connectedAddress = address;
            // in turn with the reports: after the report of a disConnect() just before, which clears ble_connected
            handler.post(new Runnable() {
                @Override
                public void run() {
                    context.getSharedPreferences(com.yc.peddemo.utils.GlobalVariable.SettingSP, Context.MODE_PRIVATE).edit()
                            .putString("last_connect_device_address", address).putBoolean("ble_connected", true).commit();
                }
            });
            service.report(true, ICallbackStatus.CONNECTED_STATUS);
            service.report(true, ICallbackStatus.SYNC_TIME_OK);
        } else {
            connectedAddress = null;
            service.report(false, ICallbackStatus.DISCONNECT_STATUS);
        }
    }

    public void disConnect() {
        connectedAddress = null;
        service.report(true, ICallbackStatus.DISCONNECT_STATUS);
    }

    public BluetoothLeService getBleService() {
        return service;
    }
}
