/*
 * Login screen that signs a user in with a phone number and password. Typing an 11-character valid
 * number starts a background check of whether the number is registered, and a positive answer
 * unlocks the password field; valid password input then enables the login button, which starts the
 * login request. The login_account and login_pwd fields are filled by the two text watchers and
 * read by the request methods. Every network result is turned into a numbered Message and handled
 * by MyHandle, which updates the views or, on success, stores the user, signs in to chat and push,
 * broadcasts the login and finishes. When opened after the account was signed in elsewhere, the
 * screen first logs out locally and shows a notice.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.IsExistPhoneThread;
import cn.elvivan.businesstime.common.api.user.UserLoginThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.dao.MatchUserStepDataDao;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseFragmentActivity implements OnClickListener, INetRequestListener {
	/**
	 * Static reference to the most recently created instance; onCreate overwrites it every time and
	 * onDestroy of the same instance clears it.
	 */
	public static Activity instance;
	private EditText et_login_account,et_login_pwd;
	private TextView tv_login_tip,tv_forget_pwd;
	private Button btn_reg,btn_login;
	private SysUser user;
	private Context context;
	private String login_account,login_pwd;
	/**
	 * Static so the static MyHandle can read it directly; each onCreate overwrites it with the
	 * FragementIndex extra (0 when absent), and it is sent back with the login-success broadcast.
	 */
	private static int fragementIndex = 0;
	// 账号在别处登录
	private boolean conflict = false;
	/**
	 * Set only by MyHandle after the registration check; the forgot-password click uses it to
	 * decide whether to pass the typed number along.
	 */
	private boolean IS_EXIST_PHONE=false;
	private CommonTitleBar ctb_servicelist_map_title;
	private RelativeLayout dialogLayout;
	private NiftyDialogBuilder orderOnLineTipDialog;
	private RelativeLayout rl_login_pwd;
	LocalBroadcastManager localBroadcastManager;
	private StepDataDao stepDataDao;
	private MatchUserStepDataDao dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;
		setContentView(R.layout.act_login);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		conflict = getIntent().getBooleanExtra("account_removed", false);
		// Created before initView because initFunc may prefill the account field, which fires the
		// watcher and can start the phone check whose result is posted to this handler.
		handle = new MyHandle(this);
		fragementIndex = getIntent().getIntExtra("FragementIndex",0);
		initView();
		if (conflict) {
			// In the account-conflict case the title bar's back button goes to the home screen
			// through ExitUtil instead of leaving only this screen.
			ctb_servicelist_map_title.setOnBackClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ExitUtil.getInstance().gotoHome();
				}
			});
			// Local logout happens before the logout broadcast, so receivers already see the
			// signed-out state; the broadcast always asks for tab 0.
			MyApplication.getInstance().logout();
			localBroadcastManager.sendBroadcast(new Intent("intent_action_log_out").putExtra("FragementIndex",0));
			Utils.setSendBroadcast(LoginActivity.this, 0, "", true);
			showConflictTip();
		}
	}

	@Override
	protected void onDestroy() {
		// A newer LoginActivity may already have replaced instance, so only the instance that set
		// it clears it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 账号冲突弹窗
	 */
	private void showConflictTip() {
		orderOnLineTipDialog = NiftyDialogBuilder.getInstance(context);
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_content)).setText(getResources().getString(R.string.dialog_content_tip));
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_right_yes)).setText(getResources().getString(R.string.dialog_yes_tip));
		orderOnLineTipDialog.withTitle(null).withMessage(null).withRound(true).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_right_yes)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderOnLineTipDialog.dismiss();
			}

		});
		orderOnLineTipDialog.setCustomView(dialogLayout, context);
		orderOnLineTipDialog.show();
		// Step saving is posted 100 ms after the dialog is shown and runs on the handler's looper
		// rather than inside this method.
		handle
				.postDelayed(new Runnable() {

					@Override
					public void run() {
						saveStep();
					}
				}, 100);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_pwd:
			Intent forgetIntent = new Intent(context,ForgetPwdActivity.class);
			// The number is passed to the reset screen only when the last check found it
			// registered and the field is not blank.
			if (IS_EXIST_PHONE && !Utils.isEmpty(et_login_account.getText().toString().trim())) {
				forgetIntent.putExtra("mobile", et_login_account.getText().toString().trim());
			}
			startActivity(forgetIntent);
			break;
		case R.id.btn_login:
			// The button stays disabled until a result comes back; a failed login (case 4) enables
			// it again and a successful one finishes the activity.
			btn_login.setEnabled(false);
			LoadingProgressDialog.startProgressDialog("登录中...", LoginActivity.this);
			// Uses the account and password the watchers last stored, not a fresh read of the
			// fields.
			loginThread();
			break;
		case R.id.btn_reg:
			Intent regIntent = new Intent(context, RegisterActivity.class);
			startActivity(regIntent);
			break;
		default:
			break;
		}
	}

	public void initView() {
		ctb_servicelist_map_title = (CommonTitleBar) findViewById(R.id.ctb_servicelist_map_title);
		ctb_servicelist_map_title.setBackgroundColor(getResources().getColor(R.color.white));
		ctb_servicelist_map_title.setTitleTextColor(ContextCompat.getColor(this, R.color.pitch_black));
		ctb_servicelist_map_title.setLeftImageSrc(R.drawable.v2_ic_action_back);
		rl_login_pwd = (RelativeLayout) findViewById(R.id.rl_login_pwd);
		// The password area starts disabled and is unlocked only by a confirmed registration check
		// or a stored phone number.
		rl_login_pwd.setEnabled(false);
		et_login_pwd =(EditText) findViewById(R.id.et_login_pwd);
		et_login_pwd.setEnabled(false);
		et_login_account = (EditText) findViewById(R.id.et_login_account);
		tv_login_tip = (TextView) findViewById(R.id.tv_login_tip);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_login= (Button) findViewById(R.id.btn_login);
		initFunc();
	}

	public void initFunc() {
		et_login_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The raw length must be exactly 11 before validation; for example "13800138000"
				// has 11 characters and is checked, while a 10-character entry takes the reset
				// branch below.
				if (s.length() == 11) {
					if (!Utils.validateMobileNumber(s.toString().trim())) {
						Utils.setTipText(context, tv_login_tip, R.string.login_account_true_tip, R.color.red);
					} else {
						login_account = s.toString().trim();
						if (!Utils.isEmpty(et_login_pwd.getText().toString().trim())) {
							login_pwd = et_login_pwd.getText().toString().trim();
							// Trimmed passwords of 6 to 12 characters pass here; for example
							// "abc123" (6) enables login and starts the check, while "abc12" (5)
							// shows the length tip.
							if (login_pwd.length() > 5 && login_pwd.length() < 13) {
								btn_login.setEnabled(true);
								isExistPhoneThread();
							} else {
								rl_login_pwd.setEnabled(true);
								et_login_pwd.setEnabled(true);
								Utils.setTipText(context, tv_login_tip, R.string.pwd_login_tip, R.color.red);
							}
						} else {
							isExistPhoneThread();
						}
					}
				} else {
					// Any length other than 11 clears the tip and the registered flag and locks
					// the password field and login button again.
					tv_login_tip.setText("");
					IS_EXIST_PHONE = false;
					rl_login_pwd.setEnabled(false);
					et_login_pwd.setEnabled(false);
					btn_login.setEnabled(false);
				}
			}
		});

		et_login_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Passwords are rejected when blank or when verifyChineseString matches; otherwise
				// a length of 6 to 18 enables login, measured on the untrimmed text.
				tv_login_tip.setVisibility(View.VISIBLE);
				if (Utils.isEmpty(s.toString().trim())) {
					Utils.setTipText(context, tv_login_tip, R.string.login_pwd_tip, R.color.red);
					btn_login.setEnabled(false);
				} else if (Utils.verifyChineseString(s.toString().trim())) {
					Utils.setTipText(context, tv_login_tip, R.string.login_verifyChineseStr_tip, R.color.red);
					btn_login.setEnabled(false);
				} else {
					if (s.length() > 5 && s.length() < 19) {
						// Both fields are captured together so loginThread sends the current pair.
						login_account = et_login_account.getText().toString().trim();
						login_pwd = s.toString().trim();
						btn_login.setEnabled(true);
						tv_login_tip.setText("");
						tv_login_tip.setVisibility(View.INVISIBLE);
					} else {
						Utils.setTipText(context, tv_login_tip, R.string.pwd_login_tip, R.color.red);
						btn_login.setEnabled(false);
					}
				}

			}
		});
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		// The last phone number stored by a successful login is prefilled; setText runs after the
		// watcher was added, so it triggers the account check too.
		login_account = SharePreencesTools.getPhone(this);
		if (!"".equals(login_account.trim())) {
			et_login_account.setText(login_account);
			et_login_pwd.setEnabled(true);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN hides the keyboard, and the event is always passed on to the normal
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			/**
			 * 点击空白区域 自动隐藏软键盘
			 */
			Utils.hideInput(this.getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	private MyHandle handle;

	/**
	 * Static nested class, so it holds no implicit reference to the activity and reaches it
	 * through getOwner.
	 */
	public static class MyHandle extends WeakHandler<LoginActivity> {

		public MyHandle(LoginActivity host) {
			super(host);
		}

		@Override
		public void handleMessage(Message msg) {
			final LoginActivity activity = getOwner();
			switch (msg.what) {
			// Failure of the registration check; msg.obj is the server message, mapped to display
			// text by ResultStatusConfig.
			case 2:
				activity.tv_login_tip.setVisibility(View.VISIBLE);
				Utils.setTipText(activity, activity.tv_login_tip, ResultStatusConfig.getInstance().
						getResultStatusVal(msg.obj.toString()), R.color.red);
				break;
			case 3:
				// A result for a number other than the one now in the account field is ignored.
				String checkedPhone = msg.getData().getString("mobile");
				// Messages from the activity's own onNetApiSuccess carry no "mobile" entry, so
				// checkedPhone is null and they are not filtered; for example a result for
				// 13800000001 is dropped once the field shows 13800000002.
				if (checkedPhone != null && !checkedPhone.equals(activity.et_login_account.getText().toString().trim())) {
					break;
				}
				// The registration check's result object must be a Boolean for this cast to
				// succeed.
				boolean ExistPhone = (boolean) msg.obj;
				if (ExistPhone) {
					activity.tv_login_tip.setText("");
					activity.rl_login_pwd.setEnabled(true);
					activity.et_login_pwd.setEnabled(true);
					activity.IS_EXIST_PHONE = true;
					// Returns before super.handleMessage, unlike the paths ending in break.
					return;
				} else {
					activity.tv_login_tip.setVisibility(View.VISIBLE);
					Utils.setTipText(activity, activity.tv_login_tip, R.string.login_unexisting_tip, R.color.red);
					activity.btn_login.setEnabled(false);
					activity.IS_EXIST_PHONE = false;
				}
				break;
			case 4:
				// sign in error
				MyApplication.getInstance().logout(null);
				LoadingProgressDialog.stopProgressDialog();
				activity.btn_login.setEnabled(true);
				Utils.showToast(ResultStatusConfig.getInstance().
						getResultStatusVal(msg.obj.toString()), activity);
				break;
			case 5:
				// sign in success
				SharePreencesTools.setPhone(activity, activity.login_account );
				// The login result is either a SysUser or a String message; a String is shown as a
				// tip and the screen stays open.
				if (!(msg.obj instanceof String)) {
					activity.user = (SysUser) msg.obj;
					MyApplication.getInstance().setCurLoginUser(activity.user);
					// The user id is passed for both of loginHx's first two arguments.
					HuanXInApi.loginHx(activity, activity.user.getUserId(), activity.user.getUserId(), null);
					SharePreencesTools.setUserId(activity, activity.user.getUserId());
					JPushInterface.init(activity);
					// Push is initialised on every login and resumed only if it had been stopped.
					if (JPushInterface.isPushStopped(activity)) {
						JPushInterface.resumePush(activity);
					}
					Intent intent = new Intent();
					intent.setAction("intent_action_login_success");
					intent.putExtra("FragementIndex",fragementIndex);
					activity.localBroadcastManager.sendBroadcast(intent);
					activity.finish();
					return;
				} else {
					activity.tv_login_tip.setVisibility(View.VISIBLE);
					Utils.setTipText(activity, activity.tv_login_tip, msg.obj.toString(), R.color.red);
				}
				break;
			}
			super.handleMessage(msg);
		}

	}

	@Override
	public void onNetApiSuccess(String TKey, Object result, String message) {
		// Result keys map to handler messages: 1010 success to 3 and failure to 2, 1002 success to
		// 5 and failure to 4.
		if (TKey.equals("1010")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = result;
			handle.sendMessage(msg);
		}
		if (TKey.equals("1002")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = result;
			handle.sendMessage(msg);
		}
		if (TKey.equals("210019")) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = result;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String TKey, int ResultCode, String message) {
		if (TKey.equals("1010")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = message;
			handle.sendMessage(msg);
		}
		if (TKey.equals("1002")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = message;
			handle.sendMessage(msg);
		}
		if (TKey.equals("210019")) {
			handle.sendEmptyMessage(7);
		}
	}

	@Override
	public void onNetApiFinish(String TKey) {
		// Any request's finish stops the progress dialog, including the registration check that
		// never started one.
		LoadingProgressDialog.stopProgressDialog();
	}

	@Override
	public void onNetApiStart(String TKey) {
	}

	private void isExistPhoneThread() {
		IsExistPhoneThread isExistPhoneThread = new IsExistPhoneThread();
		isExistPhoneThread.setMobilePhone(login_account);
		isExistPhoneThread.setContext(context);
		// The number is captured at request time so MyHandle can drop a result for a number the
		// user has since changed.
		final String phone = login_account;
		isExistPhoneThread.settListener(new INetRequestListener() {
			@Override
			public void onNetApiSuccess(String TKey, Object result, String message) {
				if (TKey.equals("1010")) {
					Message msg = handle.obtainMessage(3, result);
					// getData creates the message's Bundle if needed, so the number travels with
					// the result.
					msg.getData().putString("mobile", phone);
					handle.sendMessage(msg);
				} else {
					// Keys other than 1010 take the activity's normal routing.
					LoginActivity.this.onNetApiSuccess(TKey, result, message);
				}
			}

			@Override
			public void onNetApiFail(String TKey, int ResultCode, String message) {
				LoginActivity.this.onNetApiFail(TKey, ResultCode, message);
			}

			@Override
			public void onNetApiFinish(String TKey) {
				LoginActivity.this.onNetApiFinish(TKey);
			}

			@Override
			public void onNetApiStart(String TKey) {
				LoginActivity.this.onNetApiStart(TKey);
			}
		});
		isExistPhoneThread.start();
	}

	private void loginThread() {
		UserLoginThread loginThread = new UserLoginThread();
		loginThread.setAccount(login_account);
		loginThread.setPassword(login_pwd);
		loginThread.setContext(context);
		// The activity itself listens, so login results come through onNetApiSuccess and
		// onNetApiFail as keys 1002.
		loginThread.settListener(this);
		loginThread.start();
	}

	private void saveStep() {
		// Both DAOs are created lazily on the first save and kept for reuse.
		if (dao ==null) {
			dao = new MatchUserStepDataDao(getApplicationContext());
		}
		if (stepDataDao == null) {
			stepDataDao = new StepDataDao(context);
		}
		// Steps are looked up by today's date in yyyy-MM-dd form and stored under the saved user
		// id.
		String date = DateHelper.getCurrentDate("yyyy-MM-dd");
		int phoneStep = stepDataDao.getStepCount(date);
		if(ToolsConfig.notificationNum < 100000){
			dao.insertData(SharePreencesTools.getUserId(this),phoneStep,date);
		}
	}
}
