/*
 * Shows the whole wallet: the total balance, the cash and recharge sub-balances and the time-bean
 * count, all taken from one OrderAndWalletInfo. onCreate starts a background query whose callbacks
 * post messages to MyHandler. A success message stores the result in walletInfo and calls dataBind
 * to fill the text views. A local broadcast receiver then adjusts walletInfo in place when other
 * screens report a withdrawal, refund, charge or transfer, and re-binds the views without querying
 * again. The three rows and the title bar's right text open the detail and bills screens.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import java.math.BigDecimal;

/**
 * Description: 钱包界面
 */
public class BusinessTimeWalletActivity extends BaseFragmentActivity implements View.OnClickListener,
        INetRequestListener {
    /**
     * Clickable rows for the cash wallet, recharge wallet and time beans; onClick picks the screen
     * to open from the clicked view's id.
     */
    private RelativeLayout rl_income_money;
    private RelativeLayout rl_charge_money;
    private RelativeLayout rl_time_bean;
    private CommonTitleBar ctb_main_title;
    private TextView tv_wallet_money;
    private TextView tv_income_money;
    private TextView tv_charge_money;
    private TextView tv_time_bean;
    /**
     * Latest balances. It stays null until the first successful query, and until then the receiver
     * ignores broadcasts. After that, broadcasts change it in place rather than fetching it again.
     */
    private OrderAndWalletInfo walletInfo;
    private MyHandler handler;
    private LocalBroadcastManager localBroadcastManager; // 注册广播模式
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        // The handler must exist before the query starts, because onNetApiSuccess and onNetApiFail
        // post to it.
        handler = new MyHandler(this);
        initView();
        queryWalletInfo();
        // Registered after the query has started. A broadcast that arrives before walletInfo is
        // set is dropped, not kept for later.
        registerBroadcastReceiver();
    }
    
    /**
     * 广播接收者
     */
    private void registerBroadcastReceiver() {
        // 1.实例化BroadCastReceiver子类 &  IntentFilter
        if (localBroadcastManager == null) { // 如果有使用广播再实例化
            localBroadcastManager = LocalBroadcastManager.getInstance(this); // 获得LocalBroadcastManager
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                /*
                 * 所接收的广播：可能会有多个，必须根据Action区分 .
                 */
                BigDecimal money = BigDecimal.valueOf(intent.getDoubleExtra("money", 0)); // 获取金额
                // A missing "money" extra reads as 0, which leaves the balance unchanged. The
                // double is taken as its decimal text, so 0.1 adds exactly 0.1.
                if (walletInfo == null) {
                    return;
                }
                if (intent.getAction().equals(
                        "intent_action_wallet_withdraw_wallet_refresh")) { // 如果是提现刷新余额
                    walletInfo.setIncomeBalance(walletInfo.getIncomeBalance().subtract(money)); // 减少现金余额
                } else if(intent.getAction().equals(
                        "intent_action_wallet_refund_wallet_refresh")) { // 如果是退款刷新余额
                    walletInfo.setRechargeBalance(walletInfo.getRechargeBalance().subtract(money)); // 减少充值余额
                } else if(intent.getAction().equals(
                        "intent_action_charge_wallet_refresh")) { // 如果是充值刷新余额
                    walletInfo.setRechargeBalance(walletInfo.getRechargeBalance().add(money)); // 增加充值余额
                } else if(intent.getAction().equals(
                        "intent_action_transfer_wallet_refresh")) { // 如果是转钱刷新余额
                    // A transfer moves money from the cash side to the recharge side. With cash
                    // 20, recharge 3 and money 5, the result is cash 15 and recharge 8, and the
                    // total shown stays 23.
                    walletInfo.setIncomeBalance(walletInfo.getIncomeBalance().subtract(money)); // 减少现金余额
                    walletInfo.setRechargeBalance(walletInfo.getRechargeBalance().add(money)); // 增加充值余额
                }
                // The view is refreshed after any broadcast that passes the filter below, once
                // walletInfo has been set.
                dataBind();
            }
        };
        // Only these four actions reach onReceive. The if-chain there compares the same strings,
        // so a new action has to be added in both places.
        intentFilter = new IntentFilter("intent_action_wallet_withdraw_wallet_refresh");
        intentFilter.addAction("intent_action_wallet_refund_wallet_refresh");
        intentFilter.addAction("intent_action_charge_wallet_refresh");
        intentFilter.addAction("intent_action_transfer_wallet_refresh");
        localBroadcastManager.registerReceiver(receiver, intentFilter); // 2.注册广播 ：注册BroadCastReceiver
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the receiver from calling dataBind after the screen is gone. The
        // null checks cover an onCreate that never reached registration.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver); // 注销广播
        }
        super.onDestroy();
    }

    private void initView() {
        ctb_main_title = (CommonTitleBar) findViewById(R.id.ctb_main_title);
        rl_income_money = (RelativeLayout) findViewById(R.id.rl_income_money);
        rl_charge_money = (RelativeLayout) findViewById(R.id.rl_charge_money);
        rl_time_bean = (RelativeLayout) findViewById(R.id.rl_time_bean);
        tv_wallet_money = (TextView) findViewById(R.id.tv_wallet_money);
        tv_income_money = (TextView) findViewById(R.id.tv_income_money);
        tv_charge_money = (TextView) findViewById(R.id.tv_charge_money);
        tv_time_bean = (TextView) findViewById(R.id.tv_time_bean);
        findViewById(R.id.ll_wallet_older).setVisibility(View.GONE); // the layout's other block is MineWalletActivity's
        rl_income_money.setOnClickListener(this);
        rl_charge_money.setOnClickListener(this);
        rl_time_bean.setOnClickListener(this);
        ctb_main_title.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every navigation here and in onClick is gated on Utils.isFastDoubleClick, so a
                // tap it flags does not start a second activity.
                if(!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(BusinessTimeWalletActivity.this,
                            BillsActivity.class);
                    // The bills screen gets type 0 from here, while the recharge wallet screen
                    // passes 1.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Every text is rebuilt from walletInfo, so walletInfo must be set before this is called. The
     * total is the sum of the two balances before formatting (12.50 + 3.25 gives 15.75), and only
     * the two sub-wallets get the 元 suffix.
     */
    private void dataBind() {
        tv_wallet_money.setText(Utils.round2StringDecimal(walletInfo.getIncomeBalance()
                .add(walletInfo.getRechargeBalance()))); // 总钱包
        tv_income_money.setText(Utils.round2StringDecimal(walletInfo.getIncomeBalance()) + "元"); // 现金钱包
        tv_charge_money.setText(Utils.round2StringDecimal(walletInfo.getRechargeBalance()) + "元"); // 充值钱包
        tv_time_bean.setText(String.valueOf(walletInfo.getTimeBeans())); // 时钻
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.rl_income_money:// 现金钱包
                    startActivity(new Intent(BusinessTimeWalletActivity.this,
                            BusinessTimeWalletIncomeActivity.class));
                    break;
                case R.id.rl_charge_money:// 充值钱包
                    startActivity(new Intent(BusinessTimeWalletActivity.this,
                            BusinessTimeWalletChargeActivity.class));
                    break;
                case R.id.rl_time_bean:// 时钻
                    startActivity(new Intent(BusinessTimeWalletActivity.this,
                            BusinessTimeBeanActivity.class));
                    break;
            }
        }
    }

    // 获取钱包信息
    private void queryWalletInfo() {
        // The thread reports back through this activity's INetRequestListener methods. tKey is
        // never checked, so every success is treated as wallet data.
        QueryOrderAndWalletInfoThread thread = new QueryOrderAndWalletInfoThread();
        thread.setContext(this);
        thread.settListener(this);
        thread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {}

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The result is not applied here. It is posted to the handler, and the views are updated
        // in handleMessage.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {}
    
    /**
     * Reaches the activity through WeakHandler; owner is read again from getOwner for each
     * message.
     */
    private static class MyHandler extends WeakHandler<BusinessTimeWalletActivity> {
        BusinessTimeWalletActivity owner;

        public MyHandler(BusinessTimeWalletActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 1:
                    if(msg.obj != null) {
                        // A success replaces walletInfo completely, which discards any changes
                        // made by earlier broadcasts.
                        owner.walletInfo = (OrderAndWalletInfo)msg.obj;
                        owner.dataBind();
                    }
                    break;
                
                // A failure only shows the message. walletInfo keeps its previous value, so the
                // views keep whatever they last showed.
                case 2: // FAIL
                    if (msg.obj != null) {
                        Utils.showToast(msg.obj.toString(), owner);
                    }
                    break;
            }
        }
    }
}
