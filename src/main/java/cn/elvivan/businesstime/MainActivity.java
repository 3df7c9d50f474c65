/*
 * Acts as a launcher screen: every button found in initView reports to this activity as its one
 * click listener, and onClick dispatches on the view id to start another screen. The chat button
 * instead logs in to the chat server with the fixed username and password fields, showing a
 * progress dialog while the SDK works asynchronously. The shared progressShow flag links the
 * dialog's cancel listener to the login callback, so cancelling the dialog stops a later success
 * from saving credentials or opening chat. A successful login stores the credentials on the
 * application object, updates the nickname, loads conversations and then opens the chat main
 * screen.
 */
package cn.elvivan.businesstime;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.activity.ServiceDetailActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.activity.TimeSettingActivity;
import cn.elvivan.businesstime.guidence.FunctionGuidenceActivity;
import cn.elvivan.businesstime.mine.MineActivity;
import cn.elvivan.businesstime.buyers.activity.SelectServiceCategoryActivity;
import cn.elvivan.chat.chatui.utils.CommonUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	Button button_main_toguidencemodel;// 进入指导模式
	Button button_main_tosellmodel;// 进入销售模式
	Button button_main_tomessagemodel;// 进入消息模式
	Button button_main_tomymodel;// 进入我的模式
	Button buyhome;

	Button buy_service_list, buy_service_detail, addserver;// 买家服务列表,买家服务详情

	Button btn_fill_data;

	Button btn_view_test;

	Button btn_view_chat;//聊天登录

	Button btn_mine_account;//我的账户

	Button btn_mine_account_wallet;
	Button btn_mine_account_callback_pay;
	Button btn_mine_account_reset_pay;
	Button btn_mine_account_login;
	Button btn_mine_account_password_back;
	Button btn_mine_account_password_back_cellphone;
	Button btn_mine_account_register;
	Button btn_mine_account_set_pay;

	/**
	 * Fixed credentials for the chat login; the username is also copied into
	 * MyApplication.currentUserNick before login and later sent as the nickname.
	 */
	private String currentUsername="11";
	private String currentPassword="YOUR_PASSWORD";
	/**
	 * True while the login dialog is showing and not cancelled: set on each chat click, cleared by
	 * the dialog's cancel listener, read by onSuccess.
	 */
	private boolean progressShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	/**
	 * A missing id leaves its field null, and the matching setOnClickListener call below then
	 * throws NullPointerException.
	 */
	private void initView() {

		button_main_toguidencemodel = (Button) findViewById(R.id.button_main_toguidencemodel);
		button_main_tosellmodel = (Button) findViewById(R.id.button_main_tosellmodel);
		button_main_tomessagemodel = (Button) findViewById(R.id.button_main_tomessagemodel);
		button_main_tomymodel = (Button) findViewById(R.id.button_main_tomymodel);
		buyhome = (Button) findViewById(R.id.button_main_buyhome);

		buy_service_list = (Button) findViewById(R.id.btn_buy_service_list);
		buy_service_detail = (Button) findViewById(R.id.btn_buy_service_detail);
		addserver = (Button) findViewById(R.id.btn_addServer);

		btn_fill_data = (Button) findViewById(R.id.btn_fill_data);

		btn_view_test = (Button) findViewById(R.id.btn_view_test);

		btn_view_chat = (Button) findViewById(R.id.btn_view_chat);

		btn_mine_account = (Button) findViewById(R.id.btn_mine_account);

		btn_mine_account_wallet = (Button) findViewById(R.id.btn_mine_account_wallet);
		btn_mine_account_callback_pay = (Button) findViewById(R.id.btn_mine_account_callback_pay);
		btn_mine_account_reset_pay = (Button) findViewById(R.id.btn_mine_account_reset_pay);
		btn_mine_account_login = (Button) findViewById(R.id.btn_mine_account_login);
		btn_mine_account_password_back = (Button) findViewById(R.id.btn_mine_account_password_back);
		btn_mine_account_password_back_cellphone = (Button) findViewById(R.id.btn_mine_account_password_back_cellphone);
		btn_mine_account_register = (Button) findViewById(R.id.btn_mine_account_register);
		btn_mine_account_set_pay = (Button) findViewById(R.id.btn_mine_account_set_pay);

		// All these buttons share this activity as their listener, so onClick can tell them apart
		// only by view id.
		button_main_toguidencemodel.setOnClickListener(this);
		button_main_tosellmodel.setOnClickListener(this);
		button_main_tomessagemodel.setOnClickListener(this);
		buy_service_list.setOnClickListener(this);
		buy_service_detail.setOnClickListener(this);
		btn_fill_data.setOnClickListener(this);
		btn_view_test.setOnClickListener(this);
		btn_view_chat.setOnClickListener(this);
		buyhome.setOnClickListener(this);
		addserver.setOnClickListener(this);
		btn_mine_account.setOnClickListener(this);
		btn_mine_account_wallet.setOnClickListener(this);
		btn_mine_account_callback_pay.setOnClickListener(this);
		btn_mine_account_reset_pay.setOnClickListener(this);
		btn_mine_account_login.setOnClickListener(this);
		btn_mine_account_password_back.setOnClickListener(this);
		btn_mine_account_password_back_cellphone.setOnClickListener(this);
		btn_mine_account_register.setOnClickListener(this);
		btn_mine_account_set_pay.setOnClickListener(this);
	}

	/**
	 * Most cases just start the matching activity with an explicit intent, while the chat case
	 * runs the asynchronous login below.
	 */
	@Override
	public void onClick(View v) {
		Intent toguidencemodelIntent;
		Intent faceServiceDetailIntent;
		Intent buyhomeIntent;
		Intent addserverIntent;
		Intent intent;
		Intent mineAccountIntent;
		switch (v.getId()) {
		case R.id.button_main_toguidencemodel:
			toguidencemodelIntent = new Intent(this,FunctionGuidenceActivity.class);
			startActivity(toguidencemodelIntent);
			break;
		case R.id.button_main_buyhome:
			buyhomeIntent = new Intent(this,BuyersMainActivity.class);
			startActivity(buyhomeIntent);
			break;
		case R.id.btn_addServer:
			addserverIntent = new Intent(this,SelectServiceCategoryActivity.class);
			startActivity(addserverIntent);
			break;
		case R.id.btn_buy_service_detail:
			faceServiceDetailIntent = new Intent(MainActivity.this,ServiceDetailActivity.class);
			startActivity(faceServiceDetailIntent);
			break;
		case R.id.btn_view_test:
			intent = new Intent(MainActivity.this, TimeSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_view_chat:
			// With no connection it toasts and returns before any dialog is created.
			if (!CommonUtils.isNetWorkConnected(MainActivity.this)) {
				Toast.makeText(MainActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
				return;
			}
			// Set again on every attempt, so an earlier cancelled attempt does not block this
			// login's success path.
			progressShow = true;
			final ProgressDialog pd = new ProgressDialog(MainActivity.this);
			// Touches outside the dialog don't dismiss it, but Back still cancels it, which clears
			// progressShow through the listener.
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage(getString(R.string.Is_landing));
			pd.show();
			// Must be set before login because onSuccess reads this static to update the nickname.
			MyApplication.currentUserNick = currentUsername;
			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

				@Override
				public void onSuccess() {
					// If the dialog was cancelled in the meantime, the success is ignored: no
					// credentials are saved and no screen is opened.
					if (!progressShow) {
						return;
					}
					// 登陆成功，保存用户名密码
					MyApplication.getInstance().setUserName(currentUsername);
					MyApplication.getInstance().setPassword(currentPassword);
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
							MyApplication.currentUserNick.trim());
					// A failed nickname update is only logged; the login flow goes on.
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
					// 登陆成功，跳转界面
					pd.dismiss();
					// If loading conversations throws, the code logs out through the application
					// object and reports failure instead of opening chat.
					try {
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
						// Dialog and toast work is posted with runOnUiThread, so it runs on the
						// main thread whatever thread the SDK calls back on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								MyApplication.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					// Fully qualified because the chat UI's activity has the same simple name as
					// this class.
					Intent toMainIntent = new Intent(MainActivity.this, cn.elvivan.chat.chatui.activity.MainActivity.class);
					startActivity(toMainIntent);
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				// Unlike onSuccess, this does not check progressShow, so the failure toast appears
				// even after the dialog was cancelled.
				@Override
				public void onError(final int code, final String message) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});

			break;
		case R.id.btn_mine_account:
			mineAccountIntent = new Intent(MainActivity.this, MineActivity.class);
			startActivity(mineAccountIntent);
			break;
		default:
			break;
		}
	}
}
