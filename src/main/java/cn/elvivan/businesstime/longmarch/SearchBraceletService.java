/*
 * Runs in the background and reconnects the step band used last by scanning for it over BLE. Each
 * start, Bluetooth STATE_ON broadcast or band-disconnect broadcast reruns initAutoSearch. It goes
 * on only if the band was saved within seven days, is not marked connected, has an address of at
 * least three characters and the device supports BLE 4.0. It then schedules runnableTimer, listens
 * for local connect and disconnect broadcasts, and rolls over the daily step data. runnableTimer
 * starts ten-second scans at growing intervals while ble_connected stays false, and LeScanCallback
 * connects when a scanned M6 device matches the saved address.
 */
package cn.elvivan.businesstime.longmarch;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.elvivan.businesstime.common.utils.BandStepUtils;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;

import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DeviceScanInterfacer;
import com.yc.peddemo.utils.CalendarUtils;
import com.yc.peddemo.utils.GlobalVariable;

import java.util.Calendar;

public class SearchBraceletService extends Service implements Handler.Callback, DeviceScanInterfacer {

    private BLEServiceOperate mBLEServiceOperate;
    private Context mContext;
    /**
     * Read again from preferences whenever the connect broadcast arrives.
     */
    String mineDeviceAddresses;
    String connectedAddress;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private final int NONE = -1;
    /**
     * APK是否是刚刚开启的，true:是
     */
    private boolean isFirstOpenAPK=false;
    /**
     * 当前的具体某一天
     */
    private int currentDay = 1;
    /**
     * 上次记录的时间
     */
    private int lastDay = 0;

    /**
     * 当前的具体某一天（数据库存储时参数）
     */
    private String currentDayString = "20101202";
    /**
     * 上次记录的时间（数据库存储时参数）
     */
    private String lastDayString = "20101201";

    /**
     * ble_connected as read by initAutoSearch; when it is true, no auto search is set up.
     */
    private boolean lastConnectionState;

    private final int REQUEST_ENABLE_BT = 1;
    private String lastBTAddress;
    private BandStepUtils bandStepUtils;
    /**
     * True from startLeScan until the SCAN_PERIOD timeout, an explicit stop or a match in
     * LeScanCallback; a scan result triggers a connect only while it is true.
     */
    private boolean mScanning;
    private Handler mHandler;
    /**
     * 本地广播管理者
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * 10秒后停止查找搜索.
     */
    private final long SCAN_PERIOD = 10000;
    /**
     * Delay before the next runnableTimer run: it starts at 100 ms, grows by 20 s each run and is
     * reset only in onDestroy, so later initAutoSearch calls keep the longer delay.
     */
    private long autoSearchTime = 100;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Created in onCreate, so posted runnables run on the main thread's looper.
        mHandler = new Handler(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and removed in onDestroy, so Bluetooth state is watched for the whole
        // life of the service.
        registerReceiver(mBraceletReceiver, filter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Runs on every start request, not just the first.
        initAutoSearch();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBraceletReceiver);
        // Drops the pending runnableTimer and scan timeouts so nothing runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mBLEServiceOperate != null) {
            mBLEServiceOperate.stopLeScan();
        }
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        autoSearchTime = 100;
    }

    /**
     * Saved band address from SharePreencesTools; scan results are matched against it as a
     * substring.
     */
    private String address;

    public void initAutoSearch() {
        LogUtils.e("SearchBraceletService", "initAutoSearch");
        sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        editor = sp.edit();
        //apk启动的设备地址
        mineDeviceAddresses = sp.getString("last_connect_device_address", "");
        //上次连接的手环的地址
        lastBTAddress = sp.getString("last_connect_device_address", "");
        //上次手环连接状态
        lastConnectionState = sp.getBoolean("ble_connected", false);

        bandStepUtils = BandStepUtils.getInstance(this);

        address = SharePreencesTools.getAddress(this);
        LogUtils.e("SearchBraceletService", "上次连接的手环：" + address);

        long addressTime = SharePreencesTools.getAddressTime(this);
        // 只对七天内连接过的手环自动搜索
        long c = 7 * 24 * 60 * 60 * 1000L;
        // d is the time since the address was saved; seven days is 604,800,000 ms, so a band saved
        // eight days ago is not searched for.
        long d = System.currentTimeMillis() - addressTime;
        if (d <= c) {
            LogUtils.e("SearchBraceletService", "手机连接状态：" + lastConnectionState);
            // Reconnects only when the saved state is disconnected and the stored address has at
            // least three characters.
            if (!lastConnectionState && address.length() >= 3 && null != bandStepUtils) {
                mBLEServiceOperate = bandStepUtils.getServiceOperate();
                if (!mBLEServiceOperate.isSupportBle4_0()) {
                    LogUtils.e("SearchBraceletService", "设备不支持蓝牙4.0：");
                } else {
                    // Scan results come back through LeScanCallback.
                    mBLEServiceOperate.setDeviceScanListener(SearchBraceletService.this);
                    initView();
                    mRegisterReceiver();
                    JudgeNewDayWhenResume();
                }
            }
        }


    }


    /**
     * 判断是否进入了新的一天
     */
    private void JudgeNewDayWhenResume() {

        // The default true makes the very first run a first open; the flag is written false at
        // once, so later runs go to the date comparison.
        isFirstOpenAPK = sp.getBoolean("first_open_apk", true);
        editor.putBoolean("first_open_apk", false);
        editor.commit();

        lastDay = sp.getInt("last_day_number", 0);
        lastDayString = sp.getString("last_day_calendar", "20101201");
        // currentDay is computed, but the comparison below uses only the date strings.
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        currentDayString = CalendarUtils.getCalendar(0);
        // On first open it only records today as the saved day, with no step rollover.
        if (isFirstOpenAPK) {//apk刚刚启动
            lastDay = currentDay;
            lastDayString = currentDayString;
            editor = sp.edit();
            editor.putInt("last_day_number", lastDay);
            editor.putString("last_day_calendar", lastDayString);
            editor.commit();
        } else if (!currentDayString.equals(lastDayString)) {
            // A saved day equal to yesterday is the next day, 365 -> 1 included.
            if (CalendarUtils.getCalendar(-1).equals(lastDayString)) {
                // A one-day gap goes through sendNewDayMessage.
                bandStepUtils.sendNewDayMessage();
            } else {
                // A larger gap passes the saved day to insertLastDayStepSQLAndUpdate and then
                // resets the counters.
                bandStepUtils.insertLastDayStepSQLAndUpdate(lastDayString);
                bandStepUtils.resetValues();
            }

            // Today becomes the saved day in both cases, so the rollover happens once per day
            // change.
            lastDay = currentDay;
            lastDayString = currentDayString;
            editor.putInt("last_day_number", lastDay);
            editor.putString("last_day_calendar", lastDayString);
            editor.commit();
        } else {
            Log.d("b1offline", "currentDay == lastDay");
        }
    }

    /**
     * 注冊广播接收機.
     */
    private void mRegisterReceiver() {
        // The receiver is built once and reused on later calls.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (action.equals("intent_action_step_band_connect")) {
                        mineDeviceAddresses = sp.getString("last_connect_device_address", "");
                        LogUtils.e("SearchBraceletService", "手环连接成功：" + connectedAddress);
                    } else if (action.equals("intent_action_step_band_disconnect")) {
                        // A disconnect reruns the whole auto-search check, including the seven-day
                        // and state tests.
                        initAutoSearch();
                        LogUtils.e("SearchBraceletService", "手环连接断开：" + connectedAddress);
                    }
                }

            };
        }
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("intent_action_step_band_connect");
        mFilter.addAction("intent_action_step_band_disconnect");
        // Unregistering first keeps a single registration when initAutoSearch runs again.
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        localBroadcastManager.registerReceiver(mReceiver, mFilter);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message to Handler's own handleMessage; the shown code only
        // posts runnables to mHandler.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    /**
     * 初始化方法.
     */
    private void initView() {
        // With Bluetooth off nothing is scheduled; a later STATE_ON broadcast reruns
        // initAutoSearch. Removing the runnable first keeps a single timer chain.
        if (mBLEServiceOperate.isBleEnabled()) {
            mHandler.removeCallbacks(runnableTimer);
            mHandler.postDelayed(runnableTimer, autoSearchTime);
        }
    }

    @Override
    public void LeScanCallback(final BluetoothDevice device, int rssi) {
        // Each result is handled on a new thread; the lock below stops two matching results from
        // both connecting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isEmpty(device.getName())) {
                    // Only devices whose name contains M6 are considered; setService below runs
                    // for every such device, whether it matched or not.
                    if (device.getName().contains("M6")) {
                        // 扫描到的是上次连接过的手环
                        if (address.contains(device.getAddress())) {
                            LogUtils.e("SearchBraceletService", "扫描到上次连接的手环：" + address);
                            synchronized (SearchBraceletService.this) {
                            // Connects only while a scan is active, in the order disconnect, set
                            // listener, connect; a result that arrives after mScanning turned
                            // false only stops the scan again.
                            if (mScanning) {
                                LogUtils.e("SearchBraceletService", "开始连接手环：" + address);
                                bandStepUtils.disConnect();
                                bandStepUtils.setStepChangeListener();

                                bandStepUtils.connect(address);

                            }
                            mScanning = false;
                            mBLEServiceOperate.stopLeScan();
                            }
                        }
                        LogUtils.e("SearchBraceletService", "手环名字：" + device.getName() + ",手环地址：" + device.getAddress());

                        bandStepUtils.setService();
                    }
                }

            }
        }).start();
    }

    /**
     * true starts a scan and posts a timeout that stops it after SCAN_PERIOD; false stops it at
     * once.
     */
    private void scanLeDevice(final boolean enable) {

        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBLEServiceOperate.stopLeScan();
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBLEServiceOperate.startLeScan();
        } else {
            mScanning = false;
            mBLEServiceOperate.stopLeScan();
        }
    }

    public void searchBracelet() {
        scanLeDevice(true);
    }

    /**
     * 循环扫描蓝牙任务
     */
    public Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("SearchBraceletService", "后台开始扫描是附近有手环：" + connectedAddress);
            searchBracelet();
            // Example: runs at 100 ms, then 20,100 ms later, then 40,100 ms after that, each run
            // scanning for 10 s.
            autoSearchTime = autoSearchTime + 20000;
            // The chain ends once ble_connected is true; a later disconnect broadcast starts it
            // again through initAutoSearch.
            boolean bool = sp.getBoolean("ble_connected", false);
            if (!bool) {
                mHandler.postDelayed(runnableTimer, autoSearchTime);
            }
        }
    };


    /**
     * 监听蓝牙状态
     */
    private BroadcastReceiver mBraceletReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.e("aaa", "onReceive---------");
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Defaults to 0 if the extra is missing; only STATE_ON acts, and STATE_OFF is
                    // only logged.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            LogUtils.e("aaa", "onReceive---------STATE_ON");
                            initAutoSearch();

                            break;
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.e("aaa", "onReceive---------STATE_OFF");
                            break;
                    }
            }

        }
    };
}
