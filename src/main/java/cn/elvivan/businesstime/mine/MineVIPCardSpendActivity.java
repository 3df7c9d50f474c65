/*
 * Shows the spending records of one VIP card, passed in by MineVIPCardActivity, page by page.
 * Above them sits a header with the shop name and logo, and tapping layout2 opens the shop's
 * detail screen. onCreate binds the title bar and list with ButterKnife and reads the card from
 * the "data" extra. Only when the card is present does it set up the header, the list and the
 * first request. GetMyCardCaseRecordThread is sent pageNum each time. Page 1 goes to
 * adapter.initData and later pages to refreshData, and a failed later page rolls pageNum back.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.mine.adapter.MineVIPCardSpendAdapter;
import cn.elvivan.businesstime.mine.bean.VIPCardSpendBean;
import cn.elvivan.businesstime.mine.request.GetMyCardCaseRecordThread;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡消费记录
 */
public class MineVIPCardSpendActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener, PullLoadMoreListener {
    /**
     * The card from the previous screen. It is null when the extra is missing or unreadable; then
     * no list setup or request happens.
     */
    private VipCardListBeanDB beanDB;
    private MineVIPCardSpendAdapter adapter;
    private View headView;
    private Unbinder unbinder;
    private Context mContext;
    /**
     * Holds only the most recent page received, not the whole list; each success replaces it.
     */
    private List<VIPCardSpendBean> dataList;
    @BindView(R.id.common_recycle)
    PullLoadMoreRecyclerView recyclerView;
    @BindView(R.id.common_titlebar)
    CommonTitleBar titlebar;
    private GetMyCardCaseRecordThread thread;
    /**
     * pageNum is the page requested most recently; pageSize 20 is set on the request once and also
     * decides when load-more stops.
     */
    private int pageNum = 1, pageSize = 20;
    CircleImageView headImg;
    TextView shopName;
    private boolean isFirstInit = true;
    RelativeLayout layout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.mine_vip_card_spend_activity);
        // Fills recyclerView and titlebar through MineVIPCardSpendActivity_ViewBinding; it must
        // follow setContentView so those ids exist.
        unbinder = ButterKnife.bind(this);
        // Inflated with no parent so it can be added to the adapter as a list header.
        headView = LayoutInflater.from(this).inflate(R.layout.mine_vip_card_spend_activity_headview, null, false);
        headImg = (CircleImageView) findViewById(R.id.headImg);
        shopName = (TextView) findViewById(R.id.shop_name);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);
        getIntentData();
        // Without a card nothing else is set up, so the list gets no adapter and no request is
        // sent.
        if (beanDB != null) {
            initTitleBar();
            intHeadView();
            initRecycleView();
            queryVIPCardSpendRecord();
        }
    }

    private void intHeadView() {
        shopName.setText(beanDB.getShopName());
        try {
            // Only the first comma-separated entry of the shop logo is used. A null logo, or a
            // failure building the URL or loading the image, is swallowed and leaves headImg
            // unchanged.
            ImageViewUtil.setRoundIamgeView(this, headImg, Utils.getAliPicFullByUrl(beanDB.getShopLogo().split(",")[0]));
        } catch (Exception e) {
        }
    }

    private void initTitleBar() {
        titlebar.setBackgroundColor(Color.WHITE);
        titlebar.setTitleTextColor(0xff565a5c);
        titlebar.setLeftImageSrc(R.drawable.search_back_btn);
    }

    private void getIntentData() {
        try {
            // Any failure reading the extra, such as a ClassCastException, leaves beanDB null.
            beanDB = (VipCardListBeanDB) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
        }
    }

    private void initRecycleView() {
        dataList = new ArrayList<>();
        recyclerView.setLinearLayout();
        recyclerView.setOnPullLoadMoreListener(this);
        adapter = new MineVIPCardSpendAdapter(this, dataList);
        if (headView != null)
            adapter.addHeadView(headView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreate stopped before binding. Unbinding nulls recyclerView
        // and titlebar, which is why onNetApiFinish checks recyclerView for null.
        if (unbinder != null)
            unbinder.unbind();
    }

    // 查询数据
    private void queryVIPCardSpendRecord() {
        // Built once with the fixed page size; the page number and card id are set again before
        // every start().
        if (thread == null) {
            thread = new GetMyCardCaseRecordThread();
            thread.setContext(this);
            thread.settListener(this);
            thread.setPageSize(pageSize);
        }
        thread.setPagaNumber(pageNum);
        thread.setMemberCardId(beanDB.getMemberCardId());
        thread.start();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        recyclerView.setHasMore(true);
        queryVIPCardSpendRecord();
    }

    @Override
    public void onLoadMore() {
        // Advances first so the request asks for the next page; onNetApiFail undoes the step if
        // that page fails.
        pageNum++;
        queryVIPCardSpendRecord();
    }

    @Override
    public void onNetApiStart(String tKey) {
        if (isFirstInit)
            LoadingProgressDialog.startProgressDialog("加载中...", this);
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String tips) {
        // Only responses keyed 26002 are handled here.
        if (tKey == "26002") {
            dataList = (List<VIPCardSpendBean>) obj;
            // With pageSize 20, a page of 13 records marks the end and disables load-more; a full
            // page of 20 keeps it on.
            if (dataList.size() < pageSize) {
                recyclerView.setHasMore(false);
            }
            // pageNum 1 (first load or refresh) goes to initData; pages 2 and up go to
            // refreshData.
            if (pageNum == 1)
                adapter.initData(dataList);
            else
                adapter.refreshData(dataList);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String tips) {
        // Undoing the step from onLoadMore means the next load-more asks for the same page again:
        // a failed page 3 puts pageNum back to 2. A failed page 1 is left as is.
        if (tKey == "26002" && pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // mContext is set in onCreate before any request starts, so the check passes for requests
        // this activity sends.
        if (mContext != null) {
            if (isFirstInit)
                isFirstInit = false;
            LoadingProgressDialog.stopProgressDialog();
            if (recyclerView != null && recyclerView.isRefresh())
                recyclerView.mSetRefreshing(false);
            if (recyclerView != null && recyclerView.isLoadMore())
                recyclerView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout2:
                // The shop screen opens only when the card has both a shop id and a shop name;
                // only the id is passed, under the key "StoreId".
                if (!Utils.isEmpty(beanDB.getShopId()) && !Utils.isEmpty(beanDB.getShopName())) {
                    Intent it = new Intent(this, NearStoreDetailActivity.class);
                    it.putExtra("StoreId", beanDB.getShopId());
                    startActivity(it);
                }
                break;
        }
    }
}
