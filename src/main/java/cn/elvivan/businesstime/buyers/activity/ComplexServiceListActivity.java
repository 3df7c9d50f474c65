/*
 * Shows a paged list of services for one category, filtered and sorted by the filter bar, distance
 * bar and pull gestures. onCreate reads the title, category ID and online sign from the intent,
 * picks the first sort order, wires the widgets and sends the first request. Every filter change
 * or pull gesture first updates the shared query fields (sort, sex, ages, range, pageNumber) and
 * then calls dataBind, which starts a QueryServiceDataThread with those values. The thread's
 * listener callbacks wrap the result in a Message for MyHandle, which replaces the list on page 1,
 * appends on later pages, and steps pageNumber back when a later page is empty or fails.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.ServiceListAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.service.QueryServiceDataThread;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonFilterBar;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.DistanceBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ComplexServiceListActivity extends BaseFragmentActivity implements NetApiThread.NetApiThreadListener {
    private Context context;
    private CommonTitleBar commonTitleBar;
    private PullToRefreshListView pullToRefreshListView;
    private CommonNoDataTip commonNoDataTip;
    private MyHandle handle;
    private String className;
    private CommonFilterBar complexFilterBar;
    private DistanceBar distanceBar;
    // 第几页数据
    private int pageNumber = 1;
    // 每页显示条数
    private int page_size = 20;
    // 列表数据源
    private ArrayList<ServiceListBean> data = new ArrayList<ServiceListBean>();
    // 列表的adapter
    public ServiceListAdapter listItemAdapter;
    // 距离范围
    private int range = -1;
    // 服务分类ID
    private String cid = "ALL";
    // 是否是第一次打开
    private boolean isFirstOpent = true;
    /**
     * 服务在线标志
     */
    private int online_sign;
    // 性别
    private String sex = "ALL";
    // 排序字段
    private String order_by_item = "Sales_sum";
    // 排序方法
    private String order_by_method = "DESC";
    // 最低年龄
    public int lowestAge = -1;
    // 最高年龄
    public int highestAge = -1;

    /**
     * 页面加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complex_service_list);
        context = this;
        handle = new MyHandle(this);
        Bundle bundle = getIntent().getExtras();// .getExtras()得到intent所附带的额外数据
        if (bundle != null) {
            // 标题、分类ID及在线标志
            className = bundle.getString("className");
            cid = bundle.getString("classid");
            online_sign = bundle.getInt("onlineSign");
            // A nonzero sign starts with sales descending, and zero starts with distance
            // ascending. When there are no extras, the field defaults (Sales_sum, DESC) stay in
            // force.
            if (online_sign != 0) {
                order_by_item = "Sales_sum";
                order_by_method = "DESC";
            } else {
                order_by_item = "Distance";
                order_by_method = "ASC";
            }
        }
        // The extras must be read first, because initFunc uses className for the title and
        // online_sign for the filter bar.
        initView();
        dataBind();
    }

    /**
     * 绑定数据
     */
    private void dataBind() {
        // The request reads the fields as they are now, so callers must set pageNumber and the
        // filters before calling this.
        if (isFirstOpent) {
            LoadingProgressDialog.startProgressDialog("loading...", context);
        }
        queryServiceDataThread();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        commonTitleBar = (CommonTitleBar) findViewById(R.id.ctb_complex_list);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        Utils.setRefreshTip(pullToRefreshListView);
        complexFilterBar = (CommonFilterBar) findViewById(R.id.cfb_complex_list);
        distanceBar = (DistanceBar) findViewById(R.id.distance_bar);
        commonNoDataTip = (CommonNoDataTip) findViewById(R.id.cnd_list_layout);
        initFunc();
    }

    /**
     * 初始化控件功能
     */
    private void initFunc() {
        commonTitleBar.setVisibility(View.VISIBLE);
        commonTitleBar.setTitleText(className);
        commonTitleBar.setShow(true, false, false);
        // 服务列表顶部菜单栏设置
        complexFilterBar.setVisibility(View.VISIBLE);
        complexFilterBar.setOnCommonServerOrderBarClickListener(
                new CommonFilterBar.OnFilterClickListener() {// 监听
                    /*
                     * 筛选栏回调：排序、条件、年龄
                     */
                    @Override
                    public void getSequence(int resId) {
                        // Maps the filter bar's item codes to a sort column and direction; for
                        // example, code 9 gives Price DESC. An unknown code keeps the current sort
                        // but still reloads page 1.
                        switch (resId) {
                            case 2:// 按距离排序
                                order_by_item = "Distance";
                                order_by_method = "ASC";
                                break;
                            case 3:// 按销量排序
                                order_by_item = "Sales_sum";
                                order_by_method = "DESC";
                                break;
                            case 4:// 按信誉排序
                                order_by_item = "Credit_rating";
                                order_by_method = "ASC";
                                break;
                            case 5:// 按价格从低向高
                                order_by_item = "Price";
                                order_by_method = "ASC";
                                break;
                            case 9:// 按价格从高向低
                                order_by_item = "Price";
                                order_by_method = "DESC";
                                break;
                            case 11:
                                order_by_item = "Sales_sum";
                                order_by_method = "ASC";
                                break;
                            case 10:
                                order_by_item = "Sales_sum";
                                order_by_method = "DESC";
                                break;
                            default:
                                break;
                        }
                        // Going back to page 1 makes MyHandle clear the old rows instead of
                        // appending new results under them.
                        pageNumber = 1;
                        isFirstOpent = true;
                        dataBind();
                    }

                    @Override
                    public void getSelectCondition(int resId) {
                        // Codes 6 and 7 set sex to the localized gender string from resources.
                        // Code 8 resets sex, sort order and both ages to their starting values.
                        // Any other code resets only sex, and ages and sort stay as they were.
                        switch (resId) {
                            case 6:
                                sex = getResources().getString(R.string.gender_male);
                                break;
                            case 7:
                                sex = getResources().getString(R.string.gender_female);
                                break;
                            case 8:// 不限
                                sex = "ALL";
                                order_by_item = "Sales_sum";
                                order_by_method = "DESC";
                                lowestAge = -1;
                                highestAge = -1;
                                break;
                            default:
                                sex = "ALL";
                                break;
                        }
                        pageNumber = 1;
                        isFirstOpent = true;
                        dataBind();// 重新绑定请求
                    }

                    @Override
                    public void getSelectAge(int lowestage, int highestage) {
                        lowestAge = lowestage;
                        highestAge = highestage;
                        pageNumber = 1;
                        isFirstOpent = true;
                        dataBind();// 重新绑定请求
                    }
                }, online_sign);
        // BOTH turns on pull-down (reload page 1) and pull-up (load the next page).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listItemAdapter = new ServiceListAdapter(context, data);
        pullToRefreshListView.setAdapter(listItemAdapter);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The current date and time, abbreviated, becomes the "last updated" label
                        // shown on the pull-down header.
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // Resets to page 1 without touching isFirstOpent, so no dialog appears,
                        // and the handler replaces the rows.
                        pageNumber = 1;
                        dataBind();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtils.d("TAG", "onPullUpToRefresh");
                        // The page is advanced before the request is sent. If that page comes back
                        // empty or fails, the handler undoes it. For example, at page 2 a pull-up
                        // asks for page 3; an empty result sets pageNumber back to 2, so the next
                        // pull-up asks for page 3 again.
                        pageNumber++;
                        dataBind();
                    }
                });
        // Seeds the distance popup with the current range, which is -1 at this point.
        distanceBar.refreshPopupWindowListView(range);
        distanceBar
                .setScopeItemClickListener(new DistanceBar.IScopeItemClickListener() {
                    @Override
                    public void getItemPosition(int position) {
                        range = position;
                        pageNumber = 1;
                        // isFirstOpent is set before dataBind, so a loading dialog shows for this
                        // request as for the other filter changes.
                        isFirstOpent = true;
                        dataBind();
                    }
                });
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiFinish(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Only results for the service query are handled; other keys are ignored. Success goes to
        // the handler as code 3 with the raw result, and failure as code 2 with the return code.
        if (tKey.equals(ServerConfig.QUERY_SERVICE_DATA_THREAD)) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if (tKey.equals(ServerConfig.QUERY_SERVICE_DATA_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            // The int return code is autoboxed into an Integer; the handler converts it back to a
            // string to look up its status text.
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }
    }

    /**
     * 服务列表查询请求
     */
    private void queryServiceDataThread() {
        // Each call creates and starts a new thread and hands it the current filter and page
        // values, so later field changes affect only the next request.
        QueryServiceDataThread thread = new QueryServiceDataThread();
        thread.setCid(cid);
        thread.setSex(sex);
        thread.setSeekRange((double) range);
        thread.setOrderBy(order_by_item);
        thread.setOrderMethod(order_by_method);
        thread.setCurrentPage(pageNumber);
        thread.setPageSize(page_size);
        thread.setContext(context);
        thread.setLowestAge(lowestAge);
        thread.setHighestAge(highestAge);
        thread.settListener(this);
        thread.start();
    }

    /**
     * 持有页面弱引用的结果处理 Handler
     */
    public static class MyHandle extends WeakHandler<ComplexServiceListActivity> {
        public MyHandle(ComplexServiceListActivity owner) {
            super(owner);
        }

        /**
         * 请求的后的结果处理
         */
        @Override
        public void handleMessage(Message msg) {
            ComplexServiceListActivity slActivity = getOwner();
            switch (msg.what) {
                case 2:
                    // On a later-page failure the page is stepped back and the status text is
                    // shown as a toast. On a page-1 failure the list is hidden and the status
                    // text for the return code is shown in its place.
                    slActivity.pullToRefreshListView.onRefreshComplete();
                    // Matches dataBind: the dialog was only shown while the flag was set, so it is
                    // only stopped and cleared here in that case.
                    if (slActivity.isFirstOpent) {
                        LoadingProgressDialog.stopProgressDialog();
                        slActivity.isFirstOpent = false;
                    }
                    if (slActivity.pageNumber > 1) {
                        slActivity.pageNumber--;
                        Utils.showToast(String.valueOf(ResultStatusConfig.getInstance()
                                .getResultStatusVal(msg.obj.toString())), slActivity);
                        break;
                    }
                    slActivity.pullToRefreshListView.setVisibility(View.GONE);
                    slActivity.commonNoDataTip.setVisibility(View.VISIBLE);
                    slActivity.commonNoDataTip.setNoDataTip(ResultStatusConfig.getInstance()
                            .getResultStatusVal(msg.obj.toString()));
                    break;
                case 3:
                    // Starts empty, so a null result or an array whose length is not 2 is treated
                    // as a page with no rows.
                    List<ServiceListBean> slBeanList = new ArrayList<ServiceListBean>();
                    slActivity.pullToRefreshListView.onRefreshComplete();
                    if (slActivity.isFirstOpent) {
                        LoadingProgressDialog.stopProgressDialog();
                        slActivity.isFirstOpent = false;
                    }
                    if (msg.obj != null) {
                        // The success payload is taken as a two-element array with the service
                        // list at index 1; index 0 is not read here.
                        Object[] rs = (Object[]) msg.obj;
                        if (rs.length == 2) {
                            slBeanList = (ArrayList<ServiceListBean>) rs[1];
                        }
                    }
                    // Page 1 always clears the old rows first. If the new page is empty, the list
                    // is hidden and the search_no_result text is shown in the tip.
                    if (1 == slActivity.pageNumber) {// 如果是第一页
                        slActivity.data.clear();
                        if (slBeanList.size() > 0) {
                            slActivity.data.addAll(slBeanList);
                            slActivity.pullToRefreshListView
                                    .setVisibility(View.VISIBLE);
                            slActivity.commonNoDataTip
                                    .setVisibility(View.GONE);
                        } else {
                            slActivity.pullToRefreshListView
                                    .setVisibility(View.GONE);
                            slActivity.commonNoDataTip
                                    .setVisibility(View.VISIBLE);
                            slActivity.commonNoDataTip
                                    .setNoDataTip(slActivity.getResources()
                                            .getString(R.string.search_no_result));
                        }

                        // Called in both branches, so a list emptied by clear() is also redrawn.
                        slActivity.listItemAdapter.notifyDataSetChanged();
                    } else {
                        // Later pages are appended. An empty later page steps pageNumber back and
                        // shows a "no more data" toast, while the rows already loaded stay
                        // visible.
                        if (slBeanList.size() > 0) {
                            slActivity.data.addAll(slBeanList);
                            slActivity.listItemAdapter.notifyDataSetChanged();
                        } else if (slActivity.pageNumber > 1) {
                            slActivity.pageNumber--;
                            Utils.showToast("没有更多数据了", slActivity);
                        }
                        slActivity.pullToRefreshListView
                                .setVisibility(View.VISIBLE);
                        slActivity.commonNoDataTip.setVisibility(View.GONE);
                    }
                    break;
                // Any other message code stops the dialog whatever the flag is, and passes the
                // code to dealResult.
                default:
                    slActivity.pullToRefreshListView.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    slActivity.dealResult(msg.what);
            }
            super.handleMessage(msg);
        }
    }
}
