/*
 * Drives a phone-number registration screen through three network round trips: checking whether
 * the number is already registered, sending an SMS captcha, and submitting the registration.
 * Typing an 11-character number triggers the existence check. Its result decides whether the
 * captcha and register buttons are enabled. Each worker thread reports back through the
 * INetRequestListener callbacks, which pack the result into a Message keyed by request type and
 * post it to MyHandle, so all view changes happen in handleMessage. A successful registration
 * stores the user, starts the chat and push sessions, broadcasts locally and shows a dialog whose
 * dismissal returns home.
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
 * Acts as its own click listener and as the network listener passed to every request thread
 * started from this screen.
 */
public class AppRegisterActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {

	private CommonTitleBar ctb_reg_one;
	private Button btn_reg;
	private TextView btn_reg_sendcaptcha, tv_reg_invite_tip;
	private EditText et_reg_account, et_reg_pwd, et_reg_captcha, et_reg_invite;
	private CheckBox cb_reg_oic, cb_reg_dual;
	private TextView tv_reg_to_dual;
	private Intent mIntent;
	private MyHandle handle;
	/**
	 * mobile is set by the account watcher once a number passes validation, and again on the
	 * register click. Captcha sending and the stale-result check in MyHandle read this value.
	 */
	private String mobile, pwd, captcha, spreadCode;
	/**
	 * True only after the existence check reports the number as free. The countdown end() uses it
	 * to decide whether the captcha button comes back enabled.
	 */
	private boolean mobileChecked;
	private SysUser sysUser;
	private NiftyDialogBuilder builder;
	private RelativeLayout rl_spread_info;
	private Context context;
	/**
	 * Static handle to the live instance; onDestroy clears it only when it still points at this
	 * instance.
	 */
	public static AppRegisterActivity registerActivity;

	public static String IS_ADD_ADDRESS = "IS_ADD_ADDRESS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the static handle exists as soon as creation starts.
		registerActivity = this;
		context = this;
		setContentView(R.layout.activity_app_register);
		handle = new MyHandle(this);
		initView();
		// SMSUtils is given the handler; its captcha text arrives as SMSUtils.MSG_SMS_CODE and
		// fills the captcha field.
		new SMSUtils(this, handle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The button is disabled before the countdown service starts, so a second tap cannot
			// start another timer or SMS request while this one runs.
			case R.id.btn_reg_sendcaptcha:
				btn_reg_sendcaptcha.setEnabled(false);
				startService(mIntent);
				sendMessageThread();
				break;
			case R.id.tv_reg_to_dual:
				Intent regIntent = new Intent(context, UserTermsActivity.class);
				regIntent.putExtra("title", "用户协议");
				startActivity(regIntent);
				break;

			case R.id.btn_reg:

				// Fields are re-read at submit time, so edits made after the existence check are
				// what get validated and sent.
				mobile = Utils.replaceNullToEmpty(et_reg_account.getText().toString().trim());
				pwd = Utils.replaceNullToEmpty(et_reg_pwd.getText().toString().trim());
				captcha = Utils.replaceNullToEmpty(et_reg_captcha.getText().toString().trim());
				// Length is checked before format. For example, a 10-digit entry is rejected here
				// without reaching Utils.validateMobileNumber, and both failures show the same
				// account-error toast.
				if (11 != mobile.length()) {
					Utils.showToastNet(context, getResources().getString(R.string.user_account_is_error));
					return;
				}
				boolean mobileNumber = Utils.validateMobileNumber(mobile);
				if (!mobileNumber) {
					Utils.showToastNet(context, getResources().getString(R.string.user_account_is_error));
					return;
				}
				if (Utils.isEmpty(pwd)) {
					Utils.showToastNet(context, getResources().getString(R.string.user_pwd_is_empyt));
					return;
				} else if (Utils.verifyChineseString(pwd)) {
					Utils.showToastNet(context, getResources().getString(R.string.user_pwd_is_must_english));
					return;
				}
				// Empty input has already returned above, so this rejects lengths 1 to 5; a
				// five-character password such as "abc12" fails and "abc123" passes.
				if (pwd.length() > 0 && pwd.length() < 6) {
					Utils.showToastNet(context, getResources().getString(R.string.user_pwd_rule_exception));
					return;
				}
				if (Utils.isEmpty(captcha)) {
					Utils.showToastNet(context, getResources().getString(R.string.user_captcha_is_empyt));
					return;
				} else if (4 != captcha.length()) {
					Utils.showToastNet(context, getResources().getString(R.string.user_captcha_is_between));
					return;
				}
				// Disabled until the registration result arrives; message 6 (on failure) and
				// message 7 re-enable it.
				btn_reg.setEnabled(false);
				userRigsterThread();
				break;
		}
	}

	public void initView() {
		ctb_reg_one = (CommonTitleBar) findViewById(R.id.ctb_reg_one);
		ctb_reg_one.setBackgroundColor(getResources().getColor(R.color.loginbg_color));
		ctb_reg_one.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
		btn_reg = (Button) findViewById(R.id.btn_reg);
		et_reg_invite = (EditText) findViewById(R.id.et_reg_invite);
		tv_reg_invite_tip = (TextView) findViewById(R.id.tv_reg_invite_tip);

		et_reg_account = (EditText) findViewById(R.id.et_reg_account);

		cb_reg_oic = (CheckBox) findViewById(R.id.cb_reg_oic);
		et_reg_pwd = (EditText) findViewById(R.id.et_reg_pwd);

		et_reg_captcha = (EditText) findViewById(R.id.et_reg_captcha);

		cb_reg_dual = (CheckBox) findViewById(R.id.cb_reg_dual);
		btn_reg_sendcaptcha = (TextView) findViewById(R.id.btn_reg_sendcaptcha);

		tv_reg_to_dual = (TextView) findViewById(R.id.tv_reg_to_dual);
		initFunc();
	}

	public void initFunc() {
		btn_reg_sendcaptcha.setOnClickListener(this);

		// The intent carries the button labels before and after sending plus the countdown length;
		// onClick reuses it every time a captcha is requested.
		mIntent = new Intent(this, CodeTimerService.class);
		Bundle bundle = new Bundle();
		bundle.putString("before", getResources().getString(R.string.send_captcha));
		bundle.putString("after", getResources().getString(R.string.send_captcha_again));
		// 60 * 1000 = 60000 ms, a one-minute countdown, stored under the key "lenght" as spelled.
		bundle.putLong("lenght", 60 * 1000);
		mIntent.putExtras(bundle);
		// The callbacks may arrive off the main thread, so each one hops to the UI thread before
		// touching the button.
		CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {

			@Override
			public void getTime(final String s) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_reg_sendcaptcha.setText(s);
					}
				});
			}

			@Override
			public void end(final String s) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When the countdown ends, the button is re-enabled only if the current
						// number has passed the existence check. A number changed or rejected
						// meanwhile keeps it disabled.
						btn_reg_sendcaptcha.setEnabled(mobileChecked);
						btn_reg_sendcaptcha.setText(s);
					}
				});
			}
		});

		et_reg_invite.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Recomputes spreadCode from scratch on every edit: null when the field is blank or
			// fails Utils.NoSpecialCharacter, otherwise the trimmed, upper-cased text.
			@Override
			public void afterTextChanged(Editable s) {
				tv_reg_invite_tip.setText("");
				spreadCode = null;
				if (!Utils.isEmpty(et_reg_invite.getText().toString().trim())) {
					// Upper-casing uses Locale.CHINA, so "ab12" becomes "AB12" regardless of the
					// device locale.
					spreadCode = et_reg_invite.getText().toString().trim().toUpperCase(Locale.CHINA);
					boolean noSpecialCharacter = Utils.NoSpecialCharacter(spreadCode);
					if (!noSpecialCharacter) {
						spreadCode = null;
						tv_reg_invite_tip.setVisibility(View.VISIBLE);
						Utils.setTipText(context, tv_reg_invite_tip, R.string.invite_code_tip,
								R.color.spread_right);
						return;
					}
				}
			}

		});
		et_reg_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a full 11-character entry starts a server check; the mobile field is
				// updated just before the request so the handler can compare it against the field
				// later.
				if (11 == s.length()) {
					boolean mobileNumber = Utils.validateMobileNumber(s.toString().trim());
					if (!mobileNumber) {
						Utils.showToastNet(context, getResources().getString(R.string.user_account_is_error));
						return;
					} else {
						mobile = s.toString().trim();
						isExistPhoneThread();
					}
				} else {
					// Any other length invalidates an earlier check and locks both buttons until a
					// new 11-character number is confirmed free.
					mobileChecked = false;
					btn_reg_sendcaptcha.setEnabled(false);
					btn_reg.setEnabled(false);
				}
			}

		});
		et_reg_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Switches the password field between visible and masked text while keeping the class as
		// plain text.
		cb_reg_oic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				et_reg_pwd.setInputType(isChecked ?
						InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_reg_pwd.getText();
				// Moves the cursor back to the end after the input type change, so typing
				// continues after the existing characters.
				Selection.setSelection(etable, etable.length());

			}
		});
		tv_reg_to_dual.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the focused view and the event go to Utils.hideInput before normal
		// dispatch, so the touch is still delivered.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			Utils.hideInput(view, ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * isWelcomeMatch selects the success or error icon and whether dismissing the dialog goes
	 * home. The builder comes from NiftyDialogBuilder.getInstance and is kept in a field so
	 * onDestroy can dismiss it.
	 */
	private void createInfoDialog(final boolean isWelcomeMatch, String dialogMsg) {
		builder = NiftyDialogBuilder.getInstance(context);
		builder.withTitle(null)
				.withMessage(null)
				.withDuration(200)
				.withEffect(Effectstype.Slidetop)
				.isCancelableOnTouchOutside(true)
				.withRound(false).withPadding(true).withPosition(10);
		rl_spread_info = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_login_success, null);
		TextView tv_dialog_info = ViewHolder.get(rl_spread_info, R.id.tv_dialog_info);
		tv_dialog_info.setText(dialogMsg);
		ImageView iv_dialog_info = ViewHolder.get(rl_spread_info, R.id.iv_dialog_info);
		iv_dialog_info.setImageResource(isWelcomeMatch ? R.drawable.ic_success_ok : R.drawable.ic_error_ok);
		// Dismissal navigates through ExitUtil only for the success dialog; error dialogs just
		// close and leave the form usable.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AppRegisterActivity.this.builder.dismiss();
				if (isWelcomeMatch) {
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
		// Dismisses any dialog still showing so it does not outlive the activity.
		if (builder != null) {
			builder.dismiss();
		}
		// Only clears the static handle if no newer instance has replaced it.
		if (registerActivity == this) {
			registerActivity = null;
		}
		// Detaches the timer callbacks so a running countdown no longer updates this activity's
		// views.
		CodeTimerService.setiTimerChange(null);
		super.onDestroy();
	}

	/**
	 * Maps each request key to a success code for MyHandle: 1 for key "1010", 4 for "13001", 6 for
	 * "1001". The matching failure codes are 0, 5 and 7 in onNetApiFail.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object result, String keyword) {
		// 验证手机号是否已注册
		if (tKey.equals("1010")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			handle.sendMessage(msg);
		}

		// 发送短信
		if (tKey.equals("13001")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = result;
			handle.sendMessage(msg);
		}

		//注册
		if (tKey.equals("1001")) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = result;
			handle.sendMessage(msg);
		}
	}

	/**
	 * Failures carry errMsg as the message object; the handler passes it to ResultStatusConfig to
	 * get display text, except for case 0.
	 */
	@Override
	public void onNetApiFail(String tKey, int failCode, String errMsg) {

		// 验证手机号是否已注册
		if (tKey.equals("1010")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = errMsg;
			handle.sendMessage(msg);
		}

		// 发送短信
		if (tKey.equals("13001")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = errMsg;
			handle.sendMessage(msg);
		}

		//注册
		if (tKey.equals("1001")) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = errMsg;
			handle.sendMessage(msg);
		}

	}

	/**
	 * 发送短信
	 */
	private void sendMessageThread() {
		// Uses the mobile field set by the account watcher; the send button is only enabled after
		// that number passed the existence check.
		SendMessageThread thread = new SendMessageThread();
		thread.setMobilePhone(mobile);
		thread.setType("00000");
		thread.setContext(context);
		thread.settListener(AppRegisterActivity.this);
		thread.start();
	}

	private void isExistPhoneThread() {
		IsExistPhoneThread thread = new IsExistPhoneThread();
		// The phone number is passed to the thread only when mobile is non-empty.
		if (!Utils.isEmpty(this.mobile)) {
			thread.setMobilePhone(mobile);
		}
		thread.setContext(context);
		thread.settListener(AppRegisterActivity.this);
		thread.start();
	}

	/**
	 * 用户注册
	 */
	private void userRigsterThread() {
		// The progress dialog opened here is closed in handler case 6 or 7, whichever the
		// registration result produces.
		LoadingProgressDialog.startProgressDialog("正在注册，请稍等", context);
		UserRigsterThread thread = new UserRigsterThread();
		thread.setMobilePhone(mobile);
		thread.setPassword(pwd);
		thread.setSecurityCode(captcha);
		thread.setSpreadCode(spreadCode);
		thread.setContext(context);
		thread.settListener(AppRegisterActivity.this);
		thread.start();
	}

	/**
	 * Receives every network result and SMS captcha on the handler's thread and applies it to the
	 * owning activity's fields and views.
	 */
	public static class MyHandle extends WeakHandler<AppRegisterActivity> {

		public MyHandle(AppRegisterActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every case reads the activity's fields directly, so they all depend on getOwner()
			// returning this screen.
			AppRegisterActivity rActivity = this.getOwner();
			switch (msg.what) {
				// Case 0: a failed existence check is treated as unverified, locking both buttons
				// until the number is re-entered.
				case 0:
					Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),
							rActivity);

					rActivity.mobileChecked = false;
					rActivity.btn_reg_sendcaptcha.setEnabled(false);
					rActivity.btn_reg.setEnabled(false);
					break;

				case 1:
					// Drops results for a number that is no longer in the field, so a slow reply
					// for an earlier entry cannot unlock the buttons for a different number.
					if (!rActivity.et_reg_account.getText().toString().trim().equals(rActivity.mobile)) {
						break;
					}
					// msg.obj is read as true when the number is already registered, so
					// mobileChecked holds the inverse.
					rActivity.mobileChecked = !(Boolean) msg.obj;
					if ((Boolean) msg.obj) {
						Utils.showToastNet(rActivity,
								rActivity.getResources().getString(R.string.user_exsit));
						rActivity.btn_reg_sendcaptcha.setEnabled(false);
						rActivity.btn_reg.setEnabled(false);
						return;
					} else {
						// Re-enable the captcha button only while its label reads the initial
						// send_captcha text or the send_captcha_again text. During a countdown the
						// label shows the timer text, so the button stays disabled until the timer's
						// end() enables it.
						if (rActivity.getResources().getString(R.string.send_captcha)
								.equals(rActivity.btn_reg_sendcaptcha.getText())
								|| rActivity.getResources().getString(R.string.send_captcha_again)
								.equals(rActivity.btn_reg_sendcaptcha.getText())) {
							rActivity.btn_reg_sendcaptcha.setEnabled(true);
						}
						rActivity.btn_reg.setEnabled(true);
					}
					break;
				case 4:
					// A String result is shown as-is and returns early; any other result shows the
					// alarm_sms text.
					if (msg.obj instanceof String) {
						Utils.showToastNet(rActivity, msg.obj.toString());
						return;
					} else {
						Utils.showToastNet(rActivity,
								rActivity.getResources().getString(R.string.alarm_sms));
					}
					break;
				case 5:
					Utils.showToastNet(rActivity,
							ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
					break;
				// Fills the captcha field from the SMS handler, with a null value turned into an
				// empty string by Utils.replaceNullToEmpty.
				case SMSUtils.MSG_SMS_CODE:
					// captcha text delivered by SMSUtils
					rActivity.et_reg_captcha.setText(Utils.replaceNullToEmpty(msg.obj));

					break;
				case 6:
					LoadingProgressDialog.stopProgressDialog();
					// A String object here signals a failure message; anything else is taken to be
					// the registered SysUser.
					if (!(msg.obj instanceof String)) {
						if (LoginActivity.instance != null) {
							LoginActivity.instance.finish();
						}
						// Saves the phone number, and later the user id, through
						// SharePreencesTools. The register button stays disabled so the same
						// number cannot be submitted twice.
						SharePreencesTools.setPhone(rActivity, rActivity.mobile);
						rActivity.btn_reg.setEnabled(false);
						rActivity.sysUser = (SysUser) msg.obj;
						MyApplication.getInstance().setLongMarchInfor(null);
						Utils.setSendBroadcast(rActivity, 0, "", true);
						Utils.setNetTotalStepBroadcast(rActivity);
						MyApplication.getInstance().setCurLoginUser(rActivity.sysUser);
						HuanXInApi.loginHx(rActivity, rActivity.sysUser.getUserId(), rActivity.sysUser
								.getUserId(), null);
						JPushInterface.init(rActivity);
						if (JPushInterface.isPushStopped(rActivity)) {
							JPushInterface.resumePush(rActivity);
						}
						// Two local broadcasts go out: a login-success action carrying
						// FragementIndex 4, then a registration-success action.
						Intent i = new Intent();
						i.putExtra("FragementIndex", 4);
						i.setAction("intent_action_login_success");
						LocalBroadcastManager.getInstance(rActivity).sendBroadcast(i);

						Intent lIntent = new Intent();
						lIntent.setAction("intent_action_reg_success");
						LocalBroadcastManager.getInstance(rActivity).sendBroadcast(lIntent);
						rActivity.createInfoDialog(true, rActivity.getResources().getString(R.string.register_success));
						SharePreencesTools.setUserId(rActivity, rActivity.sysUser.getUserId());
					} else {
						// A server-side failure message is shown in the error dialog and the
						// button is re-enabled for another try.
						rActivity.createInfoDialog(false, msg.obj.toString());
						rActivity.btn_reg.setEnabled(true);
					}
					break;
				case 7:
					// Transport failure: the status code text is looked up via ResultStatusConfig,
					// and the form is unlocked again.
					LoadingProgressDialog.stopProgressDialog();
					rActivity.createInfoDialog(false,
							ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
					rActivity.btn_reg.setEnabled(true);
					break;
			}
			// Cases that return early (case 1 for a registered number, case 4 with a String) skip
			// this call.
			super.handleMessage(msg);
		}
	}
}
