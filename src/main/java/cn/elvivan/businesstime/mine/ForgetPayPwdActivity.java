/*
 * Lets the logged-in user reset the payment password. It sends an SMS code to the stored phone
 * number, runs a 60-second resend countdown through CodeTimerService, checks the inputs and then
 * submits ForgetPayPwdThread. Network results come back through INetRequestListener and are
 * matched by request key: "13001" for the SMS send and "1007" for the reset. They are posted to
 * MyHandler as codes 1/2 and 5/6. A successful reset marks the current user as having an unlocked
 * payment password, saves it in MyApplication and finishes. A finish triggered by the "unlock"
 * extra also clears the lock flag.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.ForgetPayPwdThread;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.SMSUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;

/**
 * 忘记支付密码界面
 */
public class ForgetPayPwdActivity extends BaseFragmentActivity implements View.OnClickListener,
        INetRequestListener {
    private TextView tv_mine_account_tel;
    private EditText et_mine_account_paypwd_new;
    private EditText et_mine_account_paypwd_newconfirm;
    private EditText et_account_paypwd_sendcaptcha;
    private Button btn_account_paypwd_sendcaptcha;
    private TextView tv_mine_account_paypwd_tip;
    private Button btn_account_paypwd_modify_confirm;
    private Context context;
    private SysUser sysUser;
    private Intent service;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_paypwd);
        context = this;
        handler=new MyHandler(this);

        // Kept only through its constructor call, which gets the handler. Messages with
        // SMSUtils.MSG_SMS_CODE that reach the handler fill the code field.
        @SuppressWarnings("unused")
        SMSUtils sms = new SMSUtils(this, handler);

        // The user is read once here. initView and both request methods use its phone number, and
        // the handler and finish later update and save this same object.
        sysUser = MyApplication.getInstance().getCurLoginUser();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no user is logged in, the login screen is opened on top; this activity itself stays
        // open.
        if(MyApplication.getInstance().getCurLoginUser() == null){
            startActivity(new Intent(ForgetPayPwdActivity.this,LoginActivity.class));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, Utils.hideInput is called with the focused view before normal
        // dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideInput(getCurrentFocus(), ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        tv_mine_account_tel = (TextView) findViewById(R.id.tv_mine_account_tel);
        et_mine_account_paypwd_new = (EditText) findViewById(R.id.et_mine_account_paypwd_new);
        et_mine_account_paypwd_newconfirm = (EditText) findViewById(R.id.et_mine_account_paypwd_newconfirm);
        tv_mine_account_paypwd_tip = (TextView) findViewById(R.id.tv_mine_account_paypwd_tip);
        et_account_paypwd_sendcaptcha = (EditText) findViewById(R.id.et_account_paypwd_sendcaptcha);
        btn_account_paypwd_sendcaptcha = (Button) findViewById(R.id.btn_account_paypwd_sendcaptcha);
        btn_account_paypwd_modify_confirm = (Button) findViewById(R.id.btn_account_paypwd_modify_confirm);

        // 隐藏手机号第4到第7位
        String tel = sysUser.getMobilePhone().substring(0, 3) + "****"
                + sysUser.getMobilePhone().substring(7);
        // The middle of the number is hidden: the first three characters and everything from index
        // 7 are kept. For example, an 11-digit number shows 3 digits, "****" and the last 4. The
        // stored phone number must have at least 7 characters.
        tv_mine_account_tel.setText(String.format(getResources().getString(R.string.tv_account_paypwd_tel),
                tel));
        service = new Intent(context, CodeTimerService.class);
        Bundle bundle = new Bundle();
        bundle.putString("before", getResources().getString(R.string.register_gain_sms_code));
        bundle.putString("after", getResources().getString(R.string.register_regain_sms_code));
        // A 60000 ms countdown, that is 60 seconds. The bundle keys are passed exactly as written
        // here.
        bundle.putLong("lenght", 60000);
        service.putExtras(bundle);

        btn_account_paypwd_sendcaptcha.setOnClickListener(this);
        btn_account_paypwd_modify_confirm.setOnClickListener(this);
        // The timer callback is registered on the CodeTimerService class, not on an instance, so
        // it is cleared in onDestroy. Both callbacks post their button changes through
        // runOnUiThread, so they can be called from any thread.
        CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {

            @Override
            public void getTime(final String time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_account_paypwd_sendcaptcha.setText(time);
                        btn_account_paypwd_sendcaptcha.setEnabled(false);
                    }
                });
            }

            @Override
            public void end(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_account_paypwd_sendcaptcha.setText(msg);
                        btn_account_paypwd_sendcaptcha.setEnabled(true);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_account_paypwd_sendcaptcha:
            // The button is disabled at once, so a second tap cannot start another request before
            // the first timer tick disables it again.
            btn_account_paypwd_sendcaptcha.setEnabled(false);
            startService(service);
            sendMessageThread();
            break;
        case R.id.btn_account_paypwd_modify_confirm:
            // The reset is sent only when isEmptyPassword returns true, which means every input
            // check passed.
            if (isEmptyPassword()) {
                setOrForgetPayPwdThread();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 校验支付密码是否为空
     */
    private boolean isEmptyPassword() {
        // Returns true only when every check passes. The checks run in order, and the first one
        // that fails shows its toast and ends the check.
        boolean pass = false;

        String pwd = et_mine_account_paypwd_new.getText().toString();
        String newPwd = et_mine_account_paypwd_newconfirm.getText().toString();
        String verification = et_account_paypwd_sendcaptcha.getText().toString();

        if (Utils.isEmpty(pwd)) {
            Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
        }
        else if (pwd.length() > 0 && pwd.length() < 6) {
            Toast.makeText(context, "新密码长度为6位数字", Toast.LENGTH_SHORT).show();
        }
        else if (Utils.isEmpty(newPwd)) {
            Toast.makeText(context, "确认新密码", Toast.LENGTH_SHORT).show();
        }
        else if (newPwd.length() > 0 && newPwd.length() < 6) {
            Toast.makeText(context, "新密码长度为6位数字", Toast.LENGTH_SHORT).show();
        }
        else if (!pwd.equals(newPwd)) {
            Toast.makeText(context, "确认两次密码输入是否相同", Toast.LENGTH_SHORT).show();
        }
        else if (Utils.isEmpty(verification)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
        }
        else if (verification.length() < 4 && verification.length() > 0) {
            Toast.makeText(context, "验证码长度为4位数字", Toast.LENGTH_SHORT).show();
        }
        else {
            pass = true;
        }

        return pass;
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Two separate if checks: a key matches at most one of them. SMS results become what 1,
        // and reset results become what 5.
        if(tKey.equals("13001")){
            Message msg = new Message();
            msg.what=1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
        if (tKey.equals("1007")) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int code, String message) {
        if(tKey.equals("13001")){
            Message msg = new Message();
            msg.what=2;
            // Failures carry the server message string, not the code. The handler turns it into
            // display text through ResultStatusConfig.
            msg.obj = message;
            handler.sendMessage(msg);
        }
        if (tKey.equals("1007")) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * 获取验证码
     */
    private void sendMessageThread(){
        LoadingProgressDialog.startProgressDialog(getResources().getString(R.string.dialog_message_send), context);
        SendMessageThread thread = new SendMessageThread();
        thread.setMobilePhone(sysUser.getMobilePhone());
        // Sends a fixed type value with the stored phone number. Nothing is read from the input
        // fields here.
        thread.setType("00003");

        thread.settListener(this);
        thread.setContext(context);
        thread.start();
    }

    private void setOrForgetPayPwdThread(){
        LoadingProgressDialog.startProgressDialog(getResources().getString(R.string.dialog_paypwd), context);
        ForgetPayPwdThread thread = new ForgetPayPwdThread();
        // Sends the confirmation field. After validation it equals the new-password field.
        thread.setNewPayPassword(et_mine_account_paypwd_newconfirm.getText().toString());
        thread.setSecurityCode(et_account_paypwd_sendcaptcha.getText().toString());

        thread.setContext(context);
        thread.settListener(ForgetPayPwdActivity.this);
        thread.start();
    }

    private static class MyHandler  extends WeakHandler<ForgetPayPwdActivity>  {

        public MyHandler(ForgetPayPwdActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ForgetPayPwdActivity ecr=getOwner();
            switch (msg.what) {

                // 短信验证码自动填入
                case SMSUtils.MSG_SMS_CODE:
                    ecr.et_account_paypwd_sendcaptcha.setText(Utils.replaceNullToEmpty(msg.obj));
                    break;
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    // A String payload is the server's own text and is shown as the tip. Any other
                    // payload shows the default "sent" message.
                    if(msg.obj instanceof String){
                        Utils.setTipText(ecr.context, ecr.tv_mine_account_paypwd_tip, msg.obj.toString(), R.color.light_red);
                    } else{
                        Utils.setTipText(ecr.context, ecr.tv_mine_account_paypwd_tip, R.string.prompt_message_send_success, R.color.light_red);
                    }
                    break;
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.setTipText(ecr.context, ecr.tv_mine_account_paypwd_tip,
                            ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), R.color.light_red);
                    break;
                case 5:
                    LoadingProgressDialog.stopProgressDialog();
                    // A String payload is shown as a toast and the screen stays open. Only a
                    // non-String payload counts as success: the user is marked as having a payment
                    // password set and unlocked, saved in MyApplication, and the activity
                    // finishes.
                    if (msg.obj instanceof String) {
                        Utils.showToast(msg.obj.toString(), ecr);
                    }
                    else {
                        Utils.showToast(ecr.getResources().getString(R.string.set_pay_tip_succeed), ecr);
                        ecr.sysUser.setIsPayPwdSet(1);
                        ecr.sysUser.setIsLockPayPassword(false);
                        MyApplication.getInstance().setCurLoginUser(ecr.sysUser);
                        ecr.finish();
                    }
                    break;
                case 6:
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), ecr);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Every finish path passes through here, including a successful reset. The lock is cleared
        // only when the starting intent set "unlock" to true and a user was loaded.
        boolean isUnlock = getIntent().getBooleanExtra("unlock", false);
        if (isUnlock && sysUser != null) {
            sysUser.setIsLockPayPassword(false);
            MyApplication.getInstance().setCurLoginUser(sysUser);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the static timer callback, so CodeTimerService no longer keeps a reference to
        // this activity or its button.
        CodeTimerService.setiTimerChange(null);
        super.onDestroy();
    }
}
