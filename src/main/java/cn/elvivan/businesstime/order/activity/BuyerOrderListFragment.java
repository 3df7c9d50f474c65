/*
 * Shows the logged-in buyer's service orders in a paged pull-to-refresh list and keeps each row's
 * status in step with the order detail screen, the appraisal screen and payment broadcasts.
 * Loading starts in initView or a pull callback, goes through queryBuyerOrderListData to a
 * background query thread, and comes back as NetApi callbacks that are posted as Messages to
 * MyHandler, which runs dataBind or the failure handling. The fields currentPage, pageSize,
 * delCount and loadDataMode are shared by the pull callbacks, the query and dataBind: mode 0
 * replaces the list and mode 1 appends to it. Row changes go through the adapter's setters, which
 * edit the ServiceOrderDetail objects in the shared list in place. The inflated view and its state
 * outlive onCreateView calls, while the receiver is registered per view creation and removed in
 * onDestroyView.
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
import cn.elvivan.businesstime.appraisal.AppraisalActivity;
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

public class BuyerOrderListFragment extends Fragment implements View.OnClickListener, NetApiThread.NetApiThreadListener, PullDownView.OnPullDownListener{

	private View view;
	private ListView list_order;
	private BuyerOrderListAdapter orderListAdapter;
	/**
	 * Shared with the adapter: refresh mode in dataBind replaces this reference and wraps it in a
	 * new adapter, while append mode and the adapter setters mutate the very list the adapter
	 * holds.
	 */
	private List<ServiceOrderDetail> buyerOrderList = new ArrayList<ServiceOrderDetail>();
	private MyHandler handler;
	/**
	 * One-based page number; onMore raises it, onRefresh resets it to 1 and a failed load-more
	 * lowers it again.
	 */
	private int currentPage;
	private int pageSize;
	/**
	 * 0 means the next result replaces the list (refresh), 1 means it is appended (load more).
	 */
	private int loadDataMode;	
	private MyApplication mApplication;
	private SysUser mLoginUser;
	/**
	 * Subtracted from both request indices; it is set to 0 in onCreateView and not changed
	 * elsewhere here.
	 */
	private int delCount;
	/**
	 * Zero-based index of the last tapped row; onResume scrolls back to it and the payment
	 * receiver uses it as a size guard.
	 */
	private int currentPosition;
	private CommonLoginTip mLogTip;
	private CommonNoDataTip noDataTip;
	/**
	 * Becomes true only once initView has bound the adapter for a logged-in user, so onResume can
	 * finish setup if the user logs in later.
	 */
	private boolean isDataLoaded;
	private LocalBroadcastManager localBroadcastManager;
	private MyBroadcastReceiver myBroadcastReceiver;
	private PullDownView mPullDownView;
	
	/*
	 * 请求码为1或3时修改评价状态
	 * 请求码为2时修改提醒状态或申请状态
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// With RESULT_OK the returned intent must carry extras with an oid, since both are
			// dereferenced without a null check.
			Bundle bundle = data.getExtras();
			String oid = bundle.getString("oid");
			// Stays 0 when no row matches the oid, so the first row is the one updated in that
			// case.
			int currentItem = 0;
			for (int i = 0; i < buyerOrderList.size(); i++) {
				if (oid.equals(buyerOrderList.get(i).getOrder_Id())) {
					currentItem = i;
					break;
				}				
			}
			// Code 1 comes from the appraisal screen started in actionAfterUpdateSuccess and code
			// 2 from the detail screen started on item click; both 1 and 3 mark the row appraised.
			if(requestCode == 1 || requestCode == 3){
				//修改评价状态
				orderListAdapter.setApprise_Ident(currentItem);
			}else if(requestCode == 2){
				//修改提醒状态或申请状态
				if (bundle.containsKey("remindSign")) {
					orderListAdapter.setRemind_Sign(currentItem, bundle.getInt("remindSign"));
				}
				if (bundle.containsKey("refundSign")) {
					orderListAdapter.setRefund_Sign(currentItem, bundle.getInt("refundSign"));
				}
				// The state is only written when it differs from the row's current value, which
				// avoids an extra list invalidation.
				if (bundle.containsKey("orderState")
						&& buyerOrderList.get(currentItem).getOrder_State() != bundle.getInt("orderState")) {
					orderListAdapter.setOrder_State(currentItem, bundle.getInt("orderState"));
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The login user is re-read on every resume, so a login or logout done on another screen
		// is reflected here.
		mLoginUser = MyApplication.getInstance().getCurLoginUser();
		if (mLoginUser == null) {
			mLogTip.setVisibility(View.VISIBLE);
			noDataTip.setVisibility(View.GONE);
		} else {
			mLogTip.setVisibility(View.GONE);
			noDataTip.setVisibility(View.GONE);
			// initView runs here only when the first call from onCreateView found no user, so the
			// adapter, click listener and first query are set up once, after login.
			if (!isDataLoaded) {
				initView();
			}			
			// Scrolls back to the row last opened, so returning from the detail screen keeps the
			// list position.
			list_order.setSelection(currentPosition);	
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The receiver was registered with both the activity context and LocalBroadcastManager, so
		// it is removed from both; clearing the field stops a second onDestroyView from
		// unregistering again.
		if (myBroadcastReceiver != null) {
			getActivity().unregisterReceiver(myBroadcastReceiver);
			localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is cached in a field, so paging and login state are reset only on the
		// first creation and kept when the fragment's view is created again.
		if (view == null) {
			view = inflater.inflate(R.layout.mybuyer_pulltorefresh_layout,container,false);		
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
		// A cached view may still be attached to its previous container, and returning a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// A fresh handler is made on each view creation; its handleMessage returns early when
		// getOwner gives null or the fragment has no activity.
		handler = new MyHandler(this);
		//消息接受初始化
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_action_buyer_apprise_ident_update");
		intentFilter.addAction("PAY_ORDER_RESULT_RECEIVER");
		
		// The same receiver and filter go to both the system and the local broadcast channels, so
		// the appraisal and payment actions are received whichever channel sends them.
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(myBroadcastReceiver, intentFilter);		
		return view;
	}
	
	/**
	 * 初始化界面，绑定
	 * adapter
	 */
	private void initView() {
		mPullDownView = (PullDownView) view.findViewById(R.id.mybuyer_zh_pull_down_view);
		mLogTip = (CommonLoginTip) view.findViewById(R.id.zh_login_tip);
		noDataTip = (CommonNoDataTip) view.findViewById(R.id.zh_nodata_tip);
		// Without a user only the login tip is shown; no adapter or listener is set and
		// isDataLoaded stays false, so onResume retries after login.
		if (mLoginUser == null) {
			mLogTip.setVisibility(View.VISIBLE);
			noDataTip.setVisibility(View.GONE);
		} else {
			mPullDownView.setOnPullDownListener(this);
			list_order = mPullDownView.getListView();
			orderListAdapter = new BuyerOrderListAdapter(getActivity(), buyerOrderList);
			list_order.setAdapter(orderListAdapter);
			mPullDownView.enableAutoFetchMore(true, 1);
			mPullDownView.setShowFooter();
			mPullDownView.setShowHeader();
			list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
					// List position 0 is treated as a non-order row, so position 1 maps to
					// buyerOrderList index 0 and the stored index is zero-based.
					currentPosition = position - 1;
					Intent intent = new Intent();
					intent.putExtra("oid", buyerOrderList.get(position - 1).getOrder_Id());
					intent.putExtra("serviceType", buyerOrderList.get(position - 1).getService_Type());
					intent.setClass(getActivity(), BuyerOrderDetailActivity.class);
					// Request code 2 makes onActivityResult apply the remindSign, refundSign and
					// orderState extras to this row.
					startActivityForResult(intent, 2);
				}
			});	
			// Set before the query starts, so a later onResume does not bind the adapter and query
			// a second time.
			isDataLoaded = true;
			queryBuyerOrderListData();
		}
	}

	private void dataBind(Object obj) {
		// The result is an Object[] holding an Integer next-page flag at index 0 and the page's
		// List<ServiceOrderDetail> at index 1.
		Object[] rs = (Object[]) obj;
		int isHasNextPage = (Integer) rs[0];
		// A flag of 1 keeps the footer and ends the load-more state; any other value hides the
		// footer so no further page is fetched.
		if (isHasNextPage == 1) {
			mPullDownView.setShowFooter();
			mPullDownView.notifyDidMore();
		} else {
			mPullDownView.setHideFooter();
		}
		if (loadDataMode == 0) {
			// Refresh mode swaps in the new list and builds a new adapter around it, since the old
			// adapter still references the previous list; RefreshComplete ends the pull-down
			// state.
			buyerOrderList = (List<ServiceOrderDetail>) rs[1];
			orderListAdapter = new BuyerOrderListAdapter(getActivity(), buyerOrderList);
			list_order.setAdapter(orderListAdapter);
			mPullDownView.RefreshComplete();
		} else {
			// Append mode grows the list the current adapter already holds, so
			// notifyDataSetChanged is enough.
			buyerOrderList.addAll((List<ServiceOrderDetail>)rs[1]);
			orderListAdapter.notifyDataSetChanged();
		}
		// The empty tip is judged on the whole list after the merge, so an empty extra page does
		// not show it while earlier rows remain.
		if (buyerOrderList.size() == 0) {
			noDataTip.setNoDataTip(getActivity().getResources().getString(R.string.select_order_empty));
			noDataTip.setVisibility(View.VISIBLE);
		} else {
			noDataTip.setVisibility(View.GONE);
		}
		// Closes the dialog opened in queryBuyerOrderListData.
		LoadingProgressDialog.stopProgressDialog();
	}	

	@Override
	public void onClick(View v) {
	}

	/**
	 * 更新成功后的action
	 */
	private void actionAfterUpdateSuccess(Object obj) {
		// The result is an Object[] of the order id and an Integer update code; codes 2, 3, 7, 10,
		// 11 and 14 change the row and any other code changes nothing.
		Object[] rs = (Object[]) obj;
		String oid = (String) rs[0];
		int updateState = (Integer) rs[1];				
		// A null oid or an id not in the list leaves currentItem at 0, so the first row is
		// updated.
		int currentItem = 0;
		for (int i = 0; i < buyerOrderList.size(); i++) {
			if (oid != null && oid.equals(buyerOrderList.get(i).getOrder_Id())) {
				currentItem = i;
				break;
			}
		}
		switch (updateState) {
		case 2:
			orderListAdapter.setRemind_Sign(currentItem, 1);
			Utils.showToast(getActivity(), "已提醒", Toast.LENGTH_SHORT);
			break;
		case 3:
			orderListAdapter.setRefund_Sign(currentItem, 1);
			Utils.showToast(getActivity(), "已申请", Toast.LENGTH_SHORT);
			break;
		case 7:
			orderListAdapter.setOrder_State(currentItem, 4);
			break;
		// Codes 10 and 11 both set state 5 and open the appraisal screen with request code 1,
		// whose OK result later marks the row appraised through setApprise_Ident.
		case 10:
		case 11:
			orderListAdapter.setOrder_State(currentItem, 5);
			Intent intent = new Intent();
			intent.setClass(getActivity(), AppraisalActivity.class);
			intent.putExtra("RelationID", oid);
			intent.putExtra("ToUserID", buyerOrderList.get(currentItem).getSale_User_Id());
			intent.putExtra("isUpdateSign", buyerOrderList.get(currentItem).getIs_Update_Sign());
			startActivityForResult(intent, 1);
			break;
		case 14:
			orderListAdapter.setOrder_State(currentItem, 6);
			break;
		default:
			break;
		}		
	}

	@Override
	public void onNetApiStart(String tKey) {
	}
	
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// The request is identified by its URL key: query success becomes message 0 and
		// state-update success message 2, and other keys are ignored; list and view work then runs
		// in the handler, not in this callback.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleBuyOrder?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		}else if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int errorCode) {
		// Failures follow the same split, as messages 1 and 3 carrying the boxed error code as
		// obj.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleBuyOrder?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = errorCode;
			handler.sendMessage(msg);
		}else if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = errorCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}
	
	private void queryBuyerOrderListData() {
		LoadingProgressDialog.startProgressDialog("正在加载", getActivity());
		QueryUserServiceOrderThread queryThread = new QueryUserServiceOrderThread();
		queryThread.settListener(this);
		queryThread.setContext(getActivity());
		// Needs a logged-in user, since mLoginUser is dereferenced without a check.
		queryThread.setUid(mLoginUser.getUid());
		queryThread.setType(0);
		// The indices are one-based and inclusive: page n covers (n-1)*pageSize+1 through
		// n*pageSize, less delCount; for page 2 with size 10 and delCount 0 that is 11 to 20.
		queryThread.setStartIndex((currentPage - 1) * pageSize + 1 - delCount);
		queryThread.setEndIndex(currentPage * pageSize - delCount);
		queryThread.start();
	}
	
	/**
	 * Renders rows straight from the list it was given; each setter edits the item in place and
	 * calls notifyDataSetInvalidated so all visible rows bind again.
	 */
	class BuyerOrderListAdapter extends BaseAdapter {

		private List<ServiceOrderDetail> mOrderList;
		private Context mContext;
		private ImageLoader loader;
		/**
		 * Reassigned on every getView call before use, so it only ever holds the holder of the row
		 * being bound.
		 */
		private ViewHolder viewHolder;
		
		public BuyerOrderListAdapter(Context context, List<ServiceOrderDetail> orderList) {
			this.mOrderList = orderList;
			this.mContext = context;
		}
		
		public void setRemind_Sign(int position, int value) {
			mOrderList.get(position).setRemind_sign(value);
			notifyDataSetInvalidated();
		}
		
		public void setRefund_Sign(int position, int value) {
			mOrderList.get(position).setRefund_sign(value);
			notifyDataSetInvalidated();
		}
		
		public void setOrder_State(int position, int value) {
			mOrderList.get(position).setOrder_State(value);
			notifyDataSetInvalidated();
		}	
		
		/**
		 * Marks the row appraised and sets state 5 together, which is the state whose branch in
		 * getView shows the appraisal label.
		 */
		public void setApprise_Ident(int position) {
			mOrderList.get(position).setApprise_ident(1);
			mOrderList.get(position).setOrder_State(5);
			notifyDataSetInvalidated();
		}
		@Override
		public int getCount() {
			// A null list is shown as zero rows.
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
			ServiceOrderDetail orderDetail = mOrderList != null ? mOrderList.get(position) : null;
			// Row views are recycled: the holder is built once per inflated view, stored as its
			// tag and fetched back on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, null);
				viewHolder = new ViewHolder();
				viewHolder.portrait = (ImageView) convertView.findViewById(R.id.order_item_portrait_iv);
				viewHolder.nickName = (TextView) convertView.findViewById(R.id.order_item_user_nickname_tv);
				viewHolder.serviceState = (TextView) convertView.findViewById(R.id.order_item_service_state_tv);
				viewHolder.commentStateText = (TextView) convertView.findViewById(R.id.order_comment_state_tv);
				viewHolder.classifyName = (TextView) convertView.findViewById(R.id.order_item_service_classify_tv);
				viewHolder.serviceTypeImg = (ImageView) convertView.findViewById(R.id.order_item_service_type_iv);
				viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.order_item_service_price);
				viewHolder.orderUnit = (TextView) convertView.findViewById(R.id.order_item_service_unit);
				viewHolder.orderStart = (TextView) convertView.findViewById(R.id.order_item_start);
				viewHolder.startUnit = (TextView) convertView.findViewById(R.id.order_item_start_unit);
				viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.order_item_total_price);
				viewHolder.priceUpdateText = (TextView) convertView.findViewById(R.id.price_update_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (orderDetail != null) {
				Resources resources = mContext.getResources();
     			int serviceType = orderDetail.getService_Type();     			
     			int orderState = orderDetail.getOrder_State();
     			int priceUpdateState = orderDetail.getIs_Update_Sign();
     			int commentState = orderDetail.getApprise_ident();
     			int refundState = orderDetail.getRefund_sign();
     			// Reset first because a recycled row view keeps the previous row's visibility;
     			// update sign 1 shows the updated total with the label, 0 shows the original
     			// total.
     			viewHolder.priceUpdateText.setVisibility(View.GONE);
     			if (priceUpdateState == 0) {
     				viewHolder.totalPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getOrder_Total())));
     			} else if (priceUpdateState == 1){
     				viewHolder.totalPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getUpdate_Order_Total())));
     				viewHolder.priceUpdateText.setVisibility(View.VISIBLE);
     			}
    			//昵称、分类及头像
    			viewHolder.nickName.setText(orderDetail.getSale_Nick_Name());    			
    			viewHolder.classifyName.setText(orderDetail.getClassify_Name());  
    			
    			loader = ImageLoader.getInstance();
    			// The avatar is loaded asynchronously from a URL built from the seller's icon key,
    			// using shared display options.
    			loader.displayImage(OSSClientHelp.getResourceURL(orderDetail.getSale_User_Icon()), viewHolder.portrait, 
    					DisplayImageOptionsConfig.options);  
    			
    			// Service type 0 shows the offline price and start fields; every other type shows
    			// the speech fields and icon.
    			if (serviceType == 0) {   		
    				viewHolder.serviceTypeImg.setImageDrawable(resources.getDrawable(R.drawable.seviceinfo_detail_offline_iv1));
    				viewHolder.orderPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getPrice_Offline())));
    				viewHolder.orderUnit.setText(orderDetail.getPriceUnitText(mContext));
    				viewHolder.orderStart.setText(orderDetail.getStart_Offline().toString());
    				viewHolder.startUnit.setText(orderDetail.getPriceStartText(mContext));
    			} else {    				
    				viewHolder.serviceTypeImg.setImageDrawable(resources.getDrawable(R.drawable.seviceinfo_detail_phone_iv1));
    				viewHolder.orderPrice.setText(Utils.round2StringDecimal(String.valueOf(orderDetail.getPrice_Speech())));
    				viewHolder.orderUnit.setText(orderDetail.getPriceUnitText(mContext));
    				viewHolder.orderStart.setText(orderDetail.getStart_Speech().toString());
    				viewHolder.startUnit.setText(orderDetail.getPriceStartText(mContext));
    			}
    			
    			// States 1, 2, 8 and 3 are labelled only for service type 0, so for other types
    			// they reach the final else and show empty text; inside a branch, refund values
    			// with no case leave the text the row view had before.
    			if (orderState == 1 && serviceType == 0) { //下单时    				
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				viewHolder.serviceState.setText(resources.getString(R.string.order_state1_1));
    			} else if (orderState == 2 && serviceType == 0) { //已付款
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				if (refundState == 0) { 			//正常状态    				
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_1));
    				} else if (refundState == 1) { //已申请退款
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_3));   					
    				} else if (refundState == 3) { //退款成功
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_5));   					
    				}
    			} else if (orderState == 8 && serviceType == 0) { //已申请退款
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				if (refundState == 0) { 			//正常状态    				
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state8_1));
    				} else if (refundState == 1) { 
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_3));   					
    				} else if (refundState == 3) { 
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_5));   					
    				}    				
    			} else if( (orderState == 3) && serviceType == 0) { //已取消
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				if (refundState == 0) { 
    					if (serviceType == 2) {
    						viewHolder.serviceState.setText(resources.getString(R.string.order_state4_4));
    					} else {
    						viewHolder.serviceState.setText(resources.getString(R.string.order_state4_4)); 
    					}
    				} else if (refundState == 1) {
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_3));
    				} else if (refundState == 2) {
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state4_7));
    				} else if (refundState == 3) { 
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_5));   					
    				} else if (refundState == 4) { 
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_6));   					
    				}    				
    			} else if (orderState == 4) { //已关闭
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				// For closed orders the update sign wins over the refund state: refund 1 with
    				// update sign 1 shows order_state5_1, not the refund-applied text.
    				if (refundState == 0 || priceUpdateState == 1) {
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state5_1));
    				} else if (refundState == 1 && priceUpdateState == 0) {
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_3));
    				} else if (refundState == 2) {
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state4_7));
    				} else if (refundState == 3) { 
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_5));   					
    				} else if (refundState == 4) { 
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state2_6));   					
    				}   				
    			} else if (orderState == 5){
    				// State 5 is the only state that shows the second label, choosing its text by
    				// the appraisal flag, 0 or 1.
    				if (commentState == 0) {  //未评价
    					viewHolder.serviceState.setText(resources.getString(R.string.order_state6_1));
        				viewHolder.commentStateText.setVisibility(View.VISIBLE);
        				viewHolder.commentStateText.setText(R.string.order_state6_1_1);
        			} else if (commentState == 1){ //已评价
        				viewHolder.serviceState.setText(resources.getString(R.string.order_state6_1));
        				viewHolder.commentStateText.setVisibility(View.VISIBLE);
        				viewHolder.commentStateText.setText(R.string.order_state6_1_2);
        			}
    			} else if (orderState == 6) { //交易成功
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				viewHolder.serviceState.setText(resources.getString(R.string.order_state10_1));    				
    			} else if (orderState == 7) { //待退款
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				viewHolder.serviceState.setText(resources.getString(R.string.order_state2_7));  
    			} else {
    				viewHolder.commentStateText.setVisibility(View.INVISIBLE);
    				viewHolder.serviceState.setText("");
    			}   			
			}
			return convertView;
		}
		
		class ViewHolder {
     		ImageView portrait, serviceTypeImg; 
     		TextView serviceState, nickName, orderPrice, orderStart, totalPrice, 
     			classifyName, orderUnit, startUnit, priceUpdateText, commentStateText;
		}
	}
	
	/**
	 * 消息接收广播
	 *
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// An appraisal update names the order by RelationID and marks the first matching row
			// appraised; an id not in the list changes nothing.
			if("intent_action_buyer_apprise_ident_update".equals(intent.getAction())){
				String oid = intent.getExtras().getString("RelationID");
   			    for (int i = 0; i < buyerOrderList.size(); i++) {
   				    if (oid.equals(buyerOrderList.get(i).getOrder_Id())) {
   					    orderListAdapter.setApprise_Ident(i);
   					    break;
   				    }				
   			    }									
			}
			// Payment results are acted on only when pay_result is 1; other values and a missing
			// bundle are ignored.
			if("PAY_ORDER_RESULT_RECEIVER".equals(intent.getAction())){
				//支付后发送的消息
				Bundle bundle = intent.getExtras();
				if(bundle!=null){
					int result = bundle.getInt("pay_result");
					//成功后要更新用户界面
					if(1==result){
						// Requires the list to be longer than currentPosition and an adapter to
						// exist before any row is touched.
						if(buyerOrderList!=null&&buyerOrderList.size()>currentPosition&&orderListAdapter!=null){
							for (ServiceOrderDetail s:buyerOrderList) {
								String relative_id = bundle.getString("relative_id");
								if(s.getOrder_Id().equals(relative_id)){
									// Only rows below state 2 are raised to 2, so an order already
									// paid or further along is never moved back.
									if(s.getOrder_State()<2){
										s.setOrder_State(2);
										orderListAdapter.notifyDataSetChanged();
										orderListAdapter.setOrder_State(buyerOrderList.indexOf(s),2);
									}
								}
							}
						}					
					}
				}
			}
		}
	}

	private static class MyHandler extends WeakHandler<BuyerOrderListFragment> {
		private BuyerOrderListFragment buyerOrderListFragment;

		public MyHandler(BuyerOrderListFragment buyerOrderListFragment) {
			super(buyerOrderListFragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			this.buyerOrderListFragment = getOwner();
			// Messages that arrive after the fragment is gone or detached are dropped, since every
			// case below needs the activity or the fragment's views.
			if (buyerOrderListFragment == null || buyerOrderListFragment.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				buyerOrderListFragment.dataBind(msg.obj);
				break;
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				if (buyerOrderListFragment.loadDataMode == 0) {
					buyerOrderListFragment.mPullDownView.RefreshComplete();
				} else {
					// A failed load-more rolls the page back, so the next onMore asks for the same
					// page again; a failure on page 3 returns currentPage to 2 and the next pull
					// requests 3 again.
					buyerOrderListFragment.currentPage -= 1;
					buyerOrderListFragment.mPullDownView.notifyDidMore();
				}
				// The failure text is the request_fail1 string followed by the numeric error code.
				buyerOrderListFragment.noDataTip.setNoDataTip(buyerOrderListFragment.getActivity().getResources().getString(R.string.request_fail1) + msg.obj.toString());
				buyerOrderListFragment.noDataTip.setVisibility(View.VISIBLE);
				break;
			case 2:
				buyerOrderListFragment.actionAfterUpdateSuccess(msg.obj);
				break;
			case 3:
				// A failed state update only shows a toast; no row changes.
				Utils.showToast(buyerOrderListFragment.getActivity().getResources().getString(R.string.request_fail1) + msg.obj.toString(), buyerOrderListFragment.getActivity());
				break;
			default:
				break;
			}
		}	
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 and replaces the list when the result arrives.
		currentPage = 1;
		loadDataMode = 0;	
		queryBuyerOrderListData();
	}

	@Override
	public void onMore() {
		LogUtils.d("TAG", "onPullUpToRefresh");
		// Advances the page and switches to append mode; message 1 in MyHandler reverts the page
		// if this request fails.
		currentPage += 1;
		loadDataMode = 1;	
		queryBuyerOrderListData();
	}
}
