/*
 * Shows the result of a VIP payment and links to the paid order's detail. initView looks up the
 * views and sends the local "intent_action_order_pay_refresh" broadcast so other screens can
 * reload. initData fills the vipMoney string with "vip_money" and keeps "relative_id"; it uses
 * tv_vipMoney, so initView must run first.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;

public class OrderVipPayResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView cheng_order_detial;
    private TextView tv_vipMoney;
    private String vipMoney;
    private String orderId;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_order_vip_pay_result;
    }

    @Override
    protected void initView() {
        cheng_order_detial = (TextView) findViewById(R.id.cheng_order_detial);
        tv_vipMoney = (TextView) findViewById(R.id.tv_vipMoney);
        cheng_order_detial.setOnClickListener(this);
        // 发送：订单支付状态改变广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(
                "intent_action_order_pay_refresh"));
    }

    @Override
    protected void initData() {
        vipMoney = getIntent().getStringExtra("vip_money");
        tv_vipMoney.setText(String.format(getOnString(R.string.vipMoney), vipMoney));
        orderId = getIntent().getStringExtra("relative_id");
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cheng_order_detial:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Opens OrderDetailActivity for the id from "relative_id" with OrderState 8 and
                // UserType 0, then finishes so Back does not return to this screen.
                bundle.putInt("OrderState", 8);
                bundle.putInt("UserType", 0);
                bundle.putString("OrderId", orderId);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }
}
