/*
 * Drives a login screen with two tabs: account and password, or phone and a one-time code. Each
 * tap is checked on the screen first, then handed to AppLoginPresenter, which answers through
 * setDataLayout or requestFail. WeChat and QQ logins go through ShareSDK and then ask the
 * presenter whether the third-party ID is already bound to an account. A successful login stores
 * the user, signs in to the chat and push services, broadcasts the result locally and closes the
 * screen. When opened with the account_removed flag, it first logs out, saves today's steps and
 * shows a notice dialog.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.text.Spannable;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.dao.MatchUserStepDataDao;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.mine.presenter.AppLoginPresenter;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class AppLoginActivity extends BaseFragmentActivity implements View.OnClickListener,BaseViewC{
    @BindView(R.id.phoneImg)
    ImageView phoneImg;
    @BindView(R.id.etLoginAccount)
    EditText etLoginAccount;
    @BindView(R.id.pwdImg)
    ImageView pwdImg;
    @BindView(R.id.etLoginPwd)
    EditText etLoginPwd;
    @BindView(R.id.cbAlaHidePwd)
    CheckBox cbAlaHidePwd;
    @BindView(R.id.rlAlaPwdLayout)
    RelativeLayout rlAlaPwdLayout;
    @BindView(R.id.verificationImg)
    ImageView verificationImg;
    @BindView(R.id.etAlaVerification)
    EditText etAlaVerification;
    @BindView(R.id.tvAlaVerification)
    TextView tvAlaVerification;
    @BindView(R.id.rlAlaVerificationLayout)
    RelativeLayout rlAlaVerificationLayout;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.tvAlaForgetPwd)
    TextView tvAlaForgetPwd;
    @BindView(R.id.tvAlaRegister)
    TextView tvAlaRegister;
    @BindView(R.id.thirdLogin)
    TextView thirdLogin;
    @BindView(R.id.ivAlaWechat)
    ImageView ivAlaWechat;
    @BindView(R.id.ivAlaQq)
    ImageView ivAlaQq;
    @BindView(R.id.ivAlaBack)
    ImageView ivAlaBack;
    @BindView(R.id.tlAlaTable)
    TabLayout tlAlaTable;
    /**
     * Refreshed from the account field by each checkPhone call, so it always holds the number that
     * was last validated and sent.
     */
    private String mobile = "";
    /**
     * Filled from the password field by setCheckInfo just before the password login request.
     */
    private String loginPwd = "";
    private String verificationCode;// 验证
    /**
     * Built in initView; every network request and its result callback goes through it.
     */
    private AppLoginPresenter presenter;
    private Context context;
    /**
     * Index of the selected tab: 0 means password login, and any other value means code login. It
     * starts at 0 to match the first tab added in initView.
     */
    private int tabLayoutPosition;
    /**
     * CodeTimerService intent built once in initData and started again on each send-code tap.
     */
    private Intent mIntent;
    // 冲突弹出框
    private NiftyDialogBuilder orderOnLineTipDialog;
    /**
     * Inflated custom view shown inside the conflict dialog.
     */
    private RelativeLayout dialogLayout;

    /**
     * 微信用户ID
     */
    private String wxUserId;

    /**
     * qq用户ID
     */
    private String qqUserId;
    /**
     * fragment
     */
    private int fragementIndex;
    /**
     * Both DAOs are created lazily on the saveStep background thread and only when the conflict
     * path runs.
     */
    private StepDataDao stepDataDao;
    private MatchUserStepDataDao dao;
    /**
     * Carries the log-out and login-success broadcasts to receivers in this app process.
     */
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.app_activity_login);
        ButterKnife.bind(this);
        context = this;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        boolean conflict = getIntent().getBooleanExtra("account_removed", false);
        fragementIndex = getIntent().getIntExtra("FragementIndex", 0);
        // Account-removed path: log out, tell listeners with index 0, then show the notice dialog
        // before the normal screen is set up.
        if (conflict) {
            // 退出情况
            MyApplication.getInstance().logout();
            localBroadcastManager.sendBroadcast(new Intent("intent_action_log_out").putExtra("FragementIndex", 0));
            Utils.setSendBroadcast(this, 0, "", true);
            showConflictTip();
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The timer listener is set on CodeTimerService and not on this instance, so it is cleared
        // here to stop timer ticks from reaching a destroyed activity.
        CodeTimerService.setiTimerChange(null);
        super.onDestroy();
    }



    private void initView() {
    	ivAlaBack.setOnClickListener(this);
        tvAlaRegister.setOnClickListener(this);
        tvAlaForgetPwd.setOnClickListener(this);
        tvAlaVerification.setOnClickListener(this);
        ivAlaWechat.setOnClickListener(this);
        ivAlaQq.setOnClickListener(this);
        // 初始化设置切换
        tlAlaTable.addTab(tlAlaTable.newTab().setText("账号登录"));
        tlAlaTable.addTab(tlAlaTable.newTab().setText("快捷登录"));
        // 登录
        btnLogin.setOnClickListener(this);
        // The presenter receives this activity both as a context and as the BaseViewC callback
        // target.
        presenter = new AppLoginPresenter(this, this);
    }


    private void initData() {
        tlAlaTable.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is saved so that onClick and setCheckInfo later pick the matching
                // request and checks.
                tabLayoutPosition = tab.getPosition();
                showLoginStyle(tabLayoutPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mIntent = new Intent(this, CodeTimerService.class);
        Bundle bundle = new Bundle();
        bundle.putString("before", getResources().getString(R.string.login_second_send_again));
        bundle.putString("after", getResources().getString(R.string.login_second_get_security_code));
        bundle.putLong("lenght", 60000);
        mIntent.putExtras(bundle);

        // Timer callbacks are posted with runOnUiThread, so the label can be updated even when the
        // service calls back from another thread.
        CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {

            @Override
            public void getTime(final String time) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tvAlaVerification.setText(time);
                    }

                });
            }

            @Override
            public void end(final String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The send-code label is re-enabled only here, after onClick disabled it
                        // when the countdown began.
                        tvAlaVerification.setEnabled(true);
                        tvAlaVerification.setText(msg);
                        tvAlaVerification.setTextColor(getResources().getColor(R.color.app_name_green_theme));
                    }

                });

            }
        });
        // 显示隐藏登录密码
        cbAlaHidePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the input type moves the cursor, so the selection is set back to the
                // end of the text afterwards.
                etLoginPwd.setInputType(isChecked ? 145 : 129);
                CharSequence text = etLoginPwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
        // 显示手机号
        mobile = SharePreencesTools.getPhone(this);
        if (!"".equals(mobile.trim())) {
            etLoginAccount.setText(mobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAlaBack:// 返回
                finish();
                break;
            case R.id.tvAlaRegister:// 注册
                Intent IntentReg = new Intent(context, RegisterActivity.class);
                startActivity(IntentReg);
                break;
            case R.id.tvAlaForgetPwd:// 忘记密码
                Intent intentForget = new Intent(context, ForgetPwdActivity.class);
                startActivity(intentForget);
                break;
            case R.id.ivAlaWechat:// 微信登录
                wxLong();
                break;
            case R.id.ivAlaQq:// QQ登录
                qqLogin();
                break;
            case R.id.btnLogin: // 登录
                // The button stays disabled and the progress dialog stays up until setDataLayout
                // or requestFail runs and undoes both.
                if (setCheckInfo()) {
                    LoadingProgressDialog.startProgressDialog("登录中...", this);
                    btnLogin.setEnabled(false);
                    if (tabLayoutPosition == 0) {
                        presenter.requestLoginThread(mobile, loginPwd);
                    } else {
                        presenter.requestQuickLoginThread(mobile, verificationCode);
                    }
                }
                break;
            case R.id.tvAlaVerification: // 点击发送验证码
                // checkPhone also refreshes mobile, so the code is sent to the number that was
                // just validated.
                if (checkPhone()) {
                    tvAlaVerification.setEnabled(false);
                    startService(mIntent);
                    tvAlaVerification.setTextColor(getResources().getColor(R.color.app_count_down_text));
                    presenter.requestSendMessageThread(mobile);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is handled here, and the event is always passed on, so taps still reach
        // their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideInput(getCurrentFocus(), ev, this);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setDataLayout(String tKey, Object obj) {
        LoadingProgressDialog.stopProgressDialog();
        btnLogin.setEnabled(true);
        // 登录成功
        if (tKey.equals("1002") || tKey.equals("1102")) {
            // The number is saved even when the payload is a message string rather than a user.
            SharePreencesTools.setPhone(this, mobile);
            if (!(obj instanceof String)) {
                setLoginSuccess(obj);
            } else {
                Utils.showToastNet(this, obj.toString());
            }
        } else if (tKey.equals("1103")) {
            if (!(obj instanceof String)) {
                setLoginSuccess(obj);
            } else {
                if (obj instanceof String) {
                    // A "0" reply opens AppBandingPhoneActivity and passes both third-party IDs.
                    // Only one of them was set by the login that ran, and the other keeps whatever
                    // value it had before.
                    if("0".equals((String)obj)){
                        Intent intent = new Intent(this,AppBandingPhoneActivity.class);
                        intent.putExtra("wxUserId",wxUserId);
                        intent.putExtra("qqUserId",qqUserId);
                    	startActivity(intent);
                    }else{
                    	 Utils.showToastNet(this, (String)obj);
                    }
                }
            }

        } else if(tKey.equals("13001")){
        	Utils.showToastNet(this, getResources().getString(R.string.sand_message_success));
        }

    }


    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
        btnLogin.setEnabled(true);
        Utils.showToastNet(this, errorMessage);

    }

    /**
     * 切换不同的登录方式
     * @param tabLayoutPosition
     */
    public void showLoginStyle(int tabLayoutPosition) {

        // Position 0 shows only the password row; any other position shows only the
        // verification-code row.
        if (tabLayoutPosition == 0) {//账号登录
            rlAlaPwdLayout.setVisibility(View.VISIBLE);
            rlAlaVerificationLayout.setVisibility(View.GONE);
        } else {//快捷登录
            rlAlaPwdLayout.setVisibility(View.GONE);
            rlAlaVerificationLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 冲突弹出框
     */
    private void showConflictTip() {
        // The dialog builder comes from getInstance, and the custom view is inflated without a
        // parent and then attached with setCustomView. Touching outside does not close it; only
        // the confirm text does.
        orderOnLineTipDialog = NiftyDialogBuilder.getInstance(context);
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_matching_give_up, null);

        TextView dialogTitle = ViewHolder.get(dialogLayout, R.id.tv_dialog_title);
        dialogTitle.setText(getResources().getString(R.string.profile_log_out));
        TextView isUnMatchDialog = ViewHolder.get(dialogLayout, R.id.tv_un_da);
        isUnMatchDialog.setText(getResources().getString(R.string.app_name_confirm_or_cancel_confirm));

        orderOnLineTipDialog.withTitle(null).withMessage(null).withRound(true).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);

        isUnMatchDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏弹框
                orderOnLineTipDialog.dismiss();
            }
        });
        orderOnLineTipDialog.setCustomView(dialogLayout, context);
        orderOnLineTipDialog.show();

        /*** 退出时存储步数到数据库*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveStep();
            }
        }).start();
    }

    /**
     * The phone's step count is read for today's date in yyyy-MM-dd form, for example 2020-01-05.
     * It is written under the saved user ID only when ToolsConfig.notificationNum is below 100000.
     */
    private void saveStep() {
        if (dao == null) {
            dao = new MatchUserStepDataDao(getApplicationContext());
        }
        if (stepDataDao == null) {
            stepDataDao = new StepDataDao(context);
        }
        String dateTime = DateHelper.getCurrentDate("yyyy-MM-dd");
        int phoneStep = stepDataDao.getStepCount(dateTime);
        if (ToolsConfig.notificationNum < 100000) {
            dao.insertData(SharePreencesTools.getUserId(this), phoneStep, dateTime);
        }
    }

    /**
     * 登录 信息验证
     */
    public boolean setCheckInfo() {
        boolean isVerification = false;
        loginPwd = etLoginPwd.getText().toString();
        verificationCode = etAlaVerification.getText().toString();
        int loginPwdLen = loginPwd.trim().length();
        int msgVerificationCode = verificationCode.trim().length();
        
        if(checkPhone()){
	        if (tabLayoutPosition == 0) {
	            if (loginPwdLen == 0) {
	                Utils.showToastNet(this, getResources().getString(R.string.login_input_password));
	            } else if (loginPwdLen < 6) {
	                Utils.showToastNet(this, getResources().getString(R.string.login_password_lenght_more_6));
	            } else if (Utils.verifyChineseString(loginPwd.toString().trim())) {
	                Utils.showToastNet(this, getResources().getString(R.string.login_password_no_chienesNumber));
	            } else {
	                isVerification = true;
	            }
	        } else {
	            if (msgVerificationCode == 0) {
	                Utils.showToastNet(this, getResources().getString(R.string.register_input_verificable));
	            } else if (4 != msgVerificationCode) {
	                Utils.showToastNet(context, getResources().getString(R.string.register_veriacable_error));
	            } else {
	                isVerification = true;
	            }
        	}
        }
        return isVerification;
    }


    /**
     * 电话号码验证
     */
    public boolean checkPhone() {
        boolean isPhoneflag = false;
        mobile = etLoginAccount.getText().toString();
        int lenght = mobile.trim().length();
        if (lenght == 0) {
            Utils.showToastNet(this, getResources().getString(R.string.register_input_phone_number));
        } else if (lenght < 11) {
            Utils.showToastNet(this, getResources().getString(R.string.register_phone_account_error));
        } else {
            isPhoneflag = true;
        }
        return isPhoneflag;
    }

    /**
     * 微信登录
     */
    private void wxLong() {
        ShareSDK.initSDK(this);
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

        if (!weixin.isClientValid()) {
            Utils.showToast("请先安装微信!", this);
            return;
        }
        // 清除已有授权后重新获取用户信息
        if (weixin.isAuthValid()) {
            weixin.removeAccount(true);
        }
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 获取微信账号接口
                wxUserId = platform.getDb().getUserId();
                presenter.requestIsBindingThread(wxUserId,"");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weixin.showUser(null);

    }

    /**
     * qq登录
     */
    public void qqLogin() {

        ShareSDK.initSDK(this);
        final Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
        if (!qqPlatform.isClientValid()) {
            Utils.showToast("请先安装QQ!", this);
            return;
        }
        // 清除已有授权后重新获取用户信息
        if (qqPlatform.isAuthValid()) {
            qqPlatform.removeAccount(true);
        }
        qqPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                qqUserId = qqPlatform.getDb().getUserId();
                presenter.requestIsBindingThread("",qqUserId);
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
            }
        });
        qqPlatform.showUser(null);
    }

    /*
     * 登录成功
     */
    public void setLoginSuccess(Object obj) {
        SysUser sysUser = (SysUser) obj;
        MyApplication.getInstance().setCurLoginUser(sysUser);
        // 登录环信
        HuanXInApi.loginHx(this, sysUser.getUserId(), sysUser.getUserId(), null);
        SharePreencesTools.setUserId(this, sysUser.getUserId());

        JPushInterface.init(this);              // 初始化 JPush,
        // JPush is initialized on every login and resumed only when it reports that it is stopped.
        if (JPushInterface.isPushStopped(this)) {
            // 若 JPush 处在停止状态，调用 resume
            JPushInterface.resumePush(this);
        }

        Intent intent = new Intent();
        intent.setAction("intent_action_login_success");
        intent.putExtra("FragementIndex", fragementIndex);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }
}
