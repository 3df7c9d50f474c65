/*
 * Shows the logged-in user's seller orders in a pull-to-refresh list, ten rows per page.
 * onCreateView inflates and caches the layout once, and initView wires up the list and starts the
 * first query unless no user is logged in; onResume repeats that check, so a later login still
 * loads data. Each query runs on a QueryUserServiceOrderThread, and its success or failure
 * callbacks become messages for MyHandler, which binds the page through dataBind or shows an
 * error. Results from the detail screen and a local broadcast patch single rows through the
 * adapter's setters rather than reloading the list.
 */
package cn.elvivan.businesstime.order.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.order.QueryUserServiceOrderThread;
import cn.elvivan.businesstime.common.bean.ServiceOrderDetail;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.view.PullDownView;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卖出列表
 */
public class SellerOrderListFragment extends Fragment implements
        NetApiThread.NetApiThreadListener, PullDownView.OnPullDownListener{

    private MyApplication mApplication;
    private SysUser mLoginUser;
    /**
     * Rows per page; set to 10 in onCreateView and used by querySellerOrderListData to compute the
     * requested index range.
     */
    private int pageSize;
    /**
     * Copied from the first element of each query result; onMore only requests another page when
     * it is 1.
     */
    private int hasNext;
    /**
     * Subtracted from both ends of the requested index range; it is set to 0 in onCreateView.
     */
    private int delCount;
    /**
     * One-based page number; reset to 1 on refresh, incremented by onMore, and decremented again
     * when a load-more query fails.
     */
    private int currentPage;
    /**
     * 0 means the next result replaces the whole list (refresh), 1 means it is appended (load
     * more); both dataBind and the failure branch of MyHandler read it.
     */
    private int loadDataMode;
    private ListView list_order;
    /**
     * Data index of the last clicked order; onResume scrolls back to it after returning from the
     * detail screen.
     */
    private int currentPosition;
    private MyHandler handler;
    /**
     * Shared by reference with orderListAdapter, so appending here and calling
     * notifyDataSetChanged is enough for load-more; a refresh replaces this reference and must
     * therefore build a new adapter.
     */
    private List<ServiceOrderDetail> orderListData = new ArrayList<ServiceOrderDetail>();
    private CommonNoDataTip noDataTip;
    /**
     * Becomes true only once initView has set up the list for a logged-in user, so onResume can
     * retry setup after a later login.
     */
    private boolean isDataLoaded;
    private CommonLoginTip mLogTip;
    private PullDownView mPullDownView;
    private SellerOrderListAdapter orderListAdapter;
    /**
     * Inflated once and kept across view recreation so the list, adapter and loaded pages survive.
     */
    private View view;
    //监听买家评价状态变化
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        // The login state is read again on every resume because it may have changed while another
        // screen was in front.
        mLoginUser = MyApplication.getInstance().getCurLoginUser();
        if (mLoginUser == null){
            mLogTip.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.GONE);
        }else{
            mLogTip.setVisibility(View.GONE);
            noDataTip.setVisibility(View.GONE);
            // If the fragment was created while logged out, the list was never set up, so it is
            // built and the first query runs here.
            if (!isDataLoaded) {
                initView();
            }
            // Returns the list to the order opened last; this is 0 until an item has been clicked.
            list_order.setSelection(currentPosition);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so buyer-rating broadcasts stop arriving
        // after the fragment is gone.
        localBroadcastManager
                .unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The detail screens put the order id under "oid", and it is used to find the row
                // to patch.
                Bundle bundle = data.getExtras();
                String oid = bundle.getString("oid");
                // If no loaded order has that id, the loop leaves this at 0 and the first row is
                // patched.
                int currentItem = 0;
                for (int i = 0; i < orderListData.size(); i++){
                    if (oid.equals(orderListData.get(i).getOrder_Id())) {
                        currentItem = i;
                        break;
                    }
                }
                // Request code 2 is the one used when an order row is clicked in initView; each
                // extra is applied only if the detail screen set it, so several changes can arrive
                // in one result.
                if (requestCode == 2) {
                    // 当前订单更新了价格
                    if (bundle.containsKey("isUpdateSign") && bundle.getInt("isUpdateSign") == 1) {
                        orderListAdapter.setUpdateOrderTotal(currentItem, bundle.getDouble("updateOrderTotal"));
                    }

                    // 退款状态改变
                    if (bundle.containsKey("refundSign")) {
                        orderListAdapter.setRefundSign(currentItem,
                                bundle.getInt("refundSign"));
                    }

                    // 订单状态改变
                    if (bundle.containsKey("orderState")) {
                        orderListAdapter.setOrderState(currentItem,
                                bundle.getInt("orderState"));
                    }
                }else if (requestCode == 3){
                    //已评价买家
                    orderListAdapter.setSaller_Apprise_ident(currentItem);
                }

                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout and paging state are set up only on the first call; later calls reuse the
        // cached view, so loaded pages are not fetched again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_seller_order_list_2, container, false);
            mApplication = MyApplication.getInstance();
            mLoginUser = mApplication.getCurLoginUser();
            pageSize = 10;
            delCount = 0;
            currentPage = 1;
            loadDataMode = 0;
            currentPosition = 0;
            isDataLoaded = false;
            initView();
        }
        // A view can have only one parent, and the cached view may still be attached to the
        // container from an earlier creation, which would make adding it again throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // A new handler is bound to this instance on every view creation; network results reach
        // the fragment only through it.
        handler = new MyHandler(this);
        // Unregistering the previous receiver first keeps a second onCreateView from leaving two
        // receivers, which would patch each row twice.
        if (myBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
        }
        myBroadcastReceiver = new MyBroadcastReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_buyer_apprise_ident_update");
        localBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        localBroadcastManager.registerReceiver(myBroadcastReceiver,
                intentFilter);
        return view;
    }

    /**
     * Finds the list and tip widgets in the cached view; for a logged-in user it also attaches the
     * adapter, enables automatic load-more, opens the detail screen on item click and starts the
     * first query.
     */
    private void initView(){
        mPullDownView = (PullDownView) view.findViewById(R.id.list_order_buyer_or_seller);
        mLogTip = (CommonLoginTip) view.findViewById(R.id.common_login_tip);
        noDataTip = (CommonNoDataTip) view.findViewById(R.id.common_no_data_tip);
        if (mLoginUser == null) {
            mLogTip.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.GONE);
        } else {
            mPullDownView.setOnPullDownListener(this);
            list_order = mPullDownView.getListView();
            orderListAdapter = new SellerOrderListAdapter(getActivity(),orderListData);
            list_order.setAdapter(orderListAdapter);
            // The pull view calls onMore by itself as the list reaches its end, and onRefresh when
            // it is pulled down.
            mPullDownView.enableAutoFetchMore(true, 1);
            mPullDownView.setShowFooter();
            mPullDownView.setShowHeader();
            list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position is one higher than the data index, so clicking position 1
                    // opens orderListData index 0; the same index is saved for onResume.
                    currentPosition = position - 1;
                    Intent intent = new Intent();
                    intent.putExtra("oid", orderListData.get(position-1).getOrder_Id());
                    intent.putExtra("serviceType", orderListData.get(position-1).getService_Type());
                    intent.setClass(getActivity(), SellerOrderDetailActivity.class);
                    // Request code 2 sends the result to the branch in onActivityResult that
                    // applies price, refund and state changes.
                    startActivityForResult(intent, 2);
                }
            });
            // Set before the query starts, so a resume while it is running does not set up the
            // list a second time.
            isDataLoaded = true;
            querySellerOrderListData();
        }
    }

    //处理数据绑定
    private void dataBind(Object obj){
        // The query result is an array holding the has-next flag at index 0 and the page's orders
        // at index 1.
        Object[] rs = (Object[])obj;
        hasNext = (int)rs[0];
        // The footer stays visible and load-more is re-armed only while the server reports more
        // pages; otherwise it is hidden, and onMore ignores further pulls.
        if (hasNext == 1) {
            mPullDownView.setShowFooter();
            mPullDownView.notifyDidMore();
        } else {
            mPullDownView.setHideFooter();
        }
        // A refresh swaps in the returned list, so a new adapter is needed because the old one
        // still holds the previous list object.
        if (loadDataMode == 0) {
            //是下拉
            orderListData = (List<ServiceOrderDetail>)rs[1];
            orderListAdapter = new SellerOrderListAdapter(getActivity(), orderListData);
            list_order.setAdapter(orderListAdapter);
            mPullDownView.RefreshComplete();
        } else {
            // Load-more appends to the list the adapter already holds, so notifying that adapter
            // is enough.
            orderListData.addAll((List<ServiceOrderDetail>)rs[1]);
            orderListAdapter.notifyDataSetChanged();
        }
        // Runs after both modes, so the empty tip appears only when the combined list is empty,
        // such as after a refresh that returns no orders.
        if (orderListData.size() == 0) {
            noDataTip.setNoDataTip(getActivity().getResources().getString(2131231103));
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
        // Closes the dialog opened by querySellerOrderListData.
        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again at page 1 and replaces everything loaded so far.
        currentPage = 1;
        loadDataMode = 0;
        querySellerOrderListData();
    }

    @Override
    public void onMore() {
        LogUtils.d("TAG", "onPullUpToRefresh");
        // With hasNext not 1, the page counter and mode stay unchanged and no query is sent.
        if (hasNext == 1) {
            currentPage ++;
            loadDataMode = 1;
            querySellerOrderListData();
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // The thread reports the request it finished through tKey; query results become message 0
        // and state-update results message 2, so MyHandler, not this callback, changes the views.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleBuyOrder?requestParms=REQUESTPARMS")) {
            Message message = new Message();
            message.what = 0;
            message.obj = obj;
            handler.sendMessage(message);
        }else if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
            Message message = new Message();
            message.what = 2;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // Failures are routed the same way, as message 1 for the order query and 3 for a state
        // update, with the return code as the message object.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleBuyOrder?requestParms=REQUESTPARMS")) {
            Message message = new Message();
            message.what = 1;
            message.obj = returnCode;
            handler.sendMessage(message);
        }else if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
            Message message = new Message();
            message.what = 3;
            message.obj = returnCode;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Shows the loading dialog, then starts a background query for the current user's seller
     * orders on the page in currentPage; the thread reports back through this fragment's
     * NetApiThreadListener methods.
     */
    private void querySellerOrderListData() {
        LoadingProgressDialog.startProgressDialog(
                "\u6b63\u5728\u52a0\u8f7d",
                getActivity());
        QueryUserServiceOrderThread queryServiceByIdThread = new QueryUserServiceOrderThread();
        queryServiceByIdThread.setUid(mLoginUser.getUid());
        queryServiceByIdThread.setContext(getActivity());
        queryServiceByIdThread.settListener(this);
        queryServiceByIdThread.setType(1);// 查询卖家订单
        // Requests one-based, inclusive item positions: page 2 with pageSize 10 and delCount 0
        // gives 11 to 20, and with delCount 2 it gives 9 to 18.
        queryServiceByIdThread.setStartIndex((currentPage - 1) * pageSize + 1
                - delCount);
        queryServiceByIdThread.setEndIndex(currentPage * pageSize - delCount);
        queryServiceByIdThread.start();
    }

    //列表异步处理
    private static class MyHandler extends WeakHandler<SellerOrderListFragment>
    {
        private SellerOrderListFragment sellerOrderListFragment;

        public MyHandler(SellerOrderListFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            sellerOrderListFragment = getOwner();
            // The fragment may already be released or detached when a late result arrives; its
            // views and resources are not touched in that case.
            if (sellerOrderListFragment == null || sellerOrderListFragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    //绑定数据
                    sellerOrderListFragment.dataBind(msg.obj);
                    break;
                case 1:
                    //查询失败
                    LoadingProgressDialog.stopProgressDialog();
                    // A failed load-more moves currentPage back, so the next onMore asks for the
                    // same page again: if page 3 fails, currentPage returns to 2 and the next pull
                    // requests page 3.
                    if (sellerOrderListFragment.loadDataMode == 1) {
                        sellerOrderListFragment.currentPage--;
                        sellerOrderListFragment.mPullDownView.notifyDidMore();
                    } else {
                        sellerOrderListFragment.mPullDownView.RefreshComplete();
                    }
                    // The error tip joins a resource string with the numeric return code sent by
                    // onNetApiFail.
                    sellerOrderListFragment.noDataTip.setNoDataTip(sellerOrderListFragment.getActivity().getResources()
                            .getString(2131231104)
                            + msg.obj.toString());
                    sellerOrderListFragment.noDataTip.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //更新成功
                    sellerOrderListFragment.actionAfterUpdateSuccess(msg.obj);
                    break;
                case 3:
                    //更新失败
                    Utils.showToast(sellerOrderListFragment.getActivity().getResources()
                            .getString(2131231104)
                            + msg.obj.toString(), sellerOrderListFragment.getActivity());
                    break;
            }
        }
    }

    /**
     * Applies a successful state update to the row with the returned order id, using the new state
     * as rs[1]; with no match, or a null id, row 0 is changed.
     */
    private void actionAfterUpdateSuccess(Object obj) {
        Object[] rs = (Object[]) obj;
        String oid = (String) rs[0];
        int updateState = (int) rs[1];
        int currentItem = 0;
        for (int i = 0; i < orderListData.size(); i++){
            if (oid != null && oid.equals(orderListData.get(i).getOrder_Id())) {
                currentItem = i;
                break;
            }
        }
        // Maps the requested state to the row's new value: 4 sets order state 7, 5 sets 3, 6 and 7
        // set 4, 15 sets 8, while 8 and 13 set refund sign 3 and 2; any other value changes
        // nothing.
        switch (updateState) {
            case 4:
                orderListAdapter.setOrderState(currentItem, 7);
                Utils.showToast(getActivity(),
                        "\u5df2\u62d2\u7edd",
                        Toast.LENGTH_SHORT);
                break;
            case 5:
                orderListAdapter.setOrderState(currentItem, 3);
                Utils.showToast(getActivity(),
                        "\u5df2\u5f00\u59cb",
                        Toast.LENGTH_SHORT);
                break;
            case 6:
            case 7:
                orderListAdapter.setOrderState(currentItem, 4);
                break;
            case 8:
                orderListAdapter.setRefundSign(currentItem, 3);
                Utils.showToast(getActivity(),
                        "\u5df2\u9000\u6b3e",
                        Toast.LENGTH_SHORT);
                break;
            case 13:
                orderListAdapter.setRefundSign(currentItem, 2);
                Utils.showToast(getActivity(),
                        "\u5df2\u62d2\u7edd",
                        Toast.LENGTH_SHORT);
                break;
            case 15:
                orderListAdapter.setOrderState(currentItem, 8);
                Utils.showToast(getActivity(),
                        "\u5df2\u63a5\u53d7\u8ba2\u5355",
                        Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("intent_action_buyer_apprise_ident_update".equals(intent.getAction())) {
                // The order id arrives under "RelationID"; only the first matching row is marked,
                // and nothing happens if no loaded order matches.
                String oid = intent.getExtras().getString("RelationID");
                for(int i = 0; i < orderListData.size(); i++){
                    if (oid.equals(orderListData.get(i).getOrder_Id())) {
                        orderListAdapter
                                .setSaller_Apprise_ident(i);
                        return;
                    }
                }
            }
        }
    }

    //列表
    class SellerOrderListAdapter extends BaseAdapter {
        /**
         * Rows are inflated and resources looked up with this context.
         */
        private Context mContext;
        //数据源
        private List<ServiceOrderDetail> mOrderList;
        /**
         * Holds the holder of the row currently being bound; getView replaces it on every call.
         */
        private ViewHolder viewHolder;
        private ImageLoader loader;

        //列表的状态控件
        class ViewHolder {
            ImageView portrait;
            TextView nickName;
            TextView serviceState;
            TextView commentStateText;
            TextView classifyName;
            ImageView serviceTypeImg;
            TextView orderPrice;
            TextView orderUnit;
            TextView orderStart;
            TextView startUnit;
            TextView totalPrice;
            TextView priceUpdateText;
        }

        //初始化列表数据
        public SellerOrderListAdapter(Context context, List<ServiceOrderDetail> orderList) {
            mOrderList = orderList;
            mContext = context;
        }

        //设置订单状态
        public void setOrderState(int position, int state) {
            // Each setter changes the shared order object in place and then invalidates the data
            // set so the list redraws from it.
            mOrderList.get(position).setOrder_State(state);
            notifyDataSetInvalidated();
        }

        //设置退款状态
        public void setRefundSign(int position, int sign) {
            mOrderList.get(position).setRefund_sign(sign);
            notifyDataSetInvalidated();
        }

        //设置修改订单总价
        public void setUpdateOrderTotal(int position,
                                        double updateOrderTotal) {
            // Marks the order as having an updated total; getView then shows the updated amount
            // and the price-changed label instead of the original total.
            mOrderList.get(position).setIs_Update_Sign(1);
            mOrderList.get(position).setUpdate_Order_Total(updateOrderTotal);
            notifyDataSetInvalidated();
        }

        //设置我的卖出 订单对买方评价状态
        public void setSaller_Apprise_ident(int position) {
            mOrderList.get(position).setSaller_Apprise_ident(1);
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows instead of failing.
            return mOrderList != null ? mOrderList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mOrderList != null ? mOrderList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their holder in the tag; new rows are inflated and their holder
            // is stored there.
            ServiceOrderDetail orderDetail = mOrderList != null ? mOrderList.get(position) : null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seller_order_list, null);
                viewHolder = new ViewHolder();
                viewHolder.portrait = (ImageView) convertView.findViewById(R.id.img_portrait);
                viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.serviceState = (TextView) convertView.findViewById(R.id.tv_service_state);
                viewHolder.commentStateText = (TextView) convertView.findViewById(R.id.comment_state_text);
                viewHolder.classifyName = (TextView) convertView.findViewById(R.id.tv_bottom_info);
                viewHolder.serviceTypeImg = (ImageView) convertView.findViewById(R.id.iv_service_goods_img);
                viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
                viewHolder.orderUnit = (TextView) convertView.findViewById(R.id.tv_order_unit);
                viewHolder.orderStart = (TextView) convertView.findViewById(R.id.tv_order_start_text);
                viewHolder.startUnit = (TextView) convertView.findViewById(R.id.tv_start_unit);
                viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
                viewHolder.priceUpdateText = (TextView) convertView.findViewById(R.id.price_update_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (orderDetail != null) {
                //加载状态内容
                Resources resource = mContext.getResources();
                int serviceType = orderDetail.getService_Type();
                int orderStatus = orderDetail.getOrder_State();
                int updateOrderSign = orderDetail.getIs_Update_Sign();
                int apprise_Ident = orderDetail.getSaller_Apprise_ident();
                int sellerRefundSign = orderDetail.getRefund_sign();

                // 设置总价
                if (updateOrderSign == 0) {
                    viewHolder.totalPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getOrder_Total())));
                    viewHolder.priceUpdateText.setVisibility(View.GONE);
                } else if (updateOrderSign == 1) {
                    viewHolder.totalPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getUpdate_Order_Total())));
                    viewHolder.priceUpdateText.setVisibility(View.VISIBLE);
                }

                // 设置买家昵称
                viewHolder.nickName.setText(orderDetail.getBuy_Nick_Name());

                // 设置分类名称
                viewHolder.classifyName.setText(orderDetail.getClassify_Name());

                loader = ImageLoader.getInstance();
                loader.displayImage(
                        OSSClientHelp.getResourceURL(orderDetail
                                .getBuy_User_Icon()),
                        viewHolder.portrait,
                        DisplayImageOptionsConfig.options);
                // Service type 0 shows the offline icon, price and starting amount; every other
                // type shows the speech ones.
                if (serviceType == 0) {
                    viewHolder.serviceTypeImg.setImageDrawable(resource.getDrawable(R.drawable.ic_service_type_offline));
                    viewHolder.orderPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getPrice_Offline())));
                    viewHolder.orderUnit.setText(orderDetail.getPriceUnitText(mContext));
                    viewHolder.orderStart.setText(orderDetail.getStart_Offline().toString());
                    viewHolder.startUnit.setText(orderDetail.getPriceStartText(mContext));
                } else {
                    viewHolder.serviceTypeImg.setImageDrawable(resource.getDrawable(R.drawable.ic_service_type_speech));
                    viewHolder.orderPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getPrice_Speech())));
                    viewHolder.orderUnit.setText(orderDetail.getPriceUnitText(mContext));
                    viewHolder.orderStart.setText(orderDetail.getStart_Speech().toString());
                    viewHolder.startUnit.setText(orderDetail.getPriceStartText(mContext));
                }
                // States 1, 2, 8 and 3 get their own text only for service type 0; for example
                // state 2 with service type 1 falls through to the final branch and gets an empty
                // status.
                if (orderStatus == 1 && serviceType == 0) {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    viewHolder.serviceState.setText(resource.getString(2131231613));
                } else if (orderStatus == 2 && serviceType == 0) {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    // Within these states the refund sign picks the text; for example state 3 with
                    // refund sign 4 gets its own resource string, while state 2 has branches only
                    // for signs 0, 1 and 3.
                    if (sellerRefundSign == 0) {
                        viewHolder.serviceState.setText(resource.getString(2131231614));
                    }else if (sellerRefundSign == 1) {
                        viewHolder.serviceState.setText(resource.getString(2131231624));
                    }else if (sellerRefundSign == 3) {
                        viewHolder.serviceState.setText(resource.getString(2131231625));
                    }

                } else if (orderStatus == 8 && serviceType == 0) {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    if (sellerRefundSign == 0) {
                        viewHolder.serviceState.setText(resource.getString(2131231615));
                    }else if (sellerRefundSign == 1) {
                        viewHolder.serviceState.setText(resource.getString(2131231624));
                    }else if (sellerRefundSign == 3) {
                        viewHolder.serviceState.setText(resource.getString(2131231625));
                    }

                } else if (orderStatus == 3 && serviceType == 0) {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    if (sellerRefundSign == 0) {
                        viewHolder.serviceState.setText(resource.getString(2131231617));
                    }else if (sellerRefundSign == 1) {
                        viewHolder.serviceState.setText(resource.getString(2131231624));
                    }else if (sellerRefundSign == 2) {
                        viewHolder.serviceState.setText(resource.getString(2131231627));
                    }else if (sellerRefundSign == 3) {
                        viewHolder.serviceState.setText(resource.getString(2131231625));
                    }else if (sellerRefundSign == 4) {
                        viewHolder.serviceState.setText(resource.getString(2131231626));
                    }

                } else if (orderStatus == 4) {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    // For state 4 a nonzero refund sign with update sign other than 1 picks refund
                    // text; refund sign 0 or update sign 1 shows one fixed string, so refund sign
                    // 2 with update sign 1 still shows that fixed string.
                    if (sellerRefundSign != 0 && updateOrderSign != 1) {
                        if (sellerRefundSign == 1 && updateOrderSign == 0) {
                            viewHolder.serviceState.setText(resource.getString(2131231624));
                        }else if (sellerRefundSign == 2) {
                            viewHolder.serviceState.setText(resource.getString(2131231627));
                        }else if (sellerRefundSign == 3) {
                            viewHolder.serviceState.setText(resource.getString(2131231625));
                        }else if (sellerRefundSign == 4) {
                            viewHolder.serviceState.setText(resource.getString(2131231626));
                        }
                    } else {
                        viewHolder.serviceState.setText(resource.getString(2131231629));
                    }
                } else if (orderStatus == 5) {
                    // State 5 is the only state that shows the rating text, and the seller rating
                    // flag picks which of its two strings appears.
                    if (apprise_Ident == 0) {
                        viewHolder.serviceState.setText(resource.getString(2131231619));
                        viewHolder.commentStateText.setVisibility(View.VISIBLE);
                        viewHolder.commentStateText.setText(2131231620);
                    } else if (apprise_Ident == 1) {
                        viewHolder.serviceState.setText(resource.getString(2131231619));
                        viewHolder.commentStateText.setVisibility(View.VISIBLE);
                        viewHolder.commentStateText.setText(2131231621);
                    }
                } else if (orderStatus == 6) {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    viewHolder.serviceState.setText(resource.getString(2131231622));
                } else if (orderStatus == 7) {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    viewHolder.serviceState.setText(resource.getString(2131231628));
                } else {
                    viewHolder.commentStateText.setVisibility(View.INVISIBLE);
                    viewHolder.serviceState.setText("");
                }
            }
            return convertView;
        }
    }
}
