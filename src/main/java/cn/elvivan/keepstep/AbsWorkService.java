/*
 * Base for a service meant to keep running. Each start or bind first asks the subclass whether the
 * work is finished. If it is, the work is stopped and the restart alarm cancelled. Otherwise the
 * work is started when it is not already running, and a repeating alarm is set that starts this
 * service class again every six minutes. The alarm's PendingIntent and the application context
 * live in static fields shared by all subclasses, so the static cancelJobAlarmSub only reaches the
 * alarm built most recently.
 */
package cn.elvivan.keepstep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 需要常驻的工作服务的基类：启动或绑定时，若不需停止且工作未在运行则开始工作，并定时重启自身以防被杀；
 * 子类只需实现下列几个方法。
 */
public abstract class AbsWorkService extends Service {
    //定时重启服务的间隔
    private static final long RESTART_INTERVAL = 6 * 60 * 1000;
    private static Context sContext;
    private static PendingIntent sRestartIntent;

    /** 是否任务完成, 不再需要服务运行? */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /** 任务是否正在运行? */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** 服务被杀时调用，可在此保存数据。 */
    public abstract void onServiceKilled(Intent rootIntent);

    protected int onStart(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null && shouldStop) {
            stopWork(intent, flags, startId);
            sContext = getApplicationContext();
            // The PendingIntent is rebuilt with the same request code and target class as in
            // scheduleRestart, so the cancel matches the alarm even when the static fields were
            // empty, for example in a new process.
            sRestartIntent = PendingIntent.getService(sContext, 1, new Intent(sContext, getClass()),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            cancelJobAlarmSub();
            return START_NOT_STICKY;
        }
        Boolean running = isWorkRunning(intent, flags, startId);
        // Null counts as not running; the alarm is only set when work is started here, not on each
        // later start.
        if (running == null || !running) {
            startWork(intent, flags, startId);
            scheduleRestart();
        }
        return START_STICKY;
    }

    private void scheduleRestart() {
        sContext = getApplicationContext();
        sRestartIntent = PendingIntent.getService(sContext, 1, new Intent(sContext, getClass()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        // The first restart comes 360000 ms from now, then about every 360000 ms; reusing the same
        // PendingIntent replaces any earlier alarm instead of adding one.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RESTART_INTERVAL,
                RESTART_INTERVAL, sRestartIntent);
    }

    /** 取消定时重启。 */
    public static void cancelJobAlarmSub() {
        if (sContext != null && sRestartIntent != null) {
            AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sRestartIntent);
            sRestartIntent = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Implementations get null here, unlike onTaskRemoved, which passes the task's root
        // intent.
        onServiceKilled(null);
        super.onDestroy();
    }
}
