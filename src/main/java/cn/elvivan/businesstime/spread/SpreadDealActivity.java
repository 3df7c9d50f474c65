/*
 * Shows the membership agreement. Agreeing opens ComfirmOrderPayActivity with payType 12, money
 * 199 and the given vip_parent_id as relative_id, then closes this screen; cancelling just closes
 * it.
 */
package cn.elvivan.businesstime.spread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

/**
 * 商户专区，成为会员协议界面
 *
 */
public class SpreadDealActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView tv_spread_deal_agree;//同意
    private TextView tv_spread_deal_cancel;//取消

    private Context context;

    private String vip_parent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_deal);

        context=this;
        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced directly, so the caller must supply extras. Without the key,
        // vip_parent_id stays null and null is passed on as relative_id.
        if (bundle.containsKey("vip_parent_id")) {
            vip_parent_id=bundle.getString("vip_parent_id");
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spread_deal_agree:// 同意成为会员
                Intent copIntent = new Intent(context, ComfirmOrderPayActivity.class);//确认支付窗口
                Bundle bundle = new Bundle();
                bundle.putInt("payType", 12);
                bundle.putDouble("money", 199);
                bundle.putString("relative_id", vip_parent_id);
                copIntent.putExtras(bundle);
                startActivity(copIntent);
                // Finishing after starting payment means going back from the payment screen skips
                // this agreement.
                finish();
                break;
            case R.id.tv_spread_deal_cancel:// 取消
                finish();
                break;
            default:
                break;
        }
    }

    public void initView() {
        tv_spread_deal_agree = (TextView) findViewById(R.id.tv_spread_deal_agree);
        tv_spread_deal_cancel = (TextView) findViewById(R.id.tv_spread_deal_cancel);

        tv_spread_deal_agree.setOnClickListener(this);
        tv_spread_deal_cancel.setOnClickListener(this);
    }
}
