/*
 * Shows the recharge-wallet balance and offers charge and withdraw actions, both gated on a
 * fast-double-click check. A background query fills walletInfo through MyHandler, and dataBind
 * shows only the recharge balance. A local broadcast receiver adds or subtracts amounts from
 * charge, refund and transfer events and re-binds the view. If the query fails, a toast is shown
 * and both actions are disabled. Withdrawal is offered only when the recharge balance is above 1.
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
import android.widget.LinearLayout;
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
 * Description: 充值钱包界面
 */
public class BusinessTimeWalletChargeActivity extends BaseFragmentActivity implements View.OnClickListener,
        INetRequestListener {
    private TextView tv_charge_money;
    private CommonTitleBar ctb_main_title;
    private LinearLayout ll_charge;
    private LinearLayout ll_withdraw;
    private Context mContext;
    private MyHandler handler;
    /**
     * Set only by a successful query in handleMessage. The withdraw branch of onClick does nothing
     * while it is null.
     */
    private OrderAndWalletInfo walletInfo;
    private LocalBroadcastManager localBroadcastManager; // 注册广播模式
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet_charge);
        initView();
        // mContext is read only inside the click listeners, so setting it after initView still
        // gives them a value before any tap.
        mContext = this;
        handler = new MyHandler(this);
        queryWalletInfo();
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
                // Unlike the main wallet screen, this filter has no withdraw action. A transfer
                // only adds to the recharge side, the only balance this screen shows.
                if (intent.getAction().equals(
                        "intent_action_charge_wallet_refresh")) { // 如果是充值刷新余额
                    walletInfo.setRechargeBalance(walletInfo.getRechargeBalance().add(money)); // 增加充值余额
                } else if(intent.getAction().equals(
                        "intent_action_wallet_refund_wallet_refresh")) { // 如果是退款刷新余额
                    walletInfo.setRechargeBalance(walletInfo.getRechargeBalance().subtract(money)); // 减少充值余额
                } else if(intent.getAction().equals(
                        "intent_action_transfer_wallet_refresh")) { // 如果是转钱刷新余额
                    // With recharge 3 and a transfer of 5, the view shows 8.
                    walletInfo.setRechargeBalance(walletInfo.getRechargeBalance().add(money)); // 增加充值余额
                }
                dataBind();
            }
        };
        // The same action strings are matched in onReceive, so the two lists must be kept in step.
        intentFilter = new IntentFilter("intent_action_charge_wallet_refresh");
        intentFilter.addAction("intent_action_wallet_refund_wallet_refresh");
        intentFilter.addAction("intent_action_transfer_wallet_refresh");
        localBroadcastManager.registerReceiver(receiver, intentFilter); // 2.注册广播 ：注册BroadCastReceiver
    }
    
    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver); // 注销广播
        }
        super.onDestroy();
    }

    private void initView() {
        ctb_main_title = (CommonTitleBar) findViewById(R.id.ctb_main_title);
        tv_charge_money = (TextView) findViewById(R.id.tv_charge_money);
        ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
        ll_withdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
        ll_charge.setOnClickListener(this);
        ll_withdraw.setOnClickListener(this);
        ctb_main_title.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(mContext, BillsActivity.class);
                    // Type 1 selects this wallet's bills, against 0 on the main wallet screen.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
    }

    private void dataBind() {
        // Only the recharge balance is shown here, without the 元 suffix.
        tv_charge_money.setText(Utils.round2StringDecimal(walletInfo.getRechargeBalance()));
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.ll_charge:// 充值
                    startActivity(new Intent(mContext, BusinessTimeChargeActivity.class));
                    break;
                case R.id.ll_withdraw:// 提现
                    if(walletInfo == null) {
                        break;
                    }
                    // The balance is compared as a double. A balance of 1.00 shows the toast, and
                    // 1.01 opens the withdraw screen.
                    if(walletInfo.getRechargeBalance().doubleValue() <= 1) {
                        Utils.showToast("余额少于1元，不能提现", mContext);
                    } else {
                        Intent intent = new Intent(mContext, BusinessTimeWithdrawActivity.class);
                        // The balance is passed as a double, not as a BigDecimal, so the withdraw
                        // screen receives its binary floating-point value.
                        intent.putExtra("balance", walletInfo.getRechargeBalance().doubleValue()); // 充值余额
                        startActivity(intent);
                    }
                    break;
            }
        }
    }
    
    // 获取钱包信息
    private void queryWalletInfo() {
        QueryOrderAndWalletInfoThread thread = new QueryOrderAndWalletInfoThread();
        thread.setContext(this);
        thread.settListener(this);
        thread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {}

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Posted to the handler so that walletInfo and the view change only in handleMessage.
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
    
    private static class MyHandler extends WeakHandler<BusinessTimeWalletChargeActivity> {
        BusinessTimeWalletChargeActivity owner;

        public MyHandler(BusinessTimeWalletChargeActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 1:
                    if(msg.obj != null) {
                        owner.walletInfo = (OrderAndWalletInfo)msg.obj;
                        owner.dataBind();
                    }
                    break;
                
                case 2: // FAIL
                    if (msg.obj != null) {
                        Utils.showToast(msg.obj.toString(), owner);
                    }
                    // After a failed query both actions are disabled, and nothing in this class
                    // enables them again, so the screen has to be reopened to retry.
                    owner.ll_charge.setEnabled(false);
                    owner.ll_withdraw.setEnabled(false);
                    break;
            }
        }
    }
}
