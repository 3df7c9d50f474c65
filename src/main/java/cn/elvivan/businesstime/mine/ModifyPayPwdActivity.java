/*
 * Lets a logged-in user change the payment password. onClick trims the three fields and checks
 * them in a fixed order; once all checks pass it opens a progress dialog and starts
 * ModifyPayPwdThread with the old and new values, with this activity as its listener. The network
 * callbacks react only to key "1006" and turn each outcome into a Message for MyHandle.
 * handleMessage does the UI work there: it closes the dialog, then either shows a reason and stays
 * open, or shows success and finishes. onResume opens LoginActivity whenever no user is logged in.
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

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.ModifyPayPwdThread;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;

/**
 * 账户设置----修改支付密码页面
 * 
 */
public class ModifyPayPwdActivity extends BaseFragmentActivity implements View.OnClickListener,INetRequestListener {

	
	private EditText et_mine_account_paypwd_old;
	private EditText et_mine_account_paypwd_new;
	private EditText et_mine_account_paypwd_newconfirm;
	private Button btn_account_paypwd_modify_confirm;
	
	private String old_pwd;
	private String new_pwd;
	private String confirm_new_pwd;
	private Context context;
	/**
	 * Created in onCreate before any request can start, because onNetApiSuccess and onNetApiFail
	 * post to it without checking for null.
	 */
	private MyHandle handle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=this;
		setContentView(R.layout.activity_account_paypwd_modify);
		handle=new MyHandle(this);
		initView();
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The login page is started on top of this one rather than replacing it, so coming back
		// from it shows this form again and runs this check again.
		if(MyApplication.getInstance().getCurLoginUser()==null)
		{
			Intent login_intent=new Intent(this, LoginActivity.class);
			startActivity(login_intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_account_paypwd_modify_confirm:
			/**
			 * 点击确定按钮，需要验证信息是否正确填写
			 */
			old_pwd=et_mine_account_paypwd_old.getText().toString().trim();
			new_pwd=et_mine_account_paypwd_new.getText().toString().trim();
			confirm_new_pwd=et_mine_account_paypwd_newconfirm.getText().toString().trim();
			// Each check ends with one toast and a return, so only the first rule that fails is
			// reported; values are trimmed, so "123456 " counts as six characters.
			if(Utils.isEmpty(old_pwd))
			{
				Utils.showToast(context.getResources().getString(R.string.inputPassword), context);
				return;
			}
			// Empty input has already returned above, so this rejects only lengths 1 to 5, such as
			// "12345"; longer values and non-digit characters pass here, and the same holds for
			// the new and confirmation values.
			if(old_pwd.length()>0 && old_pwd.length()<6)
			{
				Utils.showToast("旧密码为6位数字", context);
				return;
			}
			if(Utils.isEmpty(new_pwd))
			{
				Utils.showToast(context.getResources().getString(R.string.new_pwd), context);
				return;
			}
			if(new_pwd.length()>0 && new_pwd.length()<6)
			{
				Utils.showToast("新密码为6位数字", context);
				return;
			}
			if(Utils.isEmpty(confirm_new_pwd))
			{
				Utils.showToast(context.getResources().getString(R.string.confirmPassword), context);
				return;
			}
			if(confirm_new_pwd.length()>0 && confirm_new_pwd.length()<6)
			{
				Utils.showToast("确认密码为6位数字", context);
				return;
			}
			// Reached only after all three lengths pass, so "123456" against "123465" is reported
			// here, but a too-short confirmation is reported earlier.
			if(!confirm_new_pwd.equals(new_pwd))
			{
				Utils.showToast(context.getResources().getString(R.string.paypwd_confirm_not_match), context);
				return;
			}
			// At this point the new value equals the confirmation, so this also compares the old
			// value with the confirmation.
			if(old_pwd.equals(new_pwd))
			{
				Utils.showToast(context.getResources().getString(R.string.paypwd_same_as_old), context);
				return;
			}
			// The dialog opened here is closed only inside MyHandle, on either outcome.
			LoadingProgressDialog.startProgressDialog(null, context);
			updatePayPwdThread();
			break;

		default:
			break;
		}

	}
	
	
	
	
	
	
	public void initView() {
		this.et_mine_account_paypwd_old=(EditText) findViewById(R.id.et_mine_account_paypwd_old);
		this.et_mine_account_paypwd_new=(EditText) findViewById(R.id.et_mine_account_paypwd_new);
		this.et_mine_account_paypwd_newconfirm=(EditText) findViewById(R.id.et_mine_account_paypwd_newconfirm);
		this.btn_account_paypwd_modify_confirm=(Button) findViewById(R.id.btn_account_paypwd_modify_confirm);
		this.btn_account_paypwd_modify_confirm.setOnClickListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every press anywhere first asks Utils to hide the soft keyboard; the event then goes on
		// to normal dispatch, so the fields and the button still get their taps.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onNetApiStart(String tKey) {
		
	}
	@Override
	public void onNetApiFinish(String tKey) {
	}
	/**
	 * 修改支付密碼接口方法
	 */
	private void updatePayPwdThread()
	{
		// A new request object is built for each submit and given the trimmed old and new values.
		ModifyPayPwdThread modifyPayPwdThread = new ModifyPayPwdThread();
		modifyPayPwdThread.setNewPayPassword(new_pwd);
		modifyPayPwdThread.setOldpayPassword(old_pwd);
		modifyPayPwdThread.setContext(context);
		modifyPayPwdThread.settListener(this);
		modifyPayPwdThread.start();
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
	}

	public static class MyHandle extends WeakHandler<ModifyPayPwdActivity>
	{
		public MyHandle(ModifyPayPwdActivity layoutFragmentAndActivity) {
			super(layoutFragmentAndActivity);
		}

		/**
		 * what -1 carries the result object from onNetApiSuccess and 0 carries the error text from
		 * onNetApiFail. On success, a String result is shown as a message and the page stays open;
		 * any other object counts as success and the page finishes.
		 */
		@Override
		public void handleMessage(Message msg) {
			ModifyPayPwdActivity layoutFragmentAndActivity = getOwner();
		
			switch(msg.what)
			{
				case -1:
					LoadingProgressDialog.stopProgressDialog();
					if(msg.obj instanceof String)
					{
						Utils.showToast(msg.obj.toString(), layoutFragmentAndActivity);
						return;
					}
					else
					{
						Utils.showToast(layoutFragmentAndActivity.getResources().getString(R.string.modify_success), layoutFragmentAndActivity);
						layoutFragmentAndActivity.finish();
					}
					break;
				case 0:
					LoadingProgressDialog.stopProgressDialog();
					// The raw error text goes to ResultStatusConfig, and the value it returns is
					// what the user sees.
					Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), layoutFragmentAndActivity);
					break;
			}
			super.handleMessage(msg);
		}
	}



	@Override
	public void onNetApiSuccess(String tKey, Object obj, String errorMessage) {
		// Only key "1006" is forwarded; callbacks for any other key are dropped, and onNetApiStart
		// and onNetApiFinish do nothing.
		if(tKey.equals("1006"))
		{
			Message msg=new Message();
			msg.what=-1;
			msg.obj=obj;
			handle.sendMessage(msg);
		}
		
	}



	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if(tKey.equals("1006"))
		{
			Message msg=new Message();
			msg.what=0;
			msg.obj=errorMessage;
			handle.sendMessage(msg);
		}
		
	}
	
}
