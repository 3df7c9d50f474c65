/*
 * Process-wide helper for the chat SDK. It holds the application context, login credentials, a
 * voice-call flag, a list of registered activities and the notifier. The constructor itself sets
 * the shared instance, so constructing the subclass MyHXSDKHelper is what makes getInstance return
 * it. The notifier checks the activity list and whether the app is in the foreground to decide if
 * a new message needs a status-bar notification.
 */
package cn.elvivan.chat.applib.controller;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.chat.chatui.MyHXSDKHelper;
import cn.elvivan.chat.chatui.activity.MainActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信帮助类：记录前台的聊天相关activity、是否正在语音通话，并提供新消息提醒。
 */
public class HXSDKHelper {

    private static HXSDKHelper me;

    /**
     * 是否正在语音通话
     */
    public boolean isVoiceCalling;

    /**
     * 已注册的activity，没有时新消息以通知栏提醒
     */
    protected List<Activity> activityList = new ArrayList<Activity>();

    private HXNotifier notifier = new HXNotifier();

    private Context appContext;

    /**
     * 当前登录的环信id和密码
     */
    private String hxId;
    private String password;

    protected HXSDKHelper() {
        // Every construction replaces the shared instance, so a second helper would take over
        // getInstance.
        me = this;
    }

    public void onInit(Context context) {
        // Only the application context is kept, so the helper holds no Activity.
        appContext = context.getApplicationContext();
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 退出聊天服务器
     */
    public void logout(EMCallBack callback) {
        // onSuccess follows immediately after logout returns, and onError is never called here.
        // The password is cleared but hxId is kept.
        EMChatManager.getInstance().logout();
        setPassword(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static synchronized HXSDKHelper getInstance() {
        // 应用使用的是它的子类MyHXSDKHelper
        if (me == null) {
            // The constructor assigns me, so the new object does not need to be stored here.
            new MyHXSDKHelper();
        }
        return me;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 新消息提醒：应用不在前台或没有已注册的activity时发通知，点击打开会话列表
     */
    public class HXNotifier {
        /**
         * A fixed id, so each new notification replaces the previous one; it is also the
         * PendingIntent request code.
         */
        private static final int NOTIFY_ID = 341;

        public void onNewMsg(EMMessage message) {
            // Falls back to the application's context when onInit has not run.
            Context context = appContext != null ? appContext : MyApplication.getInstance().getApplicationContext();
            // Stays silent only when an activity is registered and the app is in the foreground;
            // either condition alone is not enough.
            if (!activityList.isEmpty() && EasyUtils.isAppRunningForeground(context)) {
                return;
            }
            // Only text messages show their content; other types show a placeholder.
            String text = message.getType() == EMMessage.Type.TXT
                    ? ((TextMessageBody) message.getBody()).getMessage() : "[新消息]";
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed request code with FLAG_UPDATE_CURRENT makes every notification reuse one
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The title is the nickname_from attribute, falling back to the sender id, and
            // auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.sim_icon_notification)
                    .setContentTitle(message.getStringAttribute("nickname_from", message.getFrom()))
                    .setContentText(text)
                    .setTicker("您有一条新消息")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
