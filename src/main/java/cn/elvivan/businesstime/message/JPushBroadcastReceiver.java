/*
 * Receives JPush broadcasts and turns them into app work. Custom message strings pick a background
 * request: system messages, classify data, an update check or VIP cards. Connection changes upload
 * the registration id for the logged-in user. Each request is started with this receiver as its
 * listener, and the success and failure callbacks wrap results in Message objects sent to the
 * shared static MyHandler, keyed by what codes 0 to 3; the VIP-card result is instead stored on
 * its own thread. The handler then stores system messages, sends broadcasts, updates the cached
 * user or shop state, and raises notifications and the launcher badge, or it persists classify
 * data. initSetup must run first because every path reads the handler, context and title array it
 * sets.
 */
package cn.elvivan.businesstime.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.SplashActivity;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.message.QueryUserSystemInformThreadOld;
import cn.elvivan.businesstime.common.api.message.UploadBaiduPushChannelThreadOld;
import cn.elvivan.businesstime.common.api.other.GetClassifyDataThread;
import cn.elvivan.businesstime.common.bean.AppConfig;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.dao.VipCardListDao;
import cn.elvivan.businesstime.common.utils.AppShortCutUtil;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.mine.SettingActivity;
import cn.elvivan.businesstime.mine.bean.VipCardBean;
import cn.elvivan.businesstime.mine.request.GetAllMyVIPCardThread;
import cn.elvivan.updatesystem.UpdateManager;

import com.easemob.util.EasyUtils;

import java.util.HashMap;
import java.util.List;

public class JPushBroadcastReceiver extends BroadcastReceiver implements INetRequestListener, NetApiThread.NetApiThreadListener {

    public static final String TAG = JPushBroadcastReceiver.class.getSimpleName();
    /**
     * Replaced on every onReceive with the latest context. Network callbacks and handler cases
     * read it later, after onReceive has returned.
     */
    private Context context;

    /**
     * Static so it survives across receiver instances. initSetup creates it once on the thread
     * running onReceive, so it binds to that thread's Looper. As an inner class it keeps the
     * receiver instance that created it, and handleMessage reads that instance's context.
     */
    private static MyHandler handler;
    /**
     * Loaded once from R.array.push_content_titles and indexed by message type 0, 1 or 2 in
     * showNotificationAllInOne, so the array needs at least three entries.
     */
    private static String[] contentTitles;

    private void initSetup(Context context) {
        if (handler == null) {
            handler = new MyHandler();
        }
        this.context = context;
        if (contentTitles == null) {
            contentTitles = context.getResources().getStringArray(R.array.push_content_titles);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come first: handler, context and contentTitles are read by the branches below and
        // by later callbacks.
        initSetup(context);
        /**
         * 接收Registration Id，仅记录日志
         */
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // The id is only logged here; it is uploaded from the connection-change branch
            // instead.
            Log.d(TAG, "接收Registration Id : " + regId);

        }
        /**
         * 接收到自定义消息
         */
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String extra_message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d(TAG, "接收到推送下来的自定义消息: " + extra_message);
            if (extra_message != null) {
                parseMessage(extra_message);
            }

        }
        /**
         * 连接状态变化时上传Registration Id
         */
        else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The upload happens whether the new state is connected or not; the flag is only
            // logged.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, intent.getAction() + " connected state change to " + connected);
            String Registration_Id = JPushInterface.getRegistrationID(context);
            if (Registration_Id != null) {
                updateJPushRegistrationIdThread(Registration_Id);
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Matches the payload exactly and case-sensitively, and unknown strings are ignored. "VIP" and
     * "NOTVIP" fetch only when a user is logged in and that user's vipSpreadSign is 1 or 0
     * respectively; for example, "VIP" with a sign of 0 does nothing.
     */
    private void parseMessage(String message) {
        if (message.equals("MESSAGE")) {
            //用户消息推送
            queryUserSystemInformThread();
        } else if (message.equals("VIP") && MyApplication.getInstance().getCurLoginUser() != null && MyApplication.getInstance().getCurLoginUser().getVipSpreadSign() == 1) {
            //加入VIP通知
            queryUserSystemInformThread();
        } else if (message.equals("NOTVIP") && MyApplication.getInstance().getCurLoginUser() != null && MyApplication.getInstance().getCurLoginUser().getVipSpreadSign() == 0) {
            //加入VIP通知
            queryUserSystemInformThread();
        } else if (message.equals("CLASSIFY")) {
            //分类数据更新
            getClassifyDataThread();
        } else if (message.equals("UPDATE")) {
            //版本号更新
            checkUpdate(handler);
        } else if (message.equals("UpdateMemberCardInfos")) {
            //获取所有的VIP会员卡信息
            getAllMyVIPCardThread();
        }
    }

    /**
     * 广播新消息 指示
     */
    private void newMessageIndication(List<UserSystemInform> userSystemInformList) {
        // Only unread items (state 0) have any effect, and operation types not listed in the
        // switch are skipped.
        for (int i = 0; i < userSystemInformList.size(); i++) {
            if (userSystemInformList.get(i).getState() == 0) {
                int operateType = userSystemInformList.get(i).getOperation_Type();
                switch (operateType) {
                    case 0:
                        //下单
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                                "intent_action_buyer_order_status_update"));
                        break;
                    case 1:
                        //收单
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                                "intent_action_seller_order_status_update"));
                        break;
                    case 18:
                        //认证审核
                        SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
                        // parameter_1 carries the new state as text. A value such as "2" is parsed
                        // and stored on the cached user, while a non-numeric value throws, is
                        // logged, and leaves the user unchanged.
                        if (sysUser != null && !Utils.isEmpty(userSystemInformList.get(i).getParameter_1())) {
                            try {
                                sysUser.setIdentityState(Integer.valueOf(userSystemInformList.get(i).getParameter_1
                                        ()));
                                MyApplication.getInstance().setCurLoginUser(sysUser);
                            } catch (Exception e) {
                                LogUtils.printStackTrace(e);
                            }
                        }
                        break;
                    // Both review results and expiry reminders write parameter_1 into
                    // vipSpreadSign, the same field parseMessage tests for VIP and NOTVIP pushes.
                    case 20://VIP会员申请审核
                    case 29://VIP会员过期、失效提醒
                        //vip通知更新状态
                        SysUser curLoginUser = MyApplication.getInstance().getCurLoginUser();
                        if (null != curLoginUser && !Utils.isEmpty(userSystemInformList.get(i).getParameter_1())) {
                            try {
                                curLoginUser.setVipSpreadSign(Integer.valueOf(userSystemInformList.get
                                        (i).getParameter_1()));
                                MyApplication.getInstance().setCurLoginUser(curLoginUser);
                            } catch (Exception e) {
                                LogUtils.printStackTrace(e);
                            }
                        }
                        break;

                    // Updates the cached shop's identity state the same way; nothing happens when
                    // no shop is cached.
                    case 28:
                        //商铺认证审核
                        ShopData shopData = MyApplication.getInstance().getCurLoginUserStore();
                        if (shopData != null && !Utils.isEmpty(userSystemInformList.get(i).getParameter_1())) {
                            try {
                                shopData.setShopIdentityState(Integer.valueOf(userSystemInformList.get(i)
                                        .getParameter_1()));
                                MyApplication.getInstance().setCurLoginUserStore(shopData);
                            } catch (Exception e) {
                                LogUtils.printStackTrace(e);
                            }
                        }
                        break;

                    // Writes parameter_1 into the shop state rather than the identity state.
                    case 30:
                        //商铺解冻提醒
                        ShopData shopDatafreeze = MyApplication.getInstance().getCurLoginUserStore();
                        if (shopDatafreeze != null && !Utils.isEmpty(userSystemInformList.get(i).getParameter_1())) {
                            try {
                                shopDatafreeze.setShopState(Integer.valueOf(userSystemInformList.get(i)
                                        .getParameter_1()));
                                MyApplication.getInstance().setCurLoginUserStore(shopDatafreeze);
                            } catch (Exception e) {
                                LogUtils.printStackTrace(e);
                            }
                        }
                        break;
                    // Only sends the reward broadcast; parameter_1 is not read for this type.
                    case 12:
                        //推广赏金到账
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent_action_spread_reward"));
                        break;
                }
            }
        }
    }

    /**
     * Shows one update notification under R.id.push_notify_id; tapping it opens SettingActivity
     * with isUpdate set to true. It is reached only through handler message 100.
     */
    private void showUpdateNotification() {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setWhen(System.currentTimeMillis()).setTicker(context.getResources().getString(R.string.notify_ticker))
                .setAutoCancel(true).setContentTitle(context.getResources().getString(R.string.notify_title))
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentText(context.getResources().getString(R.string.notify_content));

        Intent intent = new Intent();

        intent.setClass(context, SettingActivity.class);//目标Activity
        intent.putExtra("isUpdate", true);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and refreshes its
        // extras on each post.
        builder.setContentIntent(PendingIntent.getActivity(context, R.id.push_update_request_id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        Notification myNotify = builder.build();

        // 调用系统的通知服务
        notificationManager.notify(R.id.push_notify_id, myNotify);
    }


    //显示消息提醒
    private void showNotification(List<UserSystemInform> userSystemInformList) {

        // These counts are stored in preferences and added to here, never reset, so the
        // notification text shows a running total. For example, a stored tradeMessage of 2 plus a
        // new list with unread types 1, 3 and 0 gives a trade count of 4 and raises the system
        // count by one.
        int tSystemMessage = PreferencesUtils.getInt(context, "systemMessage", 0);
        int tTradeMessage = PreferencesUtils.getInt(context, "tradeMessage", 0);
        int tPayMessage = PreferencesUtils.getInt(context, "payMessage", 0);

        for (int i = 0; i < userSystemInformList.size(); i++) {
            if (userSystemInformList.get(i).getState() == 0) {
                int messageType = userSystemInformList.get(i).getMsg_Type();

                // Types 1 and 3 share the trade counter; any other type is counted nowhere.
                switch (messageType) {
                    case 0:
                        tSystemMessage += 1;
                        break;
                    case 1:
                    case 3:
                        tTradeMessage += 1;
                        break;
                    case 2:
                        tPayMessage += 1;
                        break;
                }
            }
        }

        // Written back before posting, so the next push adds to these totals.
        PreferencesUtils.putInt(context, "systemMessage", tSystemMessage);
        PreferencesUtils.putInt(context, "tradeMessage", tTradeMessage);
        PreferencesUtils.putInt(context, "payMessage", tPayMessage);

        // A category is notified only when its total is positive; a zero total posts nothing and
        // does not cancel an existing notification.
        if (tSystemMessage > 0) {
            showNotificationAllInOne(0, tSystemMessage);
        }
        if (tTradeMessage > 0) {
            showNotificationAllInOne(1, tTradeMessage);
        }
        if (tPayMessage > 0) {
            showNotificationAllInOne(2, tPayMessage);
        }

    }

    /**
     * messageType selects both the title suffix and the notification id. Each category therefore
     * keeps one notification that is replaced on the next push; for example, type 1 uses id
     * R.id.push_notify_base_id + 1. The text is the count followed by the title, such as 4 and then the trade
     * title.
     */
    private void showNotificationAllInOne(final int messageType, int count) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getResources().getString(R.string.notify_ticker))
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.notify_title))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentText(count + contentTitles[messageType]);

        Intent intent = new Intent();
        // CLEAR_TASK together with NEW_TASK starts BuyersMainActivity in a fresh task and drops
        // the activities already open in it. NEW_TASK is also what allows starting from a receiver
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, BuyersMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("messageNotification", "messageNotification");
        intent.putExtras(bundle);

        // A separate request code per type gives each category its own PendingIntent, so
        // refreshing one does not overwrite another's.
        builder.setContentIntent(PendingIntent.getActivity(context, R.id.push_notify_base_id + messageType, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        Notification myNotify = builder.build();
        manager.notify(R.id.push_notify_base_id + messageType, myNotify);
    }


    /**
     * Needs a logged-in user, whose id is sent along with the registration id. Without one the
     * upload is skipped, and within this class only a later connection change tries again.
     */
    private void updateJPushRegistrationIdThread(String id) {
        if (MyApplication.getInstance().getCurLoginUser() == null) {
            return;
        }
        if (context == null)
            return;

        UploadBaiduPushChannelThreadOld updateUserAliasNameThread = new UploadBaiduPushChannelThreadOld();
        updateUserAliasNameThread.settListener(this);
        updateUserAliasNameThread.setChannel_id(id);
        updateUserAliasNameThread.setDevice_Type(1);
        updateUserAliasNameThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
        updateUserAliasNameThread.start();
    }

    //获取分类数据线程
    private void getClassifyDataThread() {
        if (context == null)
            return;
        GetClassifyDataThread getClassifyDataThread = new GetClassifyDataThread();
        getClassifyDataThread.setContext(context);
        getClassifyDataThread.settListener(this);
        getClassifyDataThread.start();
    }

    //查询用户系统消息线程
    private void queryUserSystemInformThread() {
        // Requires a logged-in user because the query runs for that user's id. Results arrive in
        // onNetApiSuccess under ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD.
        if (MyApplication.getInstance().getCurLoginUser() == null) {
            return;
        }
        if (context == null) {
            return;
        }

        QueryUserSystemInformThreadOld queryUserSystemInformThread = new QueryUserSystemInformThreadOld();
        queryUserSystemInformThread.settListener(this);
        queryUserSystemInformThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
        queryUserSystemInformThread.setContext(context);
        queryUserSystemInformThread.start();
    }

    /**
     * 检测是否有升级
     */
    private void checkUpdate(Handler handler) {
        if (handler == null) {
            return;
        }

        if (context == null) {
            return;
        }

        //升级工具
        UpdateManager updateManager = new UpdateManager(context);
        // The handler passed in is the static MyHandler, the same one whose case 100 shows the
        // update notification.
        updateManager.checkUpdate(handler);
    }

    /**
     * 获取所有的VIP会员卡信息列表
     */
    private void getAllMyVIPCardThread() {
        if (handler == null || context == null) {
            return;
        }
        GetAllMyVIPCardThread getAllMyVIPCardThread = new GetAllMyVIPCardThread();
        getAllMyVIPCardThread.setContext(context);
        getAllMyVIPCardThread.settListener(this);
        // The result comes back under key "26001" and is stored by onNetApiSuccess.
        getAllMyVIPCardThread.start();
    }

    /**
     * 持久化分类数据信息
     */
    private void getClassifyDataSuccess(Object obj) {
        // A failed cast or a null list is caught and logged, leaving stored data as it was. An
        // empty CategoryDataList also leaves the stored categories untouched instead of clearing
        // them.
        try {
            HashMap<String, Object> rMap = new HashMap<>();
            rMap = (HashMap<String, Object>) obj;

            if (rMap.containsKey("CategoryDataList")) {
                List<SysClassify> listData = (List<SysClassify>) rMap.get("CategoryDataList");
                if (listData.size() > 0) {
                    SysClassifyDao sysClassifyDao = new SysClassifyDao(context);
                    sysClassifyDao.updateSysClassifyData(listData);
                }
            }
            //分类数据中的应用配置
            if (rMap.containsKey("AppConfig")) {
                // Each AppConfig entry is saved as one key/value pair through
                // AppUtils.setConfigInfo.
                List<AppConfig> appConfigDataList = (List<AppConfig>) rMap.get("AppConfig");
                if (appConfigDataList.size() > 0) {
                    int appConfigListSize = appConfigDataList.size();
                    for (int i = 0; i < appConfigListSize; i++) {
                        AppUtils.setConfigInfo(context, appConfigDataList.get(i).getParamsKey(), appConfigDataList
                                .get(i).getParamsValue());

                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "更新分类数据异常", e);
        }
    }

    /**
     * Start and finish events need no action here.
     */
    @Override
    public void onNetApiStart(final String tKey) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }


    /**
     * Results reach the handler as Message objects, so the follow-up work runs on the handler's
     * Looper thread. Key "17003" maps to what 2, whose case persists classify data.
     */
    @Override
    public void onNetApiSuccess(String tKey, final Object obj, String successMessage) {
        if (tKey.equals(ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD)) {
            Message message = new Message();
            message.what = 0;
            message.obj = obj;
            handler.sendMessage(message);
        }

        if (tKey.equals("17003")) {
            Message message = new Message();
            message.what = 2;
            message.obj = obj;
            handler.sendMessage(message);
        }

        if (tKey.equals("26001")) {
            // The VIP-card write runs on its own thread instead of the handler. Each card is
            // stamped with the user id from SharePreencesTools before the insert, and a null bean
            // or list is skipped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("bai", "MY_VIP_DATA_成功");
                    VipCardBean vipCardBean = (VipCardBean) obj;
                    if (vipCardBean != null && vipCardBean.ResultListData != null) {
                        List<VipCardListBeanDB> vipCardBeans = vipCardBean.ResultListData;
                        if (context != null) {
                            String userId = SharePreencesTools.getUserId(context);
                            for (VipCardListBeanDB vipCard : vipCardBeans) {
                                vipCard.setUserId(userId);
                            }
                            VipCardListDao vipCardListDao = new VipCardListDao(context);
                            vipCardListDao.insertData(vipCardBeans);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Failures become what 1 and 3, which the handler only logs; a "26001" failure is logged here
     * directly.
     */
    @Override
    public void onNetApiFail(String tKey, int tErrorCode, String errorMessage) {
        if (tKey.equals(ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD)) {
            Message message = new Message();
            message.what = 1;
            message.obj = errorMessage;
            handler.sendMessage(message);
        }
        if (tKey.equals("17003")) {
            Message message = new Message();
            message.what = 3;
            message.obj = errorMessage;
            handler.sendMessage(message);
        }
        if (tKey.equals("26001")) {
            LogUtils.e("bai", "MY_VIP_DATA_失败");
        }
    }

    /**
     * The two-argument form routes only the system-inform query, to the same what 0 as the
     * three-argument form.
     */
    @Override
    public void onNetApiSuccess(String tKey, final Object obj) {

        if (tKey.equals(ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD)) {
            Message message = new Message();
            message.what = 0;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int tErrorCodeId) {
        if (tKey.equals(ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD)) {
            Message message = new Message();
            message.what = 1;
            // The error id is passed as obj, but case 1 never reads obj.
            message.obj = tErrorCodeId;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs on the Looper captured when initSetup created it. Codes 0 and 1 carry system-inform
     * results, 2 and 3 carry classify-data results, and 100 asks for the update notification. Any
     * exception inside a case is logged and swallowed.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0: {
                        List<UserSystemInform> userSystemInformList = (List<UserSystemInform>) msg.obj;
                        if (msg.obj != null) {

                            if (userSystemInformList != null && userSystemInformList.size() > 0) {
                                // Only the first item is checked for operation types 50 and 51,
                                // and only when its content is longer than 13 characters.
                                UserSystemInform userSystemInform = userSystemInformList.get(0);
                                if (userSystemInform != null) {


                                    //判断广播

                                    if (userSystemInform.getOperation_Type() == 50) {
                                        if (userSystemInform.getMsg_Content() != null && userSystemInform.getMsg_Content().length() > 13) {
                                            //发送广播
                                            ToolsConfig.recommendContent = userSystemInform.getMsg_Content();
                                            Intent intent = new Intent();
                                            intent.setAction("SHOW_RECOMMEND");
                                            // Sent with context.sendBroadcast, a global broadcast,
                                            // unlike the LocalBroadcastManager broadcasts used for
                                            // the other events.
                                            context.sendBroadcast(intent);
                                        }

                                    }
                                    if (userSystemInform.getOperation_Type() == 51) {
                                        if (userSystemInform.getMsg_Content() != null && userSystemInform.getMsg_Content().length() > 13) {
                                            // Type 51 also raises the static ToolsConfig counters
                                            // MedalWeek and TodayMedal by one for each such push.
                                            ToolsConfig.giveContent = userSystemInform.getMsg_Content();
                                            ToolsConfig.MedalWeek++;
                                            ToolsConfig.TodayMedal++;
                                            //发送广播
                                            Intent intent = new Intent();
                                            intent.setAction("SHOW_GIVE");
                                            context.sendBroadcast(intent);
                                        }

                                    }

                                }

                            }
                            UserSystemInformDao userSystemInformDao = new UserSystemInformDao(context);
                            // Broadcasts, counters and notifications follow only when the insert
                            // returns an id above 0; otherwise nothing further happens for this
                            // list.
                            long userSystemId = userSystemInformDao.insertUserSystemInfoData(userSystemInformList);
                            if (userSystemId > 0) {
                                Intent intent = new Intent();
                                intent.setAction("intent_action_new_message");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                newMessageIndication(userSystemInformList);

                                // The notification setting defaults to true when it was never
                                // saved. The local broadcast and newMessageIndication run whatever
                                // the setting is.
                                boolean messageSettingsNewMessageNotification = PreferencesUtils.getBoolean
                                        (context, "message_settings_new_message_notification_state", true);
                                if (messageSettingsNewMessageNotification) {
                                    //显示消息提醒
                                    showNotification(userSystemInformList);
                                }


                                // The launcher badge, set to MessageUtils' total unread count, is
                                // updated only while the app is not in the foreground. A failure
                                // there is printed and ignored.
                                if (!EasyUtils.isAppRunningForeground(context)) {
                                    try {
                                        AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, String.valueOf(MessageUtils.getTotalUnreadMessage(context)), true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        }


                    }
                    break;
                    case 1:
                        //更新失敗
                        LogUtils.e(TAG, "UPDATE INFORM FAIL!");
                        break;
                    case 2: {
                        //获取数据成功
                        if (msg.obj != null) {
                            getClassifyDataSuccess(msg.obj);
                        }
                    }
                    break;
                    case 3:
                        LogUtils.e(TAG, "GET CLASSIFY DATA FAIL!");
                        break;
                    case 100://显示版本更新通知
                        showUpdateNotification();
                        break;

                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }

        }
    }
}
