/*
 * Runs one voice call as a started service. Each start reads the call details from the intent,
 * opens the call screen, builds an ongoing notification, registers a call-state listener and, for
 * an outgoing call, dials. Once the call is accepted, a chronometer ticks to refresh the
 * notification and the floating bar and to report elapsed time to the registered CallInterface.
 * For an outgoing call it also bills each started minute against timeLeft and ends the call when
 * that is used up. Network results arrive through the NetApiThreadListener callbacks, keyed by
 * tKey. Static fields hold the notification, the overlay and their flags so that add() and
 * remove() can run without an instance.
 */
package cn.elvivan.chat.chatui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.GetHuanXinNickNameThread;
import cn.elvivan.businesstime.common.api.order.AddServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.ChangeDurationOnlineOrderThread;
import cn.elvivan.businesstime.common.api.order.UpDateMissCallNumberThread;
import cn.elvivan.businesstime.common.api.service.GetServerTimeThread;
import cn.elvivan.businesstime.common.bean.HuanXinUser;
import cn.elvivan.businesstime.common.bean.MessageRecord;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.bean.WalletRewardDetail;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.dao.MessageRecordDao;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.chat.applib.controller.HXSDKHelper;
import cn.elvivan.chat.chatui.activity.NotEnoughMoneyAlertActivity;
import cn.elvivan.chat.chatui.activity.VoiceCallActivity;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMServiceNotReadyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音通话主控Service，
 */
public class NoticeService extends Service implements NetApiThread.NetApiThreadListener {

	/**
	 * Set in onStartCommand. The static add() and remove() use it, so they need at least one start
	 * first.
	 */
	public static NotificationManager manager;

	/**
	 * Rebuilt by not() and on each chronometer tick. add() posts it under id 0.
	 */
	public static Notification notification = new Notification();
	/**
	 * Set to 1 only by add() after it posts notification id 0, and back to 0 when that
	 * notification is cancelled. Ticks re-post only while it is 1.
	 */
	public static int notice_flag = 0;
	/**
	 * The single static listener for call events. It is set by setCallInterface and cleared in
	 * onDestroy, and every use checks it for null first.
	 */
	private static CallInterface callInterface;
	private Context content;
	/**
	 * Static so that the static add() and remove() can attach and detach the floating bar.
	 */
	private static View view;
	private static WindowManager mWindowManager;
	private static LayoutParams param;
	private RelativeLayout rl_ph;
	private TextView tv_ph;
	private NotificationCompat.Builder builder;
	private TTChronometer chronometer;
	LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;
	private final String TAG = "NoticeService";
	private String service_type;
	private TTChronometer chronometer2;
	private HuanXinUser user;
	private String avatar;
	/**
	 * start_id is the latest startId, so stopSelf(start_id) stops only if no newer start arrived.
	 * timeLeft is the number of minutes the caller can pay for: it starts from the intent extra
	 * "time" and grows on a recharge broadcast.
	 */
	private int start_id, timeLeft;
	/**
	 * False until the ACCEPTED state. It is copied into the call-screen and notification intents.
	 */
	private boolean state = false;
	private AudioManager audioManager;
	public static boolean isMuteState;
	public static boolean isHandsfreeState;
	/**
	 * Bound to the main looper so that delayed heartbeats run there. It is nulled in onDestroy,
	 * which stops the server-time success branch from scheduling another heartbeat.
	 */
	private Handler heartbeatHandler;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; callers start the service instead.
		return null;
	}

	/**
	 * Resets notice_flag without cancelling a notification that is already posted, so later ticks
	 * cancel it.
	 */
	public static void setCallInterface(CallInterface callback) {
		callInterface = callback;
		notice_flag = 0;
	}

	/**
	 * Callbacks sent from the call-state listener, the chronometer ticks and the network results,
	 * to whatever screen registered itself.
	 */
	public interface CallInterface {
		void addServiceOrderSuccess(Object result);

		void addServiceOrderFaile(int errorCode);

		void callStateAccepted();

		void callStateConnecting();

		void callStateConnected();

		void callStateDisconnnected(CallError error);

		void callTimeChange(String time);

		void getCallUserSuccess(Object user);

		void getCallUserFaile();

		void changeDurationOnlineOrderSuccess(Object result);

		void changeDurationOnlineOrderFaile();

		void callException(String string);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		heartbeatHandler = new Handler(getMainLooper());
		// notice_flag only becomes 1 through add(), which already used manager, so manager is set
		// whenever this branch runs.
		if (notice_flag != 0) {
			notice_flag = 0;
			manager.cancel(0);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Call-wide static values are reset on every start, so nothing leaks from a previous call.
		needMoney = 0;
		isMuteState=false;
		isHandsfreeState=false;
		// A START_STICKY restart delivers a null intent and carries no call details, so the
		// service stops at once.
		if (intent == null) {
			stopSelf(startId);
		} else {
			content = getApplicationContext();
			initView();
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			this.start_id = startId;
			elapsedRealtime = 0;
			// fromId is only filled when a user is logged in; otherwise it keeps its earlier
			// value.
			if (MyApplication.getInstance().islogin()) {
				fromId = HuanXInApi.getChatId(MyApplication.getInstance()
						.getCurLoginUser().getUserId());
			}
			username = intent.getStringExtra("username");
			toId = username;
			isInComingCall = intent.getBooleanExtra("isComingCall", false);
			nickname = intent.getStringExtra("nickname");
			avatar = intent.getStringExtra("user_avatar");
			service_type = intent.getStringExtra("service_type");
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			chronometer = new TTChronometer();
			chronometer2 = new TTChronometer();
			// Runs before openVoiceCallActivity so the order thread and timeLeft are already set
			// when the call screen is built.
			initData(intent, isInComingCall);
			openVoiceCallActivity();
			// Only builds the notification; posting it is left to add().
			not(username, isInComingCall, state);

			// Registered before makeVoiceCall so that the earliest state changes of the new call
			// are seen.
			addCallStateListener();

			if (!isInComingCall) {
				try {
					EMChatManager.getInstance().makeVoiceCall(username);
				} catch (EMServiceNotReadyException e) {
					e.printStackTrace();
					String errorMessage = getResources().getString(R.string.call_error_no_response);
					LogUtils.e(TAG, errorMessage, e);
					// callInterfaceIsNull returns true when a listener is set, so the callback
					// only runs when it is present.
					if (callInterfaceIsNull(callInterface)) {
						callInterface.callException(errorMessage);
					}
				}
			}
			// Without a nickname extra, it is fetched, and the GET_HUANXIN_THREAD branch of
			// onNetApiSuccess fills it in.
			if(nickname==null){
				getCallUser();
			
			}
			registerBroadcast();

		}
		return START_STICKY;
	}

	/**
	 * Returns true when the listener is non-null and logs an error otherwise.
	 */
	private boolean callInterfaceIsNull(CallInterface callInterface) {
		if (callInterface != null) {
			return true;
		} else {
			LogUtils.e(TAG, "callInterface 接口不能为null");
			return false;
		}
	}

	/**
	 * Listens for local broadcasts: a recharge adds paid minutes, and HANG_UP_CALL stops the
	 * service, whose onDestroy does the cleanup.
	 */
	private void registerBroadcast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(content);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"intent_action_refresh_online_call_time")) {
					double walletChargeMoney = intent.getDoubleExtra(
							"walletChargeMoney", 0.0);
					// Incoming calls have no order thread, so a recharge is ignored for them.
					if (thread != null) {
						// Adds whole minutes: the charge divided by the thread's price, rounded
						// down. For example, a charge of 10 at a price of 3 gives 3.33, floored to
						// 3 more minutes.
						timeLeft += (int) Math.floor(MoneyCalculate.divide(
								walletChargeMoney, thread.getPrice_Speech()));
					}
				} else if (intent.getAction().equals("HANG_UP_CALL")) {
					try {
						stopSelf(start_id);
					} catch (Exception e) {
						LogUtils.printStackTrace(e);
					}
				}
			}

		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_action_refresh_online_call_time");
		intentFilter.addAction("HANG_UP_CALL");
		// A receiver is registered on every start, but onDestroy unregisters only the one stored
		// last in mReceiver.
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);

	}

	private void openVoiceCallActivity() {
		Intent callIntent = new Intent();
		// NEW_TASK is required to start an activity from a Service context.
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callIntent.setClass(this, VoiceCallActivity.class);
		callIntent.putExtra("username", username);
		callIntent.putExtra("isComingCall", isInComingCall);
		callIntent.putExtra("nickname", nickname);
		callIntent.putExtra("user_avatar", avatar);
		callIntent.putExtra("service_type", service_type);// 通话类型
		callIntent.putExtra("orderid", orderId);// 订单id
		callIntent.putExtra("state", state);
		Bundle mybundle = new Bundle();
		// The order thread and label list travel as Serializable extras under the keys the call
		// screen reads.
		mybundle.putSerializable("GenerateOrderThread", thread);
		mybundle.putSerializable("LableData", (Serializable) serviceLableList);
		callIntent.putExtras(mybundle);
		startActivity(callIntent);

	}

	/**
	 * Inflates the floating "in call" bar; tapping it reopens the call screen. The LayoutParams
	 * instance comes from MyApplication and is changed in place.
	 */
	private void initView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.chat_notice_service_layout, null);
		rl_ph = (RelativeLayout) view.findViewById(R.id.rl_ph);
		tv_ph = (TextView) view.findViewById(R.id.tv_ph);
		rl_ph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVoiceCallActivity();
			}
		});
		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		param = MyApplication.getInstance().getMywmParams();
		// TYPE_SYSTEM_ALERT draws above other apps, and NOT_FOCUSABLE leaves key input to the
		// window underneath.
		param.type = LayoutParams.TYPE_SYSTEM_ALERT;
		param.format = PixelFormat.RGBA_8888;
		param.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		param.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		param.alpha = 0.8f;
		param.gravity = Gravity.TOP | Gravity.RIGHT;
		param.x = 0;
		// Places the bar one bar-height below the status bar, at the top right, across the full
		// screen width.
		param.y = ScreenUtils.getStatusHeight(this)
				+ getResources().getDimensionPixelSize(R.dimen.dimen_80px);
		// 设置悬浮窗尺寸大小
		param.width = ScreenUtils.getScreenWidth(this);
		param.height = getResources().getDimensionPixelSize(R.dimen.dimen_80px);
	}

	/**
	 * Only outgoing calls carry an order thread and a time budget; isCommoning is the
	 * incoming-call flag.
	 */
	public void initData(Intent intent, boolean isCommoning) {
		if (!isCommoning) {
			thread = intent.getExtras() != null ? (AddServiceOrderThread) intent
					.getExtras().getSerializable("GenerateOrderThread") : null;

			// An outgoing call cannot be billed without its order thread, so the service stops.
			if (thread == null) {
				stopSelf(start_id);
			} else {
				// number, the count of billed minutes, starts at the thread's starting amount.
				number = thread.getStart_Speech();
				// Results of the order thread come back here under ADD_SERVICE_ORDER_THREAD.
				thread.settListener(this);
				thread.setContext(this);
			}
			timeLeft = intent.getIntExtra("time", 0);

		}

	}

	/**
	 * Shows the notification and the floating bar, each at most once, guarded by its flag. It
	 * needs manager from an earlier onStartCommand.
	 */
	public static void add() {
		if (notice_flag == 0) {
			notice_flag = 1;
			manager.notify(0, notification);
		}
		if (addview_flag == 0) {
			if (mWindowManager != null) {
				// The flag is set only after addView succeeds, so a missing window manager leaves
				// it 0 and a later call can try again.
				mWindowManager.addView(view, param);
				addview_flag = 1;
			}
		}
	}

	/**
	 * Reverses add(); since both flags are reset, a second call does nothing.
	 */
	public static void remove() {
		if (mWindowManager != null) {
			if (view != null) {
				if (addview_flag != 0) {
					mWindowManager.removeView(view);
					addview_flag = 0;
				}
			}
		}
		if (notice_flag != 0) {
			notice_flag = 0;
			manager.cancel(0);
		}
	}

	/**
	 * 1 while view is attached to the window manager.
	 */
	public static int addview_flag = 0;

	public static long elapsedRealtime = 0;

	@Override
	public void onNetApiStart(String tKey) {

	}

	/**
	 * Each tKey has its own independent if, so exactly the branch for that request runs.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object result) {
		if (ServerConfig.GET_HUANXIN_THREAD.equals(tKey)) {
			LogUtils.e(TAG, "CallUserSuccess");
			// Updates the name and avatar. The chronometer2 poll then hands the user on once
			// callInterface is also present.
			if (result != null) {
				user = (HuanXinUser) result;
				nickname = user == null ? "" : user
						.getNickName();
				avatar = user == null ? "" : user
						.getUserPic();
				if (chronometer2 != null) {
					notificationNickName();
				}
			}
		}
		// The duration-update result is passed on, and its money becomes the new needMoney.
		if (ServerConfig.CHANGE_DURATION_ONLINE_ORDER_THREAD.equals(tKey)) {
			if (callInterface != null) {
				callInterface.changeDurationOnlineOrderSuccess(result);
			} else {
				LogUtils.e(TAG,
						"changeDurationOnlineOrderSuccess:callInterface is null");
			}
			if (result != null) {
				WalletRewardDetail walletRewardDetail = (WalletRewardDetail) result;
				needMoney = walletRewardDetail.getMoney();
				LogUtils.e(TAG, "needMoney=" + needMoney);
			} else {
				LogUtils.e(TAG, "needMoney=null");
			}

		}
		// Order created. A logged-in user is marked as working (1) and a message record is stored.
		// Then Order_Id is read: if IsTimeOut is 1, number is set to 1 and needMoney to one unit
		// price; otherwise needMoney is the order total.
		if (tKey.equals(ServerConfig.ADD_SERVICE_ORDER_THREAD)) {
			if (MyApplication.getInstance().islogin()) {
				MyApplication.getInstance().upDateWorkingSate(1);
				MessageRecordDao dao = new MessageRecordDao(this);
				MessageRecord messageRecord = new MessageRecord();
				messageRecord.setCall_id(HuanXInApi.getChatId(MyApplication
						.getInstance().getCurLoginUser().getUserId()));
				messageRecord.setPick_id(username);
				messageRecord.setServerid(thread.getService_Id());
				messageRecord
						.setMessage_number(20);
				dao.updateSysClassifyData(messageRecord);
			}
			try {
				JSONObject jsonObj = (JSONObject) result;
				orderId = jsonObj.has("Order_Id") ? jsonObj
						.getString("Order_Id") : "";
				if (jsonObj.has("IsTimeOut")
						&& jsonObj.getInt("IsTimeOut") == 1) {
					number = 1;
					needMoney =  thread.getPrice_Speech();
				} else {
					needMoney = thread.getOrder_Total();
				}
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
			}
			if (callInterface != null) {
				callInterface.addServiceOrderSuccess(orderId);
			} else {
				LogUtils.e(TAG, "addServiceOrderSuccess:callInterface is null");
			}

			// Rebuilt so that the notification intent now carries the orderId.
			not(username, isInComingCall, state);
		}
		// The peer-status result ends the call when it reads "offline".
		if (tKey.equals("http://a1.easemob.com/%s/%s/users/%s/status")) {
			LogUtils.i("obj", result.toString());
			if ("offline".equals(result.toString())) {
				EMChatManager.getInstance().endCall();
			}
		}
		// Heartbeat: the server's Count is sent back 10 seconds later. The loop therefore keeps
		// going while each request succeeds and the handler exists; a failure ends the call in
		// onNetApiFail.
		if (tKey.equals(ServerConfig.GET_SERVER_TIME_THREAD) && result != null && heartbeatHandler != null) {
			JSONObject myObj = (JSONObject) result;
			if (myObj.has("Count")) {
				try {
					count = myObj.getInt("Count");
					Handler handler = heartbeatHandler;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isDisconnected(fromId, toId, count);
						}
					}, 10000);
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.e("obj", "心跳解析失败", e);
				}
			}
		}
	}

	private String orderId = "";

	/**
	 * Mirrors onNetApiSuccess for failures. A heartbeat failure ends the call, which leads to
	 * DISCONNNECTED and stopSelf.
	 */
	@Override
	public void onNetApiFail(String tKey, int errorCode) {

		if (ServerConfig.GET_HUANXIN_THREAD.equals(tKey)) {
			LogUtils.e(TAG, "CallUserFaile");
			if (callInterface != null) {
				callInterface.getCallUserFaile();
			} else {
				LogUtils.e(TAG, "CallUserFaile:callInterface is null");
			}
		}
		if (ServerConfig.CHANGE_DURATION_ONLINE_ORDER_THREAD.equals(tKey)) {
			if (callInterface != null) {
				callInterface.changeDurationOnlineOrderFaile();
			} else {
				LogUtils.e(TAG, "CallUserFaile:callInterface is null");
			}
			LogUtils.e(TAG, "needMoney=null" + ",null");

		}

		if (tKey.equals(ServerConfig.ADD_SERVICE_ORDER_THREAD)) {
			if (callInterface != null) {
				callInterface.addServiceOrderFaile(errorCode);
			} else {
				LogUtils.e(TAG, "addServiceOrderFaile:callInterface is null");
			}
		}
		if (tKey.equals(ServerConfig.GET_SERVER_TIME_THREAD)) {
			LogUtils.i("obj", "获取服务器时间失败");
			EMChatManager.getInstance().endCall();
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * 服务器拨打方环信id
	 * */
	protected String fromId;
	/**
	 * 服务器接收方环信id
	 * */
	protected String toId;

	/**
	 * 是否来电
	 * */
	protected boolean isInComingCall;
	/**
	 * 心跳计数
	 * */
	protected int count = 0;
	/**
	 * 被叫/主叫方username
	 */
	protected String username;
	/**
	 * 通话方昵称
	 */
	protected String nickname;

	/**
	 * Uses chronometer2 as a polling timer. Each tick checks for both callInterface and user, and
	 * the first tick with both delivers the user, rebuilds the notification and stops.
	 */
	private void notificationNickName() {
		chronometer2.setBase(SystemClock.elapsedRealtime());
		chronometer2
				.setOnChronometerTickListener(new TTChronometer.OnChronometerTickListener() {
					public void onChronometerTick(
							TTChronometer chronometer) {
						if (callInterface != null && user != null) {
							callInterface.getCallUserSuccess(user);
							not(username, isInComingCall, state);
							chronometer2.stop();
						}else{
							LogUtils.e(TAG, "notificationNickName:callInterface or user is null");
						}
					}
				});
		chronometer2.start();
	}

	/**
	 * 构建通话通知
	 * 
	 * @param username
	 *            通话方username
	 * @param isInComingCall
	 *            进线或出线
	 * @param state
	 *            当前是否通话状态
	 */
	private void not(String username, boolean isInComingCall, boolean state) {

		// The PendingIntent below uses request code 0 with FLAG_UPDATE_CURRENT, so its extras are
		// replaced with the latest nickname, orderId and state.
		Intent callIntent = new Intent();
		callIntent.setClass(this, VoiceCallActivity.class);
		callIntent.putExtra("username", this.username);
		callIntent.putExtra("isComingCall", isInComingCall);
		callIntent.putExtra("nickname", nickname);
		callIntent.putExtra("user_avatar", avatar);
		callIntent.putExtra("service_type", service_type);// 通话类型
		callIntent.putExtra("orderid", orderId);// 订单id
		callIntent.putExtra("state", state);
		Bundle mybundle = new Bundle();
		mybundle.putSerializable("GenerateOrderThread", thread);
		mybundle.putSerializable("LableData", (Serializable) serviceLableList);
		callIntent.putExtras(mybundle);
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				callIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.hxmf_chatfrom_voice_playing_g, 2)
				.setLargeIcon(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.sim_icon_notification))
				.setWhen(System.currentTimeMillis())
				.setTicker(
						Utils.isEmpty(nickname) ? "买卖时间线上服务"
								: "正在与【" + nickname + "】通话")
				.setAutoCancel(true)
				.setContentTitle(
						Utils.isEmpty(nickname) ? "买卖时间线上服务"
								: "正在与【" + nickname + "】通话")
				.setContentText("已通话 00：00").setOngoing(true)
				.setContentIntent(pendingintent);

		notification = builder.build();
		notification.icon = R.drawable.sim_icon_notification;
	}

	private Double index = 1D;
	/**
	 * Warnings start once 3 or fewer paid minutes remain.
	 */
	private final int MIN_WARNING_MINUTE = 3;

	/**
	 * Accepts "mm:ss" or "hh:mm:ss". For example, "05:30" gives 330 and "01:02:03" gives 3723. A
	 * string without a colon makes strArr[1] throw, and non-digits throw NumberFormatException.
	 */
	private double toSec(String callTime) {
		String[] strArr = callTime.split(":");
		int min = 0, hour = 0, sec = 0;
		if (strArr.length == 3) {
			hour = Integer.parseInt(strArr[0]);
			min = Integer.parseInt(strArr[1]);
			sec = Integer.parseInt(strArr[2]);
		} else {
			min = Integer.parseInt(strArr[0]);
			sec = Integer.parseInt(strArr[1]);
		}
		return hour * 3600 + min * 60 + sec;

	}

	@Override
	public void onDestroy() {
		// Restores normal audio and the microphone, detaches the listener and receiver, stops both
		// timers and any queued heartbeat, and removes the overlay and notification.
		HXSDKHelper.getInstance().isVoiceCalling = false;
		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setMicrophoneMute(false);
		}
		if (callStateListener != null) {
			EMChatManager.getInstance().removeCallStateChangeListener(
					callStateListener);
		}
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		if (callInterface != null) {
			callInterface = null;
		}
		if (chronometer != null) {
			chronometer.stop();
			chronometer = null;
		}
		if (chronometer2 != null) {
			chronometer2.stop();
			chronometer2 = null;
		}
		if (heartbeatHandler != null) {
			// Passing null drops every pending runnable, including the queued heartbeat.
			heartbeatHandler.removeCallbacksAndMessages(null);
			heartbeatHandler = null;
		}
		remove();
		super.onDestroy();
	}

	/**
	 * Minutes billed so far, sent to the server as the order duration.
	 */
	private double number = 0;
	/**
	 * Static so other classes can read it. It is reset on each start and set from the order and
	 * duration results.
	 */
	public static double needMoney = 0;
	private AddServiceOrderThread thread;
	List<ServiceLable> serviceLableList;

	/**
	 * Sends the current billed minutes. It waits until the order result has provided an orderId,
	 * and the reply lands in the CHANGE_DURATION_ONLINE_ORDER_THREAD branch.
	 */
	private void updateOrderTime() {
		LogUtils.e(TAG, "orderId=" + orderId);
		if (!Utils.isEmpty(orderId)) {
			ChangeDurationOnlineOrderThread tread = new ChangeDurationOnlineOrderThread();
			tread.setContext(this);
			tread.settListener(this);
			tread.setDuration((int) number);
			tread.setOid(orderId);
			tread.start();
		}
	}

	/**
	 * 上报未接通原因
	 * 
	 * @param thread
	 * @param state
	 */
	private void upDateMissCallNumber(AddServiceOrderThread thread, int state) {
		// Without an order thread there is no service id, so nothing is reported.
		if (null != thread) {
			UpDateMissCallNumberThread threadtemp = new UpDateMissCallNumberThread();
			threadtemp.setContext(this);
			threadtemp.settListener(this);
			threadtemp.setSid(thread.getService_Id());
			threadtemp.setErrorState(String.valueOf(state));
			threadtemp.start();
		}

	}

	/**
	 * 心跳
	 * */
	private void isDisconnected(String fromId, String toId, int count) {
		// One heartbeat request of type 1, carrying both chat ids and the last Count; its reply
		// drives the next one.
		GetServerTimeThread getServerTimeThread = new GetServerTimeThread();
		getServerTimeThread.setFromId(fromId);
		getServerTimeThread.setToId(toId);
		getServerTimeThread.setCount(count);
		getServerTimeThread.setType(1);
		getServerTimeThread.setContext(this);
		getServerTimeThread.settListener(this);
		getServerTimeThread.start();

	}

	/**
	 * 获取昵称
	 * */

	private void getCallUser() {
		// The reply is handled under GET_HUANXIN_THREAD in onNetApiSuccess or onNetApiFail.
		GetHuanXinNickNameThread getHuanXinNickNameThread = new GetHuanXinNickNameThread();
		getHuanXinNickNameThread.setUsername(username);
		getHuanXinNickNameThread.setContext(this);
		getHuanXinNickNameThread.settListener(this);
		getHuanXinNickNameThread.start();
	}

	public EMCallStateChangeListener callStateListener;

	void addCallStateListener() {
		callStateListener = new CallStateChangeListener();
		// The reference is kept so onDestroy can remove this exact listener.
		EMChatManager.getInstance().addCallStateChangeListener(callStateListener);
	}

	class CallStateChangeListener implements EMCallStateChangeListener {
		@Override
		public void onCallStateChanged(CallState callState, CallError error) {
			switch (callState) {
			case CONNECTING: // 正在连接对方
				if (callInterface != null) {
					callInterface.callStateConnecting();
				} else {
					LogUtils.e(TAG, "CONNECTING:callInterface is null");
				}
				break;
			case CONNECTED: // 双方已经建立连接
				if (callInterface != null) {
					callInterface.callStateConnected();
				} else {
					LogUtils.e(TAG, "CONNECTED:callInterface is null");
				}
				break;

			case ACCEPTED: // 电话接通成功
				// The first heartbeat goes out on answer; after that, each reply schedules the
				// next.
				isDisconnected(fromId, toId, count);
				if (callInterface != null) {
					callInterface.callStateAccepted();
				} else {
					LogUtils.e(TAG, "ACCEPTED:callInterface is null");
				}

				/**
				 * 是否开始通话
				 * */
				state = true;

				not(username, isInComingCall, state);
				if (!isInComingCall) {
					// An outgoing call with 3 or fewer paid minutes warns as soon as it is
					// answered.
					if (timeLeft <= MIN_WARNING_MINUTE) {
						notEnoughMoneyNotification(timeLeft);
					}
				}
				if (thread != null) {
					// The order is created only after the call is answered; its result arrives
					// under ADD_SERVICE_ORDER_THREAD.
					thread.start();
				}
				// The base is set to now so the displayed time counts from the answer.
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer
						.setOnChronometerTickListener(new TTChronometer.OnChronometerTickListener() {
							public void onChronometerTick(
									TTChronometer chronometer) {
								builder.setContentTitle(Utils.isEmpty(nickname) ? "买卖时间线上服务"
										: ("正在与【" + nickname + "】通话"));
								String time = "已通话 "
										+ chronometer.getText().toString();
								builder.setContentText(time);
								notification = builder.build();
								tv_ph.setText("正在通话中  "
										+ chronometer.getText().toString());
								// While add() has the notification shown, each tick re-posts it;
								// otherwise it is kept cancelled.
								if (NoticeService.notice_flag == 1) {
									manager.notify(0, notification);
								} else {
									manager.cancel(0);
								}
								if (callInterface != null) {
									callInterface.callTimeChange(chronometer
											.getText());
								} else {
									LogUtils.e(TAG,
											"chronometer:callInterface is null");
								}
								String callTimeStr = Utils.replaceNullToEmpty(
										chronometer.getText(), "0");
								double callTimeSeconds = toSec(callTimeStr);
								// Any started minute counts. For example, "02:05" is 125 s, and
								// ceil(125/60) gives 3. With number at 2 and timeLeft at 3 or
								// more, number becomes 3 and the order is updated. With timeLeft
								// at 2, 3 > 2 and the call ends.
								double floorTime = Math
										.ceil(callTimeSeconds / 60);
								if (!isInComingCall) {
									if (floorTime > number
											&& floorTime <= timeLeft) {
										number = floorTime;
										LogUtils.e(TAG, "更新订单时间：" + floorTime + ",次数："
												+ number);
										updateOrderTime();
									} else if (floorTime > timeLeft) {
										EMChatManager.getInstance().endCall();
									}
									// Warns only on whole-minute ticks. For example, at "07:00"
									// with timeLeft 10: 420 s gives floorTime 7, and 10 - 7 = 3 ≤
									// 3, so a 3-minute warning is shown.
									if (callTimeSeconds % 60 == 0
											&& (timeLeft - floorTime) <= MIN_WARNING_MINUTE
											&& timeLeft >= 1) {
										notEnoughMoneyNotification(timeLeft
												- floorTime);
									}
								}
							}
						});
				chronometer.start();
				break;
			case DISCONNNECTED: // 电话断了
				try {
					// The finally block always stops the service, even if reporting throws.
					chronometer.stop();
					MyApplication.getInstance().upDateWorkingSate(0);
					if (callInterface != null) {
						callInterface.callStateDisconnnected(error);
						// Miss reasons are reported only in this branch, so with no listener
						// nothing is sent. Code 46 means rejected and 44 means no response; for an
						// incoming call, any other error is reported as 44.
						if (error == CallError.REJECTED) {
							// 46: 对方拒接
							upDateMissCallNumber(thread, 46);
						} else if (error == CallError.ERROR_TRANSPORT) {
						} else if (error == CallError.ERROR_INAVAILABLE) {
							// An unavailable peer has the seller's working state set to -1.
							MyApplication.getInstance().upDateWorkingSate(-1,
									thread.getSale_User_Id());
						} else if (error == CallError.ERROR_BUSY) {

						} else if (error == CallError.ERROR_NORESPONSE) {
							// 44: 无响应
							upDateMissCallNumber(thread, 44);
						} else if (isInComingCall) {
							upDateMissCallNumber(thread, 44);
						}
					} else {
						LogUtils.e(TAG, "DISCONNNECTED:callInterface is null");
					}
				} catch (Exception e) {
					LogUtils.printStackTrace(e);
				} finally {
					stopSelf(start_id);
				}
				break;

			default:
				break;
			}

		}

	}

	private void notEnoughMoneyNotification(double leftMinute) {
		// Opens the warning screen with whole minutes; the fractional part of leftMinute is
		// dropped by the int cast.
		Intent callIntent = new Intent(content, NotEnoughMoneyAlertActivity.class);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callIntent.putExtra("leftMinute", (int) leftMinute);
		content.startActivity(callIntent);
	}
}
