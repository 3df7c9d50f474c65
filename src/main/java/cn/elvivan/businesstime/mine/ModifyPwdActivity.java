/*
 * Lets a user change the login password. onClick trims the three fields, checks them in order and
 * writes the first failed rule into tv_modifypwd_tip; only when every check passes does it start
 * UpdateLoginPasswordThread with the old and new values. Results for key "1009" come back through
 * onNetApiSuccess and onNetApiFail as Messages to MyHandle, which clears the tip and shows the
 * outcome. On success it sends a local broadcast with action "intent_action_login_success" and an
 * index extra of 4, then finishes. No progress dialog is shown, and a missing login only reveals
 * clt_login_tip instead of opening a login page.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.UpdateLoginPasswordThread;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;

/**
 * 账号设置----密码修改页面
 */
public class ModifyPwdActivity extends BaseFragmentActivity implements View.OnClickListener,INetRequestListener {

	
	private EditText et_modifypwd_oldpwd;
	private EditText et_modifypwd_newpwd;
	private EditText et_modifypwd_confirmpwd;
	private Button btn_modifypwd_confirm;
	private String old_pwd;
	private String new_pwd;
	private String confirm_pwd;
	private TextView tv_modifypwd_tip;
	private Context context;
	private CommonLoginTip clt_login_tip;//未登陆提示组件
	/**
	 * Created in onCreate before initView; the network callbacks post to it.
	 */
	private MyHandle handle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_pwd_modify);
		handle=new MyHandle(this);
		this.context=this;
		initView();
	}
	
	
	@Override
	public void onResume() {
		// Checked again on every resume, so the tip disappears once the user has logged in
		// elsewhere and returns.
		clt_login_tip.setVisibility(MyApplication
				.getInstance().islogin() ? View.GONE
				: View.VISIBLE);
		super.onResume();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modifypwd_confirm:
			/**
			 * 点击确定按钮
			 */
			old_pwd=Utils.replaceNullToEmpty(et_modifypwd_oldpwd.getText().toString().trim());
			new_pwd=Utils.replaceNullToEmpty(et_modifypwd_newpwd.getText().toString().trim());
			confirm_pwd=Utils.replaceNullToEmpty(et_modifypwd_confirmpwd.getText().toString().trim());
			// Checks run in order: the first failure writes its message in black into the tip and
			// returns, and empty input is handled before length.
			if(Utils.isEmpty(old_pwd))
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.inputPassword, R.color.black);
				return;
			}
			// Since empty input has already returned, only lengths 1 to 5 fail here, such as
			// "abc12"; six or more characters pass, with no upper bound and no digit check.
			if(old_pwd.length()>0 && old_pwd.length()<6)
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.lessPassword, R.color.black);
				return;
			}
			if(Utils.isEmpty(new_pwd))
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.new_pwd, R.color.black);
				return;
			}
			if(new_pwd.length()>0 && new_pwd.length()<6)
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.lessSixNumber, R.color.black);
				return;
			}
			if(Utils.isEmpty(confirm_pwd))
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.confirmPassword, R.color.black);
				return;
			}
			if(confirm_pwd.length()>0 && confirm_pwd.length()<6)
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.confirm_less_six, R.color.black);
				return;
			}
			// The confirmation is compared before old against new. With old "111111", new "222222"
			// and confirmation "333333", the result is pwd_confirm_not_match; with all three
			// "111111", it is pwd_same_as_old.
			if(!confirm_pwd.equals(new_pwd))
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.pwd_confirm_not_match, R.color.black);
				return;
			}
			if(new_pwd.equals(old_pwd))
			{
				Utils.setTipText(context, tv_modifypwd_tip, R.string.pwd_same_as_old, R.color.black);
				return;
			}
			// The tip keeps its last validation message until MyHandle clears it when the response
			// arrives.
			updateLoginPasswordThread();
			break;

		default:
			break;
		}

	}
	
	
	
	
	
	
	
	
	
	public void initView() {
	
		this.clt_login_tip=(CommonLoginTip) findViewById(R.id.clt_login_tip_2);
		this.tv_modifypwd_tip=(TextView) findViewById(R.id.tv_modifypwd_tip);
		this.et_modifypwd_oldpwd=(EditText) findViewById(R.id.et_modifypwd_oldpwd);
		this.et_modifypwd_newpwd=(EditText) findViewById(R.id.et_modifypwd_newpwd);
		this.et_modifypwd_confirmpwd=(EditText) findViewById(R.id.et_modifypwd_confirmpwd);
		this.btn_modifypwd_confirm=(Button) findViewById(R.id.btn_modifypwd_confirm);
		this.btn_modifypwd_confirm.setOnClickListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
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
	 * 修改登陆密码接口
	 */
	private void updateLoginPasswordThread()
	{
		UpdateLoginPasswordThread updateLoginPasswordThread = new UpdateLoginPasswordThread();
		// setPassword takes the old value and setNewPassword the new one; both the context and the
		// listener are this activity.
		updateLoginPasswordThread.setPassword(old_pwd);
		updateLoginPasswordThread.setNewPassword(new_pwd);
		updateLoginPasswordThread.setContext(this);
		updateLoginPasswordThread.settListener(this);
		updateLoginPasswordThread.start();
	}
	
	public static class MyHandle extends WeakHandler<ModifyPwdActivity>
	{
		public MyHandle(ModifyPwdActivity layoutFragmentAndActivity) {
			super(layoutFragmentAndActivity);

		}

	


		@Override
		public void handleMessage(Message msg) {
			ModifyPwdActivity layoutFragmentAndActivity = getOwner();
		
			// The codes here run the other way from ModifyPayPwdActivity: -1 is failure and 0 is
			// success.
			switch(msg.what)
			{
				case -1:
					layoutFragmentAndActivity.tv_modifypwd_tip.setText("");
					// The failure text is the modifypwd_fail prefix followed by whatever
					// ResultStatusConfig returns for the raw error text.
					Utils.showToast(layoutFragmentAndActivity.getResources().getString(R.string.modifypwd_fail)+
							ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), layoutFragmentAndActivity);
					break;
				case 0:
					layoutFragmentAndActivity.tv_modifypwd_tip.setText("");
					// A String result is shown as a message and the page stays open; any other
					// object counts as success.
					if(!(msg.obj instanceof String))
					{
						// 发送登录成功广播，并附带页面索引
						Intent itent = new Intent();
						// The extra key and action are plain strings, so whatever reads them has
						// to match this exact spelling.
						itent.putExtra("FragementIndex", 4);
						itent.setAction("intent_action_login_success");
						LocalBroadcastManager.getInstance(layoutFragmentAndActivity).sendBroadcast(itent);
						Utils.showToast(layoutFragmentAndActivity.getResources().getString(R.string.modify_success), layoutFragmentAndActivity);
						layoutFragmentAndActivity.finish();
					}
					else
					{
						Utils.showToast(msg.obj.toString(), layoutFragmentAndActivity);
					}
					break;
			}
		}
	}




	@Override
	public void onNetApiSuccess(String tKey, Object obj, String errorMessage) {
		// Only key "1009" is forwarded; other keys, onNetApiStart and onNetApiFinish produce
		// nothing.
		if(tKey.equals("1009"))
		{
			Message msg=new Message();
			msg.what=0;
			msg.obj=obj;
			handle.sendMessage(msg);
		}
		
	}




	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if(tKey.equals("1009"))
		{
			Message msg=new Message();
			msg.what=-1;
			msg.obj=errorMessage;
			handle.sendMessage(msg);
		}
		
	}
	

}
