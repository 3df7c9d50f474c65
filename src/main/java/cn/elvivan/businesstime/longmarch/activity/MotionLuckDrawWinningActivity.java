/*
 * Shows prize-winning announcements in a pull-to-refresh list, loaded by a background request
 * object whose results come back through the INetRequestListener callbacks. Paging uses a
 * record-id cursor instead of a page number. RecordId 0 asks for the first batch, and after a
 * success it is set from the last row held in medalList, so load-more just repeats the request.
 * Refresh resets the cursor, which also makes the next success replace the list instead of
 * appending to it. A batch of fewer than 20 rows ends load-more.
 */
package cn.elvivan.businesstime.longmarch.activity;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.adapter.MotionLuckDrawWinningAdapter;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawWinningBean;
import cn.elvivan.businesstime.longmarch.thread.MotionLuckDrawWinningListThread;

import java.util.ArrayList;
import java.util.List;

public class MotionLuckDrawWinningActivity extends BaseActivity implements INetRequestListener, PullLoadMoreListener {
    private MotionLuckDrawWinningAdapter mAdapter;
    /**
     * Backing list shared with the adapter and changed in place.
     */
    List<MotionLuckDrawWinningBean.ResultPrizeRecordBean> medalList;
    private PullLoadMoreRecyclerView rvMmlList;
    private MotionLuckDrawWinningListThread mMotionLuckDrawWinningListThread;
    /**
     * Cursor sent with each request; 0 means the first batch and also marks the result to replace
     * the list.
     */
    private int RecordId = 0;
    private MotionLuckDrawWinningBean mMotionLuckDrawRecordBean;
    private IconTitleBar itMmlTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_mine_medal_list;
    }

    @Override
    protected void initView() {
        rvMmlList = (PullLoadMoreRecyclerView) findViewById(R.id.rv_mml_list);
        itMmlTitle = (IconTitleBar) findViewById(R.id.it_mml_title);
        itMmlTitle.setOnTitleText("中奖公告");
    }

    @Override
    protected void initData() {
        rvMmlList.setLinearLayout();
        rvMmlList.setOnPullLoadMoreListener(this);
        medalList = new ArrayList<>();
        mAdapter = new MotionLuckDrawWinningAdapter(this, medalList, false);
        rvMmlList.setAdapter(mAdapter);

        LoadingProgressDialog.startProgressDialog("请稍后...", this);
        getMedalList();
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    public void onRefresh() {
        // The reset also serves as the replace flag checked in onNetApiSuccess.
        RecordId = 0;
        rvMmlList.setHasMore(true);
        getMedalList();
    }

    @Override
    public void onLoadMore() {
        // Nothing changes here, unlike with a page counter, because the last success already moved
        // the cursor.
        getMedalList();
    }


    public void getMedalList() {
        // Built once with its context and listener; only the cursor is set before each start.
        if (mMotionLuckDrawWinningListThread == null) {
            mMotionLuckDrawWinningListThread = new MotionLuckDrawWinningListThread();
            mMotionLuckDrawWinningListThread.setContext(this);
            mMotionLuckDrawWinningListThread.settListener(this);
        }
        mMotionLuckDrawWinningListThread.setRecordId(RecordId);
        mMotionLuckDrawWinningListThread.start();
    }

    @Override
    public void onNetApiStart(String taskKey) {

    }

    @Override
    public void onNetApiSuccess(String taskKey, Object resultEntity, String message) {
        mMotionLuckDrawRecordBean = (MotionLuckDrawWinningBean) resultEntity;
        if (mMotionLuckDrawRecordBean != null) {
            List<MotionLuckDrawWinningBean.ResultPrizeRecordBean> list = mMotionLuckDrawRecordBean.ResultPrizeRecord;
            if (list != null) {
                if (RecordId == 0) {
                    medalList.clear();
                }
                medalList.addAll(list);
                // the next page is requested starting after the last loaded record
                int size = medalList.size();
                // The cursor moves only when the list holds at least two rows. For example, 20
                // loaded rows set RecordId to the 20th row's id, while a list of one row leaves it
                // unchanged.
                if (size - 1 > 0) {
                    MotionLuckDrawWinningBean.ResultPrizeRecordBean resultPrizeRecordBean = medalList.get(size - 1);
                    if (resultPrizeRecordBean != null) {
                        RecordId = resultPrizeRecordBean.RecordId;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Fewer than 20 rows means there is no later batch. The 20 is a fixed count here,
                // because no page size is sent with the request.
                if (list.size() < 20) {
                    rvMmlList.setHasMore(false);
                }
            }
        }
    }

    @Override
    public void onNetApiFail(String taskKey, int errCode, String errMsg) {

    }

    @Override
    public void onNetApiFinish(String taskKey) {
        // Ends the pull indicator and closes the dialog opened in initData.
        rvMmlList.setPullLoadMoreCompleted();
        LoadingProgressDialog.stopProgressDialog();
    }
}
