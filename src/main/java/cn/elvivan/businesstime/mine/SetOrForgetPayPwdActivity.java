/*
 * Lets a user set a first payment password or reset a forgotten one, after an SMS code and, on
 * some paths, a name and ID number. initView picks which fields show from the user's pay-password
 * flag and identity state. InputWatcher re-checks all fields on every edit and enables the confirm
 * button only when they are complete. Clicks start one of two request threads, whose callbacks
 * post numbered messages to MyHandler, which shows progress, tips and toasts. A successful
 * first-time set updates the user's flag and makes finish report RESULT_OK.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.api.user.SetUserPayPasswordThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.SMSUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.TimeButton;

public class SetOrForgetPayPwdActivity extends BaseFragmentActivity implements
		View.OnClickListener,NetApiThread.NetApiThreadListener, INetRequestListener {
	private CommonTitleBar titleBar;
	private EditText et_mine_account_name;
	private EditText et_mine_account_id;
	private TextView tv_mine_account_information_tip;
	private EditText et_mine_account_paypwd_new;
	private EditText et_mine_account_paypwd_newconfirm;
	private EditText et_account_paypwd_sendcaptcha;
	private TextView tv_mine_account_paypwd_tip;
	private TimeButton btn_account_paypwd_sendcaptcha;
	private Button btn_account_paypwd_modify_confirm;
	private Context context;
	private MyHandler handler;
	private SysUser sysUser;
	private int isPayPwdSet;
	/**
	 * Recomputed by InputWatcher on each edit; it is the only thing that enables the confirm
	 * button.
	 */
	private boolean canSubmit;
	private boolean canGetSecurityNumber;
	/**
	 * Set only by the handler after a successful first-time set, never on the reset path.
	 */
	private boolean isPayPwdSetNow;
	private CommonLoginTip clt;
	private int isVerified;
	/**
	 * Request types passed to SetUserPayPassword; setOrForgetPayPwdThread chooses one from
	 * isPayPwdSet and isVerified.
	 */
	private final int TYPE_SET_PWD=0;
	private final int TYPE_SET_PWD_VERIFIED=1;
	private final int TYPE_FORGET_PWD=2;
	/**
	 * 要检查isPayPwdSetNow是否已经设置支付密码
	 * */
	@Override
	public void finish() {
	// A caller that opened this screen gets RESULT_OK only if a first password was set during this
	// visit; a reset or a cancel leaves the result unset.
	if(isPayPwdSetNow){
		setResult(RESULT_OK);
	}
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The countdown button is torn down before the activity's own teardown.
		btn_account_paypwd_sendcaptcha.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_set_or_forget_paypwd);
		context = this;
		handler = new MyHandler(this);
		new SMSUtils(this, handler);
		sysUser =MyApplication.getInstance().getCurLoginUser();
		// Defaults that hold when no user is logged in, since initView reads the real flags only
		// for a non-null user.
		isPayPwdSet=0;
		canSubmit = false;
		canGetSecurityNumber = false;
		isPayPwdSetNow = false;
		initView();
	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
		et_mine_account_name = (EditText) findViewById(R.id.et_mine_account_name);
		et_mine_account_id = (EditText) findViewById(R.id.et_mine_account_id);
		tv_mine_account_information_tip = (TextView) findViewById(R.id.tv_mine_account_information_tip);
		et_mine_account_paypwd_new = (EditText) findViewById(R.id.et_mine_account_paypwd_new);
		et_mine_account_paypwd_newconfirm = (EditText) findViewById(R.id.et_mine_account_paypwd_newconfirm);
		tv_mine_account_paypwd_tip = (TextView) findViewById(R.id.tv_mine_account_paypwd_tip);
		et_account_paypwd_sendcaptcha = (EditText) findViewById(R.id.et_account_paypwd_sendcaptcha);
		btn_account_paypwd_sendcaptcha = (TimeButton) findViewById(R.id.btn_account_paypwd_sendcaptcha);
		btn_account_paypwd_modify_confirm = (Button) findViewById(R.id.btn_account_paypwd_modify_confirm);
		clt=(CommonLoginTip)findViewById(R.id.clt);
		//根据用户是否登陆，显示登陆提示信息
		if (sysUser==null) {
			clt.setVisibility(View.VISIBLE);
		}else {
			clt.setVisibility(View.GONE);
			isPayPwdSet = sysUser.getIs_Pay_Pwd_Set();
			isVerified = sysUser.getIdentity_state();	
			if (isPayPwdSet == 0) {
				titleBar.setTitleText(context.getResources().getString(
						R.string.mine_mineaccount_paypwd_tv_set));
			} else {
				titleBar.setTitleText(context.getResources().getString(
						R.string.mine_mineaccount_paypwd_tv_forget));			
			}
			// Name and ID fields are hidden only when setting a first password with identity state
			// 3. A reset always asks for name and ID, even for a verified user.
			if (isPayPwdSet == 0 && isVerified == 3) {//已实名认证
			et_mine_account_name.setVisibility(View.GONE);
			et_mine_account_id.setVisibility(View.GONE);
		}else {//未实名认证，或者是忘记密码
			et_mine_account_name.setVisibility(View.VISIBLE);
			et_mine_account_id.setVisibility(View.VISIBLE);
			if (isPayPwdSet == 0) {//设置支付密码
				tv_mine_account_information_tip.setVisibility(View.VISIBLE);
			}else {//忘记支付密码
				tv_mine_account_information_tip.setVisibility(View.GONE);
			}
		}
		}
		
		// 监听输入框内容的改变
		InputWatcher inputWatcher = new InputWatcher();
		et_mine_account_name.addTextChangedListener(inputWatcher);
		et_mine_account_id.addTextChangedListener(inputWatcher);
		et_mine_account_paypwd_new.addTextChangedListener(inputWatcher);
		et_mine_account_paypwd_newconfirm.addTextChangedListener(inputWatcher);
		et_account_paypwd_sendcaptcha.addTextChangedListener(inputWatcher);
		
		btn_account_paypwd_sendcaptcha.setOnClickListener(this);
		btn_account_paypwd_modify_confirm.setOnClickListener(this);
		// The countdown runs 60 * 1000 = 60,000, with before and after labels taken from string
		// resources.
		btn_account_paypwd_sendcaptcha.setTextAfter(
				getResources().getString(R.string.btn_sendissue_second))
				.setTextBefore(
						getResources().getString(R.string.btn_get_safecode))
				.setLenght(60 * 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_account_paypwd_sendcaptcha:
			tv_mine_account_paypwd_tip.setText("");
			sendMessageThread();
			break;
		case R.id.btn_account_paypwd_modify_confirm:
			// isShown is true only when the ID field is visible, so the ID-card check runs exactly
			// on paths that ask for it; an invalid ID only shows a toast and sends nothing.
			if(et_mine_account_id.isShown()){//实名验证
				
				if(Utils.cardIdValidation(et_mine_account_id.getText().toString())){
					setOrForgetPayPwdThread();
				}else {
					Utils.showToast(context.getResources().getString(R.string.identity_card_tip_error), context);
				}
			}
			else {
				setOrForgetPayPwdThread();
			}			
			break;
		}
	}
	/**
	 * 短信接口请求
	 * */
	private void sendMessageThread() {

		SendMessageThread  thread=new SendMessageThread();
		thread.setMobilePhone(sysUser.getMobile_phone());
		// "00003" is passed through unchanged as the message type for this request.
		thread.setType("00003");
		thread.settListener(this);
		thread.setContext(context);
		thread.start();
	}
	/**
	 * 设置或者忘记支付密码
	 * */
	private void setOrForgetPayPwdThread(){
		SetUserPayPasswordThread thread=new SetUserPayPasswordThread();
		thread.setContext(context);
		thread.settListener(this);
		thread.setMobilePhone(sysUser.getMobile_phone());
		// The new password is read from the confirm field. Submission is enabled only when both
		// fields hold the same six characters, so either field gives the same value.
		thread.setNewPayPassword(et_mine_account_paypwd_newconfirm.getText().toString());
		thread.setSecurityCode(et_account_paypwd_sendcaptcha.getText().toString());
		// Example: isPayPwdSet 0 and isVerified 3 sends type 1 with no name or ID. isPayPwdSet 0
		// and isVerified 2 sends type 0 with both. Any nonzero isPayPwdSet sends type 2 with both.
		if(isPayPwdSet==0){//设置支付密码
			if(isVerified!=3){//未进行实名验证
				thread.setType(TYPE_SET_PWD);
				thread.setTrueName(et_mine_account_name.getText().toString());
				thread.setIdNumber(et_mine_account_id.getText().toString());
			}else {//已进行实名验证
				thread.setType(TYPE_SET_PWD_VERIFIED);
			}
		}else {//忘记支付密码
			thread.setType(TYPE_FORGET_PWD);
			thread.setTrueName(et_mine_account_name.getText().toString());
			thread.setIdNumber(et_mine_account_id.getText().toString());
		}
		thread.start();
	}
	/**
	 * These two strings are the keys that the network callbacks compare against tKey to tell the
	 * SMS request from the password request.
	 */
	private static final String SendMessage = "http://203.0.113.10:8085/api/Message/SendMessage?requestParms=REQUESTPARMS";
	private static final String SetUserPayPassword = "http://203.0.113.10:8085/api/ServiceUser/SetUserPayPassword?requestParms=REQUESTPARMS";
	@Override
	public void onNetApiStart(String tKey) {
		// Callbacks only post messages, and MyHandler does the UI work. SMS events use what 0-3
		// and password events use 4-7, in the order start, success, fail, finish.
		if (tKey.equals(SendMessage)) {
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
		if(tKey.equals(SetUserPayPassword)){
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if (tKey.equals(SendMessage)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if(tKey.equals(SetUserPayPassword)){
			Message msg = new Message();
			msg.what = 5;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals(SendMessage)) {
			Message msg = new Message();
			msg.what = 2;
			// The int return code is boxed into msg.obj, but the handler's fail cases show only a
			// fixed toast.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if(tKey.equals(SetUserPayPassword)){
			Message msg = new Message();
			msg.what = 6;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	// 新接口的请求（BaseNetworkRequest）也交给上面的处理
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// The extra msg text is dropped, so both callback forms lead to the same handler messages.
		onNetApiSuccess(tKey, obj);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msg) {
		onNetApiFail(tKey, returnCode);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		if (tKey.equals(SendMessage)) {
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
		if(tKey.equals(SetUserPayPassword)){
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
		}
	}
	class InputWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			int nameLength = et_mine_account_name.getText().length();
			int idLength = et_mine_account_id.getText().length();
			int pwdLength = et_mine_account_paypwd_new.getText().length();
			int newPwdLength = et_mine_account_paypwd_newconfirm.getText().length();
			int securityCodeLength = et_account_paypwd_sendcaptcha.getText().length();
			String pwdString = et_mine_account_paypwd_new.getText().toString();
			String newPwdString = et_mine_account_paypwd_newconfirm.getText().toString();
			
			// Both password fields must be exactly 6 long before matching is checked. Shorter
			// input clears the tip and keeps submission off without reporting a mismatch.
			if(pwdLength == 6 && newPwdLength == 6 ){
				if (pwdString.equals(newPwdString)) {
					tv_mine_account_paypwd_tip.setText("");
					// A verified first-time set needs no name or ID. Otherwise the name needs at
					// least 2 characters and the ID at least 15. Example: matching "123456" twice,
					// name length 2, ID length 18 and a 4-character code gives canSubmit true.
					if (isPayPwdSet==0 && isVerified==3) {
						canGetSecurityNumber = true;
					}else if (nameLength >=2 && idLength >=15) {//已填写姓名和身份证号
						canGetSecurityNumber = true;
					}else {
						canGetSecurityNumber = false;
					}
					
					if (canGetSecurityNumber) {
						// Only a code of exactly 4 characters counts as complete; 3 or 5 keeps the
						// button off.
						if (securityCodeLength == 4) {
							canSubmit = true;
						}else {
							canSubmit = false;
						}
					} else {
						canSubmit = false;
					}
				} else {//两次密码输入不同
					// A mismatch between two full 6-character entries shows the red tip, and any
					// later edit re-runs this check.
					Utils.setTipText(context, tv_mine_account_paypwd_tip, R.string.mine_check_confirm_paypwd_tip, R.color.common_text_red);
					canGetSecurityNumber = false;
					canSubmit = false;
				}
			}else {//密码未输满6位
				tv_mine_account_paypwd_tip.setText("");
				canGetSecurityNumber = false;
				canSubmit = false;
			}
	
			if (canSubmit) {
				btn_account_paypwd_modify_confirm.setEnabled(true);
			}else {
				btn_account_paypwd_modify_confirm.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	/**
	 * Holds the activity through WeakHandler and fetches it with getOwner on each message instead
	 * of keeping a strong reference of its own.
	 */
	private static class MyHandler extends WeakHandler<SetOrForgetPayPwdActivity> {
		SetOrForgetPayPwdActivity  setOrForgetPayPwdActivity;
		public MyHandler(SetOrForgetPayPwdActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setOrForgetPayPwdActivity=getOwner();
			switch (msg.what) {

			case 0:
				LoadingProgressDialog
						.startProgressDialog(setOrForgetPayPwdActivity.getResources().getString(R.string.logintip_sendsecuritynumber),
								setOrForgetPayPwdActivity);
				break;
			case 1:
				// A sent SMS is confirmed with a green tip, not a toast. The tip is cleared again
				// on the next send click or by the watcher.
				Utils.setTipText(setOrForgetPayPwdActivity, setOrForgetPayPwdActivity.tv_mine_account_paypwd_tip, R.string.mine_check_verification_code_tip, R.color.common_text_green);
				break;
			case 2:
				Utils.showToast(setOrForgetPayPwdActivity.getResources().getString(R.string.mine_get_security_number_error_tip), setOrForgetPayPwdActivity);
				break;
				// 请求结束之后吧进度条删除
			case 3:
				LoadingProgressDialog.stopProgressDialog();
				break;
			// 短信验证码自动填入
			case 2130903191:
				setOrForgetPayPwdActivity.et_account_paypwd_sendcaptcha.setText(Utils.replaceNullToEmpty(msg.obj));
				break;
			case 4:
				LoadingProgressDialog
						.startProgressDialog(setOrForgetPayPwdActivity.getResources().getString(R.string.tip_set_pay_password),
								setOrForgetPayPwdActivity);
				break;
			case 5:
				// The flag is still 0 only on the first-time set path, so it is set to 1 on the
				// shared user object and isPayPwdSetNow makes finish return RESULT_OK. A reset
				// just shows its toast.
				if (setOrForgetPayPwdActivity.sysUser.getIs_Pay_Pwd_Set() == 0) {
					setOrForgetPayPwdActivity.sysUser.setIs_Pay_Pwd_Set(1);
					setOrForgetPayPwdActivity.isPayPwdSetNow  = true;
					Utils.showToast(setOrForgetPayPwdActivity.getResources().getString(R.string.set_paypwd_success), setOrForgetPayPwdActivity);
				}else {
					Utils.showToast(setOrForgetPayPwdActivity.getResources().getString(R.string.forget_paypwd_success), setOrForgetPayPwdActivity);
				}
				// The screen closes after either kind of success, while a failure keeps it open
				// with the input intact.
				setOrForgetPayPwdActivity.finish();
				break;
			case 6:
				Utils.showToast(setOrForgetPayPwdActivity.getResources().getString(R.string.set_or_forget_paypwd_error_tip), setOrForgetPayPwdActivity);
				break;
				// 请求结束之后吧进度条删除
			case 7:
				// Case 7 arrives through onNetApiFinish for the password request, so the dialog
				// started by case 4 is closed whether the request succeeded or failed.
				LoadingProgressDialog.stopProgressDialog();
				break;
			}

		}

	}
}
