/*
 * Shows a paged list of motion medals with pull-to-refresh and load-more, 20 rows per page. Each
 * request is built in getMedalList from the shared pagaNumber, and the listener callbacks handle
 * the result. On success, page 1 replaces medalList and later pages append to it; the adapter
 * holds that same list. A short page turns load-more off, and a failed later page rolls pagaNumber
 * back.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.longmarch.adapter.MotionMedalListAdapter;
import cn.elvivan.businesstime.longmarch.bean.MotionMedalListBean;
import cn.elvivan.businesstime.longmarch.thread.MotionMedalListThread;

import java.util.ArrayList;
import java.util.List;

public class MotionMedalListActivity extends BaseActivity
    implements INetRequestListener, PullLoadMoreListener{

    private PullLoadMoreRecyclerView rvMmlList;
    private IconTitleBar itMmlTitle;
    private int pagaNumber = 1;//当前页
    private MotionMedalListAdapter mAdapter;
    List<MotionMedalListBean.ResultListDataBean> medalList;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_medal_list;
    }
    @Override
    protected void initView() {
        rvMmlList = (PullLoadMoreRecyclerView)findViewById(R.id.rv_mml_list_2);

        itMmlTitle = (IconTitleBar)findViewById(R.id.it_mml_title_2);
        rvMmlList.setOnPullLoadMoreListener(this);
        rvMmlList.setLinearLayout();
        // Load-more starts off; only onRefresh turns it on, and a short page turns it off again.
        rvMmlList.setHasMore(false);
    }

    @Override
    protected void initData() {
        medalList = new ArrayList<>();
        //设置获取勋章的点击事件
        itMmlTitle.setOnTextRightContent("获取勋章?");
        itMmlTitle.setOnTextRightVisibility(View.VISIBLE);
        itMmlTitle.setOnTextRightClickListener_1(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MotionMedalListActivity.this, MotionCommonActivity.class);
                intent.putExtra("MOTION_FRAGMENT_TYPE", 4);
                startActivity(intent);
            }
        });
        // medalList must already exist here because it is passed to the adapter. Load-more is the
        // list's own, so the adapter adds no footer row: an empty one would stand last and keep
        // the list's last row from counting as its end.
        mAdapter = new MotionMedalListAdapter(this, medalList,false);
        rvMmlList.setAdapter(mAdapter);
        getMedalList();
    }

    @Override
    protected void initPrecenter() {

    }
    @Override
    public void onRefresh() {//下拉刷新
        // Going back to page 1 makes onNetApiSuccess clear the old rows before adding new ones.
        pagaNumber = 1;
        rvMmlList.setHasMore(true);
        getMedalList();

    }
    @Override
    public void onLoadMore() {//上拉加载更多
        // The page is advanced before the request is sent, so getMedalList asks for the next page;
        // onNetApiFail undoes this if it fails.
        pagaNumber = pagaNumber + 1;
        getMedalList();
    }






    /**
     * 获取勋章列表
     */
    public void getMedalList() {
        MotionMedalListThread mMotionMedalListThread = new MotionMedalListThread();
        mMotionMedalListThread.setContext(this);
        mMotionMedalListThread.settListener(this);
        // This size must match the 20 in the short-page check in onNetApiSuccess; change both
        // together.
        mMotionMedalListThread.setPageSize(20);
        mMotionMedalListThread.setPagaNumber(pagaNumber);
        mMotionMedalListThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object tObject, String toastMessage) {
        MotionMedalListBean mMotionMedalListBean = (MotionMedalListBean ) tObject;
        // A null result or null list leaves medalList and the load-more state untouched.
        if (mMotionMedalListBean != null){
            List<MotionMedalListBean.ResultListDataBean> resultList = mMotionMedalListBean.ResultListData;
            if (resultList != null){
                // Example: a refresh that returns 20 rows replaces the list; page 2 then returning
                // 7 rows appends to make 27 and ends load-more.
                if (pagaNumber == 1){
                    medalList.clear();
                }
                medalList.addAll(resultList);
                mAdapter.notifyDataSetChanged();

                //不足一页（20条）时没有更多数据
                if (resultList.size() < 20){
                    rvMmlList.setHasMore(false);
                }
            }
        }
    }
    @Override
    public void onNetApiFail(String tKey, int netCode, String toastMessage) {
        // A page that failed is asked for again by the next load-more.
        if (pagaNumber > 1) {
            // The guard keeps the page at 1 or more, so a failed first page or refresh stays on
            // page 1.
            pagaNumber--;
        }
    }
    @Override
    public void onNetApiFinish(String tKey) {
        // Ends the pull or load indicator so the list can take the next gesture.
        rvMmlList.setPullLoadMoreCompleted();
    }

}
