/*
 * Handles Baidu push callbacks for the app. A successful bind uploads the channel id and user id
 * for the logged-in user, then installs a custom default notification layout. A pass-through
 * message ignores its own text and only starts a server query for the user's system messages. The
 * query result goes through onNetApiSuccess to the static handler, which stores it locally,
 * broadcasts a local new-message intent and may post status-bar notifications. A tapped push
 * notification has its JSON custom content parsed to open an order or need detail screen. The
 * static context, handler and sysUser are shared by every receiver instance in the process.
 */
package cn.elvivan.businesstime.message;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.message.QueryUserSystemInformThread;
import cn.elvivan.businesstime.common.api.message.UploadBaiduPushChannelThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.need.NeedMyInvitedDetailActivity;
import cn.elvivan.businesstime.need.NeedMyPubDetailActivity;
import cn.elvivan.businesstime.order.activity.OrderDetailActivity;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。onBind处理绑定结果并上传channel；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调；
 * onUnbind是stopWork接口的返回值回调
 */
public class MyPushMessageReceiver extends PushMessageReceiver implements NetApiThread.NetApiThreadListener {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

	/**
	 * 绑定结果的回调。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Only a zero error code uploads the channel; on any other code the notification builder
		// below is still installed.
		if (errorCode == 0) {
			uploadBaiduPushChannel(channelId, userId);// 上传 Channel_id and Channel_Uid.
		}

		// onMessage results are handled through this static context and handler; onMessage also
		// assigns them when onBind has not run in this process.
		MyPushMessageReceiver.context = context;
		// Each bind replaces any earlier handler, so later query results are dispatched with the
		// receiver from the latest bind.
		MyPushMessageReceiver.handler = new MyHandler(this);

		// Layout, view and drawable ids are looked up by name at runtime; getIdentifier returns 0
		// for a name the package does not contain.
		Resources resource = context.getResources();
		String pkgName = context.getPackageName();

		// 使用一个自定义的layout和id创建一个CustomPushNotificationBuilder对象
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(resource.getIdentifier(
				"notification_custom_builder", "layout", pkgName), resource.getIdentifier("notification_icon", "id",
				pkgName), resource.getIdentifier("notification_title", "id", pkgName), resource.getIdentifier(
				"notification_text", "id", pkgName));

		// 点击后自动取消通知
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

		// 通知使用默认震动和声音
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
		// 指定最顶部状态栏小图标
		cBuilder.setStatusbarIcon(context.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("ic_launcher", "drawable", pkgName));

		// 设置 notification builder
		PushManager.setDefaultNotificationBuilder(context, cBuilder);
	}

	/** 用于上传 百度推送的 Channel_Uid 和 Channel_id 到服务器 **/
	private void uploadBaiduPushChannel(String Channel_id, String Channel_Uid) {
		// With no logged-in user, the channel is not uploaded on this bind.
		if (MyApplication.getInstance().getCurLoginUser() != null) {
			UploadBaiduPushChannelThread uploadBaiduPushChannelThread = new UploadBaiduPushChannelThread();
			// The upload reports back to this receiver, but onNetApiSuccess forwards only the
			// message-query key, so the upload result is not acted on.
			uploadBaiduPushChannelThread.settListener(this);
			uploadBaiduPushChannelThread.setChannel_id(Channel_id);
			uploadBaiduPushChannelThread.setChannel_uid(Channel_Uid);
			uploadBaiduPushChannelThread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
			uploadBaiduPushChannelThread.start();
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// The message and custom content are not read; a pass-through push only triggers a fresh
		// fetch of the user's messages, and the static sysUser is overwritten on each call.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		// If the process was started for this message without onBind running, the handler is still
		// unset, so it is created before the query can report back.
		if (handler == null) {
			MyPushMessageReceiver.context = context;
			MyPushMessageReceiver.handler = new MyHandler(this);
		}
		// Without a logged-in user no query is started and the push has no visible effect.
		if (sysUser != null) {
			QueryUserSystemInformThread thread = new QueryUserSystemInformThread();
			thread.settListener(this);
			thread.setUid(sysUser.getUid());
			thread.setContext(context);
			thread.start();
		}
	}

	/**
	 * 接收通知点击的函数。
	 * customContentString 中 operationType 决定打开的页面，parameter1 为订单id或需求id，
	 * parameter2 为服务类型。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		// Null content opens nothing. A JSON error, such as a missing key or a non-numeric
		// operationType, is caught and printed, and no screen opens.
		if (customContentString != null) {
			try {
				JSONObject jsonObject = new JSONObject(customContentString);
				int operationType = jsonObject.getInt("operationType");
				String oid;
				int serviceType;
				String needId;
				Intent intent;
				// Example: {"operationType":0,"parameter1":"A1","parameter2":2} opens
				// OrderDetailActivity with oid "A1" and serviceType 2; type 1 takes the same path.
				switch (operationType) {
				case 0:// 订单提醒
				case 1:// 定时订单提醒
					oid = jsonObject.getString("parameter1");
					serviceType = jsonObject.getInt("parameter2");
					intent = new Intent();
					intent.setClass(context, OrderDetailActivity.class);
					// NEW_TASK is required because the activity is started from a receiver context
					// rather than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("oid", oid);
					intent.putExtra("serviceType", serviceType);
					context.startActivity(intent);
					break;
				case 2:// 需求被申请
					needId = jsonObject.getString("parameter1");
					intent = new Intent(context, NeedMyPubDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ACTIVITY_TYPE", "MyPub");
					intent.putExtra("NeedId", needId);// 需求id
					context.startActivity(intent);
					break;
				case 3:// 需求被邀请
					needId = jsonObject.getString("parameter1");
					// This case adds NEW_TASK only, without the CLEAR_TOP flag that cases 0 to 2
					// add.
					intent = new Intent();
					intent.setClass(context, NeedMyInvitedDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("ACTIVITY_TYPE", "MyInvited");
					intent.putExtra("NeedId", needId);// 需求id
					context.startActivity(intent);
					break;
				// System messages and unknown types open nothing when tapped.
				case 99:// 系统消息
					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	/**
	 * Shared by the handler and showNotification. It is set in onBind, or in onMessage when no
	 * handler exists yet.
	 */
	private static Context context;

	/**
	 * Notification.Builder.build was added in API 16; the annotation only suppresses the lint
	 * check for it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(List<UserSystemInform> messages) {
		// 1.获取一个通知管理器
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// One builder is made per message, but the notification id depends only on the operation
		// type. For example, three messages of operation type 2 leave just the last one on screen,
		// so at most one notification is shown per type.
		for (int i = 0; i < messages.size(); i++) {
			// 2.创建一个Builder
			Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
					.setWhen(System.currentTimeMillis())
					.setTicker(context.getResources().getString(R.string.alarm_title)).setAutoCancel(true)
					.setContentTitle(context.getResources().getString(R.string.push_put_title));
			// The text depends on the message type: types 0 and 1 share one string, and any
			// unlisted type falls back to the alarm title.
			switch (messages.get(i).getMsg_Type()) {
			case 0:
				builder.setContentText(context.getResources().getString(R.string.push_put_totake_content));
				break;
			case 1:
				builder.setContentText(context.getResources().getString(R.string.push_put_totake_content));
				break;
			case 2:
				builder.setContentText(context.getResources().getString(R.string.push_put_demtake_content));
				break;
			case 3:
				builder.setContentText(context.getResources().getString(2131231302));
				break;
			default:
				builder.setContentText(context.getResources().getString(R.string.alarm_title));
				break;
			}
			// The operation type picks the screen to open. Types 0 and 1 go to trade messages, 2
			// and 3 go to demand messages, and 99 goes to system messages. Any other type builds a
			// notification that is never posted.
			int operateType = messages.get(i).getOperation_Type();
			switch (operateType) {
			case 0:
			case 1: {
				Intent intent = new Intent();
				intent.setClass(context, LocalTradeMessageCategoryActivity.class);
				// The request code equals the notification id, so each operation type keeps its
				// own PendingIntent, and FLAG_UPDATE_CURRENT reuses an existing one instead of
				// adding another.
				builder.setContentIntent(PendingIntent.getActivity(context,
						2131165450 + operateType, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				Notification myNotify = builder.build();
				manager.notify(2131165450 + operateType, myNotify);
				break;
			}
			case 2:
			case 3: {
				Intent intent = new Intent();
				intent.setClass(context, LocalDemandMessageCategoryActivity.class);
				builder.setContentIntent(PendingIntent.getActivity(context,
						2131165450 + operateType, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				Notification myNotify = builder.build();
				manager.notify(2131165450 + operateType, myNotify);
				break;
			}
			case 99: {
				Intent intent = new Intent();
				intent.setClass(context, LocalSystemMessageCategoryActivity.class);
				builder.setContentIntent(PendingIntent.getActivity(context,
						2131165450 + operateType, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				Notification myNotify = builder.build();
				manager.notify(2131165450 + operateType, myNotify);
				break;
			}
			}

		}
	}

	/**
	 * Static, refreshed from the application on every onMessage.
	 */
	private static SysUser sysUser;

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object result) {
		// Only the user-message query result is forwarded, as what 0; every other key is dropped.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/QueryUserMessage?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			// The handler is non-null here because onBind or onMessage created it before any query
			// thread was started.
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Static so that later receiver instances in the same process reach the same handler.
	 */
	private static MyHandler handler;

	/**
	 * The handler holds the receiver through WeakHandler. The receiver is used only to call
	 * showNotification, so a result is still handled once the receiver is collected.
	 */
	private static class MyHandler extends WeakHandler<MyPushMessageReceiver> {
		public MyHandler(MyPushMessageReceiver owner) {
			super(owner);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// Calling handleMessage directly skips any Runnable or Handler.Callback that the
			// standard dispatch would run first.
			handleMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			MyPushMessageReceiver myPushMessageReceiver = getOwner();
			if (myPushMessageReceiver == null) {
				// showNotification uses only static state, so a fresh instance behaves the same as
				// the collected owner.
				myPushMessageReceiver = new MyPushMessageReceiver();
			}
			try {
				switch (msg.what) {
				case 1:
					LogUtils.e(TAG, "UPDATE INFORM FAIL!");
					break;
				case 0:
					// The result is cast to a list of UserSystemInform; a null result skips
					// storing, broadcasting and notifying.
					List<UserSystemInform> data = (List<UserSystemInform>) msg.obj;
					if (msg.obj != null) {
						UserSystemInformDao dao = new UserSystemInformDao(context);
						dao.insertUserSystemInfoData(data);
						// The in-app broadcast is sent only when at least one message arrived, so
						// an empty result stays silent.
						if (data.size() > 0) {
							Intent intent = new Intent();
							intent.setAction("intent_action_new_message");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
						// Messages are stored and broadcast whatever this setting holds; it only
						// decides whether status-bar notifications are posted.
						boolean mNotifyStatusBar = PreferencesUtils.getBoolean(context,
								"message_settings_new_message_notification_state");
						if (mNotifyStatusBar) {
							myPushMessageReceiver.showNotification(data);
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception, such as a failed cast, is logged and the message is dropped.
				LogUtils.printStackTrace(e);
			}
		}
	}
}
