/*
 * Lists the user's time-bean bill entries page by page and opens a detail screen for a tapped
 * entry. onCreate builds the list and then fires the first query. Each load-more bumps pageNum and
 * reruns the same query object, whose callbacks land in the INetRequestListener methods.
 * onNetApiSuccess sends page 1 through initData and later pages through refreshData, and stops
 * further loading once a page comes back short, while onNetApiFail rolls pageNum back so the same
 * page is asked for again. A loading dialog appears only for the first request.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.QueryTimeBeanBillListThread;
import cn.elvivan.businesstime.common.bean.TimeBeanBillAbstract;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonNoDataView;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.adapter.TimeBeanBillAdapter;

import java.util.ArrayList;

public class NewTimeBeanBillDetailActivity extends BaseFragmentActivity implements INetRequestListener, PullLoadMoreListener {
    private CommonTitleBar titlebar;
    private CommonNoDataView noDataView;
    private PullLoadMoreRecyclerView recyclerView;
    private TimeBeanBillAdapter adapter;

    /**
     * Page size and 1-based page index sent with each query; pageNum is also how onNetApiSuccess
     * tells the first page from later ones.
     */
    private int pageSize = 20;
    private int pageNum = 1;

    /**
     * True until the first request finishes, so only that request shows the loading dialog.
     */
    private boolean isFirstInit = true;
    private ArrayList<TimeBeanBillAbstract> dataList;
    private QueryTimeBeanBillListThread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bean_bill);
        initView();
        initData();
    }

    private void initData() {
        queryBillListThread();
    }

    private void initView() {
        titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        noDataView = (CommonNoDataView) findViewById(R.id.no_data_view);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recyclerView);

        initTitleBar();
        // dataList is not assigned yet at this point; rows reach the adapter later through
        // initData or refreshData.
        adapter = new TimeBeanBillAdapter(this, dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        // Only pulling up to load more is enabled; the list is not refreshed by pulling down.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setOnPullLoadMoreListener(this);
        adapter.setOnItemClickListener(new OnItemClickListeners<TimeBeanBillAbstract>() {
            @Override
            public void onItemClick(ViewHolder holder, final TimeBeanBillAbstract data, final int position) {
                // On API 21 and up the detail screen opens 200 ms after the tap, and below that it
                // opens at once; both paths skip fast repeat taps and pass the entry number under
                // the "EntryNumber" extra.
                if (Build.VERSION.SDK_INT >= 21) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isFastDoubleClick()) {
                                Intent intent = new Intent(NewTimeBeanBillDetailActivity.this, TimeBeanBillDetailActivity.class);
                                intent.putExtra("EntryNumber", data.getEntryNumber());
                                startActivity(intent);

                            }
                        }
                    }, 200);
                } else {
                    if (!Utils.isFastDoubleClick()) {
                        Intent intent = new Intent(NewTimeBeanBillDetailActivity.this, TimeBeanBillDetailActivity.class);
                        intent.putExtra("EntryNumber", data.getEntryNumber());
                        startActivity(intent);

                    }
                }

            }

            @Override
            public void onLongClick(ViewHolder viewHolder, TimeBeanBillAbstract s, int position) {

            }
        });
    }

    private void initTitleBar() {
    }

    private void queryBillListThread() {
        // The query object and its context and listener are set up once and reused; page number
        // and size are set again before every start, so pageNum must already be updated when this
        // runs.
        if (thread == null) {
            thread = new QueryTimeBeanBillListThread();
            thread.setContext(this);
            thread.settListener(this);
        }

        thread.setPagaNumber(pageNum);
        thread.setPageSize(pageSize);
        thread.start();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNetApiSuccess(String apiKey, Object result, String msg) {
        if (apiKey == "19003") {
            dataList = (ArrayList<TimeBeanBillAbstract>) result;

            // The empty-state view is shown only when this page is empty and the adapter already
            // holds nothing, that is, when the first page returned no rows.
            if (dataList.size() == 0 && adapter.getAllDatas().size() == 0 && noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
            // A page shorter than pageSize is the last one: with 20 per page, a page of 13 rows
            // stops any further load-more.
            if (dataList.size() < pageSize) {
                recyclerView.setHasMore(false);
            }

            if (pageNum == 1) {
                adapter.initData(dataList);
            } else {
                adapter.refreshData(dataList);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarting from page 1 also re-enables loading more, since an earlier short page may
        // have turned it off.
        pageNum = 1;
        recyclerView.setHasMore(true);
        queryBillListThread();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        queryBillListThread();
    }

    @Override
    public void onNetApiStart(String apiKey) {
        if (isFirstInit)
            LoadingProgressDialog.startProgressDialog("加载中...", NewTimeBeanBillDetailActivity.this);
    }

    @Override
    public void onNetApiFail(String apiKey, int code, String msg) {
        // Undoes the increment made by onLoadMore: a failed page 3 sets pageNum back to 2, so the
        // next load-more asks for page 3 again.
        if (apiKey == "19003" && pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onNetApiFinish(String apiKey) {
        // Runs after success or failure alike, closing both the dialog and the list's loading
        // indicator.
        if (isFirstInit)
            isFirstInit = false;
        LoadingProgressDialog.stopProgressDialog();
        recyclerView.closeRefreshOrLoadState();
    }
}
