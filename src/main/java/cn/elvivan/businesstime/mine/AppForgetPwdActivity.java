/*
 * Runs the password-reset screen. As the user types, each valid 11-digit number triggers a lookup
 * of whether it is registered. Only a registered number allows an SMS code and countdown, and the
 * confirm button validates the password and code before submitting the reset. Network threads
 * report through onNetApiSuccess and onNetApiFail, which turn each request key into a message code
 * for MyHandle, so every result is handled in handleMessage. IS_PHONE_EXIST, lookup_phone and
 * mobile_phone carry the lookup result into the later send and submit steps.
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

public class AppForgetPwdActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {
    private CommonTitleBar ctb_order_main_title;
    private EditText et_forgetpwd_phone;
    private EditText et_forgetpwd_pwd;
    private CheckBox cb_forgetpwd_oic;
    private EditText et_forgetpwd_captcha;
    private TextView tv_forgetpwd_sendcaptcha;
    private TextView tv_forgetpwd_tip;
    private Button btn_forgetpwd_confirm;
    private Intent mIntent; // 发送短信按钮定时器相关
    /**
     * Cleared at the start of every phone edit and set true only when the lookup for the current
     * text says the number is registered; the send and confirm paths both refuse while it is
     * false.
     */
    private boolean IS_PHONE_EXIST = false;//手机号存在（已注册）
    private String pwd;
    private String security_code;
    private SysUser sysUser;
    /**
     * Created in onCreate before initView; every network result and the SMS autofill are posted
     * here.
     */
    private MyHandle handle;
    /**
     * Number used by the SMS and lookup requests; judgeInputPhone sets it for each valid 11-digit
     * entry, and the confirm branch overwrites it from the field.
     */
    private String mobile_phone;
    private String lookup_phone;//正在查询的手机号
    /**
     * Same object as this, set in onCreate; the text watchers and toasts use it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must follow setContentView because it finds views in that layout. handle is
        // created before initView, so it exists before the phone watcher can start a lookup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        handle = new MyHandle(this);
        context = this;
        initView();
        // SMSUtils is given the handler for code autofill, which arrives as message SMSUtils.MSG_SMS_CODE.
        new SMSUtils(this, handle);
    }

    @Override
    protected void onDestroy() {
        // Releases the static countdown listener that initCodeTimer registered with this
        // activity's views.
        CodeTimerService.setiTimerChange(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgetpwd_sendcaptcha://发送验证码

                // Needs both a non-empty field and a positive lookup. Either failure shows the
                // empty-number toast, even when the number is filled in but not registered.
                if (!Utils.isEmpty(et_forgetpwd_phone.getText().toString().trim()) && IS_PHONE_EXIST) {
                    tv_forgetpwd_tip.setText("");
                    // Stays disabled until the countdown's end callback enables it again.
                    tv_forgetpwd_sendcaptcha.setEnabled(false);
                    startService(mIntent);
                    // Sends to mobile_phone as set by judgeInputPhone, not to the current field
                    // text.
                    sendMessageThread();
                } else {
                    Utils.showToastNet(context, this.getResources().getString(R.string.mobile_is_empty));
                }
                break;
            case R.id.btn_forgetpwd_confirm: //是否满足找回密码要求
                // The three fields are trimmed and mapped to empty if null. They are then checked
                // in this order, and only the first failing rule shows a toast: phone empty, not
                // registered, password empty, contains Chinese, under 6 characters, code empty,
                // code length not 4.
                pwd = Utils.replaceNullToEmpty(et_forgetpwd_pwd.getText().toString().trim());
                security_code = Utils.replaceNullToEmpty(et_forgetpwd_captcha.getText().toString().trim());
                mobile_phone = Utils.replaceNullToEmpty(et_forgetpwd_phone.getText().toString().trim());
                if (Utils.isEmpty(mobile_phone)) {//手机号是否为空
                    Utils.showToastNet(context, this.getResources().getString(R.string.mobile_is_empty));
                } else {
                    if (!IS_PHONE_EXIST) { //手机号在系统中不存在
                        Utils.showToastNet(context, this.getResources().getString(R.string.mobile_isnot_exist));

                    } else if (Utils.isEmpty(pwd)) { //重置的密码是否为空
                        Utils.showToastNet(context, this.getResources().getString(R.string.user_pwd_is_not_input));
                    } else if (Utils.verifyChineseString(pwd)) { //密码是否包含中文
                        Utils.showToastNet(context, this.getResources().getString(R.string.user_pwd_input_chinese));
                    } else if ((pwd.length() > 0) && (pwd.length() < 6)) { //重置密码是否不少于6位
                        Utils.showToastNet(context, this.getResources().getString(R.string.user_pwd_length));
                    } else if (Utils.isEmpty(security_code)) { //验证码是否为空
                        Utils.showToastNet(context, this.getResources().getString(R.string.verification_code_not_null));
                    } else if (4 != security_code.length()) {//验证码长度验证
                        // 以下代码是以4位验证码来限制的，如果要以别的校验，修改以下代码即可
                        Utils.showToastNet(context, this.getResources().getString(R.string.verification_code_error));

                    } else {//验证信息都正确
                        // Reached only when every rule above passes.
                        setUserPwdThread();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Holds the activity through WeakHandler and dispatches on msg.what: 4 and 3 are lookup
     * success and failure, 1 and 2 the reset result, 0 and -1 the login result, and
     * SMSUtils.MSG_SMS_CODE the code autofill.
     */
    public static class MyHandle extends WeakHandler<AppForgetPwdActivity> {
        public MyHandle(AppForgetPwdActivity owner) { super(owner);   }
        @Override public void handleMessage(android.os.Message msg) {
            AppForgetPwdActivity ecr = getOwner();

            switch (msg.what) {
                case 4://查询手机号成功
                    // Drops a stale lookup. If the field no longer matches lookup_phone, for
                    // example because one digit was edited after the request, the answer is
                    // ignored and IS_PHONE_EXIST stays false.
                    if (!ecr.et_forgetpwd_phone.getText().toString().trim().equals(ecr.lookup_phone)) {
                        break;
                    }
                    // obj is whatever the lookup passed to onNetApiSuccess, cast to boolean here.
                    boolean isIsExist = (boolean) msg.obj;
                    if (isIsExist) {
                        //手机号存在
                        ecr.tv_forgetpwd_sendcaptcha.setEnabled(CtrlUtils.isSendingCaptcha(ecr, ecr.tv_forgetpwd_sendcaptcha.getText().toString()));
                        ecr.IS_PHONE_EXIST = true;
                    } else { //手机号不存在
                        Utils.showToastNet(ecr, ecr.getResources().getString(R.string.mobile_isnot_exist));
                        ecr.IS_PHONE_EXIST = false;
                        ecr.tv_forgetpwd_sendcaptcha.setEnabled(false);
                    }
                    break;
                case 3://查询手机号失败
                    Utils.showToastNet(ecr, ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
                    ecr.IS_PHONE_EXIST = false;
                    // A failed lookup enables the send-code view, but IS_PHONE_EXIST is false, so
                    // a tap only shows the empty-number toast.
                    ecr.tv_forgetpwd_sendcaptcha.setEnabled(true);
                    break;
                case 1://设置密码
                    // A String obj is shown as the message. Any other obj counts as success and
                    // enables the confirm button.
                    if (msg.obj instanceof String) {
                        Utils.showToastNet(ecr, msg.obj.toString());
                    } else {
                        ecr.btn_forgetpwd_confirm.setEnabled(true);
                        Utils.showToastNet(ecr, ecr.getResources().getString(R.string.user_pwd_set_success));
                    }
                    break;
                case 2://密码修改失败
                    Utils.showToastNet(ecr, ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
                    break;
                case 0://登录
                    LoadingProgressDialog.stopProgressDialog();
                    // A String obj goes to the tip view; any other obj is the logged-in SysUser.
                    if (msg.obj instanceof String) {
                        Utils.setTipText(ecr, ecr.tv_forgetpwd_tip, msg.obj.toString(), R.color.tip_text_color);
                    } else {
                        // Closes the login screen through its static instance, if one exists.
                        if (LoginActivity.instance != null) {
                            LoginActivity.instance.finish();
                        }
                        ecr.sysUser = (SysUser) msg.obj;
                        // Clears the long-march info and sets the new current user in the
                        // application object before the broadcasts below are sent.
                        MyApplication.getInstance().setLongMarchInfor(null);
                        MyApplication.getInstance().setCurLoginUser(ecr.sysUser);
                        Utils.setSendBroadcast(ecr, 0, "", true);
                        Utils.setNetTotalStepBroadcast(ecr);
                        //环信登录
                        HuanXInApi.loginHx(ecr, ecr.sysUser.getUserId(), ecr.sysUser.getUserId(), null);
                        // Initialises JPush, then resumes push only if it reports being stopped.
                        JPushInterface.init(ecr);     //初始化 JPush

                        if (JPushInterface.isPushStopped(ecr)) {
                            JPushInterface.resumePush(ecr);
                        }
                        //发送登录成功后广播
                        Intent intent = new Intent();
                        // Sends two local broadcasts: login success with FragementIndex 4, then
                        // reg success with no extras. Receivers match the action strings exactly.
                        intent.putExtra("FragementIndex", 4);
                        intent.setAction("intent_action_login_success");
                        LocalBroadcastManager.getInstance(ecr).sendBroadcast(intent);
                        Intent regSuccessIntent = new Intent();
                        regSuccessIntent.setAction("intent_action_reg_success");
                        LocalBroadcastManager.getInstance(ecr).sendBroadcast(regSuccessIntent);
                        Utils.showToast(ecr.getResources().getString(R.string.reset_pwd_success_then_login), ecr);
                        // Saves the user id through SharePreencesTools, then closes this screen.
                        SharePreencesTools.setUserId(ecr, ecr.sysUser.getUserId());
                        ecr.finish();
                    }
                    break;
                case -1://登录失败
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), ecr);
                    break;
                case SMSUtils.MSG_SMS_CODE://短信验证码自动填充

                    // obj carries the code SMSUtils read and passes through
                    // Utils.replaceNullToEmpty before filling the field.
                    ecr.et_forgetpwd_captcha.setText(Utils.replaceNullToEmpty(msg.obj));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finds each view in activity_forgetpwd and gives the title bar a transparent background with
     * base-colored text before initFunc wires the listeners.
     */
    public void initView() {
        ctb_order_main_title = (CommonTitleBar) findViewById(R.id.ctb_order_main_title);
        ctb_order_main_title.setBackgroundColor(getResources().getColor(R.color.caldroid_transparent));
        ctb_order_main_title.setTitleTextColor(ContextCompat.getColor(this, R.color.color_base));//标题文字颜色
        et_forgetpwd_phone = (EditText) findViewById(R.id.et_forgetpwd_phone);
        et_forgetpwd_pwd = (EditText) findViewById(R.id.et_forgetpwd_pwd);
        cb_forgetpwd_oic = (CheckBox) findViewById(R.id.cb_forgetpwd_oic);
        et_forgetpwd_captcha = (EditText) findViewById(R.id.et_forgetpwd_captcha);
        tv_forgetpwd_sendcaptcha = (TextView) findViewById(R.id.tv_forgetpwd_sendcaptcha);
        btn_forgetpwd_confirm = (Button) findViewById(R.id.btn_forgetpwd_confirm);
        tv_forgetpwd_tip = (TextView) findViewById(R.id.tv_forgetpwd_tip);
        btn_forgetpwd_confirm.setClickable(false);
        initFunc();
    }

    /**
     * Registers both click targets, the countdown listener, two text watchers and the visibility
     * toggle; this must run after initView has found the views.
     */
    public void initFunc() {
        btn_forgetpwd_confirm.setOnClickListener(this);
        tv_forgetpwd_sendcaptcha.setOnClickListener(this);
        initCodeTimer();

            //电话号码是否存在
            et_forgetpwd_phone.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    // Every edit re-runs the phone check, so an earlier lookup for another number
                    // is left to the stale check in MyHandle.
                    judgeInputPhone(s.toString().trim());
                }
            });
            //设置密码编辑框
            et_forgetpwd_pwd.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    // Checks on every change and toasts the first failing rule: empty, then 1 to 5
                    // characters, then Chinese. Typing "abc" therefore toasts on each keystroke
                    // until 6 characters, and a passing password clears the tip view.
                    if(Utils.isEmpty(s.toString().trim())){
                        Utils.showToastNet(context, context.getResources().getString(R.string.user_pwd_is_not_input));
                    }else  if ((s.toString().trim().length() > 0) && (s.toString().trim().length() < 6)) {
                            Utils.showToastNet(context, context.getResources().getString(R.string.user_pwd_length));
                    } else if (Utils.verifyChineseString(s.toString().trim())) { //密码是否包含中文
                            Utils.showToastNet(context, context.getResources().getString(R.string.user_pwd_input_chinese));
                    } else {
                            tv_forgetpwd_tip.setText("");
                    }


                }
            });
        //是否可以看到当前写入的密码
        cb_forgetpwd_oic.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between visible and masked password while keeping TYPE_CLASS_TEXT in
                // both. The selection is then set to the text length.
                et_forgetpwd_pwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
                CharSequence text = et_forgetpwd_pwd.getText();
                //光标定位到最后面
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }

    //手机号判断处理
    private void judgeInputPhone(String phone) {
        // Every edit first clears the registered flag, so sending and confirming are refused until
        // a fresh lookup answers. Only exactly 11 characters start a lookup; 10 or 12 just disable
        // the send-code view, and an invalid 11-digit number only shows a toast.
        IS_PHONE_EXIST = false;
        if (phone.length() == 11) {// 手机号验证
            if (!Utils.validateMobileNumber(phone)) {//手机号是否合法
                Utils.showToastNet(context, this.getResources().getString(R.string.mobile_is_error));
            } else {
                mobile_phone = phone;
                // lookup_phone is the number that the pending answer must match in MyHandle case
                // 4.
                lookup_phone = phone;
                isExistPhoneThread();//手机号是否存在
            }
        } else {
            tv_forgetpwd_sendcaptcha.setEnabled(false);
        }

    }

    //发送验证码
    private void initCodeTimer() {
        mIntent = new Intent(this, CodeTimerService.class);
        // 验证码定时器相关
        Bundle bundle = new Bundle();
        // Countdown of 60 * 1000 = 60000 ms under the key "lenght", with before and after texts
        // from resources.
        bundle.putString("before", getResources().getString(R.string.code_timer_before));
        bundle.putString("after", getResources().getString(R.string.code_timer_after));
        bundle.putLong("lenght", 60 * 1000);
        mIntent.putExtras(bundle);
        // The callback updates views, so each change is posted with runOnUiThread; the end
        // callback enables the send-code view again.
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
                        //验证码发送按钮，定时器结束后恢复到可点击状态
                        tv_forgetpwd_sendcaptcha.setEnabled(true);
                        tv_forgetpwd_sendcaptcha.setText(msg);
                    }
                });
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each touch-down, hands the focused view and the event to Utils.hideInput, then
        // returns the normal dispatch result so touches still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            Utils.hideInput(v, ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    //设置用户密码
    private void setUserPwdThread() {
        // Submits mobile_phone, pwd and security_code from the confirm branch. Empty values skip
        // their setters, but the confirm checks have already rejected them.
        SetUserPasswordThread setUserPasswordThread = new SetUserPasswordThread();
        setUserPasswordThread.setMobilePhone(mobile_phone);
        if (!Utils.isEmpty(pwd)) {
            setUserPasswordThread.setNewPassword(pwd);
        }
        if (!Utils.isEmpty(security_code)) {
            setUserPasswordThread.setSecurityCode(security_code);
        }

        setUserPasswordThread.setContext(this);
        setUserPasswordThread.settListener(this);
        setUserPasswordThread.start();
    }

    private void sendMessageThread() {
        // Builds a new thread object on every tap and sends type "00002" for this screen.
        SendMessageThread sendMessageThread = new SendMessageThread();
        sendMessageThread.setMobilePhone(mobile_phone);
        sendMessageThread.setType("00002");
        sendMessageThread.setContext(this);
        sendMessageThread.settListener(this);
        sendMessageThread.start();
    }

    //判断手机号是否存在
    private void isExistPhoneThread() {
        // Runs once for each valid 11-digit entry, so several lookups can be in flight at once;
        // MyHandle drops the stale ones.
        IsExistPhoneThread isExistPhoneThread = new IsExistPhoneThread();
        isExistPhoneThread.setMobilePhone(mobile_phone);
        isExistPhoneThread.setContext(context);
        isExistPhoneThread.settListener(this);
        isExistPhoneThread.start();
    }
    /**
     * Routes by request key: "1010" to what 4, "1008" to 0 and "13001" to 1, with obj as payload.
     * Posting to handle moves handling onto its looper, and any other key is ignored.
     */
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        //用户是否存在
        if (tKey.equals("1010")) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
        //登录
        if (tKey.equals("1008")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handle.sendMessage(msg);

        }
        //重置密码
        if (tKey.equals("13001")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            handle.sendMessage(msg);
        }

    }

    /**
     * The same keys map to failure codes 3, -1 and 2, with errorMessage as obj; MyHandle turns it
     * into text through ResultStatusConfig.
     */
    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        //判断用户是否存在
        if (tKey.equals("1010")) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = errorMessage;
            handle.sendMessage(msg);

        }
        //登录
        if (tKey.equals("1008")) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
        //重置密码
        if (tKey.equals("13001")) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }

    }
}
