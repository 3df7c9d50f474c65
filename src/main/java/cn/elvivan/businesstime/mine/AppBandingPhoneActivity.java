/*
 * Collects a phone number, accepts it on length alone, and on a send-code tap starts a 60-second
 * countdown service and an SMS request. initView binds the views and reads the optional wxUserId
 * and qqUserId extras. initData builds the countdown intent and registers a callback that writes
 * each tick into the send-code view and restores it when the countdown ends. checkPhone stores the
 * field text in mobile, which the send path then hands to requestSendMessageThread. The callback
 * sits in a static slot on CodeTimerService and is cleared in onDestroy.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;

/**
 * 绑定手机号
 */

public class AppBandingPhoneActivity extends BaseActivity implements View.OnClickListener,INetRequestListener {

    /**
     * Raw, untrimmed text of the phone field as last read by checkPhone; the send path passes it
     * on unchanged.
     */
    private String mobile;
    /**
     * Created on the first send tap and reused for every later one; see requestSendMessageThread.
     */
    private SendMessageThread sendMessageThread;
    /**
     * Countdown service intent, built once in initData and started on each accepted send-code tap.
     */
    private Intent mIntent;
    /**
     * Read from the launching intent in initView; either is null when its extra is absent.
     */
    private String wxUserId,qqUserId;
    @BindView(R.id.ctb_reg_one)
    CommonTitleBar ctbRegOne;//标题
    @BindView(R.id.tv_reg_invite)
    TextView tvRegInvite; //邀请码
    @BindView(R.id.et_reg_invite)
    EditText etRegInvite; //邀请码输入框
    @BindView(R.id.tv_reg_invite_tip)
    TextView tvRegInviteTip; //没有邀请码
    @BindView(R.id.tv_reg_account)
    ImageView tvRegAccount; //账号
    @BindView(R.id.et_reg_account)
    EditText etRegAccount; //手机号输入框
    @BindView(R.id.btn_reg_sendcaptcha)
    TextView btnRegSendcaptcha; //发送验证码
    @BindView(R.id.tv_reg_img)
    ImageView tvRegImg; //验证码
    @BindView(R.id.et_reg_captcha)
    EditText etRegCaptcha; //验证码输入框
    @BindView(R.id.btn_reg)
    Button btnReg; //注册




    @Override
    protected int setLayoutView() {
        return R.layout.activity_reg_one;
    }

    @Override
    protected void initView() {
        // Fills every @BindView field through the generated AppBandingPhoneActivity_ViewBinding,
        // so bound fields are null before this call.
        ButterKnife.bind(this);
        wxUserId = getIntent().getStringExtra("wxUserId");
        qqUserId = getIntent().getStringExtra("qqUserId");
    }

    @Override
    protected void initData() {
        btnRegSendcaptcha.setOnClickListener(this);
        // The extras hold the before and after texts and a length of 60 * 1000 = 60000 ms, stored
        // under the key "lenght" exactly as spelled.
        mIntent = new Intent(this, CodeTimerService.class);
        Bundle bundle = new Bundle();
        bundle.putString("before", getResources().getString(R.string.code_timer_before));
        bundle.putString("after", getResources().getString(R.string.code_timer_after));
        bundle.putLong("lenght", 60 * 1000);
        mIntent.putExtras(bundle);
        // The listener is set through a static method that AppForgetPwdActivity also calls. View
        // updates must run on the UI thread, so each update is posted with runOnUiThread.
        CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {
            @Override
            public void getTime(final String time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnRegSendcaptcha.setText(time);
                    }
                });
            }

            @Override
            public void end(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //验证码发送按钮，定时器结束后恢复到可点击状态
                        btnRegSendcaptcha.setEnabled(true);
                        btnRegSendcaptcha.setText(msg);
                        // Undoes the gray text color that onClick applies when the countdown
                        // starts.
                        btnRegSendcaptcha.setTextColor(getResources().getColor(R.color.color_base));
                    }
                });
            }
        });
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    protected void onDestroy() {
        // Clears the static listener so the service no longer holds callbacks into this destroyed
        // activity.
        CodeTimerService.setiTimerChange(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reg_sendcaptcha:
                // The view is disabled and grayed before the request is made; only the countdown's
                // end callback enables it again.
                if (checkPhone()) {
                    btnRegSendcaptcha.setEnabled(false);
                    startService(mIntent);
                    btnRegSendcaptcha.setTextColor(getResources().getColor(R.color.gray_999));
                    requestSendMessageThread(mobile);
                }
                break;
            // Trims the code and checks it: an empty code shows the not-null toast and leaves the
            // switch, and any other length than 4, such as 6, shows the error toast.
            case R.id.btn_reg:
                if (checkPhone()) {
                    String verificationCode = etRegCaptcha.getText().toString();
                    int verificationLength = verificationCode.trim().length();
                    if (verificationLength == 0) {
                        Utils.showToastNet(this, getResources().getString(R.string.verification_code_not_null));
                        break;
                    }
                    if (4 != verificationLength) {
                        // 以下代码是以4位验证码来限制的，如果要以别的校验，修改以下代码即可
                        Utils.showToastNet(this, getResources().getString(R.string.verification_code_error));
                    }

                }
                break;
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
    /**
     * Length is the only test: a trimmed length of 0 gives the not-input toast, 1 to 10 gives the
     * 11-digits toast, and 11 or more returns true, so a 12-digit entry also passes.
     */
    public boolean checkPhone(){
        mobile = etRegAccount.getText().toString();
        int phoneLength = mobile.trim().length();
        // 只判断位数长度
        if (phoneLength == 0) {
            Utils.showToastNet(this, getResources().getString(R.string.user_account_is_not_input));
            return false;
        } else if (phoneLength < 11) {
            Utils.showToastNet(this, getResources().getString(R.string.input_11_number));

            return false;
        }
        return true;
    }
    /**
     * 短信发送
     */
    public void requestSendMessageThread(String phoneNum) {

        // Context and listener are set only once, when the instance is created.
        if (sendMessageThread == null) {
            sendMessageThread = new SendMessageThread();
            sendMessageThread.setContext(this);
            sendMessageThread.settListener(this);
        }
        // This screen sends type "00000"; AppForgetPwdActivity sends "00002".
        sendMessageThread.setType("00000");
        sendMessageThread.setMobilePhone(phoneNum);
        sendMessageThread.start();
    }

}
