/*
 * Collects a phone number and a four-character captcha before moving on in the change-phone flow.
 * The text watcher on the phone field enables both buttons only for an 11-character number that
 * passes Utils.validateMobileNumber, and it stores that number in mobile. Sending a captcha
 * disables the send button, starts CodeTimerService with a 60-second countdown and runs
 * SendMessageThread. The thread's callbacks are forwarded as messages to MyHandle, which writes
 * the outcome into the captcha tip. The static timer listener set in initFunc drives the send
 * button's text and is cleared in onDestroy.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;

public class ChangePhoneTwoActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {
	private CommonTitleBar ctb;
	private EditText et_old_phone, et_change_phone_captcha;
	private TextView tv_old_phone_tip, tv_change_phone_tip, btn_sendcaptcha;
	private Button btn_change_phone_one;

	private Context context;
	private String mobile, captcha;
	/**
	 * Countdown intent, built once in initFunc and started again on every captcha send; the
	 * next-step click uses a separate local intent with the same name.
	 */
	private Intent mIntent;// 倒计时服务

	private MyHandle handle;

	/**
	 * Set in onCreate and cleared in onDestroy of the same instance.
	 */
	public static ChangePhoneTwoActivity ChangePhoneTwoActivity_2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChangePhoneTwoActivity_2 = this;
		context = this;
		handle = new MyHandle(this);

		setContentView(R.layout.activity_change_phone_two);

		initView();// 初始化布局
	}

	@Override
	protected void onDestroy() {
		// The static is cleared only when it still points at this instance, so a newer instance
		// that has already replaced it is not wiped.
		if (ChangePhoneTwoActivity_2 == this) {
			ChangePhoneTwoActivity_2 = null;
		}
		// Drops the static listener so countdown ticks no longer reach this activity's views after
		// it is destroyed.
		CodeTimerService.setiTimerChange(null);
		super.onDestroy();
	}

	public void initView() {
		ctb = (CommonTitleBar) findViewById(R.id.ctb_change_phone_one);// 头部导航布局

		et_old_phone = (EditText) findViewById(R.id.et_old_phone);
		tv_old_phone_tip = (TextView) findViewById(R.id.tv_old_phone_tip);

		et_change_phone_captcha = (EditText) findViewById(R.id.et_change_phone_captcha);
		btn_sendcaptcha = (TextView) findViewById(R.id.btn_sendcaptcha);
		tv_change_phone_tip = (TextView) findViewById(R.id.tv_change_phone_tip);

		btn_change_phone_one = (Button) findViewById(R.id.btn_change_phone_one);
		initFunc();// 初始化逻辑
	}

	public void initFunc() {

		// 设置头部标题
		ctb.setLeftTitleText(getResources().getString(R.string.change_phone_back_text));

		btn_sendcaptcha.setOnClickListener(this);

		// 根据验证时长动态赋值
		mIntent = new Intent(ChangePhoneTwoActivity.this,
				CodeTimerService.class);
		Bundle bd = new Bundle();
		bd.putString("before", getResources().getString(R.string.timer_text_before));// 默认显示的字符串
		bd.putString("after", getResources().getString(R.string.timer_text_after));// 默认显示的字符串
		// 60 * 1000 = 60000, a one-minute countdown; the key is used as written here.
		bd.putLong("lenght", 60 * 1000);// 验证时长
		mIntent.putExtras(bd);

		// The listener is static on CodeTimerService, so both callbacks post through runOnUiThread
		// before touching the button, whatever thread they arrive on.
		CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {
			@Override
			public void getTime(final String time) {// 递减数字变化
				runOnUiThread(new Runnable() {
					public void run() {
						btn_sendcaptcha.setText(time);
					}
				});
			}

			@Override
			public void end(final String msg) {// 递减结束时调用
				runOnUiThread(new Runnable() {
					public void run() {
						// The send button is enabled again here once the countdown ends.
						btn_sendcaptcha.setEnabled(true);
						btn_sendcaptcha.setText(msg);
					}
				});
			}
		});

		et_old_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {// 长度改变后调用

				tv_old_phone_tip.setText("");// 清空提示信息
				// Any length other than 11 disables both buttons. A valid 11-digit number enables
				// them again.
				if (11 != s.length()) {// 验证手机长度
					btn_sendcaptcha.setEnabled(false);// 设置不可用
					btn_change_phone_one.setEnabled(false);// 设置不可用
				} else {
					// With 11 characters but a failed format check, only the tip is set: mobile is
					// not updated and the buttons keep their previous state.
					if (!Utils.validateMobileNumber(s.toString().trim())) {// 验证手机格式
						Utils.setTipText(context, tv_old_phone_tip,
								R.string.phone_format_error,
								R.color.tip_text_red);
					} else {
						// This is the value sendMessageThread sends, so the captcha always goes to
						// the last number that passed both checks.
						mobile = s.toString().trim();
						btn_sendcaptcha.setEnabled(true);
						btn_change_phone_one.setEnabled(true);
					}
				}
			}
		});

		btn_change_phone_one.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendcaptcha:// 获取验证码
			// Stays disabled until the timer's end callback enables it again, which blocks
			// repeated sends during the countdown.
			btn_sendcaptcha.setEnabled(false);
			startService(mIntent);
			sendMessageThread();
			break;
		case R.id.btn_change_phone_one:// 下一步
			// Both fields are read again here, so the checks below run on the current text. For
			// example, captcha "12345" passes the empty check but fails the length check, showing
			// captcha_length_error.
			mobile = Utils.replaceNullToEmpty(et_old_phone.getText().toString()
					.trim());
			captcha = Utils
					.replaceNullToEmpty(et_change_phone_captcha.getText()
							.toString().trim());

			if (11 != mobile.length()) {// 验证手机长度
				Utils.setTipText(context, tv_old_phone_tip,
						R.string.phone_format_error, R.color.tip_text_red);
				return;
			}

			if (!Utils.validateMobileNumber(mobile)) {// 验证手机格式
				Utils.setTipText(context, tv_old_phone_tip,
						R.string.phone_format_error, R.color.tip_text_red);
				return;
			}

			if (Utils.isEmpty(captcha)) {// 判断验证是否为空
				Utils.setTipText(context, tv_change_phone_tip,
						R.string.captcha_empty, R.color.tip_text_red);
				return;
			}

			if (4 != captcha.length()) {// 验证验证码长度
				Utils.setTipText(context, tv_change_phone_tip,
						R.string.captcha_length_error,
						R.color.tip_text_red);
				return;
			}

			// Only the text watcher enables this button again, when the phone field next becomes a
			// valid 11-character number.
			btn_change_phone_one.setEnabled(false);
			tv_change_phone_tip.setText("");

			Intent mIntent = new Intent(ChangePhoneTwoActivity.this,
					ChangePhoneTwoActivity.class);// 携带旧手机号和验证码跳转
			Bundle bd = new Bundle();
			bd.putString("old_phone", mobile); // 传旧手机号
			bd.putString("old_phone_captcha", captcha);// 验证码
			// The number and captcha travel inside a nested bundle under "old_phone_bundle", not
			// as top-level extras.
			mIntent.putExtra("old_phone_bundle", bd);
			startActivity(mIntent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Only results keyed "13001" are forwarded; what = 0 carries the result object and what =
		// 1 the error text.
		if (tKey.equals("13001")) {// 判断发送验证码
			Message m = new Message();
			m.what = 0;
			m.obj = obj;
			handle.sendMessage(m);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("13001")) {// 判断发送验证码
			Message m = new Message();
			m.what = 1;
			m.obj = errorMessage;
			handle.sendMessage(m);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Sends the captcha for the stored mobile value; results return through onNetApiSuccess or
	 * onNetApiFail on this activity.
	 */
	private void sendMessageThread() {
		SendMessageThread thread = new SendMessageThread();
		thread.setMobilePhone(mobile);// 验证手机号
		thread.setType("00005");
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	public static class MyHandle extends
			WeakHandler<ChangePhoneTwoActivity> {

		public MyHandle(ChangePhoneTwoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ChangePhoneTwoActivity theActivity = getOwner();
			switch (msg.what) {
			case 0:
				// A String result is shown as the tip itself; any other result shows
				// captcha_sent_tip.
				if (msg.obj instanceof String) {
					Utils.setTipText(theActivity.context,
							theActivity.tv_change_phone_tip,
							msg.obj.toString(), R.color.tip_text_red);
					// This return skips super.handleMessage, which every other path reaches
					// through break.
					return;
				} else {
					Utils.setTipText(theActivity.context,
							theActivity.tv_change_phone_tip,
							R.string.captcha_sent_tip,
							R.color.tip_text_red);
				}
				break;
			case 1:
				// The error text is used as a key into ResultStatusConfig, and the value it
				// returns is shown.
				Utils.setTipText(theActivity.context,
						theActivity.tv_change_phone_tip, ResultStatusConfig
								.getInstance().getResultStatusVal(
										msg.obj.toString()),
						R.color.tip_text_red);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

}
