/*
 * Shows the user's prize-draw records in a pull-to-refresh list, loaded 20 rows at a time by a
 * background request object that reports back through the INetRequestListener callbacks. initData
 * builds the list and adapter over the shared medalList, opens a progress dialog and requests page
 * 1. Refresh and load-more change pagaNumber and request again. onNetApiSuccess replaces or
 * extends medalList depending on pagaNumber, and onNetApiFinish closes the dialog and the pull
 * state. Tapping a row flagged as goods opens the detail screen with that row.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.adapter.MotionLuckDrawRecordAdapter;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawRecordBean;
import cn.elvivan.businesstime.longmarch.thread.MotionLuckDrawRecordThread;

import java.util.ArrayList;
import java.util.List;

public class MotionLuckDrawRecordActivity extends BaseActivity implements INetRequestListener, PullLoadMoreListener {
    private MotionLuckDrawRecordAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, so it
     * must not be reassigned after initData.
     */
    List<MotionLuckDrawRecordBean.ResultListDataBean> medalList;
    private PullLoadMoreRecyclerView rvMmlList;
    private MotionLuckDrawRecordThread mMotionLuckDrawRecordThread;
    /**
     * One-based page to request; refresh resets it to 1, load-more raises it, and a failed request
     * lowers it again.
     */
    private int pagaNumber = 1;
    private MotionLuckDrawRecordBean mMotionLuckDrawRecordBean;
    private IconTitleBar itMmlTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_mine_medal_list;
    }

    @Override
    protected void initView() {
        rvMmlList = (PullLoadMoreRecyclerView) findViewById(R.id.rv_mml_list);
        itMmlTitle = (IconTitleBar) findViewById(R.id.it_mml_title);
        itMmlTitle.setOnTitleText("抽奖记录");
    }

    @Override
    protected void initData() {
        rvMmlList.setLinearLayout();
        rvMmlList.setOnPullLoadMoreListener(this);
        medalList = new ArrayList<>();
        mAdapter = new MotionLuckDrawRecordAdapter(this, medalList, false);
        rvMmlList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListeners<MotionLuckDrawRecordBean.ResultListDataBean>() {
            @Override
            public void onItemClick(ViewHolder holder, MotionLuckDrawRecordBean.ResultListDataBean data, int position) {
                // Only rows with IsGoods equal to 1 open the detail screen; taps on other rows do
                // nothing.
                if (data.IsGoods == 1) {
                    Intent intent = new Intent(MotionLuckDrawRecordActivity.this, MotionLuckDrawRecordDetailActivity.class);
                    Bundle b = new Bundle();
                    // This key must match the one MotionLuckDrawRecordDetailActivity passes to
                    // getSerializableExtra.
                    b.putSerializable("MotionLuckDrawRecordBean", data);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(ViewHolder holder, MotionLuckDrawRecordBean.ResultListDataBean data, int position) {

            }
        });
        // The dialog is closed in onNetApiFinish.
        LoadingProgressDialog.startProgressDialog("请稍后...", this);
        getMedalList();
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    public void onRefresh() {
        pagaNumber = 1;
        // Re-enables load-more, which a short last page may have turned off.
        rvMmlList.setHasMore(true);
        getMedalList();
    }

    @Override
    public void onLoadMore() {
        pagaNumber++;
        getMedalList();
    }


    public void getMedalList() {
        // The request object is built once with its context and listener; only the paging values
        // are set on each call.
        if (mMotionLuckDrawRecordThread == null) {
            mMotionLuckDrawRecordThread = new MotionLuckDrawRecordThread();
            mMotionLuckDrawRecordThread.setContext(this);
            mMotionLuckDrawRecordThread.settListener(this);
        }
        // The page size of 20 must stay in step with the 20 checked in onNetApiSuccess, which uses
        // it to detect the last page.
        mMotionLuckDrawRecordThread.setPageSize(20);
        mMotionLuckDrawRecordThread.setPagaNumber(pagaNumber);
        mMotionLuckDrawRecordThread.start();
    }

    @Override
    public void onNetApiStart(String taskKey) {

    }

    @Override
    public void onNetApiSuccess(String taskKey, Object resultEntity, String message) {
        mMotionLuckDrawRecordBean = (MotionLuckDrawRecordBean) resultEntity;
        if (mMotionLuckDrawRecordBean != null) {
            List<MotionLuckDrawRecordBean.ResultListDataBean> list = mMotionLuckDrawRecordBean.ResultListData;
            if (list != null) {
                // On page 1 the old rows are dropped, so a refresh replaces the list instead of
                // appending to it.
                if (pagaNumber == 1) {
                    medalList.clear();
                }
                medalList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // A page shorter than the page size is the last one; for example, 7 rows on page 3
                // turn off load-more. A full page of 20 leaves it on, so a total that divides
                // evenly by 20 needs one more, empty, request before load-more stops.
                if (list.size() < 20) {
                    rvMmlList.setHasMore(false);
                }
            }
        }
    }

    @Override
    public void onNetApiFail(String taskKey, int errCode, String errMsg) {
        // Step back so the same page is requested again on the next load-more.
        if (pagaNumber > 1) {
            pagaNumber--;
        }
    }

    @Override
    public void onNetApiFinish(String taskKey) {
        // Ends the refresh or load-more indicator and closes the dialog opened in initData.
        rvMmlList.setPullLoadMoreCompleted();
        LoadingProgressDialog.stopProgressDialog();
    }
}
