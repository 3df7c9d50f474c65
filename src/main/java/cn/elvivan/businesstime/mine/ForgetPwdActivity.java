/*
 * Resets a forgotten password through a form with a phone number, a new password and an SMS code.
 * Typing an 11-digit number that passes format checking starts a background existence check. Its
 * result, like every network callback here, becomes a Message handled by MyHandle on the handler
 * created in onCreate, and only a positive result sets IS_PHONE_EXIST and allows sending a code.
 * Sending starts CodeTimerService, whose listener repaints the countdown, along with a background
 * request; confirming validates the fields and starts the reset. A successful reset makes the
 * returned user the logged-in user, sends login broadcasts, sets up push and closes the screen.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.IsExistPhoneThread;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.api.user.SetUserPasswordThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.SMSUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;
import cn.elvivan.businesstime.match.SharePreencesTools;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {
	private CommonTitleBar ctb_order_main_title;
	private EditText et_forgetpwd_phone, et_forgetpwd_pwd, et_forgetpwd_captcha;
	private CheckBox cb_forgetpwd_oic;
	private TextView tv_forgetpwd_sendcaptcha, tv_forgetpwd_phone_tip, tv_forgetpwd_tip;
	private Button btn_forgetpwd_confirm;
	private Intent mIntent;

	private SysUser sysUser;

	private String security_code, mobile_phone, pwd;
	private Context context;
	private MyHandle handle;
	/**
	 * Set true only by the existence-check success branch in MyHandle and cleared on every phone
	 * edit, so both click paths refuse to go on until a check for the current number has
	 * succeeded.
	 */
	private boolean IS_PHONE_EXIST = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sms_code_autofill);
		// Created before initView and SMSUtils so the text watchers, network callbacks and SMS
		// autofill all have a handler to post to.
		handle = new MyHandle(this);
		context = this;
		initView();

		// 短信验证码自动填写
		new SMSUtils(this, handle);

	}

	@Override
	protected void onDestroy() {
		// Clears the timer listener so CodeTimerService stops calling into this activity's views
		// once it is destroyed.
		CodeTimerService.setiTimerChange(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgetpwd_sendcaptcha:// 发送验证码
			// Blocks sending when the field is empty or the number has not been confirmed as
			// registered; both cases show the same empty-phone tip.
			if (Utils.isEmpty(et_forgetpwd_phone.getText().toString().trim()) || !IS_PHONE_EXIST) {
				Utils.setTipText(context, tv_forgetpwd_phone_tip, R.string.forgetpwd_phone_empty, R.color.tip_text_red);
			} else {
				tv_forgetpwd_tip.setText("");
				// Disabled at once so repeated taps cannot start the timer and the request twice;
				// the timer's end callback enables it again.
				tv_forgetpwd_sendcaptcha.setEnabled(false);
				startService(mIntent);
				// Uses the mobile_phone stored by judgeInputPhone when the number passed format
				// checking, not a fresh read of the field.
				sendMessageThread();
			}
			break;
		case R.id.btn_forgetpwd_confirm:// 确定
			pwd = Utils.replaceNullToEmpty(et_forgetpwd_pwd.getText().toString().trim());
			security_code = Utils.replaceNullToEmpty(et_forgetpwd_captcha.getText().toString().trim());
			mobile_phone = Utils.replaceNullToEmpty(et_forgetpwd_phone.getText().toString().trim());
			// Checks run in a fixed order and only the first failure is shown; for example a
			// 5-character password with a 4-digit code stops at the too-short tip, and the request
			// starts only when phone, password (at least 6 chars, no Chinese) and a 4-character
			// code all pass.
			if (Utils.isEmpty(mobile_phone)) {
				Utils.setTipText(context, tv_forgetpwd_phone_tip, R.string.forgetpwd_phone_empty, R.color.tip_text_red);
			} else if (!IS_PHONE_EXIST) {
				Utils.setTipText(context, tv_forgetpwd_phone_tip, R.string.forgetpwd_phone_not_registered, R.color.tip_text_red);
			} else if (Utils.isEmpty(pwd)) {
				Utils.setTipText(context, tv_forgetpwd_tip, R.string.pwd_empty, R.color.tip_text_red);
			} else if (Utils.verifyChineseString(pwd)) {
				Utils.setTipText(context, tv_forgetpwd_tip, R.string.pwd_has_chinese, R.color.tip_text_red);
			} else if (pwd.length() > 0 && pwd.length() < 6) {
				Utils.setTipText(context, tv_forgetpwd_tip, R.string.pwd_too_short, R.color.tip_text_red);
			} else if (Utils.isEmpty(security_code)) {
				Utils.setTipText(context, tv_forgetpwd_tip, R.string.captcha_empty, R.color.tip_text_red);
			} else if (4 != security_code.length()) {
				Utils.setTipText(context, tv_forgetpwd_tip, R.string.captcha_length_error, R.color.tip_text_red);
			} else {
				setUserPwdThread();
			}
			break;
		default:
			break;
		}
	}

	public void initView() {
		ctb_order_main_title = (CommonTitleBar) findViewById(R.id.ctb_forgetpwd);
		ctb_order_main_title.setBackgroundColor(getResources().getColor(R.color.title_bar_light));
		ctb_order_main_title.setTitleTextColor(ContextCompat.getColor(this, R.color.text_black));
		ctb_order_main_title.setLeftImageSrc(R.drawable.ic_title_back_dark);
		et_forgetpwd_phone = (EditText) findViewById(R.id.et_forgetpwd_phone);
		et_forgetpwd_pwd = (EditText) findViewById(R.id.et_forgetpwd_pwd);
		cb_forgetpwd_oic = (CheckBox) findViewById(R.id.cb_forgetpwd_oic);
		et_forgetpwd_captcha = (EditText) findViewById(R.id.et_forgetpwd_captcha);
		tv_forgetpwd_sendcaptcha = (TextView) findViewById(R.id.tv_forgetpwd_sendcaptcha);
		btn_forgetpwd_confirm = (Button) findViewById(R.id.btn_forgetpwd_confirm);
		tv_forgetpwd_phone_tip = (TextView) findViewById(R.id.tv_forgetpwd_phone_tip);
		tv_forgetpwd_tip = (TextView) findViewById(R.id.tv_forgetpwd_tip);
		btn_forgetpwd_confirm.setClickable(false);
		initFunc();
	}

	public void initFunc() {
		btn_forgetpwd_confirm.setOnClickListener(this);
		tv_forgetpwd_sendcaptcha.setOnClickListener(this);
		/** 计时器 */
		initCodeTimer();
		et_forgetpwd_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so each change resets the existence flag and may start a new
				// lookup.
				judgeInputPhone(s.toString().trim());
			}
		});

		et_forgetpwd_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Live hint only; onClick repeats these checks before anything is sent, so a tip
				// shown here does not by itself block submission.
				if (Utils.isEmpty(s.toString().trim())) {
					Utils.setTipText(context, tv_forgetpwd_tip, R.string.pwd_empty, R.color.tip_text_red);
				} else if (s.toString().trim().length() > 0 && s.toString().trim().length() < 6) {
					Utils.setTipText(context, tv_forgetpwd_tip, R.string.pwd_too_short, R.color.tip_text_red);
				} else if (Utils.verifyChineseString(s.toString().trim())) {
					Utils.setTipText(context, tv_forgetpwd_tip, R.string.pwd_has_chinese,
							R.color.tip_text_red);
				} else {
					tv_forgetpwd_tip.setText("");
				}
			}
		});

		// 明文/密文 切换
		cb_forgetpwd_oic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box selects the visible-password variation, an unchecked one the
				// hidden variation.
				et_forgetpwd_pwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_forgetpwd_pwd.getText();
				// EditText text is normally Editable, which is Spannable, so this check only
				// guards the cast.
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});

	}

	/** 判断用户输入是否正确 */
	private void judgeInputPhone(String phone) {
		// Cleared first so an earlier positive result cannot validate a changed number; case 4 in
		// MyHandle also ignores replies for a number no longer in the field.
		IS_PHONE_EXIST = false;
		// Lookup starts only at exactly 11 characters; typing the 11th digit of a valid number
		// calls isExistPhoneThread, while deleting one digit disables sending and clears the phone
		// tip.
		if (phone.length() == 11) {
			if (!Utils.validateMobileNumber(phone)) {// 判断号段
				Utils.setTipText(context, tv_forgetpwd_phone_tip, R.string.phone_format_error, R.color.tip_text_red);
			} else {
				// 如果手机号格式正确就判断用户是否存在
				mobile_phone = phone;
				isExistPhoneThread();
			}
		} else {
			tv_forgetpwd_sendcaptcha.setEnabled(false);
			tv_forgetpwd_phone_tip.setText("");
		}
	}

	/** 初始化时间 */
	private void initCodeTimer() {
		// Built once and reused by every send-code click; the bundle carries the two countdown
		// texts and a 60000 ms length under the key "lenght".
		mIntent = new Intent(ForgetPwdActivity.this, CodeTimerService.class);
		Bundle bundle = new Bundle();
		bundle.putString("before", getResources().getString(R.string.timer_text_before));
		bundle.putString("after", getResources().getString(R.string.timer_text_after));
		bundle.putLong("lenght", 60000L);
		mIntent.putExtras(bundle);
		// Registered through the service's static setter and cleared in onDestroy; each callback
		// is posted with runOnUiThread before it touches the view.
		CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {

			@Override
			public void getTime(final String time) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_forgetpwd_sendcaptcha.setText(time);
					}
				});
			}

			@Override
			public void end(final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Enables sending again once the countdown ends, undoing the disable done
						// on click.
						tv_forgetpwd_sendcaptcha.setEnabled(true);
						tv_forgetpwd_sendcaptcha.setText(msg);
					}
				});

			}
		});
	}

	/** 隐藏键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Acts only on ACTION_DOWN, and the event still goes through normal dispatch
			// afterwards, so touches keep reaching the views.
			Utils.hideInput(this.getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onNetApiStart(String key) {
	}

	@Override
	public void onNetApiFinish(String key) {
	}

	/** 修改密码 */
	private void setUserPwdThread() {
		SetUserPasswordThread thread = new SetUserPasswordThread();
		thread.setMobilePhone(mobile_phone);
		// Optional fields are set only when non-empty; onClick has already made sure both are
		// present before calling this.
		if (!Utils.isEmpty(pwd)) {
			thread.setNewPassword(pwd);
		}
		if (!Utils.isEmpty(security_code)) {
			thread.setSecurityCode(security_code);
		}
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	/** 发送短信验证码 */
	private void sendMessageThread() {
		SendMessageThread thread = new SendMessageThread();
		thread.setMobilePhone(mobile_phone);
		thread.setType("00002");
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	/** 判断手机号是否存在 */
	private void isExistPhoneThread() {
		IsExistPhoneThread thread = new IsExistPhoneThread();
		thread.setMobilePhone(mobile_phone);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	@Override
	public void onNetApiSuccess(String key, Object data, String msg) {
		// Each result key becomes a handler code: success gives 4, 0 or 1 and failure gives 3, -1
		// or 2, matching the cases in MyHandle. The result data or error text travels in obj.
		if (key.equals("1010")) {
			Message message = new Message();
			message.what = 4;
			message.obj = data;
			handle.sendMessage(message);
		}
		if (key.equals("1008")) {
			Message message = new Message();
			message.what = 0;
			message.obj = data;
			handle.sendMessage(message);
		}
		if (key.equals("13001")) {
			Message message = new Message();
			message.what = 1;
			message.obj = data;
			handle.sendMessage(message);
		}

	}

	@Override
	public void onNetApiFail(String key, int code, String msg) {
		// Failures pass only the message string, which MyHandle maps through ResultStatusConfig
		// before showing it.
		if (key.equals("1010")) {
			Message message = new Message();
			message.what = 3;
			message.obj = msg;
			handle.sendMessage(message);
		}
		if (key.equals("1008")) {
			Message message = new Message();
			message.what = -1;
			message.obj = msg;
			handle.sendMessage(message);
		}
		if (key.equals("13001")) {
			Message message = new Message();
			message.what = 2;
			message.obj = msg;
			handle.sendMessage(message);
		}

	}

	/**
	 * Static nested class that reaches the activity only through getOwner, so it holds no implicit
	 * reference to an outer instance.
	 */
	public static class MyHandle extends WeakHandler<ForgetPwdActivity> {
		public MyHandle(ForgetPwdActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ForgetPwdActivity father = getOwner();
			switch (msg.what) {
			case 0:// 修改密码
				LoadingProgressDialog.stopProgressDialog();
				// A String result is shown as a tip and leaves the screen open; any other object
				// is taken as the logged-in SysUser.
				if (msg.obj instanceof String) {
					Utils.setTipText(father, father.tv_forgetpwd_tip, msg.obj.toString(), R.color.tip_text_black);
				} else {
					// 结束前一个页面，即登录页面
					if (LoginActivity.instance != null) {
						LoginActivity.instance.finish();
					}

					father.sysUser = (SysUser) msg.obj;
					// Replaces the current user before the broadcasts below are sent.
					MyApplication.getInstance().setLongMarchInfor(null);
					MyApplication.getInstance().setCurLoginUser(father.sysUser);
					Utils.setSendBroadcast(father, 0, "", true);
					// 通知更新监测数据
					Utils.setNetTotalStepBroadcast(father);
					// 登录环信系统
					HuanXInApi.loginHx(father, father.sysUser.getUserId(), father.sysUser.getUserId(), null);
					// 初始化推送
					JPushInterface.init(father);// 初始化极光推送服务
					// Resumes push only when it is stopped.
					if (JPushInterface.isPushStopped(father)) {
						JPushInterface.resumePush(father);
					}
					Intent intent = new Intent();
					intent.putExtra("FragementIndex", 4);
					intent.setAction("intent_action_login_success");
					LocalBroadcastManager.getInstance(father).sendBroadcast(intent);
					// 发送注册成功广播
					Intent splashIntent = new Intent();
					splashIntent.setAction("intent_action_reg_success");
					LocalBroadcastManager.getInstance(father).sendBroadcast(splashIntent);

					Utils.showToast(father.getResources().getString(R.string.reset_pwd_success), father);
					SharePreencesTools.setUserId(father, father.sysUser.getUserId());
					// Closes the screen last, after the user id has been saved to preferences.
					father.finish();
				}
				break;
			case 1:// 发送短信验证码 成功
				if (msg.obj instanceof String) {
					Utils.setTipText(father.context, father.tv_forgetpwd_tip, msg.obj.toString(), R.color.tip_text_red);
				} else {
					// Enables the confirm button once a code has been sent successfully.
					father.btn_forgetpwd_confirm.setEnabled(true);
					Utils.setTipText(father.context, father.tv_forgetpwd_tip, R.string.captcha_sent_tip,
							R.color.tip_text_red);
				}
				break;
			case 2:// 发送短信验证码 失败
				// The error text is mapped through ResultStatusConfig before it is shown.
				Utils.setTipText(father.context, father.tv_forgetpwd_tip,
						ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), R.color.tip_text_red);
				break;
			case -1:// 修改用户密码 失败
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), father);
				break;
			case 3:// 验证手机号是否存在 失败
				Utils.setTipText(father, father.tv_forgetpwd_phone_tip,
						ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), R.color.tip_text_red);
				father.IS_PHONE_EXIST = false;
				// Sending is enabled again after a lookup failure, but IS_PHONE_EXIST stays false,
				// so onClick still refuses to send.
				father.tv_forgetpwd_sendcaptcha.setEnabled(true);
				break;
			case 4:// 验证手机号是否存在 成功
				// Drops stale replies: if the field no longer equals the last number looked up,
				// the result is ignored.
				if (!father.et_forgetpwd_phone.getText().toString().trim().equals(father.mobile_phone)) {
					break;
				}
				boolean isExist = (Boolean) msg.obj;
				if (isExist) {
					// Whether sending is enabled depends on CtrlUtils' judgment of the button's
					// current text, which shows the remaining time during a countdown.
					father.tv_forgetpwd_sendcaptcha.setEnabled(CtrlUtils.isSendingCaptcha(father,
							father.tv_forgetpwd_sendcaptcha.getText().toString()));
					father.IS_PHONE_EXIST = true;
				} else {
					Utils.setTipText(father, father.tv_forgetpwd_phone_tip, R.string.forgetpwd_phone_not_registered,
							R.color.tip_text_red);
					father.IS_PHONE_EXIST = false;
					father.tv_forgetpwd_sendcaptcha.setEnabled(false);
				}
				break;
			// This case takes the autofilled captcha from SMSUtils, which was given the handler in onCreate.
			case SMSUtils.MSG_SMS_CODE:// 短信验证码自动填写
				father.et_forgetpwd_captcha.setText(Utils.replaceNullToEmpty(msg.obj));
				break;
			default:
				break;
			}
		}
	}

}
