/*
 * Shows, in a list with pull-to-refresh turned off, the services passed in the intent under
 * "buyServiceList". The VIP discount string and VIP flag from the intent are handed to
 * OrderServiceListAdapter along with the list. onCreate must call initView before dataBind,
 * because dataBind sets the adapter on the list view that initView looks up.
 */
package cn.elvivan.businesstime.order.activity;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.order.activity.adapter.OrderServiceListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

//订单中商家的服务
public class OrderServiceListActivity extends BaseFragmentActivity {
    private OrderServiceListAdapter adapter;
    private PullToRefreshListView ptrl_order_service;

    private String vipDiscount;//vip折扣倍数
    private boolean isVip;

    /**
     * The empty starting list is replaced by the intent extra, which is null when the extra is
     * absent.
     */
    private ArrayList<NearServiceBean> data = new ArrayList<NearServiceBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service_list);
        data = (ArrayList<NearServiceBean>) getIntent().getSerializableExtra("buyServiceList");
        vipDiscount=getIntent().getStringExtra("VIP_DISCOUNT");
        isVip=getIntent().getBooleanExtra("IS_VIP",false);
        initView();
        dataBind();
    }

    private void dataBind() {
        adapter = new OrderServiceListAdapter(this, data,vipDiscount,isVip);
        ptrl_order_service.setAdapter(adapter);
    }

    private void initView() {
        ptrl_order_service = (PullToRefreshListView) findViewById(R.id.ptrl_order_service);
        // DISABLED turns off both pull-to-refresh and load-more gestures, so the list only shows
        // the data it was given.
        ptrl_order_service.setMode(PullToRefreshBase.Mode.DISABLED);
    }
}
