/*
 * Shows a password menu whose payment-password entries depend on whether the logged-in user has
 * one set. onCreate only finds the views. onResume fetches the current user and rewires the click
 * handlers each time the screen comes back, so the menu follows the user's latest flag. Each
 * enabled entry opens its own screen through the Class-based startActivity helper.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.SysUser;

/**
 * 密码管理
 * <p>
 * 1：支付密码未设置，设置支付
 * 2：支付密码已设置
 * 1）修改支付密码
 * 2) 修改登录密码
 */
public class PasswordManagerActivity extends BaseFragmentActivity implements View.OnClickListener {
	private SysUser sysUser;
	private TextView tv_set_pay_password;//设置支付密码
	private TextView tv_modify_pay_password;//修改支付密码
	private TextView tv_forget_pay_password;//忘记支付密码
	private TextView tv_modify_login_password;//修改登录密码
	/**
	 * Copy of the user's pay-password flag; 0 means no payment password is set.
	 */
	private int isSetPayPWD = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_password);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sysUser = MyApplication.getInstance().getCurLoginUser();
		setListener();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		tv_set_pay_password = (TextView) findViewById(R.id.tv_set_pay_password);
		tv_forget_pay_password = (TextView) findViewById(R.id.tv_forget_pay_password);
		tv_modify_pay_password = (TextView) findViewById(R.id.tv_modify_pay_password);
		tv_modify_login_password = (TextView) findViewById(R.id.tv_modify_login_password); 
	}
	
	private void setListener() {
		// With no logged-in user the payment entries are left untouched, and only the
		// login-password entry gets a handler.
		if (sysUser != null) {
			isSetPayPWD = sysUser.getIsPayPwdSet();
			// No payment password: only "set" gets a handler and "modify" and "forget" are
			// disabled; otherwise "set" is disabled and the other two are enabled and handled.
			if (isSetPayPWD == 0) {
				tv_set_pay_password.setOnClickListener(this);
				tv_modify_pay_password.setEnabled(false);
				tv_forget_pay_password.setEnabled(false);
			}else{
				tv_set_pay_password.setEnabled(false);
				tv_modify_pay_password.setEnabled(true);
				tv_modify_pay_password.setOnClickListener(this);
				tv_forget_pay_password.setEnabled(true);
				tv_forget_pay_password.setOnClickListener(this);
			}
		}
		// Changing the login password is offered whatever the payment-password state.
		tv_modify_login_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_pay_password://设置支付密码
			startActivity(SetPayPasswordActivity.class);
			break;
		case R.id.tv_forget_pay_password://忘记支付密码
			startActivity(ForgetPayPwdActivity.class);
			break;
		case R.id.tv_modify_pay_password://修改支付密码
			startActivity(ModifyPayPwdActivity.class);
			break;
		case R.id.tv_modify_login_password://修改登录密码
			startActivity(ModifyPwdActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Overload taking a target class; it launches that class with a plain explicit Intent and no
	 * extras.
	 */
	private void startActivity(Class<?> cls){
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

}
