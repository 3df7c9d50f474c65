/*
 * Lets the user add a withdrawal account, taking a channel type and a channel from the launching
 * intent. The typed account and real name are checked, then an AddThirdCashAccountThread is
 * started with this activity as both callback and listener. Every success or failure callback
 * posts a Message to MyHandle, what 1 for success and 2 for failure, rather than touching views
 * directly. On success the handler sends a local broadcast and finishes the screen; on failure it
 * shows a mapped status text and re-enables the confirm button. doResult and onError pass the
 * account, or null, on to the CardDataSigler singleton.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.AddThirdCashAccountThread;
import cn.elvivan.businesstime.common.bean.ThirdCashAccount;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.add.AddCardDataInterface;
import cn.elvivan.businesstime.mine.add.CardDataSigler;

public class CashAddAccountActivity extends BaseFragmentActivity implements View.OnClickListener,
        INetRequestListener, NetApiThread.NetApiThreadListener, AddCardDataInterface {

    private CommonTitleBar ctb_cash_activity_title;
    private RelativeLayout rl_money;
    private ImageView iv_right_arrow;
    private EditText et_name;
    private EditText et_account;
    private TextView tv_account;
    private Button btn_sure;

    public static String ACCOUNT = "account";
    public static String REALNAME = "realname";

    /**
     * Both are overwritten with trimmed input on every confirm click, and AddCashAccount reads
     * them when it builds the request.
     */
    private String account = "";
    private String realName = "";

    /**
     * Read from the "channelType" extra and defaults to 0 when the extra is missing; initView only
     * has a title and hint set for 0 and 2.
     */
    private int type;

    private Context context;

    // 支付渠道
    private String channel = "";

    private ThirdCashAccount mAccount;

    /**
     * Created in onCreate, before any click can start a request, so the callbacks always have a
     * handler to post to.
     */
    private MyHandle handle;

    private View view;

    private LocalBroadcastManager localBroadcastManager; // 广播发送者管理类

    /**
     * Receivers registered with LocalBroadcastManager for this action hear about a successful add
     * before this screen finishes.
     */
    public static String BROADCAST_ACTION = "CashAddAccountActivity_Broadcast"; // 本地广播的Action

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        view = LayoutInflater.from(this).inflate(R.layout.activity_cash, null);
        setContentView(view);
        // Any value other than 0 or 2 leaves the layout's default title and hints in place.
        type = getIntent().getIntExtra("channelType", 0);
        channel = getIntent().getStringExtra("channel");
        handle = new MyHandle(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
    }

    public void initView() {
        ctb_cash_activity_title = (CommonTitleBar) findViewById(R.id.ctb_cash_activity_title);
        ctb_cash_activity_title.setLeftShow(true, false, true);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        // The layout also holds a money row, an arrow and a static account label; this screen
        // hides them and shows the editable account field instead.
        rl_money.setVisibility(View.GONE);
        iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
        iv_right_arrow.setVisibility(View.GONE);
        et_name = (EditText) findViewById(R.id.et_name);
        et_account = (EditText) findViewById(R.id.et_account);
        et_account.setVisibility(View.VISIBLE);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_account.setVisibility(View.GONE);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setText("确认添加");
        btn_sure.setOnClickListener(this);

        switch (type) {
            case 0:
                ctb_cash_activity_title.setTitleText("添加支付宝账号");
                et_account.setHint("请输入您的支付宝账号");
                et_name.setHint("请输入支付宝账户对应真实姓名");
                break;
            case 2:
                ctb_cash_activity_title.setTitleText("添加银行卡卡号");
                et_account.setHint("请输入您的银行卡卡号");
                // Only the type 2 variant limits the account field to a numeric keyboard.
                et_account.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_name.setHint("请输入银行卡对应真实姓名");
                break;
            default:
                break;
        }
        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Every ACTION_DOWN is first passed to Utils.hideInput with the focused view; the event is
     * then dispatched as usual, so taps still reach their views.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideInput(getCurrentFocus(), ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void doResult(ThirdCashAccount account) {
        mAccount = account;
        CardDataSigler.getInstance().addThirdCashAccount(account);
    }

    @Override
    public void onError(int code) {
        CardDataSigler.getInstance().addThirdCashAccount(null);
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        Message msgMessage = new Message();
        msgMessage.what = 1;
        msgMessage.obj = obj;
        handle.sendMessage(msgMessage);

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Posts what 2 carrying the error text, which the handler uses as a key for
        // ResultStatusConfig.
        Message msg = handle.obtainMessage();
        msg.what = 2;
        msg.obj = errorMessage;
        handle.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Checks run in order: empty account, account with Chinese characters, empty real
                // name; the first one that fails shows a toast and stops without sending a
                // request.
                account = et_account.getText().toString().trim();
                realName = et_name.getText().toString().trim();
                if (Utils.isEmpty(account)) {
                    Utils.showToast("请输入账号", context);
                    break;
                }
                if (Utils.verifyChineseString(account)) {
                    Utils.showToast("账号中不要包含中文及中文符号", context);
                    break;
                }
                if (Utils.isEmpty(realName)) {
                    Utils.showToast("请输入账户对应真实姓名", context);
                    break;
                }

                // The progress dialog is shown and the button disabled while the request runs;
                // MyHandle stops the dialog and re-enables the button for both outcomes.
                LoadingProgressDialog.startProgressDialog("正在添加账号，请稍等", context);
                AddCashAccount();
                btn_sure.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 添加提现账号
     */
    private void AddCashAccount() {
        // Sends the channel, account and real name from the fields; this activity is registered
        // through setCallBack and settListener so its callbacks receive the outcome.
        AddThirdCashAccountThread addThirdCashAccount = new AddThirdCashAccountThread();
        addThirdCashAccount.setChannel(channel);
        addThirdCashAccount.setContext(this);
        addThirdCashAccount.setThird_account(account);
        addThirdCashAccount.setRealName(realName);
        addThirdCashAccount.setCallBack(this);
        addThirdCashAccount.settListener(this);
        addThirdCashAccount.start();
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        Message msgMessage = new Message();
        msgMessage.what = 1;
        msgMessage.obj = obj;
        handle.sendMessage(msgMessage);

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        Message msg = handle.obtainMessage();
        msg.what = 2;
        // The int is boxed, so the handler looks up its decimal text; for example, return code 500
        // is looked up as "500".
        msg.obj = returnCode;
        handle.sendMessage(msg);
    }

    /**
     * 处理添加账号的请求结果
     */
    public static class MyHandle extends WeakHandler<CashAddAccountActivity> {
        public MyHandle(CashAddAccountActivity challengeTargetActivity) {
            super(challengeTargetActivity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The owner is used without a null check.
            CashAddAccountActivity cashActivity = getOwner();
            switch (msg.what) {
                case 1:
                    // After a success toast it broadcasts BROADCAST_ACTION, finishes the activity,
                    // then re-enables the button and stops the dialog.
                    Utils.showToast("添加提现账号成功",cashActivity);
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_ACTION);
                    cashActivity.localBroadcastManager.sendBroadcast(intent);
                    cashActivity.finish();
                    cashActivity.btn_sure.setEnabled(true);
                    LoadingProgressDialog.stopProgressDialog();
                    break;
                case 2:
                    // The dialog is stopped first; a toast appears only when the message carries
                    // an object, with text looked up in ResultStatusConfig by that object's string
                    // form.
                    LoadingProgressDialog.stopProgressDialog();
                    if (msg.obj != null) {
                        Utils.showToast(
                                ResultStatusConfig.getInstance().getResultStatusVal(
                                        msg.obj.toString()), cashActivity);
                    }
                    cashActivity.btn_sure.setEnabled(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
