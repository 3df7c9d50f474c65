/*
 * Shows the account's bean balance, read from the int extra "timebean", and keeps it current
 * through UpdateTimeBeanEvent posts received while the screen is registered with EventCenter.
 * Registration happens in onCreate and is undone in onDestroy, along with the view bindings. The
 * withdraw row opens MallMainActivity, and the title bar's right image opens the bill detail
 * screen.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.UpdateTimeBeanEvent;
import cn.elvivan.businesstime.mine.NewTimeBeanBillDetailActivity;

import org.greenrobot.eventbus.Subscribe;

//账户资金
public class TimeBeanMainActivity extends BaseFragmentActivity implements View.OnClickListener{

    @BindView(R.id.ctb_main_title)
    CommonTitleBar ctbMainTitle;
    @BindView(R.id.tv_income_money)
    TextView tvIncomeMoney;
    @BindView(R.id.ll_withdraw)
    LinearLayout llWithdraw;
    private Unbinder unbinder;
    private int timeBeanNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timebean_main);
        // Paired with the unregister in onDestroy, so a destroyed screen no longer receives
        // events.
        EventCenter.register(this);
        unbinder = ButterKnife.bind(this);
        // A missing extra falls back to -1, which is then shown as "-1".
        timeBeanNum=getIntent().getIntExtra("timebean", -1);
        initTitleBar();
        llWithdraw.setOnClickListener(this);
        // Concatenating with an empty string turns the int into text, so it is not treated as a
        // resource id.
        tvIncomeMoney.setText(timeBeanNum+"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
        // The null check covers an onCreate that ended before the bind call.
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    private void initTitleBar() {
        // Looks up the same view again that ButterKnife bound above and assigns it to the same
        // field.
        ctbMainTitle = (CommonTitleBar) findViewById(R.id.ctb_main_title);
        ctbMainTitle.setBackgroundColor(ContextCompat.getColor(this,R.color.app_bar_bg));
        ctbMainTitle.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        ctbMainTitle.setLeftImageSrc(R.drawable.icon_fanhui);
        ctbMainTitle.setRightTextColor(ContextCompat.getColor(this,R.color.white));
        ctbMainTitle.setOnRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TimeBeanMainActivity.this,NewTimeBeanBillDetailActivity.class));
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_withdraw:
                startActivity(new Intent(this,MallMainActivity.class));

                break;
        }
    }
    @Subscribe
    public void updateTimeBean(UpdateTimeBeanEvent event){
        // The event's timeBean value replaces the balance text shown on screen.
        if(event!=null){
            tvIncomeMoney.setText(event.timeBean);
        }
    }
}
