/*
 * Shows the buyer's orders as a fixed tab strip bound to a ViewPager of four OrdersFragmentView
 * pages, built with type codes 0 to 3 in tab order. onCreateView runs initData before initView:
 * initData builds the page list and adapter, and initView attaches that adapter to the pager and
 * tabs only if it exists. A local broadcast receiver registered while the view exists moves the
 * pager to the third page when a payment-success-review action arrives. On a login-success action
 * it re-sends a pay-refresh broadcast. The receiver is unregistered in onDestroyView.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import java.util.ArrayList;

public class BuyOrdersFragment extends android.support.v4.app.Fragment implements View.OnClickListener {


    private Context mContext;
    private CommonTitleBar ctn_orders_head;
    private TabLayout tab_find_title;
    private ViewPager vp_orders_viewpager;
    private LinearLayout ll_edit_panel;
    private View view;
    private Bundle savedState;
    private ArrayList<Fragment> fragmentList;
    private SlideFragmentAdapter fragmentAdapter;
    // 全部,待付款,待服务,待评价 4个页面
    private OrdersFragmentView allOrdersFragment;
    private OrdersFragmentView toPayOrdersFragment;
    private OrdersFragmentView toServerOrdersFragment;
    private OrdersFragmentView toAppraiseOrdersFragment;

    // 切换跳转的页面位置
    private int currentPage = 0;
    /**
     * Stays 0 in the code shown and is passed unchanged to every page's getInstance.
     */
    private int userType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initView can forward it to the first page's onCreateView.
        savedState = savedInstanceState;
        view = inflater.inflate(R.layout.activity_buyer_orders, null);
        mContext = getContext();
        // Must come before initView, because initView binds the pager only when fragmentAdapter is
        // already set.
        initData();
        initView(view);

        registerBroadcastReceiver();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver myReceiver;

    private void registerBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Index 2 is the third tab, the "to serve" list in the field order above.
                if (intent.getAction().equals("intent_action_order_pay_success_review")) {
                    currentPage = 2;
                    // The broadcast can arrive before the view is bound, so the move is made only
                    // when the pager and its adapter exist. currentPage still records the target.
                    if (null != vp_orders_viewpager && null != vp_orders_viewpager.getAdapter()) {
                        vp_orders_viewpager.setCurrentItem(currentPage);
                    }
                } else if (intent.getAction().equals("intent_action_login_success")) {
                    // 登录成功之后，刷新付款页面数据
                    localBroadcastManager.sendBroadcast(new Intent("intent_action_order_pay_refresh"));
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_login_success");
        intentFilter.addAction("intent_action_order_pay_success_review");
        localBroadcastManager.registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so every view creation
        // leaves exactly one live receiver.
        if (null != localBroadcastManager && null != myReceiver) {
            localBroadcastManager.unregisterReceiver(myReceiver);
        }
        super.onDestroyView();
    }

    private void initData() {
        // Fields survive when only the view is destroyed and recreated, so an existing non-empty
        // page list and adapter are reused rather than rebuilt.
        if (null == fragmentList || fragmentList.size() == 0 || null == fragmentAdapter) {
            fragmentList = new ArrayList<Fragment>();
            allOrdersFragment = OrdersFragmentView.getInstance(0, userType, mContext);
            fragmentList.add(allOrdersFragment);
            toPayOrdersFragment = OrdersFragmentView.getInstance(1, userType, mContext);
            fragmentList.add(toPayOrdersFragment);
            toServerOrdersFragment = OrdersFragmentView.getInstance(2, userType, mContext);
            fragmentList.add(toServerOrdersFragment);
            toAppraiseOrdersFragment = OrdersFragmentView.getInstance(3, userType, mContext);
            fragmentList.add(toAppraiseOrdersFragment);
            // Child fragment manager, so the pages are owned by this fragment and not by the
            // hosting activity.
            fragmentAdapter = new SlideFragmentAdapter(getChildFragmentManager(), fragmentList);
            String[] titleList = mContext.getResources().getStringArray(R.array.wd_order_type);
            fragmentAdapter.setTitleList(titleList);
        }

    }

    private void initView(View view) {
        ctn_orders_head = (CommonTitleBar) view.findViewById(R.id.ctn_orders_head);
        tab_find_title = (TabLayout) view.findViewById(R.id.tab_find_title);
        vp_orders_viewpager = (ViewPager) view.findViewById(R.id.vp_orders_viewpager);
        ll_edit_panel = (LinearLayout) view.findViewById(R.id.ll_edit_panel);
        tab_find_title.setTabMode(TabLayout.MODE_FIXED);
        if (null != fragmentAdapter) {
            vp_orders_viewpager.setAdapter(fragmentAdapter);
            // Done after setAdapter, so the tabs are built from the adapter's pages and titles.
            tab_find_title.setupWithViewPager(vp_orders_viewpager);
            // Calls the first page's onCreateView directly, with a fresh inflater, no container
            // and the bundle saved in onCreateView, outside the pager's own fragment handling.
            allOrdersFragment.onCreateView(LayoutInflater.from(mContext), null, savedState);
        } else {
            vp_orders_viewpager.setAdapter(null);
        }

        ctn_orders_head.setBackgroundColor(ContextCompat.getColor(mContext, R.color.iOS7_f7f7f7));
        ctn_orders_head.setTitleTextColor(ContextCompat.getColor(mContext, R.color.iOS7_333333));
        // Hides the left side of the title bar, as the right button is hidden below, since this
        // view has no back navigation.
        ctn_orders_head.setLeftShow(false, false, false);
        ctn_orders_head.setRightButtonVisible(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }
}
