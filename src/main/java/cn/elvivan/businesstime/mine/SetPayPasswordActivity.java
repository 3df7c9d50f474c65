/*
 * Collects a new pay password twice, checks the two entries when the confirm button is tapped, and
 * submits the confirmed value on a background SetPayPwdThread while a loading dialog shows. The
 * thread reports back through the INetRequestListener callbacks. Results tagged "1005" are posted
 * to MyHandler as message 5 (success) or 6 (failure). The handler stops the dialog and shows a
 * toast. On success it also marks the cached login user as having a pay password and closes the
 * screen.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.SetPayPwdThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;

/**
 * 设置支付密码
 */
public class SetPayPasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {
	/**
	 * 输入新密码
	 */
	private EditText et_mine_account_paypwd_new; 
	/**
	 * 确认新输入的密码
	 */
	private EditText et_mine_account_paypwd_newconfirm; 
	/**
	 * 设置支付密码
	 */
	private Button btn_account_paypwd_modify_confirm; 
	private Context context;
	private MyHandler handler;
	private SysUser sysUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineaccount_paypassword_modify);

		context = this;
		handler = new MyHandler(this);
		// The user is read once at creation. It is updated on success and checked again in
		// onDestroy.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		initView();
	}

	private void initView() {
		
		//新密码
		et_mine_account_paypwd_new = (EditText) findViewById(R.id.et_mine_account_paypwd_new);
		
		//确认新密码
		et_mine_account_paypwd_newconfirm = (EditText) findViewById(R.id.et_mine_account_paypwd_newconfirm);

		//确认设置密码
		btn_account_paypwd_modify_confirm = (Button) findViewById(R.id.btn_account_paypwd_modify_confirm);
		btn_account_paypwd_modify_confirm.setOnClickListener(this);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is acted on, so focus and the keyboard are handled once per
		// gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击EditText以外区域导致EditText自动失焦，并隐藏输入法
			Utils.hideInput(getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_account_paypwd_modify_confirm: {// 确认按钮
			// Despite its name, isEmptyMessage returns true only when the input is valid, and only
			// then is the request sent.
			if (isEmptyMessage()) {
				setPayPwdThread();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * isEmptyMessage:检测输入信息
	 */
	private boolean isEmptyMessage() {
		// Checks run in order and the first failing one shows its toast, leaving valid false. For
		// example, entering "123" and "" reports the short first password, not the missing
		// confirmation.
		boolean valid = false;
	 
		String pwd = et_mine_account_paypwd_new.getText().toString();

		String newPwd = et_mine_account_paypwd_newconfirm.getText().toString();
		if (Utils.isEmpty(pwd)) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();

		} else if (pwd.length() > 0 && pwd.length() < 6) {
			Toast.makeText(context, "密码长度为6位数字", Toast.LENGTH_SHORT).show();

		} else if (Utils.isEmpty(newPwd)) {
			Toast.makeText(context, "确认密码", Toast.LENGTH_SHORT).show();

		} else if (newPwd.length() > 0 && newPwd.length() < 6) {
			Toast.makeText(context, "确认密码长度为6位数字", Toast.LENGTH_SHORT).show();

		} else if (!pwd.equals(newPwd)) {
			Toast.makeText(context, "确认两次密码输入是否相同", Toast.LENGTH_SHORT).show();

		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Only callbacks with the key "1005" are forwarded. Any other key is ignored.
		if (tKey.equals("1005")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("1005")) {
			Message msg = new Message();
			msg.what = 6;
			// The error text is carried along so the handler can look it up in ResultStatusConfig.
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}
	}

	/**
	 * setPayPwdThread:(设置支付密码). <br/>
	 */
	private void setPayPwdThread() {
		// The dialog is shown before the thread starts. Both handler branches for "1005" stop it
		// again.
		LoadingProgressDialog.startProgressDialog(this.getResources()
				.getString(R.string.loading_submit), context);

		SetPayPwdThread thread = new SetPayPwdThread();
		thread.settListener(this);
		thread.setContext(context);
		// Sends the confirmation field's text, which validation has already required to equal the
		// first field.
		thread.setNewPayPassword(et_mine_account_paypwd_newconfirm.getText()
				.toString());
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If no user was logged in when the screen was created, closing it opens LoginActivity.
		if (sysUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	private static class MyHandler extends WeakHandler<SetPayPasswordActivity> {

		public MyHandler(SetPayPasswordActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SetPayPasswordActivity activity = getOwner();
			switch (msg.what) {
			// A failure payload is the error message, used as a key to get the display text from
			// ResultStatusConfig.
			case 6:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()), activity);
				break;
			case 5:
				LoadingProgressDialog.stopProgressDialog();
				// A String payload on success is shown as-is and the screen stays open. Any other
				// payload counts as a completed setting.
				if (msg.obj instanceof String) {
					Utils.showToast(((String) msg.obj), activity);
					return;
				} else {
					Utils.showToast(activity.getResources().getString(R.string.paypassword_setting_succes),
							activity);
					if (activity.sysUser != null) {
						// Sets the pay-password flag to 1 and stores the user back on the
						// application, so later reads of the current user see it.
						activity.sysUser.setIsPayPwdSet(1);
						MyApplication.getInstance().setCurLoginUser(
								activity.sysUser);
					}
					activity.finish();
				}
				break;
			}
		}

	}

}
