/*
 * Lists online services for one class id in a pull-to-refresh list, one page at a time.
 * queryServiceData copies the class id, sort field, sort direction and pagaNumber into a single
 * QueryOnlineServiceThread and starts it. Pull-down resets the page to 1 and pull-up advances it
 * before each call. Callbacks for key "6001" become messages to MyHandle: what 3 carries results
 * and what 2 carries an error. MyHandle replaces or extends serviceListData, toggles the no-data
 * image and steps pagaNumber back when a later page fails or comes back empty.
 */
package cn.elvivan.businesstime.chatconsulting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.service.QueryOnlineServiceThread;
import cn.elvivan.businesstime.common.bean.OlineServiceListBean;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The class id comes in through a non-default constructor, so it is also written to the saved
 * state and read back in onCreateView when the fragment is recreated.
 */
@SuppressLint("ValidFragment")
public class ChatConsultingFragment  extends Fragment implements INetRequestListener {
    private ArrayList<OlineServiceListBean> serviceListData=new ArrayList<>();
    private OnlineServiceListAdapter listAdapter;
    private MyHandle handle;
    private PullToRefreshListView chatListView;
    /**
     * Sort field and direction are sent unchanged with every query; nothing in this class changes
     * them.
     */
    private String order_by_item="Sales_sum";
    private String order_by_method="DESC";
    /**
     * The 1-based page the next query requests; the handler rolls it back so that a retry asks for
     * the same page again.
     */
    private int pagaNumber=1;
    public int lowestAge=-1;
    public int highestAge=-1;
    private Context context;
    private ImageView iv_no_data;
    private String classId;
    private View view;
    public ChatConsultingFragment(){}
    @SuppressLint("ValidFragment")
    public ChatConsultingFragment(String classId){
        this.classId=classId;
    }
    /**
     * Created on first query and reused afterwards; its getPagaNumber tells the handler which page
     * a response belongs to.
     */
    QueryOnlineServiceThread queryOnlineServiceThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context=getActivity();
        // Restores the id saved in onSaveInstanceState, since the no-argument constructor leaves
        // classId null.
        if(savedInstanceState!=null){
            classId=savedInstanceState.getString("classId");
        }
        // The inflated view is cached, so setup and the first query run once per fragment instance
        // even when its view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chat_consulting, container, false);
            listAdapter=new OnlineServiceListAdapter(context,serviceListData);
            chatListView=(PullToRefreshListView) view.findViewById(R.id.chatListView);
            chatListView.setAdapter(listAdapter);
            iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
            handle =new MyHandle(this);
            initFuc();
            initData();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned for attachment again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState!=null){
            outState.putString("classId",classId);
        }
        super.onSaveInstanceState(outState);
    }
    private void initFuc() {
        // BOTH enables pull-down for a fresh first page and pull-up for the next page.
        chatListView.setMode(PullToRefreshBase.Mode.BOTH);
        chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagaNumber=1;
                queryServiceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagaNumber++;
                queryServiceData();
            }
        });
        //ListView点击事件
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NearServiceDeatilActivity.class);
                Bundle bundle = new Bundle();
                // One is subtracted to skip the list's header row, so the first item arrives at
                // position 1 and reads index 0.
                bundle.putString("ServiceId", serviceListData.get(position - 1).getServiceId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    private void initData(){
        queryServiceData();
    }
    private void queryServiceData() {
        if (queryOnlineServiceThread == null) {
            queryOnlineServiceThread = new QueryOnlineServiceThread();
            queryOnlineServiceThread.setContext(context);
            queryOnlineServiceThread.settListener(this);
        }
        queryOnlineServiceThread.setClassifyId(classId);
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
            // Results are handed to MyHandle instead of being applied here, and the list and views
            // change only inside handleMessage.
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

    /**
     * Holds the fragment through WeakHandler and reaches it with getOwner.
     */
    public static class MyHandle  extends WeakHandler<ChatConsultingFragment> {
        public MyHandle ( ChatConsultingFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatConsultingFragment myFragment = getOwner();
            switch (msg.what) {
                case 2:
                    // The refresh indicator is stopped first and a failed later page is stepped
                    // back. A default message is shown when no error text came back.
                    myFragment.chatListView.onRefreshComplete();
                    // Example: if a pull-up to page 3 fails, pagaNumber goes back to 2, so the
                    // next pull-up requests page 3 again.
                    if (myFragment.queryOnlineServiceThread.getPagaNumber() > 1)
                        myFragment.pagaNumber--;
                    if (msg.obj != null)
                        Utils.showToast(msg.obj.toString(), myFragment.context);
                    else
                        Utils.showToast("获取数据失败", myFragment.context);
                    break;
                case 3:
                    if (msg.obj != null) {
                        // A first page replaces the whole list, while a later page is appended to
                        // it.
                        if (1 == myFragment.queryOnlineServiceThread.getPagaNumber()) {
                            myFragment.serviceListData.clear();
                            myFragment.serviceListData.addAll((ArrayList<OlineServiceListBean>) msg.obj);
                            myFragment.listAdapter.notifyDataSetChanged();
                            // The no-data image is updated only after a first page, so an empty
                            // later page leaves the rows already shown.
                            if (myFragment.serviceListData.size() == 0)
                                myFragment.iv_no_data.setVisibility(View.VISIBLE);
                            else
                                myFragment.iv_no_data.setVisibility(View.GONE);
                        } else {
                            ArrayList<OlineServiceListBean> list = (ArrayList<OlineServiceListBean>) msg.obj;
                            if (list != null && list.size() > 0) {
                                myFragment.serviceListData.addAll(list);
                                myFragment.listAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page means no more results, so the counter is
                                // stepped back and the next pull-up retries the same page.
                                if (myFragment.queryOnlineServiceThread.getPagaNumber() > 1) {
                                    myFragment.pagaNumber--;
                                    Utils.showToast(myFragment.context, "没有更多数据", 0);
                                }
                            }
                        }
                    }
                    // The refresh indicator is stopped even when the result object is null, so the
                    // pull gesture always ends.
                    myFragment.chatListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
