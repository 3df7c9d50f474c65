/*
 * Hosts the order centre: a ViewPager of four OrdersFragmentView pages under a tab strip. The
 * title is either the user's own orders or shop orders, depending on the userType extra. onCreate
 * reads the starting tab and userType from the intent. Only when a logged-in user exists does it
 * build the fragments and adapter in initData and then call initView, which attaches them only
 * when the adapter exists. Without a user the activity finishes with a toast. A local broadcast
 * receiver is registered in every case, released in onDestroy, and moves the pager to the third
 * tab after a payment succeeds.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;
import cn.elvivan.businesstime.message.PagerTabStripWithIcon;

import java.util.ArrayList;

/**
 * 订单中心
 */
public class OrdersActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Index of the tab to show, 0 to 3, matching the order of fragments in initData. It comes from
     * the "ordersTab" extra and is overwritten with 2 by the payment broadcast.
     */
    private int currentPage = 0;
    private OrdersFragmentView allOrdersFragment;
    private OrdersFragmentView toPayOrdersFragment;
    private OrdersFragmentView toServerOrdersFragment;
    private OrdersFragmentView toAppraiseOrdersFragment;
    private ArrayList<Fragment> fragmentList;
    private PagerTabStripWithIcon tab_indicator;
    private ViewPager vp_orders_viewpager;
    private SlideFragmentAdapter fragmentAdapter;
    private SysUser sysUser;

    private LinearLayout ll_edit_panel;

    private CommonTitleBar ctn_orders_head;

    private Context mContext;

    /**
     * 是否是商家版  0 普通版 1 商家版
     */
    private int userType = 1;

    //获取到当前activity传递过来的userType
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_activity);
        // Both extras are optional. With no extras at all the defaults stay, so the first tab
        // opens in the shop version (userType 1).
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentPage = extras.getInt("ordersTab", 0);
            userType = extras.getInt("userType", 1);
        }
        mContext = this;
        sysUser = MyApplication.getInstance().getCurLoginUser();
        if (sysUser != null) {
            // initData must run first, because initView only sets the adapter and selects
            // currentPage when fragmentAdapter is non-null.
            initData();
            initView();
        } else {
            // finish does not stop this method, so the toast still shows and the receiver below is
            // still registered; onDestroy unregisters it.
            finish();
            Utils.showToast("请先登录", mContext);
        }
        registerBroadcastReceiver();
    }

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver myReceiver;

    private void registerBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("intent_action_order_pay_success_review")) {
                    //支付成功后切换到第三个tab
                    currentPage = 2;
                    // The pager is null when no user was logged in, since initView never ran, so
                    // switching is skipped; currentPage still keeps the value 2.
                    if (vp_orders_viewpager != null && vp_orders_viewpager.getAdapter() != null) {
                        vp_orders_viewpager.setCurrentItem(currentPage);
                    }
                }
            }
        };
        // Registered through LocalBroadcastManager, so only in-app broadcasts with exactly this
        // action reach the receiver.
        localBroadcastManager.registerReceiver(myReceiver, new IntentFilter("intent_action_order_pay_success_review"));
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver before the superclass teardown, so it no longer refers to this
        // activity after destruction.
        if (localBroadcastManager != null && myReceiver != null) {
            localBroadcastManager.unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initData() {
        // In onCreate the list and adapter are still null, so the four pages are always built. The
        // guard only skips rebuilding if this is called again with an adapter already present.
        if (fragmentList == null || fragmentList.size() == 0 || fragmentAdapter == null) {
            fragmentList = new ArrayList<Fragment>();
            // Each page gets its index 0 to 3 and the same userType. The order of adding fixes the
            // tab index that currentPage selects.
            allOrdersFragment = OrdersFragmentView.getInstance(0, userType, mContext);
            fragmentList.add(allOrdersFragment);

            toPayOrdersFragment = OrdersFragmentView.getInstance(1, userType, mContext);
            fragmentList.add(toPayOrdersFragment);

            toServerOrdersFragment = OrdersFragmentView.getInstance(2, userType, mContext);
            fragmentList.add(toServerOrdersFragment);

            toAppraiseOrdersFragment = OrdersFragmentView.getInstance(3, userType, mContext);
            fragmentList.add(toAppraiseOrdersFragment);

            fragmentAdapter = new SlideFragmentAdapter(getSupportFragmentManager(), fragmentList);
            // Titles are paired with pages by position, so title i labels fragment i.
            String[] titleList = mContext.getResources().getStringArray(R.array.orders_array);
            fragmentAdapter.setTitleList(titleList);
        }
    }
    private void initView() {
        ctn_orders_head = (CommonTitleBar) findViewById(R.id.ctn_orders_head);
        tab_indicator = (PagerTabStripWithIcon) findViewById(R.id.tab_indicator);
        vp_orders_viewpager = (ViewPager) findViewById(R.id.vp_orders_viewpager);
        ll_edit_panel = (LinearLayout) findViewById(R.id.ll_edit_panel);
        // userType 0 gets the personal title; any other value gets the shop title.
        if (userType == 0) {
            ctn_orders_head.setTitleText("我的订单");
        } else {
            ctn_orders_head.setTitleText("店铺订单");
        }
        if (fragmentAdapter != null) {
            vp_orders_viewpager.setAdapter(fragmentAdapter);
            // Bound after setAdapter so the strip can read the pages and their titles from the
            // pager.
            tab_indicator.setViewPager(vp_orders_viewpager);
            setPagerSlidingTabAttr(tab_indicator);
            // 设置viewpager默认选择的Tab
            vp_orders_viewpager.setCurrentItem(currentPage);
        } else {
            vp_orders_viewpager.setAdapter(null);
        }
    }

    private void setPagerSlidingTabAttr(PagerSlidingTabStrip tabs) {
        tabs.setTextColorResource(R.color.frame_color_6);
        tabs.setSelectedTextColorResource(R.color.main_yellow);
        // 设置TabStrip颜色
        tabs.setUnderlineColorResource(R.color.frame_color_5);
        tabs.setIndicatorColorResource(R.color.main_yellow);
        tabs.setTextSize(14);
        // Heights are given in dp and converted to pixels for the device density: a 1 dp underline
        // and a 2 dp indicator.
        tabs.setUnderlineHeight(DensityUtils.dp2px(this, 1f));
        tabs.setIndicatorHeight(DensityUtils.dp2px(this, 2f));
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        tabs.setTabPaddingLeftRight(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
