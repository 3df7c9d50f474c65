/* Stand-in for the step bracelet SDK's DeviceScanInterfacer (com.yc.peddemo, not served by any registry). */
package com.yc.peddemo.sdk;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanInterfacer {

    void LeScanCallback(BluetoothDevice device, int rssi);
}
