/*
 * Shows the user's coupons as three swipeable tabs, titled unused, used and expired, inside a
 * fixed-mode TabLayout that is bound to a ViewPager. Its onCreate also sets
 * StaticValue.MINE_DISCOUNT_COUNT to 2. MineHomeFragmentV2's onResume reads that flag, resets it
 * to 1 and re-queries the wallet, so the coupon count on the home screen is reloaded after a visit
 * here.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.StaticValue;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import java.util.ArrayList;

/**
 * Des：我的优惠卷详情
 */
public class MineDiscountCouponActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager vp_message_viewpager;
    private TabLayout tab_indicator;
    private ArrayList<Fragment> fragmentList;
    private SlideFragmentAdapter fragmentAdapter;
    private Context mContext;
    private CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupon_list);
        StaticValue.MINE_DISCOUNT_COUNT=2;

        mContext=this;

        // The three fragments are added in the same order as the three titles set on the adapter
        // below.
        fragmentList=new ArrayList<Fragment>();
        fragmentList.add(new NewMineDiscountCouponFragment(1));
        fragmentList.add(new NewMineDiscountCouponFragment(3));
        fragmentList.add(new NewMineDiscountCouponFragment(2));

        fragmentAdapter=new SlideFragmentAdapter(getSupportFragmentManager(),fragmentList);
        String[] stringsTitleList = new String[]{"未使用", "已使用", "已过期"};
        fragmentAdapter.setTitleList(stringsTitleList);

        titleBar = (CommonTitleBar) findViewById(R.id.titleBar_mine_discount_coupon);
        initTitleBar();

        tab_indicator = (TabLayout) findViewById(R.id.tab_indicator);
        tab_indicator.setTabMode(TabLayout.MODE_FIXED);

        vp_message_viewpager = (ViewPager) findViewById(R.id.vp_message_viewpager);
        vp_message_viewpager.setAdapter(fragmentAdapter);
        tab_indicator.setupWithViewPager(vp_message_viewpager);
        // A limit of 3 covers every page on either side of the current one, so all three coupon
        // fragments stay alive while the user switches tabs.
        vp_message_viewpager.setOffscreenPageLimit(3);
    }

    private void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        // Opaque ARGB grey for the title text.
        titleBar.setTitleTextColor(0xFF565A5C);
        titleBar.setLeftImageSrc(R.drawable.common_icon_titlebar_back);
        // Only the right-hand title view gets a click listener, and it closes the screen.
        findViewById(R.id.tv_title_bar_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_bar_right:
                finish();
                break;
        }


    }
}
