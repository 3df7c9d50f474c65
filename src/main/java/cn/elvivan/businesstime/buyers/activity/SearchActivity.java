/*
 * Runs a store search screen. It shows a grid of hot keywords and a list of past searches stored
 * locally through SearchDao, and on submit it records the query and pages through store results in
 * a pull-to-load list. Network callbacks come in through INetRequestListener with a string key.
 * Keys "5018" and "5016" are turned into handler messages 0–3 so MyHandle updates the lists, while
 * "5025" is handled directly. The members share pageNumber, sType, sStr, isFirstOpent and
 * slBeanList, so clickSearch must set sStr and reset pageNumber before dataBind runs, and
 * load-more raises pageNumber that the handler lowers again on an empty or failed page.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.SearchHistoryAdapter;
import cn.elvivan.businesstime.buyers.adapter.SearchHistoryLocAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.service.QuerySearchThread;
import cn.elvivan.businesstime.common.api.service.QueryTopicThread;
import cn.elvivan.businesstime.common.bean.SearchHistory;
import cn.elvivan.businesstime.common.bean.SearchLocHistory;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.dao.SearchDao;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.SearchBar;
import cn.elvivan.businesstime.common.widgets.SearchTypeBar;
import cn.elvivan.businesstime.near.adapter.NearStoreAdapter;
import cn.elvivan.businesstime.near.bean.NearBean;
import cn.elvivan.businesstime.near.bean.NearStore;
import cn.elvivan.businesstime.near.bean.ServiceBean;
import cn.elvivan.businesstime.near.net.NearServiceListThread;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener,INetRequestListener,NearStoreAdapter.ServiceLoadMoreListener {
    private Context context;
    private MyHandle handle;
    /**
     * One-based page sent by querySearchThread. It is reset to 1 for each new search, raised by
     * onLoadMore, and lowered again by the handler when a later page comes back empty or fails, so
     * the next load-more asks for the same page again.
     */
    private int pageNumber = 1;
    /**
     * True until the first search response is handled, whether it succeeds or fails. While true,
     * dataBind shows the loading dialog, and a successful response skips setPullLoadMoreCompleted.
     */
    private boolean isFirstOpent;
    private ListView lv_search_loc_his;
    private SearchBar searchBar;
    private PullLoadMoreRecyclerView ptrgv_search;
    private EditText et_search;
    private ImageView iv_deleted;
    private SearchTypeBar stBar;
    private RelativeLayout rl_search_condition;
    private ExpandGridView egv_search_his;
    /**
     * Keyword entries behind the grid. Handler case 0 replaces them wholesale with the "5018"
     * payload.
     */
    private ArrayList<SearchHistory> hisList = new ArrayList<>();

    private TextView tv_search_clear;
    private SearchDao sDao;
    /**
     * Rows read from sDao by searchHisView. The clear button is hidden whenever this list is
     * empty.
     */
    private ArrayList<SearchLocHistory> hisLocList = new ArrayList<>();

    private SearchHistoryAdapter shAdapter;
    private SearchHistoryLocAdapter shlAdapter;
    private CommonNoDataTip noDataTip;
    /**
     * Position last picked in SearchTypeBar. It is stored with each history row and sent to the
     * search as sType+1, so the initial 1 is sent as "2".
     */
    private int sType = 1;
    private NearStoreAdapter stAdapter;
    /**
     * Store rows behind stAdapter. They are emptied by clickSearch and replaced when a page-1
     * result arrives.
     */
    private ArrayList<NearStore> slBeanList = new ArrayList<>();
    /**
     * Trimmed query from the last clickSearch. Every later page request reuses it, so load-more
     * keeps searching the same text even if the box was edited since.
     */
    private String sStr;
    /**
     * Created on first use by queryNearServiceListThread and kept afterwards.
     */
    private NearServiceListThread nearServiceListThread;
    /**
     * Row index and view of the last service load-more request, which setServiceList fills when
     * the "5025" reply arrives. A later request overwrites both.
     */
    private int loadMorePosition;
    private LinearLayout loadMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstOpent = true;
        setContentView(R.layout.activity_search);
        context = this;
        handle = new MyHandle(this);
        // Views and adapters must exist before queryTopicThread, because its reply reaches
        // searchHisView through the handler.
        initView();
        queryTopicThread();
    }


    /**
     * Requests the current page for sStr and sType. The progress dialog appears only before the
     * first search response has been handled.
     */
    private void dataBind() {
        if (isFirstOpent) {
            LoadingProgressDialog.startProgressDialog("loading...", context);
        }
        querySearchThread();
    }

    private void initView() {
        searchBar= (SearchBar) findViewById(R.id.ll_search);
        ptrgv_search = (PullLoadMoreRecyclerView) findViewById(R.id.lv_search);
        noDataTip = (CommonNoDataTip) findViewById(R.id.no_data);
        rl_search_condition=(RelativeLayout)findViewById(R.id.rl_search_condition);
        et_search =searchBar.getSearchEditText();
        iv_deleted = searchBar.getSearchDeleteBtn();
        stBar =(SearchTypeBar)findViewById(R.id.tv_search_type);
        stBar.setParentView(searchBar);
        egv_search_his = (ExpandGridView) findViewById(R.id.egv_search_his);
        lv_search_loc_his = (ListView) findViewById(R.id.lv_search_loc_his);
        tv_search_clear =(TextView)findViewById(R.id.tv_search_clear);
        tv_search_clear.setOnClickListener(this);
        initFunc();
    }

    private void initFunc() {
        sDao = new SearchDao(context);

        shAdapter = new SearchHistoryAdapter(context, hisList);
        egv_search_his.setAdapter(shAdapter);

        shlAdapter = new SearchHistoryLocAdapter(context, hisLocList);
        lv_search_loc_his.setAdapter(shlAdapter);
        // hisLocList is still empty here, so the clear button starts hidden until searchHisView
        // loads history.
        tv_search_clear.setVisibility(hisLocList.size() == 0 ? View.GONE : View.VISIBLE);
        stBar.refreshPopupWindowListView(sType);
        // The listener only records the position. The new type takes effect at the next
        // clickSearch.
        stBar.setScopeItemClickListener(new SearchTypeBar.IScopeItemClickListener() {
            @Override
            public void getItemPosition(int value) {
                sType=value;
            }
        });

        searchBar.setOnRightImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickSearch();
                    }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while the trimmed text is non-empty.
                iv_deleted.setVisibility(Utils.isEmpty(et_search.getText().toString().trim()) ?  View.GONE : View.VISIBLE);
                if(!Utils.isEmpty(et_search.getText().toString().trim())){
                    // Apostrophes are removed before checkPunctuation2. On a true result a toast
                    // asks for Chinese characters, letters or digits and the box is cleared;
                    // setText("") fires this watcher again, which then does nothing because the
                    // text is empty.
                    if(Utils.checkPunctuation2(et_search.getText().toString().replace("'",""))){
                        LogUtils.e("sdsdsds",et_search.getText().toString());
                        Utils.showToast("请输入汉字、字母或是数字！",context);
                        et_search.setText("");
                    }else {
                        // Any accepted non-empty edit reopens the history panel and hides the
                        // no-data tip.
                        searchHisView();
                    }
                }

            }
        });
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or an Enter key; event can be null for IME
                // actions, hence the check. An empty box shows history instead of searching, and
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (Utils.isEmpty(et_search.getText().toString().trim())) {
                        searchHisView();
                    }else {
                        clickSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        egv_search_his.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (et_search != null) {
                    // setText fires afterTextChanged, which reopens the history panel. clickSearch
                    // must come after it so the panel ends up hidden and the list shown.
                    et_search.setText(hisList.get(position).getHotKeyWord());
                    clickSearch();
                }
            }
        });
        lv_search_loc_his.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (et_search != null) {
                    et_search.setText(hisLocList.get(position).getHisName());
                    clickSearch();
                }
            }
        });

        // The activity is passed as the adapter's ServiceLoadMoreListener, so a row's load-more
        // request arrives in loadMorePosition.
        stAdapter = new NearStoreAdapter(SearchActivity.this, slBeanList, SearchActivity.this);
        ptrgv_search.setLinearLayout();
        ptrgv_search.setAdapter(stAdapter);
        ptrgv_search.setOnPullLoadMoreListener(new PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the indicator and does not reload data.
                ptrgv_search.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before dataBind reads it. Handler cases 2 and 3 undo this
                // when the page is empty or fails.
                pageNumber++;
                dataBind();
            }
        });
        setStateColor(R.color.theme_blue);
    }

    private void clickSearch() {
        sStr=Utils.replaceNullToEmpty(searchBar.getSearchEditText().getText().toString().trim(),"");
        if (!Utils.isEmpty(sStr)) {
            SearchLocHistory slh = new SearchLocHistory();
            slh.setHisName(sStr);
            slh.setHisTime(new Date());
            slh.setHisType(sType);
            // Existence is checked by the query text alone, not by type. A new text gets a row
            // with the current time and type, while a repeated text goes through
            // updateLocHistoryState instead of a second insert.
            if (sDao.isNotExist(sStr)) {
                sDao.insertSearchLocHistoryData(slh);
            } else {
                sDao.updateLocHistoryState(sStr);
            }
            // An empty query skips all of this. Otherwise the history panel hides, old results are
            // cleared at once, and page 1 is requested.
            rl_search_condition.setVisibility(View.GONE);
            slBeanList.clear();
            stAdapter.notifyDataSetChanged();
            ptrgv_search.setVisibility(View.VISIBLE);
            pageNumber=1;
            dataBind();
        }
    }

    /**
     * Reloads local history from sDao on every call, refreshes the adapters, and shows the clear
     * button only when history exists.
     */
    private void searchHisView() {
        rl_search_condition.setVisibility(View.VISIBLE);
        noDataTip.setNoDataDisplay(false);
        hisLocList.clear();
        hisLocList.addAll(sDao.getHistoryByType());
        if (hisList != null && shlAdapter != null) {
            shAdapter.notifyDataSetChanged();
        }

        if (hisLocList != null && shlAdapter != null) {
            shlAdapter.notifyDataSetChanged();
        }
        tv_search_clear.setVisibility(hisLocList.size() == 0 ?View.GONE : View.VISIBLE);
    }

    @Override
    public void loadMorePosition(int position, LinearLayout tag) {
        loadMorePosition = position;
        loadMoreView = tag;
        queryNearServiceListThread(slBeanList.get(position).ShopId);
        LoadingProgressDialog.startProgressDialog("loading...", context);
    }

    /**
     * Only a non-empty service list changes anything. It is attached to the remembered store, the
     * row is flagged as loaded and expanded, and item views are added into the remembered layout;
     * a null or empty reply leaves the row as it was.
     */
    public void setServiceList(Object obj){
        ServiceBean serviceBean = (ServiceBean)obj;
        if(serviceBean!=null&&serviceBean.ResultListData!=null&&serviceBean.ResultListData.size()>0){
            NearStore nearStore = slBeanList.get(loadMorePosition);
            nearStore.ShopServices=serviceBean.ResultListData;
            nearStore.isLoadMore=true;
            nearStore.isShowMore=true;
            stAdapter.addAllItmeView(serviceBean.ResultListData,loadMoreView, loadMorePosition);
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The "5018" and "5016" results are forwarded to MyHandle as codes 0 and 2 rather than
        // touching views here.
        if (tKey.equals("5018")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
        if (tKey.equals("5016")) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
        if (tKey.equals("5025")) {
            // "5025" results are applied directly in this callback, not through the handler.
            setServiceList(obj);
            LoadingProgressDialog.stopProgressDialog();
        }
    }


    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Failures map to handler codes 1 and 3, carrying the error message string as msg.obj.
        if (tKey.equals("5018")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
        if (tKey.equals("5016")) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
        if (tKey.equals("5025")) {
            LoadingProgressDialog.stopProgressDialog();
        }

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Started once from onCreate with only a context and this listener.
     */
    private void queryTopicThread() {
        QueryTopicThread thread = new QueryTopicThread();
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    /**
     * Sends the type as sType+1 together with sStr and pageNumber, so these must be set before
     * each call.
     */
    private void querySearchThread() {
        QuerySearchThread thread = new QuerySearchThread();
        thread.setSearchType(String.valueOf(sType+1));
        thread.setSearchStr(sStr);
        thread.setPagaNumber(pageNumber);
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Deletes all stored history, then reloads so the list empties and the clear button
            // hides.
            case R.id.tv_search_clear:
                sDao.delSearch();
                searchHisView();
                break;
        }
    }

    /**
     * Applies network results to the activity's lists and views. It reaches the activity through
     * WeakHandler.getOwner.
     */
    public static class MyHandle extends WeakHandler<SearchActivity> {
        public MyHandle(SearchActivity owner) {
            super(owner);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity =getOwner();
            switch (msg.what) {
                // Code 0 replaces the keyword grid with the "5018" payload, cast to a
                // SearchHistory list, and reloads the history panel.
                case 0:
                    activity.hisList.clear();
                    activity.hisList.addAll((ArrayList< SearchHistory >) msg.obj);
                    activity.searchHisView();
                    break;
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    break;
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    // The first response only clears the flag; later responses end the
                    // pull-to-load indicator.
                    if (activity.isFirstOpent) {
                        activity.isFirstOpent = false;
                    }else{
                        activity.ptrgv_search.setPullLoadMoreCompleted();
                    }
                    NearBean nb = (NearBean)msg.obj;
                    if(nb!=null){
                        // A null ResultListData is treated as an empty page.
                        List <NearStore> tList=(nb.ResultListData==null?new ArrayList<NearStore>():nb.ResultListData);
                        // Load-more stays enabled only while a page returns items.
                        activity.ptrgv_search.setIsLoadMore(tList.size() != 0);
                        if(tList.size()>0){
                            // Page 1 replaces the list and later pages append. For example, 10
                            // items arriving for page 3 are added after the rows already shown.
                            if(1==activity.pageNumber){
                                activity.slBeanList.clear();
                            }
                            activity.slBeanList.addAll(tList);
                            activity.stAdapter.notifyDataSetChanged();
                            activity.noDataTip.setNoDataDisplay(false);
                            return;
                        }else {
                            // An empty later page rolls the counter back, for example from 3 to 2,
                            // and keeps the rows already shown.
                            if(1<activity.pageNumber){
                                activity.pageNumber--;
                                return;
                            }else {
                                // An empty first page hides the list and shows the no-result tip.
                                activity.ptrgv_search.setVisibility(View.GONE);
                                activity.noDataTip.setNoDataDisplay(0, R.string.search_no_result,0);
                            }
                        }
                    }else {
                        // A null bean changes nothing beyond the dialog and indicator handling
                        // above.
                        return;
                    }
                    break;
                case 3:
                    // On a search failure the list stays visible, any load-more page is rolled
                    // back, and the error code text is turned into a message through
                    // ResultStatusConfig.
                    activity.ptrgv_search.setVisibility(View.VISIBLE);
                    if (activity.isFirstOpent) {
                        activity.isFirstOpent = false;
                    }
                    activity.ptrgv_search.setPullLoadMoreCompleted();
                    if(1<activity.pageNumber){
                        activity.pageNumber--;
                    }
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), activity.context);
                    LoadingProgressDialog.stopProgressDialog();
                    break;
                default:
                    // Any other code stops the dialog and is passed to activity.dealResult.
                    LoadingProgressDialog.stopProgressDialog();
                    activity.dealResult(msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Reuses one NearServiceListThread, setting the shop id before each start.
     */
    public void queryNearServiceListThread(String shopId){
        if(nearServiceListThread ==null){
            nearServiceListThread = new NearServiceListThread();
            nearServiceListThread.setContext(this);
            nearServiceListThread.settListener(this);
        }
        nearServiceListThread.setShopId(shopId);
        nearServiceListThread.start();
    }
}
