/*
 * Shows the user's buyer and seller order lists as two pages of a ViewPager with two title tabs,
 * but only while the user is logged in; otherwise the login tip is shown instead. Each onResume
 * rebuilds the fragments and the adapter for a logged-in user. currentItem, which is updated
 * whenever a page is selected, puts the rebuilt pager back on the last page shown. Tab clicks and
 * page swipes both keep the tabs' selected state in step with the page.
 */
package cn.elvivan.businesstime.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: MyOrderListActivity
 * <p/>
 * Description: 订单列表页面
 */
public class MyOrderListActivity extends BaseFragmentActivity {
    private TextView buyerOrderTitle;
    private TextView sellerOrderTitle;
    private CommonLoginTip clt_login_tip;
    private BuyerOrderListFragment buyOrderListFragment;
    private SellerOrderListFragment sellerOrderListFragment;
    private List<Fragment> fragmentList;
    private ViewPagerAdapter vpAdapter;
    private ViewPager orderViewpager;
    /**
     * 0 means the buyer page and 1 the seller page; it survives the rebuild in initFunc.
     */
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_list);
        initView();
        // onResume runs after onCreate, so the first build always opens on the buyer page.
        currentItem = 0;
    }

    @Override
    public void onResume() {
        // Checked on every resume, so logging in elsewhere and returning builds the lists, and
        // logging out shows the tip.
        if (MyApplication.getInstance().islogin()) {
            clt_login_tip.setVisibility(View.GONE);
            initFunc();
        } else {
            clt_login_tip.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private void initView() {
        buyerOrderTitle = (TextView) findViewById(R.id.buyer_order_title);
        sellerOrderTitle = (TextView) findViewById(R.id.seller_order_title);
        orderViewpager = (ViewPager) findViewById(R.id.order_viewpager);
        clt_login_tip = (CommonLoginTip) findViewById(R.id.clt_login_tip);
    }

    /**
     * Each call creates new fragment instances and a new adapter, then restores the saved page and
     * the tab highlight and attaches the listeners.
     */
    private void initFunc() {
        buyOrderListFragment = new BuyerOrderListFragment();
        sellerOrderListFragment = new SellerOrderListFragment();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(buyOrderListFragment);
        fragmentList.add(sellerOrderListFragment);
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        orderViewpager.setAdapter(vpAdapter);
        orderViewpager.setCurrentItem(currentItem);
        if (currentItem == 0) {
            buyerOrderTitle.setSelected(true);
            sellerOrderTitle.setSelected(false);
        } else {
            buyerOrderTitle.setSelected(false);
            sellerOrderTitle.setSelected(true);
        }
        buyerOrderTitle.setOnClickListener(new MyClickListener(0));
        sellerOrderTitle.setOnClickListener(new MyClickListener(1));
        orderViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Both tabs are cleared first, so an index outside 0 and 1 leaves neither tab
                // selected and currentItem unchanged.
                buyerOrderTitle.setSelected(false);
                sellerOrderTitle.setSelected(false);
                switch (arg0) {
                    case 0:
                        buyerOrderTitle.setSelected(true);
                        currentItem = 0;
                        break;

                    case 1:
                        sellerOrderTitle.setSelected(true);
                        currentItem = 1;
                        break;
                }
            }
        });
    }

    /**
     * The page index is the position in the list, so adding buyer before seller makes page 0 the
     * buyer list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * index is the page this tab opens. The highlight is chosen by view id, and moving the pager
     * also triggers onPageSelected, which updates currentItem.
     */
    class MyClickListener implements View.OnClickListener {
        private int index = 0;

        public MyClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            orderViewpager.setCurrentItem(index);
            buyerOrderTitle.setSelected(v.getId() == R.id.buyer_order_title);
            sellerOrderTitle.setSelected(v.getId() == R.id.seller_order_title);

        }
    }


}
