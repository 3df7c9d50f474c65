/*
 * Searches online services by the text in a CommonTitleBarSearch and lists the matches page by
 * page in a pull-to-refresh list. Results come back through a reused QueryOnlineServiceThread,
 * INetRequestListener callbacks and a MyHandle message handler, with the search string sent in
 * place of a class id. A new search starts from the right text button, the keyboard search action
 * or a pull-down, each resetting pagaNumber to 1. A pull-up requests the next page.
 * queryServiceData opens a loading dialog, and the handler closes it for both success and failure.
 * A text watcher shows the delete button only while the field holds text.
 */
package cn.elvivan.businesstime.chatconsulting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.service.QueryOnlineServiceThread;
import cn.elvivan.businesstime.common.bean.OlineServiceListBean;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarSearch;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ChatConsultingSearchActivity extends BaseFragmentActivity implements INetRequestListener {
    private ArrayList<OlineServiceListBean> serviceListData=new ArrayList<>();
    private OnlineServiceListAdapter listAdapter;
    private MyHandle handle;
    private PullToRefreshListView chatListView;
    private String order_by_item="Sales_sum";
    private String order_by_method="DESC";
    private int pagaNumber=1;
    public int lowestAge=-1;
    public int highestAge=-1;
    private Context context;
    private ImageView iv_no_data;
    private CommonTitleBarSearch cbs_titleSearchBar;
    private QueryOnlineServiceThread queryOnlineServiceThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_consulting_search);
        listAdapter=new OnlineServiceListAdapter(this,serviceListData);
        chatListView=(PullToRefreshListView) findViewById(R.id.chatListView);
        chatListView.setAdapter(listAdapter);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        cbs_titleSearchBar=(CommonTitleBarSearch)findViewById(R.id.cbs_titleSearchBar);

        handle =new MyHandle(this);
        context=this;
        // No query is made at creation, so the list stays empty until the first search.
        initFuc();

    }

    private void initFuc() {
        chatListView.setMode(PullToRefreshBase.Mode.BOTH);
        chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No query will finish this pull, so the refresh indicator is stopped here instead
                // of by the handler.
                if(Utils.isEmpty(cbs_titleSearchBar.getSearchEditText().getText().toString())) {
                    Utils.showToast("搜索内容为空", context);
                    chatListView.onRefreshComplete();
                }else{
                    pagaNumber=1;
                    queryServiceData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(Utils.isEmpty(cbs_titleSearchBar.getSearchEditText().getText().toString())) {
                    Utils.showToast("搜索内容为空", context);
                    chatListView.onRefreshComplete();
                }else {
                    // The page advances only when there is text to search, so an empty field
                    // leaves the counter unchanged.
                    pagaNumber++;
                    queryServiceData();
                }
            }
        });
        //ListView点击事件
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NearServiceDeatilActivity.class);
                Bundle bundle = new Bundle();
                // The header count is subtracted, so with one header row position 1 maps to
                // serviceListData index 0.
                bundle.putString("ServiceId", serviceListData.get(position - ((ListView) parent).getHeaderViewsCount()).getServiceId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        cbs_titleSearchBar.setOnSerchEditTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button shows only while the field holds text.
                if(Utils.isEmpty(cbs_titleSearchBar.getSearchEditText().getText().toString())){
                    cbs_titleSearchBar.getSearchDeleteBtn().setVisibility(View.GONE);
                }else {
                    cbs_titleSearchBar.getSearchDeleteBtn().setVisibility(View.VISIBLE);
                }
            }
        });
        cbs_titleSearchBar.getSearchDeleteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search field is emptied and its delete button hidden, but rows from the last
                // search stay in the list.
                cbs_titleSearchBar.clear();
                cbs_titleSearchBar.getSearchDeleteBtn().setVisibility(View.GONE);
            }
        });
        cbs_titleSearchBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the button with an empty field shows a toast only; no refresh indicator
                // is running on this path.
                if(Utils.isEmpty(cbs_titleSearchBar.getSearchEditText().getText().toString())) {
                    Utils.showToast("请输入搜索内容", ChatConsultingSearchActivity.this);
                }else {
                    pagaNumber=1;
                    queryServiceData();
                }
            }
        });
        //监听软键盘回车事件
        cbs_titleSearchBar.getSearchEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        cbs_titleSearchBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, hence the null check before reading
                // the Enter key code. This path queries without checking for empty text. Returning
                // false lets the default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    pagaNumber=1;
                    queryServiceData();
                }
                return false;
            }
        });
    }
    private void queryServiceData() {
        // The loading dialog opens before every query, and both handler branches close it.
        LoadingProgressDialog.startProgressDialog(null, context);
        if (queryOnlineServiceThread == null) {
            queryOnlineServiceThread = new QueryOnlineServiceThread();
            queryOnlineServiceThread.setContext(this);
            queryOnlineServiceThread.settListener(this);
        }
        // The text is read when each query starts, so a pull-up after the text is edited sends the
        // new text with the next page number.
        queryOnlineServiceThread.setSearchStr(cbs_titleSearchBar.getSearchEditText().getText().toString());
        queryOnlineServiceThread.setOrderBy(order_by_item);
        queryOnlineServiceThread.setOrderMethod(order_by_method);
        queryOnlineServiceThread.setPagaNumber(pagaNumber);
        queryOnlineServiceThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        if(tKey.equals("6001")){
            Message msg = new Message();
            msg.what = 3;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if(tKey.equals("6001")){
            Message msg = new Message();
            msg.what = 2;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
    }
    @Override
    public void onNetApiFinish(String tKey) {

    }

    public static class MyHandle  extends WeakHandler<ChatConsultingSearchActivity> {
        public MyHandle ( ChatConsultingSearchActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatConsultingSearchActivity myFragment =  getOwner();
            switch (msg.what) {
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    myFragment.chatListView.onRefreshComplete();
                    if (myFragment.queryOnlineServiceThread.getPagaNumber() > 1)
                        myFragment.pagaNumber--;
                    if (msg.obj != null)
                        Utils.showToast(msg.obj.toString(), myFragment.context);
                    else
                        Utils.showToast("获取数据失败", myFragment.context);
                    break;
                case 3:
                    LoadingProgressDialog.stopProgressDialog();
                    if (msg.obj != null) {
                        if (1 == myFragment.queryOnlineServiceThread.getPagaNumber()) {
                            myFragment.serviceListData.clear();
                            myFragment.serviceListData.addAll((ArrayList<OlineServiceListBean>) msg.obj);
                            myFragment.listAdapter.notifyDataSetChanged();
                            // On an empty first page the list itself is hidden, so no pull is
                            // possible until a search from the title bar or keyboard returns rows
                            // and shows it again.
                            if (myFragment.serviceListData.size() == 0) {
                                myFragment.iv_no_data.setVisibility(View.VISIBLE);
                                myFragment.chatListView.setVisibility(View.GONE);
                            } else {
                                myFragment.iv_no_data.setVisibility(View.GONE);
                                myFragment.chatListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ArrayList<OlineServiceListBean> list = (ArrayList<OlineServiceListBean>) msg.obj;
                            if (list != null && list.size() > 0) {
                                myFragment.serviceListData.addAll(list);
                                myFragment.listAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page steps the counter back, so the next pull-up
                                // requests the same page again, and a toast reports that there is
                                // no more data.
                                if (myFragment.queryOnlineServiceThread.getPagaNumber() > 1) {
                                    myFragment.pagaNumber--;
                                    Utils.showToast(myFragment.context, "没有更多数据", 0);
                                }
                            }
                        }
                    }
                    // Runs whether or not a result object arrived, so a pull in progress always
                    // ends.
                    myFragment.chatListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
