/*
 * Shows one tab of service orders for a buyer or a seller in a pull-to-refresh list, where each
 * order's detail lines become consecutive list rows and the order's action buttons sit on its last
 * row. Query, update and delete requests run on separate thread objects that report through the
 * INetRequestListener callbacks; these turn each result into a Message for MyHandler, which then
 * calls dataBind, deleteLocal or updateStateSuccess. Paging keeps its state in fields: pageIndex
 * is the next page to request, firstPage makes the next result replace the list, and deleteCount
 * is sent with the edit-mode query. Before an action, the order id, the tab and an operate code
 * are stored; later local broadcasts either patch or remove that one row through refreshLocal, or
 * make the other tabs reload page 1. Only tab 0 has an edit mode, which loads through a separate
 * query and lets whole orders be selected and deleted.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.appraisal.AppraisalActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.order.DeleteServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.QueryDeleteServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.QueryServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.UpdateOrderStateThread;
import cn.elvivan.businesstime.common.bean.OrderDetail;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.bean.OrderItemListClass;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.interfaces.IListEditor;
import cn.elvivan.businesstime.common.pojo.DeleteOrderPo;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.dialog.DialogBuilderWithOption;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import cn.elvivan.businesstime.store.StoreDetailActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends Fragment implements INetRequestListener, IListEditor {
	/**
	 * Static, so every OrdersFragment instance shares it. It holds the tab of the last clicked row
	 * or button, and each instance's receiver compares it with its own orderTab to decide between
	 * patching a row locally and reloading. It starts at 0.
	 */
	private static int REFRESH_TAB;
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	private View view;
	private PullToRefreshListView order_list;
	private OrderListAdatper orderListAdapter;
	private OrderItemListClass orderItemListClass;
	private DialogBuilderWithOption dialogBuilderWithOptions;
	private RoundCornerDialogBuilder roundCornerDialogBuilder;
	private Context mContext;
	private MyHandler handler;
	private CommonNoDataTip cndt_tip;
	/**
	 * Changed only through setEditMode, and only on the editable tab; it chooses which query every
	 * load uses.
	 */
	private boolean editMode = false;
	private boolean isAllSelected = false;
	/**
	 * Orders in display order. The adapter's rows are all of these orders' getList2 details laid
	 * end to end, so any change here must be followed by notifyDataSetChanged.
	 */
	private List<OrderItem> orderItemList = new ArrayList<OrderItem>();
	/**
	 * Reused by every deleteSelected call, which clears it first.
	 */
	private List<DeleteOrderPo> ordersToDelete = new ArrayList<DeleteOrderPo>();
	/**
	 * Server time string from the last loaded page; getOrderState compares it as a string with
	 * each order's pre-time.
	 */
	private String sysTimeStr;
	/**
	 * Label arrays indexed directly by order state. initView loads them from resources, and
	 * getOrderStateString reads them.
	 */
	private String[] buyerOrderStateList, sellerOrderStateList;
	private String[] sellerRefundState, buyerRefundState;
	/**
	 * Indexed by an appraise sign, so only the values 0 and 1 have a label.
	 */
	private String[] appraiseState = { "未评价", "已评价" };
	/**
	 * Indexed by a detail's service unit when the price line is built.
	 */
	private String[] priceUnitList;
	private int orderTab;
	private int userType;
	/**
	 * Next page number to request. restoreIndex sets it to 1, and each page that returns orders
	 * adds 1 to it.
	 */
	private int pageIndex;
	private String mCancelReason;
	/**
	 * Number of orders removed locally since the last restoreIndex; pull-up in edit mode passes it
	 * to the delete query with the page number.
	 */
	private int deleteCount;
	/**
	 * Operate code of the pending action; -1 means nothing to patch. Actions set it before they
	 * start, and a refresh broadcast may overwrite it with its "operateType" extra.
	 */
	private int REFRESH_OPERATE_TYPE = -1;
	/**
	 * When true, the next dataBind clears the list and resets paging before it adds the new page.
	 */
	private boolean firstPage;
	/**
	 * Set each time the view is created, so the next onStart loads page 1 exactly once.
	 */
	private boolean firstIn = false;
	/**
	 * Stored on click but not used for lookups; refreshLocal finds the row again by
	 * refreshOrderId.
	 */
	private int REFRESH_ITEM_INDEX;
	/**
	 * Id of the order whose row a later broadcast should patch; null makes findRefreshIndex return
	 * -1.
	 */
	private String refreshOrderId;

	/**
	 * Used when the system recreates the fragment. orderTab and userType are then restored from
	 * the saved bundle in onCreateView.
	 */
	public OrdersFragment() {
		super();
	};

	/**
	 * firstPage starts false here; onStart sets it to true before the first query, because firstIn
	 * is raised in onCreateView.
	 */
	private OrdersFragment(int orderTab, int userType, Context context) {
		super();
		this.orderTab = orderTab;
		this.userType = userType;
		this.firstPage = false;
	}

	public static OrdersFragment getInstance(int orderTab, int userType, Context context) {
		return new OrdersFragment(orderTab, userType, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept between onCreateView calls, so the list and its adapter
		// survive when the fragment's view is rebuilt.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_orders_2, container, false);
		}
		// A kept view may still be attached to its old parent, and Android throws if a view that
		// already has a parent is added again. It is therefore detached before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Tells onStart that a fresh view was handed out and page 1 must be loaded again.
		firstIn = true;
		// Overrides the constructor values after recreation; without this a recreated fragment
		// would show tab 0 for user type 0.
		if (savedInstanceState != null) {
			orderTab = savedInstanceState.getInt("orderTab");
			userType = savedInstanceState.getInt("userType");
			firstPage = savedInstanceState.getBoolean("firstPage");
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the three values that onCreateView reads back under the same keys.
		outState.putInt("orderTab", orderTab);
		outState.putInt("userType", userType);
		outState.putBoolean("firstPage", firstPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		// mContext is null only on the first start, so the view lookup, the listeners and the
		// receiver are set up once for each instance and not on every restart.
		if (mContext == null) {
			mContext = getActivity();
			initView();
			registerBroadCastReceiver();
		}
		// The handler must exist before any query runs, because the network callbacks post their
		// results through it.
		if (handler == null) {
			handler = new MyHandler(this);
		}
		// Runs only after a new onCreateView. A plain restart keeps the current list and sends no
		// query.
		if (firstIn) {
			firstIn = false;
			firstPage = true;
			restoreIndex();
			// Tab 0 in edit mode loads through the delete query, starting at page 1 with no
			// deleted offset; every other case uses the normal order query.
			if (isEditable() && isEditMode()) {
				queryDeleteServiceOrderThread(1, 0);
			} else {
				queryServiceOrderThread(1);
			}

		}

		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Both are set together in registerBroadCastReceiver, so this check only skips instances
		// that never reached onStart.
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Resets paging to page 1 and the local deletion offset to zero. dataBind, setEditMode and
	 * onStart call it.
	 */
	private void restoreIndex() {
		pageIndex = 1;
		deleteCount = 0;
	}

	/**
	 * One receiver per instance, registered with the local broadcast manager, so only broadcasts
	 * sent inside this app reach it.
	 */
	private void registerBroadCastReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// For a refresh broadcast, tabs other than the acting one reload page 1. The
				// acting tab patches its row, taking the operate code from the extras when present
				// and keeping the stored one otherwise.
				if (intent.getAction().equals("intent_action_order_fragment_refresh")) {
					if (orderTab != REFRESH_TAB) {
						firstPage = true;
						queryServiceOrderThread(1);
					}
					else{
											Bundle bundle = intent.getExtras();
					// Without the extra, the code set earlier by toPay, toAppraise or
					// udpateOrderStateThread is used.
					if(bundle != null && bundle.containsKey("operateType")){
						REFRESH_OPERATE_TYPE = bundle.getInt("operateType");
					}
					refreshLocal(REFRESH_ITEM_INDEX, REFRESH_OPERATE_TYPE);
					}

				} else if (intent.getAction().equals("intent_action_order_delete_refresh")) {
					// After a deletion every tab except the editable one queries again.
					if (!isEditable()) {
						firstPage = true;
						queryServiceOrderThread(1);
					}
				} else if (intent.getAction().equals("PAY_ORDER_RESULT_RECEIVER2")) {
					// After a payment result, the acting tab patches its row; toPay stored operate
					// code 10, so the order moves to state 2 unless a later action changed the
					// code.
					refreshLocal(REFRESH_ITEM_INDEX, REFRESH_OPERATE_TYPE);
				} else if (intent.getAction().equals("intent_action_buyer_apprise_ident_update")) {
					// After an appraisal the stored code is 11, so refreshLocal sets the appraise
					// sign for this user's side.
					refreshLocal(REFRESH_ITEM_INDEX, REFRESH_OPERATE_TYPE);
				} else if (intent.getAction().equals("intent_action_buyer_apprise_ident_update")) {
					refreshLocal(REFRESH_ITEM_INDEX, REFRESH_OPERATE_TYPE);
				} else if (intent.getAction().equals("intent_action_order_pay_success_review")) {
					if (orderTab == 2 || orderTab == 1) {
						firstPage = true;
						queryServiceOrderThread(1);
					}
				}

			}
		};
		// The filter must hold every action the receiver tests, or those broadcasts never arrive.
		intentFilter = new IntentFilter("intent_action_order_fragment_refresh");
		intentFilter.addAction("intent_action_order_delete_refresh");
		intentFilter.addAction("PAY_ORDER_RESULT_RECEIVER2");
		intentFilter.addAction("intent_action_buyer_apprise_ident_update");
		intentFilter.addAction("intent_action_buyer_apprise_ident_update");
		intentFilter.addAction("intent_action_order_pay_success_review");
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Only pull-down is enabled when pageIndex is 1; any other value also enables pull-up. On the
	 * first call from initView, pageIndex is still 0 because restoreIndex runs later in onStart,
	 * so the list starts with both directions.
	 */
	private void setMode() {
		if (pageIndex == 1) {
			order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			order_list.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * Finds the tip and list views in the kept view, wires pull actions and loads the label
	 * arrays. mContext must already be set.
	 */
	private void initView() {
		cndt_tip = (CommonNoDataTip) view.findViewById(2131165416);

		order_list = (PullToRefreshListView) view.findViewById(2131166420);
		setMode();

		// Pull-down starts over at page 1 and sets firstPage so the result replaces the list.
		// Pull-up asks for pageIndex, the page after the last one loaded.
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstPage = true;
				if (isEditable() && isEditMode()) {
					queryDeleteServiceOrderThread(1, 0);
				} else {
					queryServiceOrderThread(1);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// In edit mode the deleted count goes with the page number, so the query can
				// account for orders already removed from the list.
				if (isEditable() && isEditMode()) {
					queryDeleteServiceOrderThread(pageIndex, deleteCount);
				} else {
					queryServiceOrderThread(pageIndex);
				}

			}
		});

		// These arrays must be loaded before the adapter builds its first row, because
		// getOrderStateString and getView index into them.
		buyerOrderStateList = mContext.getResources().getStringArray(2131427334);
		sellerOrderStateList = mContext.getResources().getStringArray(2131427335);
		priceUnitList = mContext.getResources().getStringArray(2131427331);
		buyerRefundState = mContext.getResources().getStringArray(2131427336);
		sellerRefundState = mContext.getResources().getStringArray(2131427337);
	}

	/**
	 * Stores the page and its server time, then applies it to the list 100 ms later through the
	 * handler. All list and adapter changes therefore run from the posted Runnable.
	 */
	private void dataBind(Object data) {
		final OrderItemListClass result = (OrderItemListClass) data;
		orderItemListClass = result;
		sysTimeStr = orderItemListClass.getSysTimeStr();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The adapter is created on the first result and not earlier, so getCount is never
				// asked before data has arrived.
				if (orderListAdapter == null) {
					orderListAdapter = new OrderListAdatper();
					order_list.setAdapter(orderListAdapter);
				}
				// Ends the pull spinner for every result, empty or not.
				order_list.onRefreshComplete();

				// A reload clears the old orders and resets pageIndex to 1, so the branch below
				// replaces the list rather than adding to it.
				if (firstPage) {
					firstPage = false;
					orderItemList.clear();
					restoreIndex();

					if (orderListAdapter != null)
						orderListAdapter.notifyDataSetChanged();
				}

				// A non-empty page re-enables pull-up and hides the empty tip. For example, a
				// first page with 10 orders replaces the list and leaves pageIndex at 2 for the
				// next pull-up.
				if (orderListAdapter != null && result.getOrderItemList() != null
						&& result.getOrderItemList().size() > 0) {
					order_list.setMode(PullToRefreshBase.Mode.BOTH);
					cndt_tip.setVisibility(View.GONE);

					if (pageIndex == 1) {
						restoreIndex();
						orderItemList.clear();
						orderItemList.addAll(result.getOrderItemList());
					} else {
						orderItemList.addAll(result.getOrderItemList());
					}
					// Counts the detail rows of the new page; the return value is not stored.
					calculateServiceOrder(result.getOrderItemList());
					orderListAdapter.notifyDataSetChanged();
					pageIndex++;
				} else {
					// An empty page after page 1 means the end was reached: pull-up is switched
					// off and a toast shows. An empty page 1 only shows the tip.
					if (pageIndex > 1) {
						Utils.showToast("没有更多数据", mContext);
					}
					order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					if (orderItemList.size() == 0) {
						cndt_tip.setVisibility(View.VISIBLE);
					} else {
						cndt_tip.setVisibility(View.GONE);
					}
				}
			}
		}, 100);

	}

	/**
	 * Sums the detail rows over the given orders. Orders with 2, 1 and 3 details give 6, and the
	 * adapter uses that as its row count.
	 */
	private int calculateServiceOrder(List<OrderItem> orderItemList) {
		int count = 0;
		for (OrderItem item : orderItemList) {
			count += item.getList2().size();
		}
		return count;
	}

	/**
	 * Removes every selected order after a successful delete request; the adapter refreshes only
	 * if at least one order was removed.
	 */
	private void deleteLocal() {
		if (orderListAdapter == null || orderItemList == null) {
			return;
		}
		int count = 0;
		// Walks backwards, so removing an order does not shift the indexes that are still to be
		// visited.
		for (int position = orderItemList.size() - 1; position >= 0; position--) {
			if (orderItemList.get(position).isSelected()) {
				orderItemList.remove(position);
				// Counts orders, not detail rows, so deleteCount matches the number of orders the
				// server no longer returns.
				deleteCount++;
				count++;
			}
		}
		if (count > 0) {
			orderListAdapter.notifyDataSetChanged();
		}
		if (orderItemList.size() == 0) {
			cndt_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the refresh broadcast to every registered instance, including this one. The acting tab
	 * patches its row and the others reload page 1.
	 */
	private void updateStateSuccess() {
		Intent intent = new Intent("intent_action_order_fragment_refresh");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * refreshLocal passes an operate code here. On tab 0 nothing is removed; on any other tab
	 * every code except 4 and 9 removes the row. For example, code 5 on tab 3 removes the order,
	 * while code 4 patches it to state 10.
	 */
	private boolean isDeletable(int orderState) {
		return orderTab != 0 && orderState != 4 && orderState != 9;
	}

	/**
	 * Looks the order up by id because the list may have been reloaded or shortened since the
	 * click, so a stored position could point at another order.
	 */
	private int findRefreshIndex() {
		if (refreshOrderId == null) {
			return -1;
		}
		for (int i = 0; i < orderItemList.size(); i++) {
			if (refreshOrderId.equals(orderItemList.get(i).getOrderId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Applies the pending action to one row without a network round trip. The index parameter is
	 * replaced by a fresh lookup of refreshOrderId.
	 */
	private void refreshLocal(int refresh_index, int operateType) {
		if (orderTab != REFRESH_TAB) {
			return;
		}
		
		// -1 means no action was started since the last row click, so there is nothing to apply.
		if(operateType == -1){
			return;
		}
		refresh_index = findRefreshIndex();
		if (refresh_index < 0) {
			return;
		}
		if (isDeletable(operateType)) {
			// The size check guards against the row having gone in the meantime. Removing it also
			// raises deleteCount, the same as a manual delete.
			if (orderItemList != null && orderListAdapter != null && refresh_index < orderItemList.size()) {
				deleteCount++;
				orderItemList.remove(refresh_index);
				orderListAdapter.notifyDataSetChanged();
				if (orderItemList.size() == 0) {
					cndt_tip.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (orderItemList == null || orderListAdapter == null) {
				return;
			}
			// Maps the operate code to the new local state. Codes 1 and 2 both become state 6, 3
			// becomes 9, 4 becomes 10 with refund sign 1, 8 and 9 change only the refund sign, 10
			// becomes 2 and 11 marks the appraisal.
			switch (operateType) {
			case 1:
				orderItemList.get(refresh_index).setOrderState(6);
				break;
			case 2:
				orderItemList.get(refresh_index).setOrderState(6);
				break;
			case 3:
				orderItemList.get(refresh_index).setOrderState(9);
				break;
			case 4:
				orderItemList.get(refresh_index).setOrderState(10);
				orderItemList.get(refresh_index).setRefundSign(1);
				break;
			case 5:
				orderItemList.get(refresh_index).setOrderState(5);
				break;
			case 6:
				orderItemList.get(refresh_index).setOrderState(8);
				break;
			case 7:
				orderItemList.get(refresh_index).setOrderState(7);
				break;
			case 8:
				orderItemList.get(refresh_index).setRefundSign(3);
				break;
			case 9:
				orderItemList.get(refresh_index).setRefundSign(2);
				break;
			case 10:
				orderItemList.get(refresh_index).setOrderState(2);
				break;
			case 11:
				// userType 0 sets the buyer's appraise sign and any other value sets the seller's,
				// matching the side that getOrderStateString reads.
				if (userType == 0) {
					orderItemList.get(refresh_index).setBuyerAppraiseSign(1);
				} else {
					orderItemList.get(refresh_index).setSellerAppraiseSign(1);
				}
				break;
			default:
				break;
			}
			// Needed because the state change alters the row's label and buttons.
			orderListAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Does nothing outside edit mode or before the first page has created the adapter.
	 */
	@Override
	public void selectAll() {
		if (!editMode || orderListAdapter == null) {
			return;
		}
		for (OrderItem item : orderItemList) {
			item.setSelected(true);
		}
		isAllSelected = true;
		orderListAdapter.notifyDataSetChanged();
	}

	/**
	 * Same guards as selectAll; it clears the selected flag on every loaded order.
	 */
	@Override
	public void unSelectAll() {
		if (!editMode || orderListAdapter == null) {
			return;
		}
		for (OrderItem item : orderItemList) {
			item.setSelected(false);
		}
		isAllSelected = false;
		orderListAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends one request with the id and buyer id of every selected order; no request is sent when
	 * nothing is selected. The list changes only later, when MyHandler runs deleteLocal on a
	 * success message with what 9.
	 */
	@Override
	public void deleteSelected() {
		ordersToDelete.clear();
		for (OrderItem item : orderItemList) {
			if (item.isSelected()) {
				DeleteOrderPo deleteOrderPo = new DeleteOrderPo();
				deleteOrderPo.setOrderId(item.getOrderId());
				deleteOrderPo.setBuyerUserId(item.getBuyerUserId());
				ordersToDelete.add(deleteOrderPo);
			}
		}
		if (ordersToDelete.size() > 0) {
			DeleteServiceOrderThread deleteServiceOrderThread = new DeleteServiceOrderThread();
			deleteServiceOrderThread.setType(userType);
			deleteServiceOrderThread.setOrderIds(ordersToDelete);
			deleteServiceOrderThread.setContext(mContext);
			deleteServiceOrderThread.settListener(this);
			deleteServiceOrderThread.start();
		}
	}

	@Override
	public boolean isAllSelected() {
		return isAllSelected;
	}

	/**
	 * Only tab 0 supports edit mode. Switching mode clears the list and reloads page 1 from the
	 * other query. Setting the same mode again sends no query and leaves firstPage alone.
	 */
	@Override
	public void setEditMode(boolean editMode) {
		if (isEditable()) {
			if (editMode != this.editMode)
				firstPage = true;
			if (editMode) {
				if (!this.editMode) {
					orderItemList.clear();
					restoreIndex();

					if (orderListAdapter != null)
						orderListAdapter.notifyDataSetChanged();

					queryDeleteServiceOrderThread(1, 0);
				}
			} else {
				if (this.editMode) {
					orderItemList.clear();
					restoreIndex();

					if (orderListAdapter != null)
						orderListAdapter.notifyDataSetChanged();

					queryServiceOrderThread(1);
				}
			}
			this.editMode = editMode;
		}
	}

	@Override
	public boolean isEditable() {
		return orderTab == 0;
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Confirming maps the shown state to an operate code: state 1 gives code 1, state 2 gives code
	 * 2 and state 8 gives code 3. Any other state shows no message and sends nothing.
	 */
	private void tipCancelService(final int orderState, final int orderItemIndex) {
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
		roundCornerDialogBuilder.withTitle("取消订单").withDivider(true).withButton1(true).withButton2(true)
				.withEffect(Effectstype.Fadein).withDuration(200)
				.isCancelableOnTouchOutside(false).withEditTextHint(null)
				.withButton1Text(mContext.getResources().getString(2131230761))
				.withButton2Text(mContext.getResources().getString(2131231082));
		switch (orderState) {
		case 1:
		case 2:
			roundCornerDialogBuilder.withMessage(mContext.getResources().getString(2131231457));
			break;
		// This message is parsed as HTML, so markup in the resource string is rendered rather than
		// shown as text.
		case 8:
			String warmingStr = mContext.getResources().getString(2131231458);

			Spanned sp = Html.fromHtml(warmingStr);
			roundCornerDialogBuilder.withMessage(sp);
			break;
		default:
			break;
		}

		// Every dialog field is reused by the next tip, so each listener dismisses through the
		// current builder.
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
		// The dialog is dismissed before the request starts, and the request stores the operate
		// code that refreshLocal will apply.
		roundCornerDialogBuilder.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roundCornerDialogBuilder.dismiss();
				switch (orderState) {
				case 1:
					udpateOrderStateThread(orderItemIndex, 1, null);
					break;
				case 2:
					udpateOrderStateThread(orderItemIndex, 2, null);
					break;
				case 8:
					udpateOrderStateThread(orderItemIndex, 3, null);
					break;
				default:
					break;
				}
			}
		});
		roundCornerDialogBuilder.show();
	}

	/**
	 * Asks for a reason from a fixed option list and sends operate code 4 with it.
	 */
	private void tipStopService(final int orderItemIndex) {
		dialogBuilderWithOptions = DialogBuilderWithOption.getInstance(mContext);
		String[] options = mContext.getResources().getStringArray(2131427350);
		dialogBuilderWithOptions.withOptions(options).withDuration(200)
				.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false).withButton1Text("再等等")
				.withButton2Text("确认申请").withTitle("申请原因").withTitleColor(getResources().getColor(2131361908))
				.withMessage(mContext.getResources().getString(2131231428));
		dialogBuilderWithOptions.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBuilderWithOptions.dismiss();
			}
		});
		dialogBuilderWithOptions.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilderWithOptions.dismiss();

			}
		});
		dialogBuilderWithOptions.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancelReason = dialogBuilderWithOptions.getUserOption();
				// With no option chosen, getUserOption returns null and the dialog stays open
				// without sending anything.
				if (mCancelReason != null) {
					dialogBuilderWithOptions.dismiss();
					udpateOrderStateThread(orderItemIndex, 4, mCancelReason);
				}
			}
		});
		dialogBuilderWithOptions.show();
	}

	/**
	 * Confirming sends operate code 5, which refreshLocal turns into state 5.
	 */
	private void tipConfirmService(final int orderItemIndex) {
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
		roundCornerDialogBuilder.withTitle("提示").withDivider(true)
				.withMessage(2131231460).withEffect(Effectstype.Fadein)
				.withDuration(200).isCancelableOnTouchOutside(false)
				.withEditTextHint(null).withButton1(true)
				.withButton1Text(mContext.getResources().getString(2131230761)).withButton2(true)
				.withButton2Text(mContext.getResources().getString(2131231082));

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
				udpateOrderStateThread(orderItemIndex, 5, null);
			}
		});
		roundCornerDialogBuilder.show();
	}

	/**
	 * Takes a typed reason and sends it with operate code 7.
	 */
	private void tipRefuseOrder(final int orderItemIndex) {
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
		roundCornerDialogBuilder.withTitle("谢绝原因").withTitleColor(getResources().getColor(2131361908))
				.withMessage(null).withEditTextHint(mContext.getResources().getString(2131231429))
				.withEffect(Effectstype.Fadein).withDuration(200)
				.isCancelableOnTouchOutside(false).withButton1(true).withButton1Text("取消").withButton2(true)
				.withButton2Text("确认谢绝");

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
				// When getEditTextContent returns null, a toast shows and the dialog stays open;
				// only a non-null text is sent.
				if (roundCornerDialogBuilder.getEditTextContent() == null) {
					Utils.showToast("请输入谢绝原因", mContext);
				} else {
					roundCornerDialogBuilder.dismiss();
					udpateOrderStateThread(orderItemIndex, 7,
							roundCornerDialogBuilder.getEditTextContent());
				}
			}
		});
		roundCornerDialogBuilder.show();
	}

	/**
	 * Confirming sends operate code 6, which refreshLocal turns into state 8.
	 */
	private void tipConfirmOrder(final int orderItemIndex) {
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
		roundCornerDialogBuilder.withTitle("提示").withTitleColor(getResources().getColor(2131361907))
				.withMessage("1.\u7531\u4e8e\u670d\u52a1\u8d28\u91cf\u4e0e\u65f6\u957f\u5e73\u53f0\u65e0\u6cd5\u5224\u5b9a\uff0c\u5982\u6709\u7ea0\u7eb7\u8bf7\u7ebf\u4e0b\u53cc\u65b9\u534f\u5546\u89e3\u51b3\u3002\n2.\u4efb\u4f55\u4e00\u65b9\u4e0d\u8bda\u4fe1\u5b88\u7ea6\uff0c\u5c06\u53ef\u80fd\u5f97\u5230\u5dee\u8bc4\u3002")
				.withEffect(Effectstype.Fadein)
				.withDuration(200).isCancelableOnTouchOutside(false)
				.withEditTextHint(null).withButton1(true).withButton1Text("取消").withButton2(true)
				.withButton2Text("确认接单");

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
				udpateOrderStateThread(orderItemIndex, 6, null);
			}
		});
		roundCornerDialogBuilder.show();
	}

	/**
	 * Confirming sends operate code 8, which sets refund sign 3 locally.
	 */
	private void tipConfirmRefund(final int orderItemIndex) {
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
		roundCornerDialogBuilder.withTitle("提示").withTitleColor(getResources().getColor(2131361907))
				.withMessage("\n\u786e\u8ba4\u540e\u4e70\u5bb6\u5c06\u6536\u5230\u670d\u52a1\u9000\u6b3e\n")
				.withEffect(Effectstype.Fadein)
				.withDuration(200).isCancelableOnTouchOutside(false)
				.withEditTextHint(null).withButton1(true).withButton1Text("取消").withButton2(true)
				.withButton2Text("确认");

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
				udpateOrderStateThread(orderItemIndex, 8, null);
			}
		});
		roundCornerDialogBuilder.show();
	}

	/**
	 * Sends operate code 9 with the typed text as it is, null included. Locally this sets refund
	 * sign 2.
	 */
	private void tipRefuseRefund(final int orderItemIndex) {
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(mContext);
		roundCornerDialogBuilder.withTitle("拒绝原因").withTitleColor(getResources().getColor(2131361907))
				.withEditTextHint(mContext.getResources().getString(2131231429)).withMessage(null)
				.withEffect(Effectstype.Fadein).withDuration(200)
				.isCancelableOnTouchOutside(false).withButton1(true).withButton1Text("取消").withButton2(true)
				.withButton2Text("确认");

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
				udpateOrderStateThread(orderItemIndex, 9,
						roundCornerDialogBuilder.getEditTextContent());
			}
		});
		roundCornerDialogBuilder.show();
	}

	/**
	 * Sets operate code 10 before the payment screen opens, so the later payment-result broadcast
	 * patches the row to state 2.
	 */
	private void toPay(int orderItemIndex) {
		REFRESH_OPERATE_TYPE = 10;
		int payCount = 0;
		// The count is the total quantity over all details; quantities 2 and 1 give "3", which is
		// passed as a string.
		for (OrderDetail orderDetail : orderItemList.get(orderItemIndex).getList2()) {
			payCount += orderDetail.getQuantity();
		}
		Intent intent = new Intent(mContext, ComfirmOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("relative_id", orderItemList.get(orderItemIndex).getOrderId());
		bundle.putInt("payType", 3);
		bundle.putDouble("money", orderItemList.get(orderItemIndex).getOrderPayTotal().doubleValue());
		bundle.putString("name", orderItemList.get(orderItemIndex).getLinkPreson());
		bundle.putString("number", String.valueOf(payCount));
		bundle.putString("phoneNumber", orderItemList.get(orderItemIndex).getLinkPhone());
		bundle.putString("address", orderItemList.get(orderItemIndex).getAddressDetail());
		bundle.putString("time", orderItemList.get(orderItemIndex).getOrderPreTime());
		bundle.putString("shopId", orderItemList.get(orderItemIndex).getSalerUserId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Sets operate code 11 so the later appraisal broadcast marks the appraisal on the right side.
	 */
	private void toAppraise(int orderItemIndex) {
		REFRESH_OPERATE_TYPE = 11;
		Intent i = new Intent(mContext, AppraisalActivity.class);
		i.putExtra("IsSaler", userType);
		i.putExtra("OperationType", 0);
		i.putExtra("RelationID", orderItemList.get(orderItemIndex).getOrderId());
		// The appraisal is addressed to the other party: the seller when userType is 0, the buyer
		// otherwise.
		if (userType == 0) {
			i.putExtra("ToUserID", orderItemList.get(orderItemIndex).getSalerUserId());
		} else {
			i.putExtra("ToUserID", orderItemList.get(orderItemIndex).getBuyerUserId());
		}
		startActivity(i);
	}

	/**
	 * Loads one page of the normal list for this tab and user type; the result comes back through
	 * onNetApiSuccess or onNetApiFail.
	 */
	private void queryServiceOrderThread(int pageNumber) {
		QueryServiceOrderThread queryServiceOrderThread = new QueryServiceOrderThread();
		queryServiceOrderThread.setContext(mContext);
		queryServiceOrderThread.settListener(this);
		queryServiceOrderThread.setUserType(userType);
		queryServiceOrderThread.setType(orderTab);
		queryServiceOrderThread.setPagaNumber(pageNumber);
		queryServiceOrderThread.start();
	}

	/**
	 * Edit-mode query: it is typed by userType rather than by tab, and it carries the local
	 * deletion offset.
	 */
	private void queryDeleteServiceOrderThread(int pageNumber, int number) {
		QueryDeleteServiceOrderThread queryDeleteThread = new QueryDeleteServiceOrderThread();
		queryDeleteThread.setContext(mContext);
		queryDeleteThread.settListener(this);
		queryDeleteThread.setType(userType);
		queryDeleteThread.setPagaDeleteNumber(number);
		queryDeleteThread.setPagaNumber(pageNumber);
		queryDeleteThread.start();
	}

	/**
	 * The operate code is stored before the range check, so an index outside 0 to size-1 sends
	 * nothing but still leaves the code pending.
	 */
	private void udpateOrderStateThread(int orderItemIndex, int orderType, String orderParamter) {
		REFRESH_OPERATE_TYPE = orderType;
		if (orderItemIndex <= -1 || orderItemIndex >= orderItemList.size())
			return;
		UpdateOrderStateThread updateOrderStateThread = new UpdateOrderStateThread();
		updateOrderStateThread.setContext(mContext);
		updateOrderStateThread.settListener(this);
		updateOrderStateThread.setBuyerUserId(orderItemList.get(orderItemIndex).getBuyerUserId());
		updateOrderStateThread.setOrderId(orderItemList.get(orderItemIndex).getOrderId());
		updateOrderStateThread.setOrderType(orderType);
		updateOrderStateThread.setParameter(orderParamter);
		updateOrderStateThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object data, String returnCode) {
		Message msg = handler.obtainMessage();
		if (tKey.equals("4001")) {
			msg.what = 1;
		} else if (tKey.equals("4005")) {
			msg.what = 5;
		} else if (tKey.equals("4006")) {
			msg.what = 9;
		} else if (tKey.equals("4004")) {
			msg.what = 13;
		}

		msg.obj = data;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String tKey, int errorCode, String errorMessage) {
		Message msg = handler.obtainMessage();
		if (tKey.equals("4001")) {
			msg.what = 2;
		} else if (tKey.equals("4005")) {
			msg.what = 6;
		} else if (tKey.equals("4006")) {
			msg.what = 10;
		} else if (tKey.equals("4004")) {
			msg.what = 14;
		}
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Reaches the fragment through WeakHandler's getOwner on each message. The what codes are set
	 * only by onNetApiSuccess and onNetApiFail.
	 */
	private static class MyHandler extends WeakHandler<OrdersFragment> {
		OrdersFragment owner;

		public MyHandler(OrdersFragment activity) {
			super(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();
			switch (msg.what) {
			// Both page-load codes go to dataBind; a null payload is dropped.
			case 1:
			case 5:
				if (msg.obj != null) {
					owner.dataBind(msg.obj);
				}
				break;
			case 2:
			case 6:
				// A failed page load still has to stop the pull spinner before the error toast is
				// shown.
				owner.order_list.onRefreshComplete();
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner.mContext);
				}
				break;

			// A state update succeeded, so the refresh broadcast is sent.
			case 13:
				owner.updateStateSuccess();
				break;

			// Removes the deleted orders locally first, then broadcasts so every non-editable tab
			// reloads page 1.
			case 9:
				owner.deleteLocal();
				Intent intent = new Intent("intent_action_order_delete_refresh");
				LocalBroadcastManager.getInstance(owner.mContext).sendBroadcast(intent);
				break;
			case 10:
			case 14:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner.mContext);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Shows one row per order detail. The first row of an order carries the shop header and
	 * selector, and the last row carries the total, the footer and the action buttons; all
	 * position math goes through getItemIndex.
	 */
	private class OrderListAdatper extends BaseAdapter {
		/**
		 * Returns the state used for display and buttons, which can differ from the stored state.
		 */
		private int getOrderState(int detailIndex) {
			int orderState = orderItemList.get(getItemIndex(detailIndex)).getOrderState();
			int currentComparison =0;
			// state 8 whose scheduled time has already passed is shown as state 3
			if (orderState == 8) {
				// compareTo works on characters, so it orders the times correctly only when both
				// strings use the same fixed-width format.
				currentComparison=getOrderItem(detailIndex).getOrderPreTime().compareTo(sysTimeStr);
				if (currentComparison<=0) {
					orderState = 3;
				}
			}
			return orderState;
		}

		/**
		 * A buyer with state 5 gets appraiseState[buyer sign], with state 10
		 * buyerRefundState[refund sign], and buyerOrderStateList[state] otherwise. A seller gets
		 * the same with the seller arrays and sign.
		 */
		private String getOrderStateString(int detailIndex) {
			int orderState = getOrderState(detailIndex);
			return userType == 0 ? 
					(orderState == 5 ? appraiseState[getOrderItem(detailIndex).getBuyerAppraiseSign()]
							: (orderState == 10 ? buyerRefundState[getOrderItem(detailIndex).getRefundSign()]
									: buyerOrderStateList[orderState])) :
			(orderState == 5 ? appraiseState[getOrderItem(detailIndex).getSellerAppraiseSign()]
							: (orderState == 10 ? sellerRefundState[getOrderItem(detailIndex).getRefundSign()]
									: sellerOrderStateList[orderState]));

		}

		private OrderItem getOrderItem(int detailIndex) {
			return orderItemList.get(getItemIndex(detailIndex));
		}

		/**
		 * Finds the order that owns a row by walking a running total of detail counts. With counts
		 * 2, 1 and 3, rows 0–1 give 0, row 2 gives 1 and rows 3–5 give 2; row 6 returns the size,
		 * 3, which is not a valid index.
		 */
		private int getItemIndex(int detailIndex) {
			int itemIndex = 0;
			int itemDetailEndCount = 0;
			for (int i = 0; i < orderItemList.size(); i++) {
				itemDetailEndCount += orderItemList.get(i).getList2().size();
				if (detailIndex < itemDetailEndCount) {
					itemIndex = i;
					return itemIndex;
				}
			}
			itemIndex = orderItemList.size();
			return itemIndex;
		}

		/**
		 * Counts the rows before an order; with counts 2, 1 and 3, order 2 starts at row 3.
		 */
		private int getDetailStartIndex(int itemIndex) {
			int itemDetailStartCount = 0;
			for (int i = 0; i < itemIndex; i++) {
				itemDetailStartCount += orderItemList.get(i).getList2().size();
			}
			return itemDetailStartCount;
		}

		/**
		 * Last row of an order; with the same counts, order 2 ends at 3 + 3 - 1 = 5.
		 */
		private int getDetailEndIndex(int itemIndex) {
			int itemDetailStartCount = getDetailStartIndex(itemIndex);
			return itemDetailStartCount + orderItemList.get(itemIndex).getList2().size() - 1;
		}

		/**
		 * True for the first row of its order; with the same counts, row 3 is a start and row 4 is
		 * not.
		 */
		private boolean isStartIndex(int detailIndex) {
			int itemIndex = getItemIndex(detailIndex);
			int itemDetailStartCount = getDetailStartIndex(itemIndex);
			return itemDetailStartCount == detailIndex;
		}

		private boolean isEndIndex(int detailIndex) {
			int itemIndex = getItemIndex(detailIndex);
			int itemDetailEndCount = getDetailEndIndex(itemIndex);
			return itemDetailEndCount == detailIndex;
		}

		/**
		 * One row per detail, not per order.
		 */
		@Override
		public int getCount() {
			return orderItemList != null ? calculateServiceOrder(orderItemList) : 0;
		}

		/**
		 * Converts a row into its order and a detail offset; with counts 2, 1 and 3, row 4 gives
		 * detail 1 of order 2.
		 */
		@Override
		public OrderDetail getItem(int position) {
			if (orderItemList.size() == 0) {
				return null;
			}
			int itemIndex = getItemIndex(position);
			int detailStartIndex = getDetailStartIndex(itemIndex);
			return orderItemList.get(itemIndex).getList2().get(position - detailStartIndex);
		}

		/**
		 * The selected flag belongs to the order, so every row of one order reports the same
		 * value.
		 */
		private boolean isSelected(int detailIndex) {
			if (orderItemList.size() ==0)
				return false;
			else
				return orderItemList.get(getItemIndex(detailIndex)).isSelected();
		}

		/**
		 * Flips the whole order and redraws, so its selector updates wherever it shows.
		 */
		private void setSelected(boolean value, int detailIndex) {
			orderItemList.get(getItemIndex(detailIndex)).setSelected(value);
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Sets the two footer buttons from the user type and the displayed state, so an expired
		 * state 8 gets the state 3 buttons. OnButtonClickListener picks the action by comparing
		 * the button text with resources, so the text set here decides what a click does.
		 */
		private void setButtonListener(View v, int position) {
			int itemIndex = getItemIndex(position);
			int orderState = getOrderState(position);
			int buyerAppraiseSign = getOrderItem(position).getBuyerAppraiseSign();
			int sellerAppraiseSign = getOrderItem(position).getSellerAppraiseSign();
			int refundSign = getOrderItem(position).getRefundSign();
			if (userType == 0) {
				switch (orderState) {

				// Buyer, state 1: the texts that OnButtonClickListener maps to tipCancelService
				// and toPay.
				case 1:
					ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
					ViewHolder.get(v, 2131166395).setVisibility(View.VISIBLE);
					((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231419));
					((Button) ViewHolder.get(v, 2131166395)).setText(mContext.getResources().getString(2131231414));
					((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					((Button) ViewHolder.get(v, 2131166395)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					break;
				// Only the cancel text is shown here; the second button is hidden.
				case 2:
				case 4:
				case 8:
					ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
					ViewHolder.get(v, 2131166395).setVisibility(View.GONE);
					((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231419));
					((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					break;

				// Texts that map to tipStopService and tipConfirmService.
				case 3:
					ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
					ViewHolder.get(v, 2131166395).setVisibility(View.VISIBLE);
					((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231416));
					((Button) ViewHolder.get(v, 2131166395)).setText(mContext.getResources().getString(2131231422));
					((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					((Button) ViewHolder.get(v, 2131166395)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					break;
				// The appraise button shows only while the buyer's appraise sign is 0.
				case 5:
					if (buyerAppraiseSign == 0) {
						ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
						((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231423));
						((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					} else {
						ViewHolder.get(v, 2131166394).setVisibility(View.GONE);
					}
					ViewHolder.get(v, 2131166395).setVisibility(View.GONE);
					break;
				// After a refund, appraising is offered only for refund signs 3 to 5 and only if
				// the buyer has not appraised yet.
				case 10:
					if (isAppraisable(refundSign) && buyerAppraiseSign==0) {
						ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
						((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231423));
						((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					} else {
						ViewHolder.get(v, 2131166394).setVisibility(View.GONE);
					}
					ViewHolder.get(v, 2131166395).setVisibility(View.GONE);
					break;
				default:
					ViewHolder.get(v, 2131166394).setVisibility(View.GONE);
					ViewHolder.get(v, 2131166395).setVisibility(View.GONE);
					break;
				}
			} else {
				switch (orderState) {

				// Seller, state 2: texts that map to tipRefuseOrder and tipConfirmOrder.
				case 2:
					ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
					ViewHolder.get(v, 2131166395).setVisibility(View.VISIBLE);
					((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231421));
					((Button) ViewHolder.get(v, 2131166395)).setText(mContext.getResources().getString(2131231420));
					((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					((Button) ViewHolder.get(v, 2131166395)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					break;
				case 5:
					if (sellerAppraiseSign == 0) {
						ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
						((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231423));
						((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
					} else {
						ViewHolder.get(v, 2131166394).setVisibility(View.GONE);
					}
					ViewHolder.get(v, 2131166395).setVisibility(View.GONE);
					break;
				case 10:
					// Refund sign 1 offers the texts mapped to tipRefuseRefund and
					// tipConfirmRefund; other signs fall back to the appraise rule used on the
					// buyer side.
					switch(refundSign){
					case 1:
						ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
						ViewHolder.get(v, 2131166395).setVisibility(View.VISIBLE);
						((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231417));
						((Button) ViewHolder.get(v, 2131166395)).setText(mContext.getResources().getString(2131231418));
						((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
						((Button) ViewHolder.get(v, 2131166395)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
						break;
					default:
						if (isAppraisable(refundSign) && sellerAppraiseSign==0) {
							ViewHolder.get(v, 2131166394).setVisibility(View.VISIBLE);
							((Button) ViewHolder.get(v, 2131166394)).setText(mContext.getResources().getString(2131231423));
							((Button) ViewHolder.get(v, 2131166394)).setOnClickListener(new OnButtonClickListener(itemIndex,orderState));
						} else {
							ViewHolder.get(v, 2131166394).setVisibility(View.GONE);
						}
						ViewHolder.get(v, 2131166395).setVisibility(View.GONE);

					}
					break;
				default:
					ViewHolder.get(v, 2131166394).setVisibility(View.GONE);
					ViewHolder.get(v, 2131166395).setVisibility(View.GONE);
					break;
				}
			}
		}

		/**
		 * True only for refund signs 3, 4 and 5. The cases fall through, so each of them sets the
		 * result.
		 */
		private boolean isAppraisable(int refundSign) {
			boolean result = false;
			switch (refundSign) {
			case 3:
			case 4:
			case 5:
				result = true;
			}
			return result;
		}

		/**
		 * Rows are recycled, so each branch must set the visibility of every order-level section
		 * explicitly, or a reused view would keep the header or footer of another order.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orders, parent, false);
			}
			final OrderDetail orderDetail = getItem(position);
			final OrderItem orderItem = getOrderItem(position);
			if (orderDetail != null) {
				if (isEditMode()) {
					((LinearLayout) ViewHolder.get(convertView, 2131166379)).setVisibility(View.VISIBLE);
				} else {
					((LinearLayout) ViewHolder.get(convertView, 2131166379)).setVisibility(View.GONE);
				}

				// Only an order's first row shows the shop header, its state label and the link to
				// the store.
				if (isStartIndex(position)) {
					((RelativeLayout) ViewHolder.get(convertView, 2131166382)).setVisibility(View.VISIBLE);
					if(orderItem.getShopIdentityState()==0){
						((ImageView) ViewHolder.get(convertView, 2131166383)).setImageResource(R.drawable.img_2b5);
					}
					else{
						((ImageView) ViewHolder.get(convertView, 2131166383)).setImageResource(R.drawable.img_346);			
					}										
					((TextView) ViewHolder.get(convertView, 2131166384)).setText(orderItem.getShopName());
					((TextView) ViewHolder.get(convertView, 2131166386)).setText(getOrderStateString(position));

					((RelativeLayout) ViewHolder.get(convertView, 2131166382)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, StoreDetailActivity.class);
							intent.putExtra("storeId", orderItem.getSalerUserId());
							startActivity(intent);
						}
					});

					// In edit mode the selector sits on the start row and toggles the whole
					// order's selection.
					if (isEditMode()) {
						((LinearLayout) ViewHolder.get(convertView, 2131166380)).setVisibility(View.VISIBLE);
						((LinearLayout) ViewHolder.get(convertView, 2131166380))
								.setSelected(isSelected(position));
						((LinearLayout) ViewHolder.get(convertView, 2131166380))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										setSelected(!isSelected(position), position);
									}
								});
					} else {
						((LinearLayout) ViewHolder.get(convertView, 2131166380)).setVisibility(View.GONE);
					}
				} else {
					((RelativeLayout) ViewHolder.get(convertView, 2131166382)).setVisibility(View.GONE);
					((LinearLayout) ViewHolder.get(convertView, 2131166380)).setVisibility(View.GONE);
				}

				// Only an order's last row shows the detail count, the total and the buttons, so
				// the buttons are bound once per order.
				if (isEndIndex(position)) {
					((LinearLayout) ViewHolder.get(convertView, 2131166391)).setVisibility(View.VISIBLE);
					((TextView) ViewHolder.get(convertView, 2131166392))
							.setText(String.format(mContext.getResources().getString(2131231464),
									orderItem.getList2() != null ? orderItem.getList2().size() : 0));
					((TextView) ViewHolder.get(convertView, 2131166393))
							.setText("￥" + Utils.round2StringDecimal2(orderItem.getOrderTotal()));
					if (isEditMode()) {
						((LinearLayout) ViewHolder.get(convertView, 2131166381)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) ViewHolder.get(convertView, 2131166381)).setVisibility(View.GONE);
					}
					setButtonListener(convertView, position);
				} else {
					((LinearLayout) ViewHolder.get(convertView, 2131166391)).setVisibility(View.GONE);
					((LinearLayout) ViewHolder.get(convertView, 2131166381)).setVisibility(View.GONE);
				}

				// Rows that are neither the first nor the last of their order hide all four
				// order-level sections.
				if (!isStartIndex(position) && !isEndIndex(position)) {
					((LinearLayout) ViewHolder.get(convertView, 2131166391)).setVisibility(View.GONE);
					((RelativeLayout) ViewHolder.get(convertView, 2131166382)).setVisibility(View.GONE);
					((LinearLayout) ViewHolder.get(convertView, 2131166381)).setVisibility(View.GONE);
					((LinearLayout) ViewHolder.get(convertView, 2131166380)).setVisibility(View.GONE);
				}
				// Loads the service image through ImageLoader using the 150 by 150 style URL built
				// by OSSClientHelp.
				ImageLoader.getInstance().displayImage(
						OSSClientHelp.getResourceURL(orderDetail.getServiceImage(), ImageStyle.E_150w_150h.getName()),
						(ImageView) ViewHolder.get(convertView, 2131166387), DisplayImageOptionsConfig.options);
				((TextView) ViewHolder.get(convertView, 2131166284)).setText(orderDetail.getServiceName());

				((TextView) ViewHolder.get(convertView, 2131166388)).setText("￥"
						+ String.format(mContext.getResources().getString(2131231465),
								Utils.round2StringDecimal2(orderDetail.getServiceUnitPrice()),
								priceUnitList[orderDetail.getServiceUnit()]));

				((TextView) ViewHolder.get(convertView, 2131166389))
						.setText(orderDetail.getServiceIntroduction());

				((TextView) ViewHolder.get(convertView, 2131166390))
						.setText(String.format(mContext.getResources().getString(2131231463),orderDetail.getQuantity()));

				// A row click records the order id and tab and resets the operate code to -1. A
				// later refresh broadcast then patches the row only if it carries an operateType
				// extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							REFRESH_ITEM_INDEX = getItemIndex(position);
							refreshOrderId = orderItem.getOrderId();
							REFRESH_TAB = orderTab;
							REFRESH_OPERATE_TYPE = -1;
							Intent intent = new Intent();
							intent.putExtra("OrderId", orderItem.getOrderId());
							intent.putExtra("OrderState", orderItem.getOrderState());
							intent.putExtra("UserType", userType);
							intent.setClass(mContext, OrderDetailActivity.class);
							startActivityForResult(intent, 0);

						}

					}
				});
			}
			return convertView;
		}

		/**
		 * Keeps the order index and displayed state from the moment the row was bound, and picks
		 * the action from the clicked button's text.
		 */
		class OnButtonClickListener implements View.OnClickListener {
			int itemIndex;
			int orderState;

			public OnButtonClickListener(int itemIndex, int orderState) {
				super();
				this.itemIndex = itemIndex;
				this.orderState = orderState;
			}

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					String str = ((Button) v).getText().toString();
					REFRESH_ITEM_INDEX = itemIndex;
					// The index may be out of range if the list shrank after binding;
					// refreshOrderId is then null, so no row will be patched.
					refreshOrderId = itemIndex < orderItemList.size() ? orderItemList.get(itemIndex).getOrderId() : null;
					REFRESH_TAB = orderTab;
					if (str.equals(mContext.getResources().getString(2131231414))) {
						toPay(itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231423))) {
						toAppraise(itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231419))) {
						tipCancelService(orderState, itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231416))) {
						tipStopService(itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231422))) {
						tipConfirmService(itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231421))) {
						tipRefuseOrder(itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231420))) {
						tipConfirmOrder(itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231418))) {
						tipConfirmRefund(itemIndex);
					} else if (str.equals(mContext.getResources().getString(2131231417))) {
						tipRefuseRefund(itemIndex);
					}
				}

			}

		}

	}

}
