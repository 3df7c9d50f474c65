/*
 * Drives a phone-number sign-up screen. When the user types an 11-digit number, it is checked
 * locally and then sent to a server existence check, and a free number enables the captcha and
 * register buttons. Sending a captcha starts a 60-second countdown service whose callbacks relabel
 * the send button. Submitting re-checks every field before a registration request runs on a worker
 * thread. Each network result comes back through the INetRequestListener callbacks, which wrap it
 * in a Message with a what code and post it to MyHandle, so all screen updates happen in
 * handleMessage. The fields mobile and mobileChecked are shared by the text watchers, the
 * countdown callback and the handler.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.IsExistPhoneThread;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.api.user.UserRigsterThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.SMSUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.match.SharePreencesTools;

import java.util.Locale;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {
	private CommonTitleBar ctb_reg_one;
	private TextView btn_reg_sendcaptcha, tv_reg_mobile_tip,
			tv_reg_invite_tip;
	private CheckBox cb_reg_oic, cb_reg_dual;
	private EditText et_reg_account, et_reg_pwd, et_reg_captcha;
	private EditText et_reg_invite;
	private Button btn_reg;
	private TextView tv_reg_to_dual, tv_reg_tip;
	/**
	 * Intent for CodeTimerService, built once in initFunc and started again on each captcha
	 * request.
	 */
	private Intent mIntent;
	private RelativeLayout rl_spread_info;
	/**
	 * mobile is written by the account watcher when a valid 11-digit number is typed, and again on
	 * submit; handler case 1 compares against it to drop stale replies. spreadCode stays null
	 * while the invite field is empty.
	 */
	private String mobile, pwd, captcha, spreadCode;
	private Context context;
	/**
	 * Static pointer to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still refers to this instance.
	 */
	public static RegisterActivity registerActivity;
	private SysUser sysUser;
	/**
	 * True only after the server reports the number as not yet registered; the countdown end
	 * callback uses it to decide whether the send button becomes clickable again.
	 */
	private boolean mobileChecked;

	public static String IS_ADD_ADDRESS = "IS_ADD_ADDRESS";
	private MyHandle handle;
	/**
	 * Holds the last dialog built by createInfoDialog so onDestroy can dismiss it.
	 */
	private NiftyDialogBuilder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerActivity = this;
		context = this;
		setContentView(R.layout.activity_register);
		// The handler is created before SMSUtils, which receives it; handler case
		// SMSUtils.MSG_SMS_CODE fills the captcha field from such messages.
		handle = new MyHandle(this);
		initView();
		new SMSUtils(this, handle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_sendcaptcha:
			// Disabled at once so repeated taps cannot send twice; only the countdown end callback
			// turns it back on, and only if mobileChecked is true.
			btn_reg_sendcaptcha.setEnabled(false);
			startService(mIntent);
			// Uses the mobile field, which holds the last valid number set by the account watcher.
			sendMessageThread();
			break;
		case R.id.btn_reg_to_dual:
			Intent regIntent = new Intent(context, UserTermsActivity.class);
			regIntent.putExtra("title", "用户协议");
			startActivity(regIntent);
			break;
		case R.id.btn_reg:
			// Each check below writes one tip and returns, so only the first problem found is
			// shown and nothing is sent.
			mobile = Utils.replaceNullToEmpty(et_reg_account.getText()
					.toString().trim());
			pwd = Utils.replaceNullToEmpty(et_reg_pwd.getText().toString()
					.trim());
			captcha = Utils.replaceNullToEmpty(et_reg_captcha.getText()
					.toString().trim());
			// Length and format failures show the same message; the length test runs first.
			if (11 != mobile.length()) {
				Utils.setTipText(context, tv_reg_mobile_tip,
						R.string.loginpassword_mobile_error_format2,
						R.color.appColorOrange);
				return;
			}
			if (!Utils.validateMobileNumber(mobile)) {
				Utils.setTipText(context, tv_reg_mobile_tip,
						R.string.loginpassword_mobile_error_format2,
						R.color.appColorOrange);
				return;
			}
			
			if (Utils.isEmpty(pwd)) {
				Utils.setTipText(context, tv_reg_tip,
						R.string.register_password_error, 
						R.color.appColorOrange);
				return;
			}
			
			if (Utils.verifyChineseString(pwd)) {
				Utils.setTipText(context, tv_reg_tip,
						R.string.register_password_has_chinese, 
						R.color.appColorOrange);
				return;
			}
			
			// Empty input already returned above, so this is a plain minimum of six: "abc12" (5
			// chars) is rejected and "abc123" passes.
			if(pwd.length() > 0 && pwd.length() < 6){
				Utils.setTipText(context, tv_reg_tip,
						R.string.register_password_too_short, 
						R.color.appColorOrange);
				return;
			}
			
			if (Utils.isEmpty(captcha)) {
				Utils.setTipText(context, tv_reg_tip,
						R.string.register_input_captcha,
						R.color.appColorOrange);
				return;
			}
			// The captcha must be exactly four characters, so "123" and "12345" both fail here.
			if (4 != captcha.length()) {
				Utils.setTipText(context, tv_reg_tip,
						R.string.register_input_captcha_wrong,
						R.color.appColorOrange);
				return;
			}
			// The unchecked-terms tip uses a different color from the error tips above.
			if (!cb_reg_dual.isChecked()) {
				Utils.setTipText(context, tv_reg_tip,
						R.string.register_no_selected,
						R.color.main_bottombar_normal);
				return;
			}
			// Stays disabled until handler case 6 or 7; only the failure paths re-enable it.
			btn_reg.setEnabled(false);
			tv_reg_tip.setText("");
			userRigsterThread();
			break;
		default:
			break;
		}
	}

	/**
	 * All lookups must finish before initFunc, which attaches listeners to these views.
	 */
	public void initView() {
		ctb_reg_one = (CommonTitleBar) findViewById(R.id.ctb_reg_one);
		ctb_reg_one.setBackgroundColor(getResources().getColor(
		        R.color.app_main_green));
	    ctb_reg_one.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
	    ctb_reg_one.setLeftImageSrc(R.drawable.icon_back_green);
	    btn_reg = (Button) findViewById(R.id.btn_reg);
	    
	    et_reg_invite = (EditText) findViewById(R.id.et_reg_spreadid);
		tv_reg_invite_tip = (TextView) findViewById(R.id.tv_reg_spreadcode_tip);
		et_reg_account = (EditText) findViewById(R.id.et_reg_account);
		tv_reg_mobile_tip = (TextView) findViewById(R.id.tv_reg_mobile_tip);
		cb_reg_oic = (CheckBox) findViewById(R.id.cb_reg_oic);
		tv_reg_tip = (TextView) findViewById(R.id.tv_reg_tip);
		et_reg_pwd = (EditText) findViewById(R.id.et_reg_pwd);
		et_reg_captcha = (EditText) findViewById(R.id.et_reg_captcha);
		cb_reg_dual = (CheckBox) findViewById(R.id.cb_reg_dual);
		btn_reg_sendcaptcha = (TextView) findViewById(R.id.btn_reg_sendcaptcha);
		tv_reg_to_dual = (TextView) findViewById(R.id.btn_reg_to_dual);
		initFunc();
	}

	public void initFunc() {
		btn_reg_sendcaptcha.setOnClickListener(this);

		mIntent = new Intent(this, CodeTimerService.class);
		Bundle bundle = new Bundle();
		bundle.putString("before", getResources().getString(R.string.text_send));
		bundle.putString("after", getResources().getString(R.string.text_reget));
		// 60 * 1000 = 60000 ms is the countdown length, passed under the key "lenght" together
		// with the before and after labels.
		bundle.putLong("lenght", 60 * 1000);
		mIntent.putExtras(bundle);

		// The callback is registered statically on CodeTimerService and set to null in onDestroy
		// so the service no longer references this activity. Both callbacks go through
		// runOnUiThread before touching views.
		CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {

			@Override
			public void getTime(final String time) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 刷新界面上的信息
						btn_reg_sendcaptcha.setText(time);
					}
				});

			}

			@Override
			public void end(final String msg) {
				// 计时结束
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 刷新界面上的信息
						btn_reg_sendcaptcha.setEnabled(mobileChecked);
						btn_reg_sendcaptcha.setText(msg);
					}
				});
			}
		});
		et_reg_invite.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit first clears the tip and spreadCode, so a field cleared back to empty
				// sends null.
				tv_reg_invite_tip.setText("");
				spreadCode = null;
				// 如果邀请码不为空
				if (!Utils.isEmpty(et_reg_invite.getText().toString().trim())) {
					// Upper-cased with Locale.CHINA, so "ab12" becomes "AB12".
					spreadCode = et_reg_invite.getText().toString().trim()
							.toUpperCase(Locale.CHINA);
					// Special characters only show a tip: spreadCode keeps the value, and submit
					// does not block on it.
					if (!Utils.NoSpecialCharacter(spreadCode)) {
						tv_reg_invite_tip.setVisibility(View.VISIBLE);
						Utils.setTipText(context, tv_reg_invite_tip,
								R.string.register_input_invite_tip,
								R.color.appColorOrange);
					}
				}

			}
		});
		// 手机号码
		et_reg_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length check uses the untrimmed text. Exactly 11 characters runs the checks,
				// and any other length resets mobileChecked and disables both buttons.
				tv_reg_mobile_tip.setText("");
				if (11 == s.length()) {

					if (!Utils.validateMobileNumber(s.toString().trim())) {
						Utils.setTipText(context, tv_reg_mobile_tip,
								R.string.loginpassword_mobile_error_format2,
								R.color.appColorOrange);
					} else {
						// mobile is stored before the request so handler case 1 can tell whether
						// the reply still matches the field.
						mobile = s.toString().trim();
						isExistPhoneThread();
					}
				} else {
					mobileChecked = false;
					btn_reg_sendcaptcha.setEnabled(false);
					btn_reg.setEnabled(false);
				}

			}
		});
		et_reg_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the submit checks in the same order, but clears the tip once the
				// password is acceptable.
				if (Utils.isEmpty(s.toString().trim())) {
					Utils.setTipText(context, tv_reg_tip,
							R.string.register_password_error,
							R.color.appColorOrange);
				} else if (Utils.verifyChineseString(s.toString().trim())) {
					Utils.setTipText(context, tv_reg_tip,
							R.string.register_password_has_chinese,
							R.color.appColorOrange);
				}else if(s.toString().trim().length() > 0 && s.toString().trim().length() < 6){
					Utils.setTipText(context, tv_reg_tip,
							R.string.register_password_too_short,
							R.color.appColorOrange);
				}else {
					tv_reg_tip.setText("");
				}

			}
		});

		cb_reg_oic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Switches between visible and masked password input.
				et_reg_pwd
						.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Moves the caret back to the end of the text after the input type change.
				CharSequence text = et_reg_pwd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		tv_reg_to_dual.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down the keyboard is handed to Utils.hideInput, and the event is still
		// dispatched normally afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 弹出提示信息
	 */
	private void createInfoDialog(final boolean judge, String info) {
		// judge picks the success or error icon and decides whether dismissing the dialog
		// navigates home.
		builder = NiftyDialogBuilder.getInstance(context);
		builder.withTitle(null).withMessage(null).withDuration(200)
				.withEffect(Effectstype.Slidetop).isCancelableOnTouchOutside(true)
				.withRound(false).withPadding(true).withPosition(10);
		rl_spread_info = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_spread, null);
		TextView tv_spread_prompt = ViewHolder.get(
				rl_spread_info, R.id.tv_spread_prompt);
		tv_spread_prompt.setText(info);
		ImageView iv_spread_icon = ViewHolder.get(
				rl_spread_info, R.id.iv_spread_icon);
		iv_spread_icon.setImageResource(judge ? R.drawable.success : R.drawable.error_exclamation);
		// On a successful registration, dismissing the dialog calls ExitUtil gotoHome; on failure
		// it only closes.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				builder.dismiss();
				if(judge){
					ExitUtil.getInstance().gotoHome();
				}
			}

		});
		builder.setCustomView(rl_spread_info, context);
		builder.show();
	}
	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}

	@Override
	protected void onDestroy() {
		// Closes any open dialog before the window goes away.
		if(builder != null){
			builder.dismiss();
		}
		if (registerActivity == this) {
			registerActivity = null;
		}
		// Unregisters the countdown callback so later ticks do not reach this destroyed activity.
		CodeTimerService.setiTimerChange(null);
		super.onDestroy();
	}
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Key "1010" maps to handler case 1 on success and case 0 on failure (the phone-existence
		// reply). Key "1001" maps to cases 6 and 7 (the registration outcome). Key "13001" maps to
		// cases 4 and 5 (the captcha tips).
		if (tKey.equals("1010")) {
			/**
			 * @description 这是handler的消息模式。当获得显示的数据后，用handler发送一条消息给handler对象接收
			 * @param msg
			 *            .obj 存储消息的对象 msg.what 消息的标识
			 */
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			// Posting to handle moves all view work into handleMessage on the handler's thread.
			handle.sendMessage(msg);
		}
		if (tKey.equals("1001")) {
			/**
			 * @description 这是handler的消息模式。当获得显示的数据后，用handler发送一条消息给handler对象接收
			 * @param msg
			 *            .obj 存储消息的对象 msg.what 消息的标识
			 */
			Message msg = new Message();
			msg.what = 6;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals("13001")) {
			/**
			 * @description 这是handler的消息模式。当获得显示的数据后，用handler发送一条消息给handler对象接收
			 * @param msg
			 *            .obj 存储消息的对象 msg.what 消息的标识
			 */
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("1010")) {
			/**
			 * @description 这是handler的消息模式。当获得显示的数据后，用handler发送一条消息给handler对象接收
			 * @param msg
			 *            .obj 存储消息的对象 msg.what 消息的标识
			 */
			Message msg = new Message();
			msg.what = 0;
			// On failure, obj carries only the error message; the handler turns it into text
			// through ResultStatusConfig.
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		}
		if (tKey.equals("1001")) {
			/**
			 * @description 这是handler的消息模式。当获得显示的数据后，用handler发送一条消息给handler对象接收
			 * @param msg
			 *            .obj 存储消息的对象 msg.what 消息的标识
			 */
			Message msg = new Message();
			msg.what = 7;
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		}

		if (tKey.equals("13001")) {
			/**
			 * @description 这是handler的消息模式。当获得显示的数据后，用handler发送一条消息给handler对象接收
			 * @param msg
			 *            .obj 存储消息的对象 msg.what 消息的标识
			 */
			Message msg = new Message();
			msg.what = 5;
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		}
	}

	private void sendMessageThread() {
		SendMessageThread thread = new SendMessageThread();
		// 将参数传递给线程类
		thread.setMobilePhone(mobile);
		thread.setType("00000");
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	private void isExistPhoneThread() {
		IsExistPhoneThread thread = new IsExistPhoneThread();
		// 将参数传递给线程类
		if (!Utils.isEmpty(mobile)) {
			thread.setMobilePhone(mobile);
		}
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	private void userRigsterThread() {
		// This progress dialog is stopped in handler case 6 or 7.
		LoadingProgressDialog.startProgressDialog("正在注册，请稍等",context);
		UserRigsterThread thread = new UserRigsterThread();
		// 将参数传递给线程类
		thread.setMobilePhone(mobile);
		thread.setPassword(pwd);
		thread.setSecurityCode(captcha);
		// spreadCode may be null when no invite code was entered.
		thread.setSpreadCode(spreadCode);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * @Description: Handler的内部类MyHandle
	 */
	public static class MyHandle extends WeakHandler<RegisterActivity> {
		public MyHandle(RegisterActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// The owner comes from WeakHandler and is used without a null check.
			RegisterActivity rActivity = this.getOwner();
			switch (msg.what) {
			case 1:
				// Drops stale replies. If the user edited the number after the request, for
				// example deleting a digit, the field no longer equals mobile and the result is
				// ignored.
				if (!rActivity.et_reg_account.getText().toString().trim().equals(rActivity.mobile)) {
					break;
				}
				// True means the number is already registered, so both buttons stay disabled.
				boolean isExistPhone = (Boolean) msg.obj;
				if (isExistPhone) {
					Utils.setTipText(rActivity, rActivity.tv_reg_mobile_tip,
							R.string.loginpassword_mobile_is_exit,
							R.color.appColorOrange);
					rActivity.btn_reg_sendcaptcha.setEnabled(false);
					rActivity.btn_reg.setEnabled(false);
					rActivity.mobileChecked = false;
					return;
				} else {
					rActivity.tv_reg_mobile_tip.setText("");
					rActivity.mobileChecked = true;
					// The send button is enabled only while it shows the initial send label,
					// meaning no countdown is running; during a countdown the end callback decides
					// instead.
					if (rActivity.getResources().getString(R.string.text_send)
							.equals(rActivity.btn_reg_sendcaptcha.getText())) {
						rActivity.btn_reg_sendcaptcha.setEnabled(true);
					}
					rActivity.btn_reg.setEnabled(true);
				}
				break;
			case 0:
				// A failed existence check shows a toast and leaves both buttons disabled until
				// the number is edited again.
				Utils.showToast(ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()),rActivity);
				rActivity.mobileChecked = false;
				rActivity.btn_reg_sendcaptcha.setEnabled(false);
				rActivity.btn_reg.setEnabled(false);
				break;
			case 4:
				// A String result is shown as given and returns early; any other object shows the
				// fixed register_captcha_tip text.
				if (msg.obj instanceof String) {
					Utils.setTipText(rActivity.context, rActivity.tv_reg_tip,
							msg.obj.toString(),
							R.color.appColorOrange);
					return;
				} else {
					Utils.setTipText(rActivity.context, rActivity.tv_reg_tip,
							R.string.register_captcha_tip,
							R.color.appColorOrange);
				}
				break;
			case 5:
				Utils.setTipText(rActivity.context, rActivity.tv_reg_tip,
						ResultStatusConfig.getInstance().getResultStatusVal(
								msg.obj.toString()), R.color.appColorOrange);
				break;
			case 6:
				LoadingProgressDialog.stopProgressDialog();
				// A String result means failure: an error dialog is shown and the register button
				// is re-enabled. Otherwise obj is the new SysUser.
				if (msg.obj instanceof String) {
					rActivity.createInfoDialog(false, msg.obj.toString());
					rActivity.btn_reg.setEnabled(true);
				} else {
					// Closes the login screen if one is still open.
					if(LoginActivity.instance != null){
						LoginActivity.instance.finish();
					}
					SharePreencesTools.setPhone(rActivity, rActivity.mobile);
				
					// Stays disabled after success so the same number cannot be submitted again.
					rActivity.btn_reg.setEnabled(false);
					rActivity.sysUser = (SysUser) msg.obj;
					// 清楚登录状态的缓存值
					MyApplication.getInstance().setLongMarchInfor(null);
					Utils.setSendBroadcast(rActivity,0,"",true);
					Utils.setNetTotalStepBroadcast(rActivity);
					MyApplication.getInstance().setCurLoginUser(rActivity.sysUser);
				
					// Passes the user id as both of the first two arguments of the chat login.
					HuanXInApi.loginHx(rActivity,
							rActivity.sysUser.getUserId(),
							rActivity.sysUser.getUserId(), null);
					// 恢复极光推送
					JPushInterface.init(rActivity);
					// Push is resumed only if it is stopped.
					if (JPushInterface.isPushStopped(rActivity)) {
						JPushInterface.resumePush(rActivity);
					}
					// 发送广播
					Intent intent = new Intent();
					// A login-success broadcast with FragementIndex 4 is sent first, then a
					// separate registration-success broadcast.
					intent.putExtra("FragementIndex", 4);
					intent.setAction("intent_action_login_success");
					// 发送广播
					LocalBroadcastManager.getInstance(rActivity)
							.sendBroadcast(intent);
					Intent regSuccessIntent = new Intent();
					regSuccessIntent.setAction("intent_action_reg_success");
					LocalBroadcastManager.getInstance(rActivity)
							.sendBroadcast(regSuccessIntent);
					// Shows the success dialog; dismissing it goes home.
					rActivity.createInfoDialog(true, rActivity.getResources()
							.getString(R.string.dialog_success_register_tip));
					SharePreencesTools.setUserId(rActivity, rActivity.sysUser.getUserId());
					// Returns before the break, so super.handleMessage is skipped on success.
					return;
				}
				break;
			case 7:
				LoadingProgressDialog.stopProgressDialog();
				rActivity.createInfoDialog(false, ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()));
				rActivity.btn_reg.setEnabled(true);
				break;
			case SMSUtils.MSG_SMS_CODE:
				// Places the code delivered by SMSUtils into the captcha field.
				rActivity.et_reg_captcha.setText(Utils.replaceNullToEmpty(msg.obj));
				break;
			}
			// Reached only by cases that break; the returns in cases 1, 4 and 6 skip this call.
			super.handleMessage(msg);
		}
	}
}
