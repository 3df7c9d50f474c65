/* Stand-in for the step bracelet SDK's ICallbackStatus (com.yc.peddemo, not served by any registry). */
package com.yc.peddemo.sdk;

public class ICallbackStatus {

    public static final int CONNECTED_STATUS = 19;
    public static final int DISCONNECT_STATUS = 20;
    public static final int SYNC_TIME_OK = 6;
    public static final int GET_BLE_VERSION_OK = 3;
    public static final int OFFLINE_STEP_SYNC_OK = 2;
    public static final int OFFLINE_SLEEP_SYNCING = 4;
    public static final int OFFLINE_SLEEP_SYNC_OK = 5;
    public static final int DISCOVERY_DEVICE_SHAKE = 24;
}
