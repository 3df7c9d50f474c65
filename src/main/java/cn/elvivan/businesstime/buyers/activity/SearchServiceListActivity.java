/*
 * Runs a service search screen with a suggestion list on top of a paged result list. On each
 * resume it fetches the "all" classification list, which becomes the default suggestions. Typing
 * filters suggestions through the local classification DAO and falls back to that default list.
 * Picking a suggestion, pressing the keyboard search action or tapping the bar's right text starts
 * a background name search for one page. Both request threads report back through the
 * INetRequestListener callbacks, which forward message codes 2 to 5 to MyHandle. MyHandle then
 * updates the shared pageNumber, isFirstOpent, data and listItem state and swaps which list is
 * visible.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.ServiceListAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.ChangeTextAdapter;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.classify.QueryServiceClassifiesByPidThread;
import cn.elvivan.businesstime.common.api.service.QueryServiceDataByNameThread;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonFilterBar;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarSearch;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务搜索
 * 
 */
public class SearchServiceListActivity extends BaseFragmentActivity implements
        INetRequestListener {

    /**
     * Holds the activity itself and is passed to the dialog, the DAO, both adapters and the
     * request threads.
     */
    private Context context;
    private MyHandle handle;
    private CommonTitleBar commonTitleBar;
    private CommonFilterBar commonFilterBar;
    private PullToRefreshListView pullToRefreshListView;
    private ServiceListAdapter listItemAdapter;
    // 当前页数
    private int pageNumber = 1;
    // 每页数目
    private int page_size = 20;
    private CommonTitleBarSearch commonTitleBarSearch;
    private ImageView iv_common_search_bar_deletebtn;
    private ListView changetextListView;
    private EditText etSearch;
    /**
     * textAdapter was built on this exact list, so it is only cleared and refilled in place and
     * never reassigned.
     */
    private List<SysClassify> listItem = new ArrayList<SysClassify>();
    /**
     * Fallback suggestions, replaced by handler case 4 whenever the classification query returns a
     * non-null list.
     */
    private List<SysClassify> topTenList = new ArrayList<SysClassify>();
    private ChangeTextAdapter textAdapter;
    /**
     * Backing list of listItemAdapter: a page-1 result replaces its contents and later pages
     * append to it.
     */
    private ArrayList<ServiceListBean> data = new ArrayList<ServiceListBean>();
    /**
     * Last submitted query, reused by every pull-down and pull-up request until a new search sets
     * it.
     */
    private String searchStr;
    /**
     * Set true when a new search starts so the full-screen loading dialog is used; only a
     * successful response clears it, so it stays true after a failed request.
     */
    private boolean isFirstOpent = true;
    private CommonNoDataTip commonNoDataTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_buyers);
        context = this;
        handle = new MyHandle(this);
        initView();
        initFunc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume, so the suggestions refresh when the user returns to the
        // screen; the result comes back as message 4 or 5.
        queryServiceClassifiesByPidThread();
    }

    /**
     * Shows the blocking dialog only for a fresh search, because pull actions already show the
     * pull-to-refresh indicator.
     */
    private void dataBind() {
        if (isFirstOpent) {
            LoadingProgressDialog.startProgressDialog("loading...", context);
        }
        queryServiceDataByNameThread();
    }

    private void initView() {
        commonTitleBar = (CommonTitleBar) findViewById(R.id.common_title_bar);
        commonFilterBar = (CommonFilterBar) findViewById(R.id.common_filter_bar);
        commonTitleBarSearch = (CommonTitleBarSearch)findViewById(R.id.common_search_bar);
        // The delete button and edit field belong to the search bar widget, so the listeners below
        // attach to that widget's own views.
        iv_common_search_bar_deletebtn = commonTitleBarSearch.getSearchDeleteBtn();
        etSearch = commonTitleBarSearch.getSearchEditText();
        changetextListView = (ListView)findViewById(R.id.search_changetext_listview);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        Utils.setRefreshTip(pullToRefreshListView);
        commonNoDataTip= (CommonNoDataTip)findViewById(R.id.common_no_data_tip_search);
    }

    private void initFunc() {
        // Only the search bar and the suggestion list start visible; the result list appears after
        // the first successful search.
        commonTitleBar.setVisibility(View.GONE);
        commonFilterBar.setVisibility(View.GONE);
        commonNoDataTip.setVisibility(View.GONE);
        // 实例化listview的adpater
        textAdapter = new ChangeTextAdapter(context,listItem);
        changetextListView.setAdapter(textAdapter);
        changetextListView.setVisibility(View.VISIBLE);
        changetextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes listItem, the list textAdapter shows, so the tapped row's
                // classification name becomes the query for a fresh page-1 search.
                searchStr = listItem.get(arg2).getClassifyName();
                commonTitleBarSearch.setEditTextChange(searchStr);
                changetextListView.setVisibility(View.INVISIBLE);
                pageNumber = 1;
                isFirstOpent=true;
                dataBind();
            }
        });

        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Some keyboards send the search action with a null event, and a hardware Enter
                // key arrives as a key event, so either one triggers the search.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //搜索
                    clickSearch();
                    // Returning true consumes the action; other actions fall through to default
                    // handling.
                    handled = true;
                }
                return handled;
            }
        });

        commonTitleBarSearch.setOnRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSearch();
                }
            });

        commonTitleBarSearch.setOnSerchEditTextChangeListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the results and the no-data tip and shows suggestions again; data
                // keeps the old rows until the next search.
                commonNoDataTip.setVisibility(View.GONE);
                pullToRefreshListView.setVisibility(View.GONE);
                changetextListView.setVisibility(View.VISIBLE);
                listItem.clear();
                iv_common_search_bar_deletebtn.setVisibility(View.INVISIBLE);
                // Trimming makes whitespace-only input count as empty, so for " ab " the delete
                // button shows and the DAO is queried with "ab".
                if (Utils.isEmpty(s.toString().trim())) {
                    iv_common_search_bar_deletebtn.setVisibility(View.GONE);
                } else {
                    iv_common_search_bar_deletebtn.setVisibility(View.VISIBLE);
                    listItem.addAll(getSubSysClassifyData(s.toString().trim()));
                }
                // With empty input or no DAO match, the top list is shown instead, so the
                // suggestions are empty only when topTenList is empty.
                if (listItem.size() <= 0) {
                    listItem.addAll(topTenList);
                }
                textAdapter.notifyDataSetChanged();
            }
        });

        iv_common_search_bar_deletebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonTitleBarSearch.clear();
            }
        });

        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 实例listview的adpater
        listItemAdapter = new ServiceListAdapter(context, data);
        pullToRefreshListView.setAdapter(listItemAdapter);
        // 设置pulltorefrsh的刷新监听器
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                            // 下拉刷新
                            pageNumber = 1;
                            dataBind();
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                            // 上拉加载
                            pageNumber++;
                            dataBind();
                        }
                    });
    }

    /**
     * An empty trimmed query only shows a toast and sends no request; otherwise the search
     * restarts from page 1 with the loading dialog.
     */
    private void clickSearch() {
        searchStr = etSearch.getText().toString().trim();
        if (Utils.isEmpty(searchStr)) {
            Utils.showToast(getResources().getString(R.string.please_input_search), context);
        } else {
            pageNumber = 1;
            isFirstOpent = true;
            dataBind();
        }
    }
    
    private List<SysClassify> getSubSysClassifyData(String val) {
        // A new DAO is built on every text change and queried with the trimmed text.
        SysClassifyDao classifyDao = new SysClassifyDao(context);
        return classifyDao.getSubSysClassify(val);
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The tKey picks the code: name search gives 3 on success and 2 on failure,
        // classifications give 4 and 5; a key matching neither is dropped.
        if (tKey.equals(ServerConfig.QUERY_SERVICE_DATA_BY_NAME_THREAD)) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.QUERY_SERVICE_CLASSIFY_BY_PID_THREAD)) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (tKey.equals(ServerConfig.QUERY_SERVICE_DATA_BY_NAME_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.QUERY_SERVICE_CLASSIFY_BY_PID_THREAD)) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
    }

    private void queryServiceDataByNameThread() {
        QueryServiceDataByNameThread thread = new QueryServiceDataByNameThread();
        // The query and page are read when the thread is built, so later changes to either do not
        // affect a request already in flight.
        thread.setSearchStr(searchStr);
        thread.setPagaNumber(pageNumber);

        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    private void queryServiceClassifiesByPidThread() {
        QueryServiceClassifiesByPidThread thread = new QueryServiceClassifiesByPidThread();
        // "all" is the id used to request the default suggestion list.
        thread.setCid("all");
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    public static class MyHandle extends WeakHandler<SearchServiceListActivity> {

        public MyHandle(SearchServiceListActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchServiceListActivity activity = getOwner();
            switch (msg.what) {
                // Name search failed: stops both loading indicators and undoes a pull-up increment
                // so the next pull-up asks for the same page; page 1 stays at 1.
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    activity.pullToRefreshListView.onRefreshComplete();
                    if (activity.pageNumber > 1) {
                        activity.pageNumber--;
                    }
                    // The tip text comes from ResultStatusConfig, looked up with the error
                    // message.
                    activity.commonNoDataTip.setNoDataTip(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
                    break;
                case 3:
                    // The first response after a fresh search closes the dialog; later responses
                    // close the pull-to-refresh indicator instead.
                    if (activity.isFirstOpent) {
                        activity.isFirstOpent = false;
                        LoadingProgressDialog.stopProgressDialog();
                    } else {
                        activity.pullToRefreshListView.onRefreshComplete();
                    }
                    List<ServiceListBean> tList;
                    // A null result is treated as an empty page.
                    if (msg.obj == null) {
                        tList = new ArrayList<ServiceListBean>();
                    } else {
                        tList = (ArrayList<ServiceListBean>) msg.obj;
                    }
                    activity.changetextListView.setVisibility(View.GONE);
                    activity.pullToRefreshListView.setVisibility(View.VISIBLE);
                    // Non-empty: page 1 replaces the rows and later pages append, so a 20-row page
                    // 1 followed by a 5-row page 2 shows 25 rows.
                    if (tList.size() > 0) {
                        if (1 == activity.pageNumber) {
                            activity.data.clear();
                        }
                        activity.data.addAll(tList);
                        activity.listItemAdapter.notifyDataSetChanged();
                        activity.commonNoDataTip.setNoDataDisplay(false);
                        // This return skips super.handleMessage, which only the break paths reach.
                        return;
                    } else {
                        // An empty page 1 clears the list and shows the no-result tip; an empty
                        // later page undoes the increment and keeps the existing rows.
                        if (1 == activity.pageNumber) {
                            activity.data.clear();
                            activity.listItemAdapter.notifyDataSetChanged();
                            activity.commonNoDataTip.setNoDataDisplay(View.VISIBLE, R.string.no_search_result_name_tip, 0);
                        } else {
                            activity.pageNumber--;
                            return;
                        }
                    }
                    break;
                case 4:
                    // A null result keeps the previous top list; either way the suggestions reset
                    // to it, replacing any filtered matches.
                    if (msg.obj != null) {
                        activity.topTenList = (List<SysClassify>)msg.obj;
                    }
                    activity.listItem.clear();
                    activity.listItem.addAll(activity.topTenList);
                    activity.textAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    // Classification failure makes the tip visible and shows the mapped status
                    // text.
                    activity.commonNoDataTip.setVisibility(View.VISIBLE);
                    activity.commonNoDataTip.setNoDataTip(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
                    break;
                default:
                    // Any other code closes both indicators and is passed to dealResult.
                    activity.pullToRefreshListView.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    activity.dealResult(msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
