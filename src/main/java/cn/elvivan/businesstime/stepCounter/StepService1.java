/*
 * Runs a sticky foreground service that counts today's steps from up to three sensors, stores the
 * count per date and pushes it to one bound client. The service reads a config, loads today's
 * saved count into three shared static counters, registers its receivers and sensor listeners,
 * then starts a timer. Each timer tick runs save(), which takes the largest of the three counters
 * and handles the date change or the 100000 limit. It then writes the count to the database,
 * refreshes the notification and sends the value through the client's Messenger. Screen broadcasts
 * set the tick interval and the locked flag, and a private broadcast can replace or clear the
 * count.
 */
package cn.elvivan.businesstime.stepCounter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.dao.MatchUserStepDataDao;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.dao.SynStepsConfigDao;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;

import java.util.Random;

import org.json.JSONObject;

/**
 * Bound clients talk to the service through a Messenger. The timer and all broadcast callbacks
 * post to or run on the same handler thread, so save(), netStep() and celarUserStep() normally do
 * not overlap.
 */
@SuppressLint({"Wakelock", "HandlerLeak", "DefaultLocale", "InvalidWakeLockTag"})
public class StepService1 extends Service {
    // Handles messages sent by a bound client. Code 98 registers the client's reply Messenger, and
    // every other code goes to the base handler.
    public static class MessenerHandler extends WeakHandler<StepService1> {

        /**
         * Refreshed from getOwner() on each message rather than kept from the constructor.
         */
        StepService1 owner;

        public MessenerHandler(StepService1 owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 98:
                    try {
                        // Only the latest client's replyTo is kept, and setDataComm() sends every
                        // step update to it; a null replyTo turns updates off.
                        owner.handlerMessenger = msg.replyTo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }

    // Handles screen on, off and unlock, the close-system-dialogs event and shutdown; registered
    // in onCreate and unregistered in onDestroy.
    private BroadcastReceiver mBatInfoReceiver;
    // Listens for the private "net_total_step" action to replace or clear the count.
    private BroadcastReceiver stepBroadcastReceiver;
    // Milliseconds between save() ticks: 1000 while the screen is on or unlocked, 30000 after
    // screen off.
    private static int duration = 1000;
    // True between screen off and the next screen on or unlock; save() uses it to choose extra
    // steps and skip database writes.
    private static boolean lockSign = false;

    private final int GRAY_SERVICE_ID = 1001;

    private SensorManager sensorManagerCounter;
    private SensorManager sensorManagerDetector;
    private SensorManager sensorManagerAccelerometer;
    // Read from the step-post config in onCreate; when it cannot be parsed, it defaults to true.
    private static boolean addedSwitch;
    // Chance scale for the extra step in save(); defaults to 10 when the config cannot be parsed.
    private static int addedPercentage;
    private static NotificationManager nm;
    private static Notification notification;

    private StepDcretorCounter stepDcretorCounter;
    private StepDcretorDcretor stepDcretorDetector;
    private StepDcretor stepDetectorAccelerometer;
    private MessenerHandler handler;
    private static NotificationCompat.Builder builder;

    private Messenger messenger;
    private Messenger handlerMessenger;

    // Count last accepted by save(), netStep() or celarUserStep(); save() acts only when the new
    // maximum is above it.
    private int oldStpe = 0;
    // Latest computed count; updateNotification() also puts it in the activity intent as
    // "stepNum".
    private int tempStep;

    private StepDataDao dao;
    // Today's "yyyy-MM-dd" string, set on each save() and reused by netStep() and celarUserStep().
    private String date;
    private MyApplication application;
    private SynStepsConfigDao configDao;

    // Partial wake lock replaced each time startStepDetector() runs and released in onDestroy().
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();

        application = MyApplication.getInstance();
        // If the JSON or either key is missing or malformed, both settings fall back to switch on
        // and 10.
        String stepPostConfiguration = AppUtils.getStepPostConfiguration(getApplicationContext());
        try {
            JSONObject jsonObj = new JSONObject(stepPostConfiguration);
            addedSwitch = jsonObj.getInt("addedSwitch") == 1 ? true : false;
            addedPercentage = jsonObj.getInt("addedPercentage");
        } catch (Exception e) {
            addedSwitch = true;
            addedPercentage = 10;
        }

        // Loads the counters before the timer starts, so the first save() compares against today's
        // stored value and not against zero.
        initTodayData();
        handler = new MessenerHandler(this);
        messenger = new Messenger(handler);

        initBroadcastReceiver();
        stepRegisterBroadcast();

        // Sensor registration runs off the main thread; startStepDetector() is synchronized with
        // onDestroy's cleanup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startStepDetector();
            }

        }).start();

        // First tick comes after 200 ms, then runnableTimer reschedules itself every duration.
        handler.postDelayed(runnableTimer, 200);

    }

    // Puts the stored count for today into all three static counters and oldStpe, so that the
    // maximum in save() starts from the saved value.
    private void initTodayData() {
        int curStep = getCurrentStepFromDataBase(DateHelper.getCurrentDate("yyyy-MM-dd"));
        StepDcretor.CURRENT_SETP = curStep;
        StepDcretorCounter.CURRENT_STEP_COUNTER = curStep;
        StepDcretorDcretor.CURRENT_STEP_DETECTOR = curStep;
        oldStpe = curStep;
    }

    private void initBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        mBatInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.d("xf", "screen on");
                    lockSign = false;
                    // Reschedules only when the interval actually changes, so repeated on and
                    // unlock events do not queue extra ticks; removeCallbacks keeps a single
                    // pending tick.
                    if (duration != 1000) {
                        duration = 1000;
                        handler.removeCallbacks(runnableTimer);
                        handler.postDelayed(runnableTimer, 200);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.d("xf", "screen off");
                    lockSign = true;
                    //灭屏时拿到传感器
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startStepDetector();
                        }
                    }).start();
                    // Changing to 30000 ms restarts the loop 200 ms later, so the first slow tick
                    // is not delayed by a full 30 seconds.
                    if (duration != 30000) {
                        duration = 30000;
                        handler.removeCallbacks(runnableTimer);
                        handler.postDelayed(runnableTimer, 200);
                    }
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.d("xf", "screen unlock");
                    lockSign = false;
                    if (duration != 1000) {
                        duration = 1000;
                        handler.removeCallbacks(runnableTimer);
                        handler.postDelayed(runnableTimer, 200);
                    }

                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent
                        .getAction())) {
                    // Requests a step sync when the top task's activity class name contains one of
                    // two activity names. Any failure, such as an empty task list, is ignored.
                    try {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                        if (cn.getClassName().contains("BuyersMainActivity")) {
                            Utils.sendSyncStepData(getApplication());
                        } else if (cn.getClassName().contains("LongMarchActivity")) {
                            Utils.sendSyncStepData(getApplication());
                        }
                    } catch (Exception e) {

                    }

                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    Log.i("xf", " receive ACTION_SHUTDOWN");
                }
            }
        };
        registerReceiver(mBatInfoReceiver, filter);
    }

    // Builds or reuses the static builder and posts the ongoing notification with id 10248 through
    // startForeground on every call, which keeps the service in the foreground.
    @SuppressWarnings("deprecation")
    private void updateNotification(String content) {
        if (builder == null) {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setPriority(Notification.PRIORITY_MIN);
        Intent intent = new Intent(this, BuyersMainActivity.class);
        // The tapped notification opens the main activity with the current tempStep.
        intent.putExtra("stepNum", tempStep);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the same
        // PendingIntent; FLAG_IMMUTABLE is added on M and later.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker("买卖时间");
        builder.setContentTitle("买卖时间");

        // 设置不可清除
        builder.setOngoing(true);
        builder.setContentText(content);
        notification = builder.build();
        startForeground(10248, notification);
        if (nm == null) {
            nm = (NotificationManager) this
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        }

    }

    // Clients get the Messenger binder and must send code 98 with replyTo set before they receive
    // any count.
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    // START_STICKY asks the system to recreate the service after it is killed.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    // Unregisters any listener pair that is already registered before adding new ones, so
    // screen-off calls do not stack listeners. Runs under the instance lock, shared with getLock()
    // and onDestroy's cleanup.
    private synchronized void startStepDetector() {
        if (sensorManagerCounter != null && stepDcretorCounter != null) {
            sensorManagerCounter.unregisterListener(stepDcretorCounter);
            sensorManagerCounter = null;
            stepDcretorCounter = null;
        }
        if (sensorManagerDetector != null && stepDcretorDetector != null) {
            sensorManagerDetector.unregisterListener(stepDcretorDetector);
            sensorManagerDetector = null;
            stepDcretorDetector = null;
        }
        if (sensorManagerAccelerometer != null
                && stepDetectorAccelerometer != null) {
            sensorManagerAccelerometer
                    .unregisterListener(stepDetectorAccelerometer);
            sensorManagerAccelerometer = null;
            stepDetectorAccelerometer = null;
        }
        getLock(this);
        addCountStepListener();

    }

    /*
     * 添加传感器监听用于记步
     */
    private void addCountStepListener() {
        // Each of the step counter, step detector and accelerometer sensors is registered only if
        // the device has it. All three use SENSOR_DELAY_UI and feed their own static counter.
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor detectorSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor countSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (countSensor != null) {
            stepDcretorCounter = new StepDcretorCounter(this);
            sensorManagerCounter = (SensorManager) this
                    .getSystemService(SENSOR_SERVICE);
            sensorManagerCounter.unregisterListener(stepDcretorCounter);
            sensorManagerCounter.registerListener(stepDcretorCounter,
                    countSensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (detectorSensor != null) {
            stepDcretorDetector = new StepDcretorDcretor(this);
            sensorManagerDetector = (SensorManager) this
                    .getSystemService(SENSOR_SERVICE);
            sensorManagerDetector.unregisterListener(stepDcretorDetector);
            sensorManagerDetector.registerListener(stepDcretorDetector,
                    detectorSensor, SensorManager.SENSOR_DELAY_UI);

        }
        if (sensor != null) {
            stepDetectorAccelerometer = new StepDcretor(this);
            sensorManagerAccelerometer = (SensorManager) this
                    .getSystemService(SENSOR_SERVICE);
            sensorManagerAccelerometer
                    .unregisterListener(stepDetectorAccelerometer);
            sensorManagerAccelerometer.registerListener(
                    stepDetectorAccelerometer, sensor,
                    SensorManager.SENSOR_DELAY_UI);
            stepDetectorAccelerometer
                    .setOnSensorChangeListener(new StepDcretor.OnSensorChangeListener() {

                        @Override
                        public void onChange() {

                        }
                    });
        }

    }

    // Takes the largest of the three static counters. For example, counter 1200, detector 1180 and
    // accelerometer 1250 give 1250. It then either starts a new day or accepts the new count.
    // Synchronized on the application context.
    private void save() {
        synchronized (getApplicationContext()) {
            int tempStep0 = StepDcretorCounter.CURRENT_STEP_COUNTER;
            int tempStep1 = StepDcretorDcretor.CURRENT_STEP_DETECTOR;
            int tempStep2 = StepDcretor.CURRENT_SETP;
            if (tempStep0 > tempStep1) {
                tempStep = tempStep0 > tempStep2 ? tempStep0 : tempStep2;
            } else {
                tempStep = tempStep1 > tempStep2 ? tempStep1 : tempStep2;
            }

            if (dao == null) {
                dao = new StepDataDao(getApplicationContext());
            }

            if (configDao == null) {
                configDao = new SynStepsConfigDao(getApplicationContext());
            }
            // LAST_SYN_DATE records the day the counters belong to; a different value means the
            // date has rolled over since the last check.
            String lastSynDate = configDao.getSynConfigVal("LAST_SYN_DATE");
            date = DateHelper.getCurrentDate("yyyy-MM-dd");

            // On a new day it zeroes the application's M6 and Xm counts, reloads the stored count
            // for the new date into every counter, and records the date. It then resets
            // LAST_TYPE_STEP_COUNTER to "0", refreshes the UI and broadcasts
            // "synchronizatio_user_step_date".
            if (!lastSynDate.equals(date)) {
                application.setM6Steps(0);
                application.setXmSteps(0);
                int savedSteps = dao.getStepCount(date);
                StepDcretor.CURRENT_SETP = savedSteps;
                StepDcretorCounter.CURRENT_STEP_COUNTER = savedSteps;
                StepDcretorDcretor.CURRENT_STEP_DETECTOR = savedSteps;
                configDao.insertConfig("LAST_SYN_DATE", date);
                configDao.insertConfig(StepDcretorCounter.LAST_TYPE_STEP_COUNTER, "0");
                oldStpe = savedSteps;
                tempStep = savedSteps;
                updateNotification("今日步数：" + tempStep + " 步");
                setDataComm(savedSteps);
                Intent intent = new Intent();
                intent.setAction("synchronizatio_user_step_date");
                sendBroadcast(intent);
            } else {
                // Values above 100000 are rejected. If oldStpe is over the limit, the count resets
                // to 0; otherwise it falls back to oldStpe and is written back.
                if (tempStep > 100000 || oldStpe > 100000) {
                    if (oldStpe > 100000) {
                        tempStep = 0;
                    } else {
                        tempStep = oldStpe;
                    }
                    dao.insertData(tempStep, date);
                    oldStpe = tempStep;
                    setDataComm(tempStep);

                } else if (tempStep > oldStpe) {

                    int addedStep = 0;
                    if (addedSwitch) {
                        Random random = new Random();
                        if (lockSign) {
                            // randint is 0 to 99, so an addedPercentage of 10 matches 0 through
                            // 10, an 11 in 100 chance of one extra step per increasing tick while
                            // the screen is locked.
                            int randint = (int) Math.floor(random.nextDouble() * 100);
                            boolean addedpandhuan = randint <= addedPercentage;
                            addedStep = addedpandhuan ? 1 : 0;
                        }
                    }
                    tempStep = tempStep + addedStep;
                    // The extra step also goes into the accelerometer counter, so the next tick's
                    // maximum still includes it.
                    StepDcretor.CURRENT_SETP = StepDcretor.CURRENT_SETP + addedStep;

                    oldStpe = tempStep;
                    // While locked, oldStpe and the client advance but the database is written
                    // only on a later tick with the screen on.
                    if (!lockSign) {
                        dao.insertData(tempStep, date);
                    }
                    setDataComm(tempStep);
                }
                updateNotification("今日步数：" + tempStep + " 步");
            }
        }
    }

    // Sends message code 99 with the count under "step" to the registered client. It does nothing
    // when no client has registered, and send failures are dropped.
    public void setDataComm(int step) {
        if (handlerMessenger != null) {
            try {
                Message replyMsg = Message.obtain(null, 99);
                Bundle bundle = new Bundle();// 存放数据
                bundle.putInt("step", step);
                replyMsg.setData(bundle);
                handlerMessenger.send(replyMsg);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * 记步的线程
     */
    public Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            save();
            handler.postDelayed(runnableTimer, duration);
        }
    };

    // Creates the DAO on first use; onCreate calls this before save() ever runs.
    private int getCurrentStepFromDataBase(String date) {
        if (dao == null) {
            dao = new StepDataDao(getApplicationContext());
        }
        return dao.getStepCount(date);
    }

    // Tears down the receivers, the timer and the sensor listeners, releases the wake lock, then
    // calls startService on this class so that a new instance starts.
    @Override
    public void onDestroy() {
        stopForeground(true);
        unregisterReceiver(mBatInfoReceiver);
        unregisterReceiver(stepBroadcastReceiver);
        handler.removeCallbacks(runnableTimer);
        // Same lock as startStepDetector(), so cleanup does not interleave with a registration
        // running on the background thread.
        synchronized (this) {
            if (sensorManagerCounter != null && stepDcretorCounter != null) {
                sensorManagerCounter.unregisterListener(stepDcretorCounter);
            }
            if (sensorManagerDetector != null && stepDcretorDetector != null) {
                sensorManagerDetector.unregisterListener(stepDcretorDetector);
            }
            if (sensorManagerAccelerometer != null && stepDetectorAccelerometer != null) {
                sensorManagerAccelerometer.unregisterListener(stepDetectorAccelerometer);
            }
        }
        releaseWakeLock();
        Intent intent = new Intent(this, StepService1.class);
        startService(intent);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // Releases and drops any held lock, then creates and acquires a new partial wake lock tagged
    // with this class name. Each call therefore leaves exactly one held lock. The return value is
    // ignored by startStepDetector().
    @SuppressLint("NewApi")
    synchronized private PowerManager.WakeLock getLock(Context context) {

        if (mWakeLock != null) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = null;
        }

        if (mWakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mgr.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    StepService1.class.getCanonicalName());
            mWakeLock.setReferenceCounted(true);
            if (mWakeLock != null)
                mWakeLock.acquire();

        }

        return (mWakeLock);
    }

    // Releases only a held lock; an unheld one stays referenced.
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /*
     * 添加广播接收者用于同步服务器步数 和在主activit 使用handler刷新首页步数
     */
    public void stepRegisterBroadcast() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("net_total_step");
        stepBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isClearData = intent.getBooleanExtra("isClearData", false);
                int intExtra = intent.getIntExtra("netStepNum", 0);
                String userid = intent.getStringExtra("netUserId");

                if (isClearData) {
                    celarUserStep();
                } else {
                    netStep(intExtra, userid);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stepBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stepBroadcastReceiver, filter);
        }
    }

    /*
     * 用来处理服务器同步的步数
     */
    public void netStep(int netStep, String userId) {
        try {
            MatchUserStepDataDao matchUserStepDataDao = new MatchUserStepDataDao(getApplicationContext());
            int stepCount = matchUserStepDataDao.getStepCount(userId, date);
            LogUtils.e("bai", "获取退出的步数" + stepCount);
            netStep = stepCount > netStep ? stepCount : netStep;
            int stepCount1 = dao.getStepCount(date);
            LogUtils.e("bai", "获取当天步数" + stepCount1);
            netStep = stepCount1 > netStep ? stepCount1 : netStep;
            StepDcretorCounter.CURRENT_STEP_COUNTER = netStep;
            StepDcretorDcretor.CURRENT_STEP_DETECTOR = netStep;
            StepDcretor.CURRENT_SETP = netStep;
            dao.insertData(netStep, date);
            updateNotification("今日步数：" + netStep + " 步");
            setDataComm(netStep);
            // Setting oldStpe last makes the next save() treat this value as the baseline.
            oldStpe = netStep;

        } catch (Exception e) {

        }

    }

    /*
     *用于更换用户时清数据
     */
    public void celarUserStep() {
        try {
            StepDcretorCounter.CURRENT_STEP_COUNTER = 0;
            StepDcretorDcretor.CURRENT_STEP_DETECTOR = 0;
            StepDcretor.CURRENT_SETP = 0;
            dao.insertData(0, date);
            updateNotification("今日步数：" + 0 + " 步");
            setDataComm(0);
            oldStpe = 0;
        } catch (Exception e) {

        }

    }

}
