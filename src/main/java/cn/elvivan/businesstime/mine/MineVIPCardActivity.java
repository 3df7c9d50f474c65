/*
 * Lists the VIP cards returned by GetAllMyVIPCardThread in a pull-to-refresh list and opens a
 * card's spending records when one is tapped. onCreate builds the views first; initData then
 * creates the card DAO and starts the request. Results arrive through the INetRequestListener
 * callbacks. Start shows a loading dialog on the first load only. Success fills the adapter,
 * stamps each card with the stored user id, saves the cards through the DAO and toggles the empty
 * view. Finish closes the dialog and resets the list's refresh and load-more indicators.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.CommonHeadView;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.dao.VipCardListDao;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonNoDataView;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.mine.adapter.MineVIPCardAdapter;
import cn.elvivan.businesstime.mine.bean.VipCardBean;
import cn.elvivan.businesstime.mine.request.GetAllMyVIPCardThread;

/**
 * 我的会员卡外壳
 */
public class MineVIPCardActivity extends BaseFragmentActivity implements INetRequestListener, PullLoadMoreListener {
    /**
     * Starts empty so the adapter can be built before any response; on success this field is
     * replaced by the response object.
     */
    private VipCardBean cardBean = new VipCardBean();
    private MineVIPCardAdapter adapter;
    private VipCardListDao dao;
    private GetAllMyVIPCardThread thread;
    /**
     * pageSize is the threshold for the last page: a response with fewer than 20 cards turns
     * load-more off.
     */
    private int pageNum = 1, pageSize = 20;
    private PullLoadMoreRecyclerView recyclerView;
    private SysUser sysUser;
    private CommonTitleBar titleBar;
    private CommonNoDataView noDataView;
    /**
     * True until the first request finishes; only that first request shows the modal loading
     * dialog.
     */
    private boolean isFirstinit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_vip_card);
        // initView must run before initData, because the request callbacks use adapter,
        // recyclerView and noDataView.
        initView();
        initData();
    }

    private void initData() {
        dao = new VipCardListDao(this);
        sysUser = MyApplication.getInstance().getCurLoginUser();
        queryMyVIPCardInfo();
    }

    private void initView() {
        titleBar = (CommonTitleBar) findViewById(R.id.common_titlebar);
        noDataView = (CommonNoDataView) findViewById(R.id.common_no_data_view);
        initTitleBar();
        adapter = new MineVIPCardAdapter(this, cardBean.ResultListData);
        adapter.addHeadView(new CommonHeadView(this));
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.common_recycle);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(this);
        adapter.setOnItemClickListener(new OnItemClickListeners<VipCardListBeanDB>() {
            @Override
            public void onItemClick(ViewHolder vh, VipCardListBeanDB data, int position) {
                Intent it = new Intent(MineVIPCardActivity.this, MineVIPCardSpendActivity.class);
                // The tapped card goes in the "data" extra. MineVIPCardSpendActivity reads it back
                // with getSerializableExtra and builds nothing when that gives null.
                it.putExtra("data", data);
                startActivity(it);
            }

            @Override
            public void onLongClick(ViewHolder vh, VipCardListBeanDB data, int position) {

            }
        });
    }

    private void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        // 0xff565a5c is an opaque ARGB grey (alpha ff), the same title colour
        // MineVIPCardSpendActivity sets.
        titleBar.setTitleTextColor(0xff565a5c);
        titleBar.setLeftImageSrc(R.drawable.search_back_btn);
    }

    /**
     * 调用查询接口
     */
    private void queryMyVIPCardInfo() {
        // The request object is created and configured once, with card data version "0", and then
        // reused; only start() runs on each refresh.
        if (thread == null) {
            thread = new GetAllMyVIPCardThread();
            thread.setContext(this);
            thread.settListener(this);
            thread.setCardDataVersion("0");
        }
        thread.start();
    }

    @Override
    public void onRefresh() {
        // Refresh resets paging and re-enables load-more first, since an earlier short response
        // may have switched it off.
        pageNum = 1;
        recyclerView.setHasMore(true);
        queryMyVIPCardInfo();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onNetApiStart(String tKey) {
        // onNetApiFinish clears isFirstinit, so later refreshes show only the list's own pull
        // indicator, not this dialog.
        if (isFirstinit)
            LoadingProgressDialog.startProgressDialog("加载中...", this);
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String tips) {
        // Only responses keyed 26001 are handled; any other key is ignored.
        if (tKey == "26001") {
            cardBean = (VipCardBean) obj;
            if (cardBean != null && cardBean.ResultListData != null) {
                // A page shorter than pageSize counts as the last: 7 cards with pageSize 20 turns
                // load-more off, while exactly 20 leaves it on.
                if (cardBean.ResultListData.size() < pageSize) {
                    recyclerView.setHasMore(false);
                }
                adapter.initData(cardBean.ResultListData);
                try {
                    // Each card is stamped with the stored user id before saving. The try block
                    // keeps a failure in reading the id or writing to the DAO from touching the
                    // list, which has already been updated.
                    String userId = SharePreencesTools.getUserId(this);
                    for (VipCardListBeanDB bean : cardBean.ResultListData) {
                        bean.setUserId(userId);
                    }
                    // An empty response is not written, so previously stored cards stay as they
                    // were.
                    if (dao != null && cardBean.ResultListData.size() > 0)
                        dao.insertAllData(cardBean.ResultListData);
                } catch (Exception e) {
                }
                // The empty view shows only when both the response and the adapter hold no cards;
                // any cards hide it.
                if (cardBean.ResultListData.size() == 0 && adapter.getAllDatas().size() == 0) {
                    if (noDataView.getVisibility() == View.GONE)
                        noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            } else {
                // A null body or null card list only raises a toast; the list and empty view keep
                // their previous state.
                Utils.showToast("数据有误", this);
            }
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String tips) {
        // Failures show the tips text from the request; the list keeps its previous contents.
        Utils.showToast(tips, this);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        if (isFirstinit)
            isFirstinit = false;
        LoadingProgressDialog.stopProgressDialog();
        // Each indicator is checked on its own, so whichever gesture started the request is the
        // one stopped. The dialog stop runs even when no dialog was shown.
        if (recyclerView.isRefresh())
            recyclerView.mSetRefreshing(false);
        if (recyclerView.isLoadMore())
            recyclerView.setPullLoadMoreCompleted();
    }
}
