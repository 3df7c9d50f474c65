/*
 * Runs a withdrawal screen. onCreate reads the method type, amount, balance and channel from the
 * launching Intent, closes if they fail its checks, builds the form and starts a background query
 * for the channel's saved payout accounts. Network threads report through the NetApiThreadListener
 * methods, which post numbered Messages to MyHandle so that UI work runs on the handler's thread.
 * The first returned account becomes pay_id until the user picks another in the popup, and a local
 * broadcast from CashAddAccountActivity triggers a reload. Submitting validates the form, takes
 * the payment password from a keypad popup and sends the cash request; on success it broadcasts
 * the amount and finishes.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.user.AddUserCashRecordThread;
import cn.elvivan.businesstime.common.api.user.QueryThirdCashAccountDataThread;
import cn.elvivan.businesstime.common.bean.ThirdCashAccount;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.SelectCashAccountPopupWindow;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CashActivity extends BaseFragmentActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

    private EditText et_cash_money;
    private CommonTitleBar ctb_cash_activity_title;
    private EditText et_account;
    private Button btn_sure;

    /**
     * 提现方式
     */
    private int type = 4;
    /**
     * 提现金额
     */
    private double money = 0;
    /**
     * 余额
     */
    private double balance = 0;
    /**
     * 提交渠道
     */
    private String channel = "";
    /**
     * 提现账号
     */
    private String pay_id = "";

    /**
     * Password keypad popup, created anew on each submit that reaches the password step; MyHandle
     * dismisses it after an accepted cash reply.
     */
    private KeyBoradPopupWindow kp;

    private Context context;
    /**
     * Root of the inflated layout; it is the content view and also the anchor passed to the
     * account and keypad popups.
     */
    private View view;

    private BuyUitl buyUitl;
    // 消息接受
    private BroadcastReceiver mReceiver;
    // 广播管理
    private LocalBroadcastManager localBroadcastManager;
    private TextView tv_money_depiction;
    private WebView wv_user_terms;
    private TextView tv_account;
    private RelativeLayout rl_choose_account, rl_money2;
    private SelectCashAccountPopupWindow selectCashAccountPopupWindow;
    /**
     * Account list the popup is built from: MyHandle clears and refills this same object, and the
     * item-click listener indexes into it by position.
     */
    private List<ThirdCashAccount> accountList = new ArrayList<ThirdCashAccount>();
    /**
     * Real name sent with the cash request; it is read from et_name only for type 4, so for other
     * types it stays empty.
     */
    private String name = "";
    private EditText et_name;
    private MyHandle handle;
    private TextView tv_cash_tip;
    /**
     * Set when the add-account broadcast arrives, so that the next successful account load reopens
     * the popup; cleared after that reopen, so the first load started from onCreate never shows
     * it.
     */
    private boolean isCashAddAccoun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        view = LayoutInflater.from(this).inflate(R.layout.page_cash_detail, null);
        setContentView(view);
        buyUitl = new BuyUitl(this, view);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Missing extras fall back to type 4 and zero amounts; a zero money then fails the first
        // guard and closes the screen.
        type = getIntent().getIntExtra("CashActivity_type", 4);
        money = getIntent().getDoubleExtra("CashActivity_money", 0);
        balance = getIntent().getDoubleExtra("CashActivity_balance", 0);
        channel = getIntent().getStringExtra("CashActivity_channel");
        // Created before initData starts the query, since every network callback posts to this
        // handler.
        handle = new MyHandle(this);

        // Each guard shows a toast, finishes and returns before any view, popup or thread is set
        // up.
        if (money <= 0) {
            Utils.showToast("提现金额不能小于0", context);
            finish();
            return;
        }

        // True only when balance is zero or negative and money exceeds it, e.g. balance 0 and
        // money 10 closes here; balance 5 and money 10 passes, and that amount is rejected later
        // in onClick.
        if (balance <= 0 && money > balance) {
            Utils.showToast("余额不足", context);
            finish();
            return;
        }

        if (Utils.isBlank(channel)) {
            Utils.showToast("请先选择提交渠道", context);
            finish();
            return;
        }

        // Order matters: initView creates tv_account and the other views that the popup listener
        // and MyHandle write to; dataBind then builds the popup from the still-empty accountList.
        initView();
        initData();
        dataBind();

        // Reload hook for CashAddAccountActivity: after a new account is added, the flag makes
        // MyHandle reopen the account popup once the fresh list arrives.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == CashAddAccountActivity.BROADCAST_ACTION) {
                    isCashAddAccoun = true;
                    initData();
                }
            }
        };
        //监听广播
        localBroadcastManager.registerReceiver(mReceiver, new IntentFilter(CashAddAccountActivity.BROADCAST_ACTION));

    }

    @Override
    public void onDestroy() {
        //注销广播
        localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * @Description 提现账号弹窗点击
     */
    private void dataBind() {
        // Also called by MyHandle after each successful load, which replaces this popup with one
        // built from the refreshed accountList.
        selectCashAccountPopupWindow = new SelectCashAccountPopupWindow(view, this, accountList, "", channel);
        selectCashAccountPopupWindow.setPopupWindowItemClick(new SelectCashAccountPopupWindow.ItemClickInterface() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accountList; the picked account replaces the default pay_id and
                // the text shown in tv_account.
                pay_id = accountList.get(position).getThird_account();
                tv_account.setText(pay_id);
            }
        });
    }

    /**
     * @Description 提现账号数据初始化
     */
    private void initData() {
        // Each call starts a new thread; its results come back through the listener callbacks
        // below, matched by the query's tKey.
        QueryThirdCashAccountDataThread thread = new QueryThirdCashAccountDataThread();
        thread.setChannel(channel);
        thread.setContext(this);
        thread.settListener(this);
        thread.start();
    }

    public void initView() {
        ctb_cash_activity_title = (CommonTitleBar) findViewById(R.id.ctb_cash_activity_title);
        ctb_cash_activity_title.setBackgroundColor(Color.parseColor("#009FE9"));
        ctb_cash_activity_title.setTitleTextColor(Color.parseColor("#ffffff"));
        ctb_cash_activity_title.setLeftShow(true, false, true);
        ctb_cash_activity_title.setShow(true, true, false);
        et_account = (EditText) findViewById(R.id.et_account);
        // The typed account field is hidden; the account is chosen through tv_account and the
        // popup instead.
        et_account.setVisibility(View.GONE);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_cash_tip = (TextView) findViewById(R.id.tv_cash_tip);
        tv_money_depiction = (TextView) findViewById(R.id.tv_money_depiction);
        tv_account.setVisibility(View.VISIBLE);
        et_name = (EditText) findViewById(R.id.et_name);
        rl_money2 = (RelativeLayout) findViewById(R.id.rl_money2);
        wv_user_terms = (WebView) findViewById(R.id.wv_user_terms);
        rl_choose_account = (RelativeLayout) findViewById(R.id.rl_choose_account);
        rl_choose_account.setFocusable(true);
        WebSettings webSettings = wv_user_terms.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        // Loads the bundled withdrawal terms page from the app's assets, with JavaScript enabled.
        wv_user_terms.loadUrl("file:///android_asset/withdrawTerms.html");
        // Type 4 shows rl_money2 and the account chooser; type 5 hides both, so its pay_id can
        // come only from the first loaded account. Other values keep the layout's defaults.
        switch (type) {
            case 4:
                ctb_cash_activity_title.setTitleText("支付宝提现");
                et_account.setHint("请填写您的支付宝账号");
                tv_account.setText("请选择您的支付宝账号");
                rl_money2.setVisibility(View.VISIBLE);
                rl_choose_account.setVisibility(View.VISIBLE);
                break;
            case 5:
                ctb_cash_activity_title.setTitleText("微信提现");
                et_account.setHint("请填写您的微信账号");
                tv_account.setText("请选择您的微信账号");
                rl_money2.setVisibility(View.GONE);
                rl_choose_account.setVisibility(View.GONE);
                break;

            default:

                break;
        }

        ctb_cash_activity_title.setOnRightTextClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        et_cash_money = (EditText) findViewById(R.id.et_cash_money);
        // e.g. balance 100.0 and money 20.0 give the hint "可提现金额100.0" and the prefilled text
        // "20.0".
        et_cash_money.setHint("可提现金额" + String.valueOf(balance));
        et_cash_money.setText(String.valueOf(money));
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_choose_account.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        et_cash_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText calls that onClick uses to clear
                // the field.
                Utils.round2String(et_cash_money, s.toString());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Acts only on ACTION_DOWN and still calls super, so the touch reaches its target view as
        // usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            Utils.hideInput(this.getCurrentFocus(), ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNetApiStart(String tKey) {
        // Only the account query drives a progress dialog through the handler (message 5, closed
        // by 6); the cash request opens its own dialog in Cash.
        if ("http://203.0.113.10:8085/api/ServiceUser/QueryThirdCashAccount?requestParms=REQUESTPARMS".equals(tKey)) {
            handle.sendEmptyMessage(5);
        }
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {

        // Callbacks arrive on the network thread, so results are handed to MyHandle as messages: 1
        // carries the cash reply, 3 the account list.
        if ("http://203.0.113.10:8085/api/ServiceUser/AddUserCashRecord".equals(tKey)) {

            Message msg = new Message();
            msg.obj = obj;
            msg.what = 1;
            handle.sendMessage(msg);
        }

        if ("http://203.0.113.10:8085/api/ServiceUser/QueryThirdCashAccount?requestParms=REQUESTPARMS".equals(tKey)) {
            Message msg = new Message();
            msg.obj = obj;
            msg.what = 3;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {

        // Message 2 signals a failed cash call; message 4 carries the query's return code for
        // MyHandle to inspect.
        if ("http://203.0.113.10:8085/api/ServiceUser/AddUserCashRecord".equals(tKey)) {

            handle.sendEmptyMessage(2);
        }

        if ("http://203.0.113.10:8085/api/ServiceUser/QueryThirdCashAccount?requestParms=REQUESTPARMS".equals(tKey)) {
            Message msg = new Message();
            msg.obj = returnCode;
            msg.what = 4;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        if ("http://203.0.113.10:8085/api/ServiceUser/QueryThirdCashAccount?requestParms=REQUESTPARMS".equals(tKey)) {
            handle.sendEmptyMessage(6);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_account:

                if (selectCashAccountPopupWindow != null) {
                    selectCashAccountPopupWindow.show(view);
                }
                break;
            case R.id.btn_sure:
                // Empty text or a lone dot is rejected before parsing, since Double.parseDouble
                // would throw on either.
                String strMoney = et_cash_money.getText().toString().trim();
                if (Utils.isEmpty(strMoney) || strMoney.equals(".")) {
                    Utils.showToast("请输入提现金额！", context);
                    et_cash_money.setText("");
                    return;
                }
                //判断提现金额是否大于用户余额
                money = Double.parseDouble(strMoney);
                // e.g. with balance 50: "0" clears the field with a toast, "60" keeps the text and
                // shows the balance toast, "30" passes on.
                if (money <= 0) {
                    Utils.showToast("请输入充值金额！", context);
                    et_cash_money.setText("");
                    return;
                } else if (money > balance) {
                    // 提现额度不能大于钱包余额
                    Utils.showToast("提现额度不能大于钱包余额！", context);
                    return;
                }

                // pay_id holds either the first loaded account or the one picked in the popup; it
                // stays empty if no accounts have loaded.
                if (Utils.isEmpty(pay_id)) {
                    Utils.showToast("请选择提现账号", context);
                    return;
                }
                // The real name is required only for type 4.
                if (4 == type) {
                    name = et_name.getText().toString();
                    if (Utils.isEmpty(name)) {
                        Utils.showToast("请填写支付宝账号对应的真实姓名", context);
                        return;
                    }

                }
                // Cash is reached only from the keypad's password callback, and the keypad is
                // created only when buyUitl reports that a payment password is set.
                if (buyUitl.isSettingPayPassword()) {
                    kp = new KeyBoradPopupWindow(view, context);
                    kp.setPopupWindowItemClick(new KeyBoradPopupWindow.IPassowordListening() {

                        @Override
                        public void getPassword(String password) {
                            // The request starts before the keypad is dismissed; kp is checked for
                            // null because the field is reassigned on each submit.
                            Cash(password);

                            if (kp != null) {
                                kp.dismiss();
                            }
                        }

                        @Override
                        public void dismiss() {
                        }
                    });
                    // The keypad receives the current login user's pay-password lock flag.
                    kp.show(MyApplication.getInstance().getCurLoginUser().isIsLockPayPassword());
                }

                break;
        }
    }

    /**
     * @Description 提现
     */
    private void Cash(String password) {
        // The button stays disabled until MyHandle re-enables it on failure, or until the activity
        // finishes on success, which blocks duplicate submits.
        btn_sure.setEnabled(false);
        LoadingProgressDialog.startProgressDialog("正在提现，请稍等", context);
        AddUserCashRecordThread addUserCashRecordThread = new AddUserCashRecordThread();
        addUserCashRecordThread.setChannel(channel);
        addUserCashRecordThread.setContext(this);
        // The amount is sent as String.valueOf(double), e.g. 12.5 becomes "12.5"; name is empty
        // unless type is 4.
        addUserCashRecordThread.setMoney(String.valueOf(money));
        addUserCashRecordThread.setPay_id(pay_id);
        addUserCashRecordThread.settListener(this);
        addUserCashRecordThread.setPassword(password);
        addUserCashRecordThread.setRealName(name);
        addUserCashRecordThread.start();
    }

    /**
     * Static nested handler that reaches the activity only through getOwner. Codes: 1 cash reply,
     * 2 cash failure, 3 accounts loaded, 4 query failure, 5 query started, 6 query finished.
     */
    public static class MyHandle extends WeakHandler<CashActivity> {
        public MyHandle(CashActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CashActivity cashActivity = this.getOwner();
            switch (msg.what) {
                case 1:
                    // 提现结果处理
                    LoadingProgressDialog.stopProgressDialog();
                    // A reply of "0" means the request was accepted: close the keypad, broadcast
                    // the withdrawn amount under the balance key, and finish. Any other reply
                    // becomes the toast text and the button is re-enabled for a retry.
                    if (msg.obj.toString().equals("0")) {
                        cashActivity.kp.dismiss();
                        Utils.showToast("提现请求已受理，处理中", cashActivity);
                        Intent intent = new Intent();
                        intent.putExtra("CashActivity_balance", cashActivity.money);
                        intent.setAction("PACKET_CASH_WITHDRAWAL_RESULT_RECEIVER");
                        LocalBroadcastManager.getInstance(cashActivity).sendBroadcast(intent);
                        cashActivity.finish();
                    } else {
                        cashActivity.btn_sure.setEnabled(true);
                        Utils.showToast(msg.obj.toString(), cashActivity);
                    }
                    break;
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast("提现失败", cashActivity);
                    cashActivity.btn_sure.setEnabled(true);
                    break;
                case 3:
                    // A non-empty list replaces accountList in place and makes its first entry the
                    // default; an empty list keeps the old selection and, for type 5, shows
                    // tv_cash_tip.
                    if (msg.obj != null) {
                        List<ThirdCashAccount> list = (List<ThirdCashAccount>) msg.obj;
                        if (list != null && list.size() > 0) {
                            cashActivity.accountList.clear();
                            cashActivity.accountList.addAll(list);
                            if (4 == this.getOwner().type) {
                                this.getOwner().rl_choose_account.setVisibility(View.VISIBLE);
                            }
                            this.getOwner().pay_id = list.get(0).getThird_account();
                            this.getOwner().tv_account.setText(this.getOwner().pay_id);
                            // Rebuilds the popup so that it reflects the refreshed list.
                            this.getOwner().dataBind();
                            //加载账号列表成功，而且不是首次加载
                            if (this.getOwner().selectCashAccountPopupWindow != null && this.getOwner().isCashAddAccoun) {
                                this.getOwner().selectCashAccountPopupWindow.show(this.getOwner().view);//再次显示账号列表
                                this.getOwner().isCashAddAccoun = false;
                            }

                        } else {
                            if (5 == this.getOwner().type) {
                                this.getOwner().tv_cash_tip.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        try {
                            // Only return code -5 produces a message, a login prompt; other codes
                            // are ignored, and values that do not parse are only logged.
                            int result = Integer.parseInt(msg.obj.toString());

                            if (-5 == result) {
                                Utils.showToast("请先登录", cashActivity);
                            }
                        } catch (Exception e) {
                            LogUtils.printStackTrace(e);
                        }
                    }
                    break;
                case 5:
                    LoadingProgressDialog.startProgressDialog("正在获取提现账号信息，请稍等", cashActivity);
                    break;
                case 6:
                    LoadingProgressDialog.stopProgressDialog();
                    break;

                default:
                    break;
            }
            // Passes the message on to WeakHandler after the local handling.
            super.handleMessage(msg);
        }
    }
}
