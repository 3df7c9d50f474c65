/*
 * Runs a long-lived foreground service that keeps today's step count from up to three sensor
 * listeners and persists it. Each listener keeps its own static running total. A timer on the
 * handler calls save() every duration ms; save takes the largest of the three totals, resets
 * everything when the day changes, stores the count through StepDataDao, and sends it to the
 * notification and to a bound client through a Messenger. Screen broadcasts switch the timer
 * between 1 s and 30 s, and the "updateStep" and "net_total_step" broadcasts overwrite the totals
 * from outside. startWork must run first, because it creates the handler, the Messenger and the
 * receivers that the other methods use.
 */
package cn.elvivan.businesstime.stepCounter;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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

import cn.elvivan.businesstime.IServiceAidlInterface;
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
import cn.elvivan.keepstep.AbsWorkService;

import java.util.Random;

import org.json.JSONObject;

import rx.Subscription;

public class StepService extends AbsWorkService {
    //是否 任务完成, 不再需要服务运行?
    public static boolean sShouldStopService;
    /**
     * Nothing in this class assigns it; stopService unsubscribes it and isWorkRunning reports
     * running while it is non-null and still subscribed.
     */
    public static Subscription sSubscription;
    /**
     * Static and reread each time runnableTimer reposts itself, so a change applies on the next
     * tick unless the receiver also reposts the timer.
     */
    private static int duration = 1000;//这个是检查的时间间隔
    private SensorManager sensorManagerCounter;
    private SensorManager sensorManagerDetector;
    private SensorManager sensorManagerAccelerometer;
    /**
     * Static and reused by every updateNotification call, so each call only changes the fields it
     * sets again.
     */
    private static NotificationCompat.Builder builder;
    private static NotificationManager nm;
    private StepDcretorCounter stepDcretorCounter;
    private StepDcretorDcretor stepDcretorDetector;
    private static Notification notification;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Holds the largest of the three sensor totals for the current tick, plus any added step;
     * updateNotification also puts it into the notification's intent.
     */
    private int tempStep;//记录传感器的总数，缓存临时步数
    private int tempStep0;//记录传感器的总数，缓存临时步数
    private int tempStep1;//记录传感器的总数，缓存临时步数
    private int tempStep2;//记录传感器的总数，缓存临时步数
    private StepDcretor stepDetectorAccelerometer;
    private final int GRAY_SERVICE_ID = 1001;
    /**
     * Last count accepted by save; save only accepts a larger count, so the stored value drops
     * only through a reset, an over-100000 fallback, or an outside overwrite.
     */
    private int oldStpe = 0;

    public Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            // The self-repost keeps a single chain running; the receiver removes the pending
            // callback before reposting so two chains never overlap.
            save();
            handler.postDelayed(runnableTimer, duration);
        }
    };

    //初始化数据
    private void initTodayData() {
        // Seeds all three static totals and oldStpe from today's stored count, so after a restart
        // counting resumes from the saved value instead of zero.
        int step = getCurrentStepFromDataBase(DateHelper.getCurrentDate("yyyy-MM-dd"));
        StepDcretor.CURRENT_SETP = step;
        StepDcretorCounter.CURRENT_STEP_COUNTER = step;
        StepDcretorDcretor.CURRENT_STEP_DETECTOR = step;
        oldStpe = step;
    }

    private BroadcastReceiver stepBroadcastReceiver;
    private BroadcastReceiver mBatInfoReceiver;

    private void initBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        // 屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 关机广播
        filter.addAction(Intent.ACTION_SHUTDOWN);
        // 屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // 更新步数广播
        filter.addAction("updateStep");
        // 当长按电源键弹出“关机”对话或者锁屏时系统会发出这个广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.d("xf", "screen on");
                    lockSign = false;
                    // Reposts only when the interval actually changes; removing the pending run
                    // first keeps one timer chain, and the 200 ms delay makes the next save come
                    // soon.
                    if (duration != 1000) {
                        duration = 1000;
                        handler.removeCallbacks(runnableTimer);
                        handler.postDelayed(runnableTimer, 200);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.d("xf", "screen off");
                    lockSign = true;
                    // Re-registers every sensor listener and takes a fresh wake lock off the main
                    // thread each time the screen goes off.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startStepDetector();
                        }
                    }).start();
                    // While the screen is off, save runs only every 30 seconds.
                    if (duration != 1000 * 30) {
                        duration = 1000 * 30;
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
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    try {
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // Reads the top activity of the first running task; any exception, such as
                        // an empty task list, is swallowed and no sync is sent.
                        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                        if (cn.getClassName().contains("BuyersMainActivity") ||
                                cn.getClassName().contains("MotionMainActivity") ||
                                cn.getClassName().contains("MotionTeamMatchActivity")) {
                            Utils.sendSyncStepData(getApplication());
                        }
                    } catch (Exception e) {
                    }
                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    Log.i("xf", " receive ACTION_SHUTDOWN");
                } else if ("updateStep".equals(intent.getAction())) {
                    // A missing extra gives 0. All three totals are overwritten, but oldStpe is
                    // not, so save stores nothing new until the maximum passes oldStpe again. dao
                    // exists only after the first save or database read.
                    int step = intent.getIntExtra("updateStep", 0);
                    StepDcretorCounter.CURRENT_STEP_COUNTER = step;
                    StepDcretorDcretor.CURRENT_STEP_DETECTOR = step;
                    StepDcretor.CURRENT_SETP = step;
                    if (dao != null)
                        dao.insertData(step, DateHelper.getCurrentDate("yyyy-MM-dd"));
                }
            }
        };
        // From Android 13 an export flag must be given; RECEIVER_NOT_EXPORTED keeps out other
        // apps' broadcasts while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBatInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBatInfoReceiver, filter);
        }
    }

    /**
     * Rebuilds the notification on each call and calls startForeground with the same id 10248, so
     * one ongoing notification is replaced instead of new ones being added.
     */
    private void updateNotification(String contentText) {
        if (builder == null) {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setPriority(Notification.PRIORITY_MIN);
        Intent notificationIntent = new Intent(this, BuyersMainActivity.class);
        notificationIntent.putExtra("stepNum", tempStep);
        // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so "stepNum"
        // carries the latest tempStep; FLAG_IMMUTABLE lets the system create it on Android 12 and
        // later.
        PendingIntent pintent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pintent);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker("买卖时间");
        builder.setContentTitle("买卖时间");
        builder.setOngoing(true);

        builder.setContentText(contentText);

        // 获取构建好的Notification
        notification = builder.build();
        startForeground(10248, notification);

        if (nm == null) {
            nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the superclass
        // implementation is not called.
        return START_STICKY;
    }

    //重要监听
    private void startStepDetector() {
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
        if (sensorManagerAccelerometer != null && stepDetectorAccelerometer != null) {
            sensorManagerAccelerometer.unregisterListener(stepDetectorAccelerometer);
            sensorManagerAccelerometer = null;
            stepDetectorAccelerometer = null;
        }
        //电源锁
        getLock(this);
        //注册传感器监听
        addCountStepListener();
    }

    /**
     * Each sensor the device lacks is skipped, so fewer than three totals may ever change. Each
     * sensor that exists gets a new listener object on SENSOR_DELAY_UI.
     */
    private void addCountStepListener() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (countSensor != null) {
            stepDcretorCounter = new StepDcretorCounter(this);
            sensorManagerCounter = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManagerCounter.unregisterListener(stepDcretorCounter);
            sensorManagerCounter.registerListener(stepDcretorCounter, countSensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (detectorSensor != null) {
            stepDcretorDetector = new StepDcretorDcretor(this);
            sensorManagerDetector = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManagerDetector.unregisterListener(stepDcretorDetector);
            sensorManagerDetector.registerListener(stepDcretorDetector, detectorSensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (accelerometer != null) {
            stepDetectorAccelerometer = new StepDcretor(this);
            sensorManagerAccelerometer = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManagerAccelerometer.unregisterListener(stepDetectorAccelerometer);
            sensorManagerAccelerometer.registerListener(stepDetectorAccelerometer, accelerometer, SensorManager.SENSOR_DELAY_UI);
            // The change callback is empty; the accelerometer listener is read only through
            // StepDcretor.CURRENT_SETP.
            stepDetectorAccelerometer.setOnSensorChangeListener(new StepDcretor.OnSensorChangeListener() {
                @Override
                public void onChange() {

                }
            });
        }
    }

    private StepDataDao dao;
    private SynStepsConfigDao configDao;
    private String lastSynDate;
    private String date;
    private String minute;
    private String resetDate;

    /**
     * Runs on every timer tick. The lock is the application context, and save is the only code in
     * this class that uses it.
     */
    private void save() {
        synchronized (getApplicationContext()) {
            tempStep0 = StepDcretorCounter.CURRENT_STEP_COUNTER;
            tempStep1 = StepDcretorDcretor.CURRENT_STEP_DETECTOR;
            tempStep2 = StepDcretor.CURRENT_SETP;
            LogUtils.e("bai", "计步传感器：" + tempStep0);
            LogUtils.e("bai", "步测传感器：" + tempStep1);
            LogUtils.e("bai", "重力传感器：" + tempStep2);
            // A nested ternary picks the maximum. For example, with 120, 118 and 130: 120 > 118,
            // then 120 > 130 is false, so the result is 130.
            tempStep = tempStep0 > tempStep1 ? tempStep0 > tempStep2 ? tempStep0 : tempStep2 : tempStep1 > tempStep2 ? tempStep1 : tempStep2;

            if (dao == null)
                dao = new StepDataDao(getApplicationContext());
            if (configDao == null)
                configDao = new SynStepsConfigDao(getApplicationContext());

            lastSynDate = configDao.getSynConfigVal("LAST_SYN_DATE");
            date = DateHelper.getCurrentDate("yyyy-MM-dd");
            minute = DateHelper.getCurrentDate("HHmm");

            // The reset fires when the stored sync date is not today, or during minute 0000 once
            // per date. resetDate stops the many ticks in that minute from resetting again and
            // again.
            if (!lastSynDate.equals(date) || ("0000".equals(minute) && !date.equals(resetDate))) {
                //跨天后步数归0，并将最后同步日期更新为当前日期
                resetDate = date;
                application.setM6Steps(0);
                application.setXmSteps(0);
                StepDcretor.CURRENT_SETP = 0;
                StepDcretorCounter.CURRENT_STEP_COUNTER = 0;
                StepDcretorDcretor.CURRENT_STEP_DETECTOR = 0;
                // Storing today's date makes the first condition false on later ticks, so the
                // reset runs once per day.
                configDao.insertConfig("LAST_SYN_DATE", date);
                // Clears the value stored under StepDcretorCounter.LAST_TYPE_STEP_COUNTER together
                // with the in-memory totals.
                configDao.insertConfig(StepDcretorCounter.LAST_TYPE_STEP_COUNTER, "0");
                oldStpe = 0;
                dao.insertData(0, date);
                updateNotification("今日步数：0 步");
                setDataComm(0);

                // Tells other receivers that the day's count has been reset.
                Intent intent = new Intent();
                intent.setAction("synchronizatio_user_step_date");
                sendBroadcast(intent);
            } else {
                // Guard against counts above 100000: fall back to oldStpe, or to 0 if oldStpe is
                // itself too large. For example, oldStpe 5000 and tempStep 150000 store 5000,
                // while oldStpe 150000 stores 0. The static totals stay unchanged.
                if (tempStep > 100000 || oldStpe > 100000) {
                    tempStep = oldStpe > 100000 ? 0 : oldStpe;
                    dao.insertData(tempStep, date);
                    oldStpe = tempStep;
                    setDataComm(oldStpe);
                } else if (tempStep > oldStpe) {
                    int addstepsNum = 0;
                    // Adds one step only while the switch is on and the screen is locked.
                    // probability runs from 0 to 99 and passes when it is <= addedPercentage, so a
                    // value of 10 matches 11 of 100 values.
                    if (addedSwitch) {
                        Random random = new Random();
                        if (lockSign) {
                            int probability = (int) Math.floor(random.nextDouble() * 100);
                            boolean state = probability <= addedPercentage;
                            if (state) {
                                addstepsNum = 1;
                            }
                        }
                    }

                    tempStep += addstepsNum;
                    // Adding to the accelerometer total keeps the extra step in the next tick's
                    // maximum instead of losing it.
                    StepDcretor.CURRENT_SETP += addstepsNum;
                    oldStpe = tempStep;
                    // While the screen is locked the count is not written to the database, only
                    // kept in oldStpe and sent to the client; the next unlocked tick that
                    // increases the count writes it.
                    if (!lockSign)
                        dao.insertData(tempStep, date);
                    setDataComm(oldStpe);
                }

                // Runs on every non-reset tick, even when the count has not changed.
                updateNotification("今日步数：" + tempStep + " 步");
            }
        }
    }

    private Messenger handlerMessenger;
    private Message replyMsg;

    /**
     * Sends message what 99 with the count under "step" to the reply Messenger that a client
     * registered with what 99's partner, what 98. With no client nothing is sent, and a failed
     * send is ignored.
     */
    public void setDataComm(int num) {
        if (handlerMessenger != null) {
            try {
                replyMsg = Message.obtain(null, 99);
                Bundle bundle = new Bundle();
                bundle.putInt("step", num);
                replyMsg.setData(bundle);
                handlerMessenger.send(replyMsg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Creates dao lazily, because this can run before save has created it.
     */
    private int getCurrentStepFromDataBase(String date) {
        if (dao == null)
            dao = new StepDataDao(getApplicationContext());
        return dao.getStepCount(date);
    }

    @Override
    public void onDestroy() {
        //取消前台进程
        stopForeground(true);
        // Tears down receivers, timer, listeners and wake lock, then starts the service again so
        // it comes back after being destroyed.
        unregisterReceiver(mBatInfoReceiver);
        unregisterReceiver(stepBroadcastReceiver);
        if (handler != null)
            handler.removeCallbacks(runnableTimer);
        if (sensorManagerCounter != null)
            sensorManagerCounter.unregisterListener(stepDcretorCounter);
        if (sensorManagerDetector != null)
            sensorManagerDetector.unregisterListener(stepDcretorDetector);
        if (sensorManagerAccelerometer != null)
            sensorManagerAccelerometer.unregisterListener(stepDetectorAccelerometer);
        releaseWakeLock();
        Intent localIntent = new Intent(this, StepService.class);
        startService(localIntent);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Releases and discards any existing lock, then creates and acquires a new partial wake lock
     * with no timeout. It stays held until releaseWakeLock runs in onDestroy. Reference counting
     * means this single acquire needs one release.
     */
    private synchronized PowerManager.WakeLock getLock(Context context) {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = null;
        }
        if (mWakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, StepService.class.getCanonicalName());
            mWakeLock.setReferenceCounted(true);
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
        return (mWakeLock);
    }

    private void releaseWakeLock() {
        // Releases only a held lock, so calling this twice is harmless.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * isClearData true zeroes the day's count; otherwise the received count is merged by netStep.
     */
    public void stepRegisterBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net_total_step");
        stepBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isClearData = intent.getBooleanExtra("isClearData", false);
                // A missing "netStepNum" extra gives 0.
                int netStepNum = intent.getIntExtra("netStepNum", 0);
                LogUtils.e("bai", "收到的步数:" + netStepNum);
                String netUserId = intent.getStringExtra("netUserId");
                if (isClearData) {
                    celarUserStep();
                } else {
                    netStep(netStepNum, netUserId);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stepBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stepBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Takes the largest of the received count, the stored count for userId and the own stored
     * count, all for the date last set by save. For example, 800, 1200 and 1000 give 1200. Any
     * exception is swallowed.
     */
    public void netStep(int step_no, String userId) {
        try {
            MatchUserStepDataDao matchUserStepDataDao = new MatchUserStepDataDao(getApplicationContext());
            int hisMatNeStep = matchUserStepDataDao.getStepCount(userId, date);
            if (hisMatNeStep > step_no) {
                step_no = hisMatNeStep;
            }

            if (dao == null)
                dao = new StepDataDao(getApplicationContext());
            int hisNeStep = dao.getStepCount(date);
            if (hisNeStep > step_no) {
                step_no = hisNeStep;
            }

            // oldStpe is not updated here, so the next save sees a larger maximum and stores it
            // again.
            StepDcretorCounter.CURRENT_STEP_COUNTER = step_no;
            StepDcretorDcretor.CURRENT_STEP_DETECTOR = step_no;
            StepDcretor.CURRENT_SETP = step_no;

            dao.insertData(step_no, DateHelper.getCurrentDate("yyyy-MM-dd"));
            updateNotification("今日步数：" + step_no + " 步");
            setDataComm(step_no);
        } catch (Exception e) {

        }
    }

    /**
     * Zeroes all three totals and oldStpe and stores 0; an exception stops the remaining steps
     * silently.
     */
    public void celarUserStep() {
        try {
            StepDcretorCounter.CURRENT_STEP_COUNTER = 0;
            StepDcretorDcretor.CURRENT_STEP_DETECTOR = 0;
            StepDcretor.CURRENT_SETP = 0;
            dao.insertData(0, date);
            updateNotification("今日步数：0 步");
            setDataComm(0);
            oldStpe = 0;
        } catch (Exception e) {
        }
    }

    /**
     * 停止服务，取消订阅与定时任务。
     */
    public static void stopService() {
        // Sets the stop flag, ends the subscription if there is one, then cancels the base class's
        // scheduled job through cancelJobAlarmSub.
        sShouldStopService = true;
        if (sSubscription != null) {
            sSubscription.unsubscribe();
        }
        cancelJobAlarmSub();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return sShouldStopService;
    }


    private MyApplication application;
    private MessenerHandler handler;
    private Messenger messenger;

    /**
     * Static and set by the screen broadcasts; save uses it to skip database writes and to allow
     * added steps.
     */
    private static boolean lockSign = false; //是否锁屏状态的标记

    private static boolean addedSwitch; //是否开启随机加步数模块的总开关
    private static int addedPercentage; // 随机加步数的概率，10即10%

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // Order matters: the config and today's count are loaded first, so the first save compares
        // against the stored value. The handler is created before the receivers that post to it,
        // and the first save runs 200 ms later.
        application = MyApplication.getInstance();
        String configuration = AppUtils.getStepPostConfiguration(getApplicationContext());
        try {
            JSONObject jsonObj = new JSONObject(configuration);
            // A parse error or a missing key on either value sets both to the defaults, true and
            // 10.
            addedSwitch = jsonObj.getInt("addedSwitch") == 1 ? true : false;
            addedPercentage = jsonObj.getInt("addedPercentage");
        } catch (Exception e) {
            // 配置解析失败时使用默认值
            addedSwitch = true;
            addedPercentage = 10;
        }
        initTodayData();
        handler = new MessenerHandler(this);
        messenger = new Messenger(handler);
        initBroadcastReceiver();
        stepRegisterBroadcast();
        new Thread(new Runnable() {
            @Override
            public void run() {
                startStepDetector();
            }
        }).start();
        handler.postDelayed(runnableTimer, 200);
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        stopService();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        //若还没有取消订阅, 说明任务仍在运行.
        return sSubscription != null && !sSubscription.isUnsubscribed();
    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        // Clients talk to MessenerHandler through this binder and register their reply Messenger
        // by sending what 98.
        return messenger.getBinder();
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        // Only prints a message; nothing is saved here.
        System.out.println("保存数据到磁盘。");
    }


    private RemoteServiceBinder RemoteBinder;
    private RemoteServiceConnection RemoteConn;

    @Override
    public void onCreate() {
        // Creates the connection object that onServiceDisconnected reuses when it binds
        // LocalService again.
        super.onCreate();
        //实例化AIDL的实现类
        if (RemoteBinder == null) {
            RemoteBinder = new RemoteServiceBinder();
        }
        //实例化ServiceConnection接口的实现类
        RemoteConn = new RemoteServiceConnection();

    }

    //断开连接时重新启动并绑定LocalService
    class RemoteServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            /*
             * 如果远程服务断开了，尝试重新启动它
             */
            Intent i = new Intent(StepService.this, LocalService.class);
            StepService.this.startService(i);
            StepService.this.bindService(new Intent(StepService.this, LocalService.class),
                    StepService.this.RemoteConn, Context.BIND_IMPORTANT);
        }
    }

    /**
     * AIDL stub whose single method does nothing.
     */
    class RemoteServiceBinder extends IServiceAidlInterface.Stub {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat,
                               double aDouble, String aString) throws RemoteException {
            // do nothing
        }
    }

    /**
     * Holds the service through WeakHandler and fetches it again on every message. what 98 stores
     * msg.replyTo as the target for setDataComm, and a later 98 replaces the earlier client. If
     * getOwner returns nothing, the resulting exception is caught and printed. Other codes go to
     * the superclass.
     */
    public static class MessenerHandler extends WeakHandler<StepService> {

        StepService owner;

        public MessenerHandler(StepService owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 98:
                    try {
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
}
