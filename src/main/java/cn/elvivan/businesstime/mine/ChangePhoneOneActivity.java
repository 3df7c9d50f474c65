/*
 * First step of a phone change: the user types the current 11-digit number, asks for an SMS code,
 * and enters a 4-character code. Asking for a code starts CodeTimerService with a 60000 ms length
 * and a SendMessageThread request. The service reports through a static ITimerChange callback that
 * is set in initFunc and cleared in onDestroy. Results for request key "13001" are posted to
 * MyHandle, which writes tips below the code field. When every check passes, confirming sends the
 * number and code in an "old_phone_bundle" bundle to ChangePhoneTwoActivity.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;

public class ChangePhoneOneActivity extends BaseFragmentActivity implements View.OnClickListener,
        INetRequestListener {

    private EditText et_old_phone;
    private TextView tv_old_phone_tip;
    private EditText et_change_phone_captcha;
    private TextView btn_sendcaptcha;
    private TextView tv_change_phone_tip;
    private Button btn_change_phone_one;
    private CommonTitleBar ctb;

    /**
     * Built once in initFunc and reused each time a code is requested.
     */
    private Intent mIntent;

    private Context context;

    /**
     * Set by the text watcher when an 11-character valid number is typed, and set again on
     * confirm; sendMessageThread sends the code to whatever value it holds.
     */
    private String mobile;
    private String captcha;

    private MyHandle handle;
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static ChangePhoneOneActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        handle = new MyHandle(this);
        setContentView(R.layout.activity_change_phone_one);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so destroying an older screen does not wipe a
        // newer instance set by a later onCreate.
        if (instance == this) {
            instance = null;
        }
        // Clearing the static callback stops the timer service from updating this activity's views
        // after it is destroyed.
        CodeTimerService.setiTimerChange(null);
        super.onDestroy();
    }

    public void initView() {
        ctb = (CommonTitleBar) findViewById(R.id.ctb);
        et_old_phone = (EditText) findViewById(R.id.et_old_phone);
        tv_old_phone_tip = (TextView) findViewById(R.id.tv_old_phone_tip);
        et_change_phone_captcha = (EditText) findViewById(R.id.et_change_phone_captcha);
        btn_sendcaptcha = (TextView) findViewById(R.id.btn_sendcaptcha);
        tv_change_phone_tip = (TextView) findViewById(R.id.tv_change_phone_tip);
        btn_change_phone_one = (Button) findViewById(R.id.btn_change_phone_one);
        initFunc();
    }

    public void initFunc() {
        ctb.setLeftTitleText(getResources().getString(R.string.change_phone));
        btn_sendcaptcha.setOnClickListener(this);

        // 读秒
        mIntent = new Intent(this, CodeTimerService.class);
        // Two label strings and a length of 60000 ms go to the service as extras under the keys
        // shown.
        Bundle bundle = new Bundle();
        bundle.putString("before", getResources().getString(R.string.str_reobtain));
        bundle.putString("after", getResources().getString(R.string.str_obtain));
        bundle.putLong("lenght", 60000L);
        mIntent.putExtras(bundle);

        CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {

            @Override
            public void getTime(final String time) {
                // Both callbacks update the button through runOnUiThread, so the service may call
                // them from any thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        btn_sendcaptcha.setText(time);
                    }
                });
            }

            @Override
            public void end(final String time) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The button was disabled when the code was requested, and it is enabled
                        // again when the countdown ends.
                        btn_sendcaptcha.setEnabled(true);
                        btn_sendcaptcha.setText(time);
                    }
                });
            }
        });

        et_old_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The old tip is cleared on every edit before the new text is checked.
                tv_old_phone_tip.setText("");
                // Only an exact length of 11 is validated: a valid number enables both buttons,
                // while an invalid one shows a tip and leaves them as the shorter text left them,
                // which is disabled.
                if (11 == s.length()) {
                    if (!Utils.validateMobileNumber(s.toString().trim())) {
                        Utils.setTipText(context, tv_old_phone_tip, R.string.change_phone_old_phone_tip, R.color.IndianRed);
                    } else {
                        mobile = s.toString().trim();
                        btn_sendcaptcha.setEnabled(true);
                        btn_change_phone_one.setEnabled(true);
                    }
                } else {
                    // Any other length disables both buttons, including 12 or more characters from
                    // a paste.
                    btn_sendcaptcha.setEnabled(false);
                    btn_change_phone_one.setEnabled(false);
                }
            }
        });
        btn_change_phone_one.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendcaptcha:
                // Disabled before the timer starts so repeated taps cannot request more codes
                // until the countdown ends.
                btn_sendcaptcha.setEnabled(false);
                startService(mIntent);
                sendMessageThread();
                break;
            case R.id.btn_change_phone_one:
                // Both fields are read again on confirm and checked in order: 11 characters, a
                // valid number, a non-empty code, a code of exactly 4 characters; the first
                // failure shows a tip and stops.
                mobile = Utils.replaceNullToEmpty(et_old_phone.getText().toString().trim());
                captcha = Utils.replaceNullToEmpty(et_change_phone_captcha.getText().toString()
                        .trim());
                if (11 != mobile.length()) {
                    Utils.setTipText(context, tv_old_phone_tip, R.string.change_phone_old_phone_tip, R.color.IndianRed);
                    break;
                }
                if (!Utils.validateMobileNumber(mobile)) {
                    Utils.setTipText(context, tv_old_phone_tip, R.string.change_phone_old_phone_tip, R.color.IndianRed);
                    break;
                }
                if (Utils.isEmpty(captcha)) {
                    Utils.setTipText(context, tv_change_phone_tip, R.string.change_phone_captcha_tip, R.color.IndianRed);
                    break;
                }
                if (4 != captcha.length()) {
                    Utils.setTipText(context, tv_change_phone_tip, R.string.change_phone_captcha_format_tip, R.color.IndianRed);
                    break;
                }
                // The button stays disabled after moving to step two; this screen re-enables it
                // only from the text watcher when a valid number is typed again.
                btn_change_phone_one.setEnabled(false);
                tv_change_phone_tip.setText("");
                Intent intent = new Intent(this, ChangePhoneTwoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("old_phone", mobile);
                bundle.putString("old_phone_captcha", captcha);
                intent.putExtra("old_phone_bundle", bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Only request key "13001" is handled; results for other keys are ignored.
        if (tKey.equals("13001")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (tKey.equals("13001")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    private void sendMessageThread() {
        SendMessageThread thread = new SendMessageThread();
        thread.setMobilePhone(mobile);
        thread.setType("00005");
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    public static class MyHandle extends WeakHandler<ChangePhoneOneActivity> {

        public MyHandle(ChangePhoneOneActivity owner) {
            super(owner);

        }

        @Override
        public void handleMessage(Message msg) {
            ChangePhoneOneActivity thiz = getOwner();
            switch (msg.what) {
                // A String object is shown as the tip and returns before super.handleMessage; any
                // other object shows the phone_prompt_failed_tip string.
                case 0:
                    if (msg.obj instanceof String) {
                        String erroStr = msg.obj.toString();
                        Utils.setTipText(thiz.context, thiz.tv_change_phone_tip, erroStr, R.color.IndianRed);
                        return;
                    } else {
                        Utils.setTipText(thiz.context, thiz.tv_change_phone_tip, R.string.phone_prompt_failed_tip, R.color.IndianRed);
                    }
                    break;
                case 1:

                    // The error text is the key for the ResultStatusConfig lookup, and toString is
                    // called on it directly, so it must not be null.
                    Utils.setTipText(thiz.context, thiz.tv_change_phone_tip,
                            ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), R.color.IndianRed);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
