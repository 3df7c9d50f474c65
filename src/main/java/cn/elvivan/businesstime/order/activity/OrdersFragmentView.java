/*
 * Shows one tab of the user's service orders as a paged, pull-to-refresh list, and handles the
 * per-order actions the list offers: pay, appraise, cancel, delete, confirm a pay code and chat.
 * Each network request runs on its own request object that calls back into the INetRequestListener
 * methods. Those callbacks turn each result key into a message for MyHandler, which binds pages
 * through dataBind or broadcasts a status refresh. The public static REFRESH_* fields are shared
 * by every instance: an action records its operation type there before starting, and a later
 * broadcast uses it in refreshLocal to patch or remove a single row instead of reloading.
 * ComfirmOrderPayActivity.orderRefreshState is shared with the payment screen, so a return from
 * payment reloads the first page in onResume.
 */
package cn.elvivan.businesstime.order.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.order.DeleteServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.QueryServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.UpdateOrderStateThread;
import cn.elvivan.businesstime.common.api.store.QueryReceiptDetailThread;
import cn.elvivan.businesstime.common.bean.OrderDetail;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.bean.OrderItemListClass;
import cn.elvivan.businesstime.common.pojo.DeleteOrderPo;
import cn.elvivan.businesstime.common.pullRecyclerView.PullRefreshLayout;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;
import cn.elvivan.businesstime.order.activity.adapter.OrderListAdatper;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import cn.elvivan.businesstime.store.widgets.CodeDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one order tab (orderTab) for one user role (userType); tabToType turns the
 * tab into the order type sent with every list query.
 */
public class OrdersFragmentView extends Fragment implements INetRequestListener {

    private CommonNoDataTip cndt_tip;
    private PullRefreshLayout srl_store_swipe;
    private ListView listView;
    /**
     * Shared by all instances: the operation whose result should be applied locally, with -1
     * meaning none; refreshLocal ignores -1.
     */
    public static int REFRESH_OPERATE_TYPE = -1;
    /**
     * This class only reads REFRESH_ITEM_INDEX and REFRESH_TAB; refreshLocal uses them as the row
     * to patch and the tab that owns it.
     */
    public static int REFRESH_ITEM_INDEX;
    public static int REFRESH_TAB;
    /**
     * Next page to request. restoreIndex resets it to 1, and each non-empty page bound in dataBind
     * increments it, so pull-up asks for the following page.
     */
    private int pageIndex;
    /**
     * Counts rows removed locally since the last restoreIndex.
     */
    private int deleteCount;
    private MyHandler handler;

    //delete param
    private boolean editMode = false;
    private boolean isAllSelected = false;
    /**
     * The same list object is handed to OrderListAdatper, so it is changed in place and
     * notifyDataSetChanged is called afterwards rather than being replaced.
     */
    private List<OrderItem> orderItemList = new ArrayList<>();
    private List<DeleteOrderPo> ordersToDelete = new ArrayList<>();
    private DeleteServiceOrderThread deleteThread;
    private String[] appraiseState = {"未评价", "已评价"};
    private String[] sellerOrderStateList;
    private String[] buyerOrderStateList;
    private String[] sellerRefundState;
    private String[] buyerRefundState;
    private String[] priceUnitList;


    /**
     * When true, the next bound response empties the list and restarts paging at 1 before adding
     * its rows; dataBind clears the flag.
     */
    private boolean firstPage;
    private boolean firstIn = false;
    private int orderTab;
    private int userType;

    /**
     * Used by the framework when it recreates the fragment; tab, type and firstPage then come back
     * from the saved bundle in onCreateView.
     */
    public OrdersFragmentView() {}

    @SuppressLint("ValidFragment")
    private OrdersFragmentView(int tab, int type, Context context) {
        this.orderTab = tab;
        this.userType = type;
        firstPage = false;
    }

    /**
     * Creates an instance already configured for a tab and user type through the private
     * constructor.
     */
    public static OrdersFragmentView getInstance(int tab, int type, Context context) {
        return new OrdersFragmentView(tab, type, context);
    }

    private Context mContext;
    private View view;
    private PullToRefreshListView order_list;
    private OrderListAdatper orderListAdapter;
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;
    public CodeDialog dialog;
    private CodeDialog payDialog;
    // 收款码弹窗当前对应的订单下标
    private int payCodeItemIndex;
    // 收款码弹窗当前要复制的收款码
    private String copyPayCode;
    private IntentFilter intentFilter;
    private QueryReceiptDetailThread queryReceiptDetailThread;
    private OrderItemListClass orderItemListClass;
    private RoundCornerDialogBuilder roundCornerDialogBuilder;
    private String sysTimeStr;//系统时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so a later onCreateView returns the same hierarchy
        // with its adapter and listeners still attached.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_orders_lv, container, false);
        }
        // Marks a new view so the next onStart loads the first page once.
        firstIn = true;
        // Restores the values written in onSaveInstanceState, which a default-constructed fragment
        // would otherwise lack.
        if (savedInstanceState != null) {
            orderTab = savedInstanceState.getInt("orderTab");
            userType = savedInstanceState.getInt("userType");
            firstPage = savedInstanceState.getBoolean("firstPage");
        }
        return view;
    }

    @Override
    public void onResume() {
        //刷新点是ComfirmOrderPayActivity
        if(ComfirmOrderPayActivity.orderRefreshState == 2) {//2代表支付，0代表默认
            // The flag is reset before loading so a later resume doesn't reload again; firstPage
            // makes dataBind replace the list instead of appending to it.
            ComfirmOrderPayActivity.orderRefreshState = 0;
            firstPage = true;
            queryServiceOrderThread(1);
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("orderTab", this.orderTab);
        outState.putInt("userType", this.userType);
        outState.putBoolean("firstPage", firstPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // mContext is null only on the first start, so views and the broadcast receiver are set up
        // once per instance, and the receiver stays registered until onDestroy.
        if (this.mContext == null) {
            this.mContext = getActivity();
            initView();
            registerBroadCastReceiver();
        }
        if(handler == null) {
            handler = new MyHandler(this);
        }
        // The first-page query runs only for a logged-in user; otherwise the list stays empty
        // until another refresh is triggered.
        if (firstIn) {
            firstIn = false;
            firstPage = true;
            restoreIndex();


            if (MyApplication.getInstance().islogin()) {
                queryServiceOrderThread(1);
            }
        }

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in registerBroadCastReceiver; both fields stay null if
        // onStart never ran.
        if (localBroadcastManager != null) {
            if (mReceiver != null)
                localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * 初始化变量
     */
    private void restoreIndex() {
        // Starts paging again at page 1 and zeroes the local removal count.
        pageIndex = 1;
        deleteCount = 0;
    }
    private void initView() {
        cndt_tip = (CommonNoDataTip) view.findViewById(R.id.cndt_tip);

        order_list = (PullToRefreshListView) view.findViewById(R.id.orders_lv_list);
        // From onStart this runs before restoreIndex, so pageIndex is still 0 and the list starts
        // in PULL_FROM_END mode.
        setMode();
        // Pull-down on this list does nothing; refresh from the top is handled by the swipe
        // layout, and pull-up loads the next page.
        order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
               queryServiceOrderThread(pageIndex);
            }
        });

        // Resource arrays are loaded once; only the buyer state list and the price unit list are
        // later handed to the adapter.
        if(buyerOrderStateList==null) {
            buyerOrderStateList = mContext.getResources().getStringArray(R.array.buyer_order_state_list);
        }

        if(sellerOrderStateList==null) {
            sellerOrderStateList = mContext.getResources().getStringArray(R.array.seller_order_state_list);
        }

        if(sellerRefundState==null) {
            sellerRefundState = mContext.getResources().getStringArray(R.array.seller_refund_state);
        }

        if(priceUnitList==null) {
            priceUnitList = mContext.getResources().getStringArray(R.array.order_price_unit);
        }

        if(buyerRefundState==null) {
            buyerRefundState = mContext.getResources().getStringArray(R.array.buyer_refund_state);
        }

        //下拉刷新
        srl_store_swipe = (PullRefreshLayout) view.findViewById(R.id.srl_store_swipe);
        srl_store_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh restarts paging: page 1 is requested and firstPage makes the
                // response replace the current rows.
                pageIndex = 1;
                firstPage = true;
                queryServiceOrderThread(pageIndex);
            }
        });
        srl_store_swipe.setColorSchemeResources(R.color.color_primary);
        listView = order_list.getRefreshableView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The swipe layout is enabled only when the first row is shown with its top at 0,
                // so a downward drag anywhere else scrolls the list instead of starting a refresh.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                srl_store_swipe.setEnabled(enable);
            }
        });
    }

    private void registerBroadCastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action maps to either a local patch through refreshLocal or a reload of
                // page 1 with firstPage set.
                if (intent.getAction().equals("intent_action_order_fragment_refresh")) {
                    // updateStateSuccess sends this same action, so after a status change the
                    // instance whose tab equals REFRESH_TAB patches its row, and every other
                    // instance reloads its first page.
                    if (orderTab == REFRESH_TAB) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null && bundle.containsKey("operateType"))
                            REFRESH_OPERATE_TYPE = bundle.getInt("operateType");
                        refreshLocal(REFRESH_ITEM_INDEX, REFRESH_OPERATE_TYPE);
                    }else{
                        firstPage = true;
                        queryServiceOrderThread(1);
                    }
                } else if(intent.getAction().equals("intent_action_order_delete_refresh")) {
                    // A delete refresh reloads only when REFRESH_TAB is 1, and then every instance
                    // receiving it reloads, whatever its own tab.
                    if(REFRESH_TAB==1){
                        firstPage = true;
                        queryServiceOrderThread(1);
                    }
                } else if (intent.getAction().equals("PAY_ORDER_RESULT_RECEIVER2")) {
                    // After payment or appraisal the stored row index and operation type decide
                    // the patch, for example 10 from toPay or 11 from toAppraise.
                    refreshLocal(REFRESH_ITEM_INDEX, REFRESH_OPERATE_TYPE);
                } else if (intent.getAction().equals("intent_action_buyer_apprise_ident_update")) {
                    refreshLocal(REFRESH_ITEM_INDEX, REFRESH_OPERATE_TYPE);
                }else if(intent.getAction().equals("intent_action_order_pay_success_review")){//待评价
                    // Only the tab 1 instance reloads on this action.
                    if(orderTab==1){
                        firstPage = true;
                        queryServiceOrderThread(1);
                    }
                } else if(intent.getAction().equals("intent_action_order_pay_refresh")){
                    LogUtils.e("bai","刷新我的订单数据");
                    firstPage = true;
                    queryServiceOrderThread(1);
                }
            }
        };
        // The filter lists every action handled above; an action missing here would never reach
        // onReceive.
        intentFilter = new IntentFilter("intent_action_order_fragment_refresh");
        intentFilter.addAction("intent_action_order_delete_refresh");
        intentFilter.addAction("PAY_ORDER_RESULT_RECEIVER2");
        intentFilter.addAction("intent_action_buyer_apprise_ident_update");
        intentFilter.addAction("intent_action_order_pay_success_review");
        intentFilter.addAction("intent_action_order_pay_refresh");
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }


    /**
     * 加载更多
     */
    private void setMode() {
        // With pageIndex 1 the list only pulls from the start; at any other value it pulls from
        // the end to load more.
        if (pageIndex == 1) {
            order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    /**
     * 加载listview内容
     *
     * @param obj
     */
    private void dataBind(Object obj) {
        // The response arrives as an OrderItemListClass; its list holds one page of orders, and it
        // may be null or empty.
        orderItemListClass = (OrderItemListClass) obj;
        sysTimeStr = orderItemListClass.getSysTimeStr();

        // Binding runs as a Runnable posted 100 ms later on the handler, so every list change
        // below happens inside that Runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter is created by the first response, whether or not that response has
                // rows.
                if (orderListAdapter == null) {
                    orderListAdapter = new OrderListAdatper(orderTab, userType, getActivity(), orderItemList,OrdersFragmentView.this);
                    orderListAdapter.setStringList(buyerOrderStateList,priceUnitList);
                    order_list.setAdapter(orderListAdapter);
                }

                order_list.onRefreshComplete();

                // A first-page response first empties the list and sets pageIndex back to 1, so
                // the branch below takes the replace path.
                if (firstPage) {
                    firstPage = false;
                    orderItemList.clear();
                    restoreIndex();
                    if (orderListAdapter != null) {
                        orderListAdapter.notifyDataSetChanged();
                    }
                }

                // Non-empty page: the list switches to pull-from-end so more pages can be loaded,
                // and the no-data tip is hidden.
                if (orderListAdapter != null && orderItemListClass.getOrderItemList() != null && orderItemListClass.getOrderItemList().size() > 0) {

                    order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    cndt_tip.setVisibility(View.GONE);

                    // Example: a refresh sets pageIndex to 1 and 10 rows arrive, so the list
                    // becomes those 10 and pageIndex becomes 2. A pull-up then requests page 2,
                    // its rows are appended, and pageIndex becomes 3.
                    if (pageIndex == 1) {
                        restoreIndex();
                        orderItemList.clear();
                        orderItemList.addAll(orderItemListClass.getOrderItemList());
                    } else {
                        orderItemList.addAll(orderItemListClass.getOrderItemList());
                    }
                    calculateServiceOrder(orderItemListClass.getOrderItemList());


                    orderListAdapter.notifyDataSetChanged();
                    pageIndex++;
                } else {
                    // An empty page after the first one only reports that there is no more data;
                    // in every case further loading stops by switching to manual-refresh mode.
                    if (pageIndex > 1) {
                        Utils.showToast("没有更多数据", mContext);
                    }
                    order_list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);


                    // The no-data tip depends on the whole list and not on this page, so earlier
                    // rows stay visible after an empty later page.
                    if (orderItemList.size() == 0) {
                        cndt_tip.setVisibility(View.VISIBLE);
                    }
                    else
                        cndt_tip.setVisibility(View.GONE);

                }
            }
        },100);

    }

    /**
     * Sums the sizes of each order's detail list; for example two orders with 2 and 3 details give
     * 5.
     */
    private int calculateServiceOrder(List<OrderItem> orderItemList) {
        int total = 0;
        for(OrderItem item : orderItemList){
            total += item.getList2().size();
        }
        return total;
    }

    /**
     * 更新状态成功
     */
    private void updateStateSuccess() {
        // Local broadcast handled by onReceive in every registered instance; it carries no
        // operateType extra, so the receiver uses the stored REFRESH_OPERATE_TYPE.
        Intent intent = new Intent("intent_action_order_fragment_refresh");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     *
     * @param operater REFRESH_OPERATE_TYPE
     * @return
     */
    private boolean isDeletable(int operater) {
        // Decided by the tab alone: on any tab but 0 a finished operation removes the row, and on
        // tab 0 the row is updated in place.
        return orderTab!=0;
    }

    /******
     *
     * 局部刷新，跟随状态删除或更新
     *
     ****/
    private void refreshLocal(int item_index, int operaterType) {
        // Only the instance showing REFRESH_TAB changes anything, and only when an operation type
        // has been recorded.
        if (orderTab == REFRESH_TAB && operaterType != -1) {//跟随状态变化
            if (isDeletable(operaterType)) {//需要删除item的状态
                if (orderItemList != null && orderListAdapter != null && item_index < orderItemList.size()) {
                    // The count increases before removal, and the row index must be below the list
                    // size. Example: with 3 rows and index 2, row 2 is removed and 2 rows remain.
                    deleteCount++;
                    try {
                        orderItemList.remove(item_index);
                        orderListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                    if (orderItemList.size() == 0) {
                        cndt_tip.setVisibility(View.VISIBLE);
                    }
                }
            } else {//需要更改item的状态
                if (orderItemList != null && orderListAdapter != null && item_index < orderItemList.size()) {
                    // Tab 0 only: each operation type sets the state value noted on its line; case
                    // 12 removes the row, and any other type changes nothing before the adapter
                    // refresh.
                    switch (operaterType) {
                        case 1:
                            try {
                                orderItemList.get(item_index).setOrderState(6);//已取消
                            } catch (Exception e) {

                            }
                            break;
                        case 2:
                            try {
                                orderItemList.get(item_index).setOrderState(6);//已取消订单
                            } catch (Exception e) {

                            }
                            break;
                        case 10:
                            try {
                                orderItemList.get(item_index).setOrderState(8);//交易成功
                            } catch (Exception e) {

                            }
                            break;
                        case 11:
                            try {
                                orderItemList.get(item_index).setBuyerAppraiseSign(1);//买家已经评价
                            } catch (Exception e) {

                            }
                            break;
                        case 12:
                            try {
                                deleteCount++;
                                orderItemList.remove(item_index);
                                if (orderItemList.size() == 0) {
                                    cndt_tip.setVisibility(View.VISIBLE);//暂无数据
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case 13:
                            try {
                                orderItemList.get(item_index).setOrderState(5);//卖家已收款
                            } catch (Exception e) {

                            }
                            break;
                    }
                    orderListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /*******
     * 弹出收款码
     *
     *******/
    public void showPayCode(final int itemIndex) {
        // The confirm listener is created only once, so it reads the row index from this field,
        // which is updated on every call, rather than from the parameter.
        payCodeItemIndex = itemIndex;
        if (dialog == null) {
            dialog = new CodeDialog(getContext(), 1);
            dialog.setOnClick(R.id.cd_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //输入字符串校验
                    String payCodeInput = dialog.getEditText();
                    // An empty entry and a code that doesn't match the order's stored pay code
                    // both show an error in the dialog. Only a match starts the receipt request,
                    // which is keyed 4007 in the callbacks.
                    if (payCodeInput.length() > 0) {//符合字符串条件
                        //输入收款码与实际收款码是否符合要求
                        if (orderItemList.get(payCodeItemIndex).getPayCode().equals(payCodeInput)) {
                            LoadingProgressDialog.startProgressDialog("loading...", getContext());
                            // Recorded so that the broadcast sent on success lets refreshLocal
                            // apply operation 13 to the row.
                            REFRESH_OPERATE_TYPE = 13;
                            queryReceiptDetailThread(payCodeInput);
                        } else {
                            dialog.setErrorText(getContext().getString(R.string.paycode_error_tip));
                        }
                    } else {
                        dialog.setErrorText("收款码不能为空");
                    }
                }
            });
        } else {
            // A reused dialog has its previous entry cleared before it is shown again.
            dialog.clearText();
        }

        dialog.show();
    }

    /********
     * 沟通
     *
     ******/
    public void commectMessage(int i) {
        // Opens a chat with the order's buyer, using the buyer's id, icon and nickname from the
        // row.
        OrderItem item = orderItemList.get(i);

        BuyUitl buyUitl = new BuyUitl(getActivity(), getActivity().getWindow().getDecorView());
        buyUitl.goToChat(item.getBuyerUserId(), item.getBuyerUserIcon(), item.getBuyerNickName(), "", 0);
    }

    /********
     *收款码
     *
     *******/
    public void payDialog(final String payCode) {
        // Stored in a field because the copy listener is created only once and must copy the code
        // of the latest call.
        copyPayCode = payCode;
        if (payDialog == null) {
            payDialog = new CodeDialog(getContext(), 2);
            payDialog.setOnClick(R.id.cd_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.setCopyText(getContext(),copyPayCode);
                    Utils.showToast("复制成功",getContext());
                }
            });
        } else {
            payDialog.clearText();
        }
        // The code is set on every call, whether the dialog is new or reused.
        payDialog.setPayCode(payCode);
        payDialog.show();
    }

    /************
     *
     * 删除
     *
     ***********/
    public void deleteSelected(int selectIndx) {
        // Operation 12 is recorded before the request, so a later refresh removes the row.
        REFRESH_OPERATE_TYPE = 12;
        ordersToDelete.clear();
        OrderItem orderItem = orderItemList.get(selectIndx);
        DeleteOrderPo deleteOrderPo = new DeleteOrderPo();
        deleteOrderPo.setOrderId(orderItem.getOrderId());
        deleteOrderPo.setBuyerUserId(orderItem.getBuyerUserId());
        // Exactly one order is sent per call; the list is cleared first so no earlier selection is
        // resent.
        ordersToDelete.add(deleteOrderPo);
        if (ordersToDelete.size() > 0) {
            LoadingProgressDialog.startProgressDialog("loading...", getContext());
            deleteThread = new DeleteServiceOrderThread();
            deleteThread.setType(userType);
            deleteThread.setOrderIds(ordersToDelete);
            deleteThread.setContext(mContext);
            deleteThread.settListener(this);
            deleteThread.start();
        }
    }

    /**
     * 提示删除订单
     *
     * @param itemIndex
     */
    public void tipDelieteOrder(final int itemIndex) {
        // Only the confirm button deletes; cancelling, touching outside or the first button just
        // dismisses the dialog.
        roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
        roundCornerDialogBuilder.withTitle("删除订单").withDivider(true).withMessage(R.string.delelete_order_tip)
                .withEffect(Effectstype.Fadein).withDuration(200).isCancelableOnTouchOutside(false).withEditTextHint(null)
                .withButton1(true).withButton1Text(mContext.getResources().getString(R.string.cancel))
                .withButton2(true).withButton2Text(mContext.getResources().getString(R.string.confirm));

        roundCornerDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                roundCornerDialogBuilder.dismiss();
            }
        });

        roundCornerDialogBuilder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialogBuilder.dismiss();
            }
        });

        roundCornerDialogBuilder.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialogBuilder.dismiss();
                deleteSelected(itemIndex);
            }
        });

        roundCornerDialogBuilder.show();
    }

    /**
     * 提示,取消订单
     */
    public void tipCancelService(final int orderType ,final int itemIndex) {
        roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
        roundCornerDialogBuilder.withTitle("取消订单").withDivider(true)
                .withButton1(true)
                .withButton2(true)
                .withEffect(Effectstype.Fadein).withDuration(200)
                .isCancelableOnTouchOutside(false)
                .withEditTextHint(null);

        // Message and button texts are set only for order types 1 and 8.
        switch (orderType) {
            case 1:
                roundCornerDialogBuilder.withMessage(mContext.getResources().getString(R.string.cancel_servier_order_tip))
                        .withButton1Text(mContext.getResources().getString(R.string.cancel)).withButton2Text(mContext.getResources().getString(R.string.confirm));
                break;
            case 8:
                roundCornerDialogBuilder.withMessage(mContext.getResources().getString(R.string.cancel_payed_servier_order_tip))
                        .withButton1Text("再想想").withButton2Text("取消购买");
                break;
        }

        roundCornerDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                roundCornerDialogBuilder.dismiss();
            }
        });

        roundCornerDialogBuilder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialogBuilder.dismiss();
            }
        });

        roundCornerDialogBuilder.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialogBuilder.dismiss();

                // Confirming maps order type 1 to operation 1 and type 8 to operation 2; other
                // types start no request.
                switch (orderType) {
                    case 1:
                        udpateOrderStateThread(itemIndex, 1,null);
                        break;
                    case 8:
                        udpateOrderStateThread(itemIndex, 2,null);
                        break;
                }
            }
        });

        roundCornerDialogBuilder.show();
    }


    //订单状态 0:等待买家付款(待审核),1:等待卖家收款(待接单) 2:拒收(已关闭而且没成功),3:交易取消,4交易关闭(买家付款但是卖家拒收,或者售后订单),5卖家已收款(支付成功),6已取消,7已失败,8交易成功')
    public void toPay(final int itemIndex) {
        // Operation 10 is recorded so that the payment result broadcast marks the row as a
        // successful trade on tab 0, or removes it on other tabs.
        REFRESH_OPERATE_TYPE = 10;
        int totalNumber = 0;
        // The item count passed to the payment screen is the sum of quantities over the order's
        // details, for example 2 + 1 = 3.
        for(OrderDetail item : orderItemList.get(itemIndex).getList2()){
            totalNumber+=item.getQuantity();
        }

        // Set to 1 when leaving for payment; onResume reloads page 1 only when the flag reads 2 on
        // return.
        ComfirmOrderPayActivity.orderRefreshState = 1;
        Intent intent = new Intent(mContext, ComfirmOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("relative_id", orderItemList.get(itemIndex).getOrderId());
        bundle.putString("name", orderItemList.get(itemIndex).getLinkPreson());
        bundle.putString("phoneNumber", orderItemList.get(itemIndex).getLinkPhone());
        bundle.putString("address", orderItemList.get(itemIndex).getAddressDetail());
        bundle.putString("time", orderItemList.get(itemIndex).getOrderPreTime());
        bundle.putString("subject", orderItemList.get(itemIndex).getShopName());
        // The order total is passed as a double.
        bundle.putDouble("money", orderItemList.get(itemIndex).getOrderPayTotal().doubleValue());
        bundle.putInt("payType", 3);
        bundle.putString("number",String.valueOf(totalNumber));
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**********
     *评价
     *
     *********/
    public void toAppraise(int itemIndex) {
        REFRESH_OPERATE_TYPE = 11;
        Intent intent = new Intent(mContext, EvaluateShopActivity.class);
        intent.putExtra("RelationID", orderItemList.get(itemIndex).getOrderId());
        // A buyer (userType 0) rates the seller, and any other type rates the buyer; operation 11
        // then marks the buyer as having appraised.
        if (userType == 0) {
            intent.putExtra("ToUserID", orderItemList.get(itemIndex).getSalerUserId());
        } else {
            intent.putExtra("ToUserID", orderItemList.get(itemIndex).getBuyerUserId());
        }
        intent.putExtra("data", orderItemList.get(itemIndex));
        startActivity(intent);
    }


    /********
     *
     * 订单类型
     *
     ********/
    public static int tabToType(int tab) {
        // Tab 1 maps to 1, 2 to 3 and 3 to 4; tab 0 and any other value map to 0.
        int result = 0;
        switch (tab) {
            case 1:
                result = 1;//1, '待付款',
                break;
            case 2:
                result = 3;// '待服务'
                break;
            case 3:
                result = 4;// '待评价',
                break;
        }
        return result;
    }

    /**
     * Runs network results and UI updates through a WeakHandler bound to the fragment.
     */
    private static class MyHandler extends WeakHandler<OrdersFragmentView> {
        OrdersFragmentView owner;
        public MyHandler(OrdersFragmentView ownerInstance) {
            super(ownerInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner is read again for each message.
            owner = getOwner();
            // Success codes: 1 and 5 bind a page, while 9, 13 and 4007 broadcast a status refresh.
            // Failure codes: 2 and 6 end the pull refresh, 10 and 14 show the error text, and
            // 40071 shows a payment error in the pay code dialog.
            switch (msg.what) {
                case 1:
                case 5:
                    if (msg.obj != null) {
                        owner.dataBind(msg.obj);
                    }
                    break;
                case 2:
                case 6:
                    owner.order_list.onRefreshComplete();
                    break;
                case 9:
                    owner.updateStateSuccess();
                    break;
                case 10:
                case 14:
                    if (msg.obj != null)
                        Utils.showToast(msg.obj.toString(), owner.mContext);
                    break;
                case 13:
                    owner.updateStateSuccess();
                    break;
                // Pay code confirmed: the input dialog closes and the refresh broadcast applies
                // the stored operation 13.
                case 4007:
                    if(msg.obj != null){
                        owner.dialog.dismiss();
                        Utils.showToast("收款成功",owner.getContext());
                        owner.updateStateSuccess();
                    }
                    break;
                case 40071:
                    owner.dialog.setErrorText("支付失败");
                    break;
            }
            // Calls the WeakHandler base implementation after each message, including codes with
            // no case here.
            super.handleMessage(msg);
        }
    }

    /***********
     *******
     ***
     *请求网路数据
     ****
     *******
     ************/
    private void queryServiceOrderThread(int pageIndex) {
        // Each query uses a new request object; the parameter is the page to fetch and is separate
        // from the pageIndex field.
        QueryServiceOrderThread serviceOrderThread = new QueryServiceOrderThread();
        serviceOrderThread.setContext(mContext);
        serviceOrderThread.settListener(this);

        serviceOrderThread.setUserType(userType);
        // The order type comes from this instance's tab, for example 3 for tab 2.
        serviceOrderThread.setType(OrdersFragmentView.tabToType(orderTab));
        serviceOrderThread.setPagaNumber(pageIndex);

        serviceOrderThread.start();
    }


    /**
     * 更新网络买家卖家的订单状态
     *
     * @param operaterType
     * @param itemIndex
     */
    private void udpateOrderStateThread(int itemIndex, int operaterType,String parameter) {
        // The operation type is recorded first, and a request is sent only when itemIndex is a
        // valid row.
        REFRESH_OPERATE_TYPE = operaterType;
        if (itemIndex > -1 && itemIndex < orderItemList.size()) {
            UpdateOrderStateThread updateOrderStateThread = new UpdateOrderStateThread();
            updateOrderStateThread.setContext(mContext);
            updateOrderStateThread.settListener(this);


            updateOrderStateThread.setBuyerUserId(orderItemList.get(itemIndex).getBuyerUserId());
            updateOrderStateThread.setOrderId(orderItemList.get(itemIndex).getOrderId());
            updateOrderStateThread.setOrderType(operaterType);
            // Both cancel paths pass null here.
            updateOrderStateThread.setParameter(parameter);

            updateOrderStateThread.start();
        }
    }

    /********************
     ******************
     ***
     *回调
     ****
     ******************
     *******************/

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String method) {
        // Result keys map to message codes: 4001 to 1, 4005 to 5, 4006 to 9, 4004 to 13 and 4007
        // to 4007. Any other key leaves what at 0, which no case handles.
        Message msg = handler.obtainMessage();
        if (tKey.equals("4001")) {
            msg.what = 1;
        } else if (tKey.equals("4005")) {
            msg.what = 5;
        } else if (tKey.equals("4006")) {
            msg.what = 9;
        } else if (tKey.equals("4004")) {
            msg.what = 13;
        } else if("4007".equals(tKey)){
            msg.what = 4007;
        }
        // The response object rides along as msg.obj; for list queries dataBind casts it to
        // OrderItemListClass.
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFail(String tKey, int errorCode, String errorMessage) {
        // Failures use the same keys with their own codes: 4001 to 2, 4005 to 6, 4006 to 10, 4004
        // to 14 and 4007 to 40071, and the error message is sent as obj.
        Message msg = handler.obtainMessage();
        if (tKey.equals("4001")) {
            msg.what = 2;
        } else if (tKey.equals("4005")) {
            msg.what = 6;
        } else if (tKey.equals("4006")) {
            msg.what = 10;
        } else if (tKey.equals("4004")) {
            msg.what = 14;
        } else if("4007".equals(tKey)){
            msg.what = 40071;
        }
        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // Runs after every request, so any loading dialog and the swipe spinner are stopped
        // whether the request succeeded or failed.
        LoadingProgressDialog.stopProgressDialog();
        srl_store_swipe.setRefreshing(false);
    }



    /*******
     *********
     *******网络请求
     *********
     *********/
    public void queryReceiptDetailThread(String password) {
        // A single receipt request object is kept, and its pay code and listener are set again
        // before each start.
        if (queryReceiptDetailThread == null) {
            queryReceiptDetailThread = new QueryReceiptDetailThread();
        }
        queryReceiptDetailThread.setContext(mContext);
        queryReceiptDetailThread.settListener(this);
        queryReceiptDetailThread.setPayCode(password);
        queryReceiptDetailThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 reloads page 1, whatever the result code.
        if (requestCode == 10) {
            queryServiceOrderThread(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
