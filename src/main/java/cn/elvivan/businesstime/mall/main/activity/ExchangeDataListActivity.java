/*
 * Lists the exchange records of one good, passed in as the "orderList" extra, in a pull-to-refresh
 * list. Opening the screen or pulling down calls requestData, which sends a MerchantExchangedList
 * carrying the goods id through the presenter. Results arrive in showUIData, which replaces mList
 * and refreshes the adapter; failures only end the refresh indicator. Tapping a row opens
 * ExChangeDetailActivity with that record and the goods info.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.adapter.ExchangeDataListAdapter;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.MerchantExchangedList;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.ExchangeDataListPresenter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:兑换记录列表
 */
public class ExchangeDataListActivity extends BaseActivity{
    /**
     * The adapter is built on this same list object, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<MallCashRecord> mList = new ArrayList<>();
    private ExchangeDataListAdapter adapter = null;

    private PullToRefreshListView merchantListView;
    private MallGoodsInfo record = null;
    private CommonTitleBar titleBar;

    @Override
    public int getLayoutID() {
        return R.layout.activity_exchange_data_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new ExchangeDataListPresenter<>(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null)
            record = (MallGoodsInfo) intent.getSerializableExtra("orderList");
    }

    @Override
    public void initView() {
        setStateBlackColor();
        titleBar = (CommonTitleBar) findViewById(R.id.mll_order_list_common_title_bar);
        titleBar.setTitleTextColor(this.getResources().getColor(R.color.title_text_dark));
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_bar_white));
        titleBar.setLeftImageSrc(R.drawable.ic_title_back_black);
        merchantListView = (PullToRefreshListView) findViewById(R.id.orderListPullListView);
        // Only pull-down refresh is enabled, so the empty onPullUpToRefresh below is never
        // triggered.
        merchantListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ExchangeDataListAdapter(this,mList);
        merchantListView.setAdapter(adapter);
        merchantListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Click positions run one ahead of mList: position 1 maps to index 0, so one is
                // subtracted.
                MallCashRecord reCord = mList.get(position - 1);
                if (reCord != null){
                    Intent intent = new Intent(ExchangeDataListActivity.this,ExChangeDetailActivity.class);
                    // The goods info is attached only when present; without it, the detail
                    // screen's goods link does nothing.
                    if (record != null)
                        intent.putExtra("info",record);
                    intent.putExtra("order",reCord);
                    startActivity(intent);
                }
            }
        });
        // Loads the list once when the screen opens, in addition to later pull-downs.
        requestData();

    }

    private void requestData() {
        MerchantExchangedList model = new MerchantExchangedList();
        // Without a goods record no request is sent, so the list stays empty and a pull-down's
        // refresh indicator is not ended here.
        if (record != null){
            model.setGoodId(record.getGoodsID());
            mPresenter.requestSubmint(model);
        }
    }

    @Override
    public void showUIData(List<InBaseEntity> baseEntityList) {
        // The old rows are cleared first, so each response replaces the list instead of appending
        // to it.
        mList.clear();
        for (InBaseEntity baseEntity: baseEntityList) {
            // Every entity is cast to MallCashRecord; any other type in the result would throw
            // ClassCastException.
            mList.add((MallCashRecord) baseEntity);
        }

        adapter.notifyDataSetChanged();
        // Ends the pull-down indicator once the new data is bound.
        merchantListView.onRefreshComplete();
    }

    @Override
    public void showUIDataFail(String tKey, int returnCode, String message) {
        merchantListView.onRefreshComplete();
    }

    @Override
    public void hideLoad() {
        // Delegates to BaseActivity, so this screen does show the shared loading dialog.
        super.hideLoad();
    }

    @Override
    public void showLoad() {
        super.showLoad();
    }
}
