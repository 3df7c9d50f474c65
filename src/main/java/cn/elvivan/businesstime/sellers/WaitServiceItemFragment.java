/*
 * Shows a logged-in seller's service orders in a pull-to-refresh list and lets the seller move an
 * order on by tapping the button on its row. Queries and state updates run on background API
 * threads that report back through the NetApiThreadListener callbacks. Those callbacks wrap each
 * result in a Message for MyHandler: code 2 is a failed query, 3 a successful query and 4 a
 * successful state update. The handler then changes the shared data list and refreshes the
 * adapter. The adapter, row buttons, item clicks, handler and onActivityResult all index that one
 * list, so a list position maps straight to an order.
 */
package cn.elvivan.businesstime.sellers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.order.QuerySellerServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.UpdateServiceOrderStateThread;
import cn.elvivan.businesstime.common.bean.ServiceOrderDetail;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.order.activity.OrderDetailActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WaitServiceItemFragment extends Fragment implements NetApiThread.NetApiThreadListener {
	private View mMainView;
	private Context context;
	private CommonLoginTip clt_login_tip;
	private int loadSign = 0;
	private PullToRefreshListView plView;
	private WaitServiceListAdapter ssvAdapter;
	private CommonNoDataTip noDataTip;
	
	// 服务订单
	private List<ServiceOrderDetail> data = new ArrayList<ServiceOrderDetail>();
	/**
	 * Pull-down resets cur_page to 1 and pull-up increments it. The handler reads it to choose
	 * between replacing the list and appending to it.
	 */
	private int cur_page = 1, page_size = 10;
	/**
	 * Created in onCreateView before any query starts, so every callback has a handler to post to.
	 * It reaches the fragment through WeakHandler's owner.
	 */
	private MyHandler handler;

	/**
	 * Only a RESULT_OK return from the detail screen with request code 2 changes anything. It
	 * copies the returned orderState onto the row whose id matches oid. The parameter named data
	 * hides the field, so the list is reached as this.data.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			String oid = bundle.getString("oid");

			// If no row matches oid, select stays -1 and no row is changed.
			int select = -1;
			for (int i = 0; i < this.data.size(); i++) {
				if (oid.equals(this.data.get(i).getOrder_Id())) {
					select = i;
					break;
				}
			}

			// Request code 2 is the one passed to startActivityForResult in the item click
			// listener.
			if (requestCode == 2) {
				if (select >= 0 && bundle.containsKey("orderState")) {
					this.data.get(select).setOrder_State(bundle.getInt("orderState"));
					this.ssvAdapter.notifyDataSetChanged();
					return;
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_sellers_center_servicer_main, container, false);
		context = getActivity();
		handler = new MyHandler(this);
		initView();
		return mMainView;
	}

	@Override
	public void onResume() {
		// When logged in, the tip reflects the cached rows before the reload arrives. When logged
		// out, the rows are dropped so the previous user's orders are not shown.
		if (MyApplication.getInstance().islogin()) {
			clt_login_tip.setVisibility(View.GONE);
			if (data.size() > 0)
				noDataTip.setVisibility(View.GONE);
			else {
				noDataTip.setNoDataTip(context.getResources().getString(R.string.no_order_service));
				noDataTip.setVisibility(View.VISIBLE);
			}
			// Every resume starts a new query, so the list is reloaded after returning from any
			// screen.
			querySellerServiceOrderThread();
		} else {
			data.clear();
			ssvAdapter.notifyDataSetChanged();
			clt_login_tip.setVisibility(View.VISIBLE);
			noDataTip.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void initView() {
		ssvAdapter = new WaitServiceListAdapter(getActivity());
		plView = (PullToRefreshListView) mMainView.findViewById(R.id.fragment_sell_seller_center_servicer_main_listview);
		plView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		plView.setAdapter(ssvAdapter);
		clt_login_tip = (CommonLoginTip) mMainView.findViewById(R.id.clt_login_tip);
		noDataTip = (CommonNoDataTip) mMainView.findViewById(R.id.ndt_wait_service);

		plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Page 1 makes the handler replace the list instead of appending to it.
				cur_page = 1;
				querySellerServiceOrderThread();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("TAG", "onPullUpToRefresh");
				// If this page comes back null, the handler steps cur_page back so the next pull
				// asks for the same page again.
				cur_page++;
				querySellerServiceOrderThread();
			}

		});
		
		plView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is one higher than the data index, so position 1 maps to
				// data.get(0).
				String Oid = data.get(position-1).getOrder_Id();
				int serviceType = data.get(position-1).getService_Type();
				Intent intent = new Intent();
				intent.putExtra("oid", Oid);
				intent.putExtra("serviceType", serviceType);
				intent.setClass(getActivity(), OrderDetailActivity.class);
				// Starting the activity from the fragment sends the result to this fragment's
				// onActivityResult, where request code 2 is checked.
				WaitServiceItemFragment.this.startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * The order id and service type are captured when the row is bound. The button's label decides
	 * the operation: the contract label sends 5. The complete label sends 6 for service type 0 and
	 * 7 for type 2, and sends nothing for any other type.
	 */
	class MyButtonOnClickListener implements View.OnClickListener {
		private String mOid;
		private int serviceType;

		public MyButtonOnClickListener(String oid, int position) {
			this.mOid = oid;
			// The position must be a valid data index at bind time. The listener keeps the type it
			// read then, not a later value.
			serviceType = data.get(position).getService_Type();
		}

		@Override
		public void onClick(View v) {
			String buttonStr = (String) ((Button) v).getText();
			if (buttonStr.equals(context.getResources().getString(R.string.contract))) {
				updateServiceOrderStateThread(mOid, 5);
			} else if (buttonStr.equals(context.getResources().getString(R.string.complete))) {
				if (serviceType == 0) {
					updateServiceOrderStateThread(mOid, 6);
				} else if (serviceType == 2) {
					updateServiceOrderStateThread(mOid, 7);
				}
			}
		}
	}
	
	/**
	 * Runs for handler code 4 after a state update succeeds. Operation 5 moves the row to state 3,
	 * which getView draws with the complete button. Operations 6 and 7 remove the finished order
	 * from this list.
	 */
	private void actionAfterStartService(Object obj){
		// obj is an Object[] of {oid, requested state}. As in onActivityResult, an unmatched or
		// null oid changes no row.
		Object rs[] = (Object [])obj;
		String oid = (String) rs[0];
		int updateState = (Integer) rs[1];
		int arrayIndex = -1;
		for(int i=0; i<data.size(); i++){
			if(oid != null && oid.equals(data.get(i).getOrder_Id())){
				arrayIndex = i;
				break;
			}
		}
		if(arrayIndex < 0){
			return;
		}
		switch (updateState) {
			case 5:
				data.get(arrayIndex).setOrder_State(3);
				ssvAdapter.notifyDataSetInvalidated();
				break;

			case 6:
			case 7:
				// For example, completing the only row leaves size 0, so the branch below shows
				// the no-order tip.
				data.remove(arrayIndex);
				ssvAdapter.notifyDataSetInvalidated();
				if(data.size()==0){
					noDataTip.setNoDataTip(context.getResources().getString(R.string.service_no_order));
					noDataTip.setVisibility(View.VISIBLE);
				}else{
					noDataTip.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Reads the fragment's data field on every call, so the handler pointing data at a new list
	 * takes effect at the next notify.
	 */
	public class WaitServiceListAdapter extends BaseAdapter {
		private Context mContext = null;

		public WaitServiceListAdapter(Context cnt) {
			mContext = cnt;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (data != null)
				count = data.size();
			return count;
		}

		@Override
		public ServiceOrderDetail getItem(int position) {
			ServiceOrderDetail item = null;
			if (data != null)
				item = data.get(position);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_sellers_center_servicer_wait_service, null);
			}

			final ServiceOrderDetail mItem = getItem(position);
			int serviceType = mItem.getService_Type();
			// A nonzero update sign makes the row show the updated total instead of the original
			// one.
			int isUpdateSign = mItem.getIs_Update_Sign();
			int serviceState = mItem.getOrder_State();
			if (mItem != null) {
				TextView deviceType = ViewHolder.get(convertView, R.id.tv_wait_service_device_type);
				deviceType.setText(Utils.replaceNullToEmpty(mItem.getClassify_Name()));

				TextView userNick = ViewHolder.get(convertView, R.id.tv_wait_server_user_nick);
				userNick.setText(Utils.replaceNullToEmpty(mItem.getBuy_Nick_Name()));

				TextView serviceTypeTextView = ViewHolder.get(convertView, R.id.tv_wait_service_type);
				if (serviceType == 0) {
					serviceTypeTextView.setText(Utils.replaceNullToEmpty(mContext.getResources().getString(R.string.maintenance_book)));
				} else {
					serviceTypeTextView.setText(Utils.replaceNullToEmpty(mContext.getResources().getString(R.string.assessment_book)));
				}

				TextView orderTotal = ViewHolder.get(convertView, R.id.tv_wait_service_order_total);
				if (isUpdateSign == 0) {
					orderTotal.setText(Utils.replaceNullToEmpty(mItem.getOrder_Total(), ""));
				} else {
					orderTotal.setText(Utils.replaceNullToEmpty(mItem.getUpdate_Order_Total(), ""));
				}

				// Only state 3 shows the receipt icon and the complete button. Every other state
				// hides both, so a recycled row never keeps a button from the order it showed
				// before.
				switch (serviceState) {
					case 3:
						ImageView waitReceive = ViewHolder.get(convertView, R.id.iv_person_record_item_receipt);
						waitReceive.setVisibility(View.VISIBLE);

						Button contract = ViewHolder.get(convertView, R.id.bt_seller_center_servicer_wait_contract);
						contract.setVisibility(View.VISIBLE);
						contract.setText(mContext.getResources().getString(R.string.complete));
						// A new listener is set on each bind and replaces the one left by a
						// recycled row, so a tap always acts on this row's order.
						contract.setOnClickListener(new MyButtonOnClickListener(mItem.getOrder_Id(), position));
						break;
					case 8:
						waitReceive = ViewHolder.get(convertView, R.id.iv_person_record_item_receipt);
						waitReceive.setVisibility(View.GONE);
						contract = ViewHolder.get(convertView, R.id.bt_seller_center_servicer_wait_contract);
						contract.setVisibility(View.GONE);
						break;
					default:
						waitReceive = ViewHolder.get(convertView, R.id.iv_person_record_item_receipt);
						waitReceive.setVisibility(View.GONE);
						contract = ViewHolder.get(convertView, R.id.bt_seller_center_servicer_wait_contract);
						contract.setVisibility(View.GONE);
						break;
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Receives the Messages posted by the network callbacks, so all list and view changes happen
	 * in handleMessage.
	 */
	public static class MyHandler extends WeakHandler<WaitServiceItemFragment> {

		public MyHandler(WaitServiceItemFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {

			WaitServiceItemFragment itemFragment = getOwner();
			switch (msg.what) {

			// The query failed: the return code is appended to the error text in the no-data tip.
			case 2:
				itemFragment.plView.onRefreshComplete();
				itemFragment.noDataTip.setNoDataTip(itemFragment.context.getResources().getString(
						R.string.person_recod_error_tip)
						+ msg.obj.toString());
				itemFragment.noDataTip.setVisibility(View.VISIBLE);
				break;
			case 3:
				itemFragment.plView.onRefreshComplete();
				// Page 1 replaces the whole list by pointing data at the received list. An empty
				// first page clears the old rows and shows the no-data tip.
				if (1 == itemFragment.cur_page) {
					// Page 1 with, say, 10 orders replaces data with the received list. A null or
					// empty page 1 clears the rows and shows the tip.
					if (msg.obj != null && ((ArrayList<ServiceOrderDetail>) msg.obj).size() > 0) {
						itemFragment.noDataTip.setVisibility(View.GONE);
						itemFragment.data.clear();
						itemFragment.data = (ArrayList<ServiceOrderDetail>) msg.obj;
					} else {
						itemFragment.data.clear();
						itemFragment.noDataTip.setNoDataTip(itemFragment.context.getResources()
								.getString(R.string.no_order_service));
						itemFragment.noDataTip.setVisibility(View.VISIBLE);
					}
					itemFragment.ssvAdapter.notifyDataSetChanged();
				} else {
					// A later page is appended row by row. A null result steps cur_page back: if
					// page 3 returns null, cur_page becomes 2, and the next pull-up asks for 3
					// again.
					if (msg.obj != null) {
						ArrayList<ServiceOrderDetail> list = (ArrayList<ServiceOrderDetail>) msg.obj;
						int size = list != null ? list.size() : 0;
						for (int i = 0; i < size; i++)
							itemFragment.data.add(list.get(i));
						itemFragment.ssvAdapter.notifyDataSetChanged();
					} else {
						if (itemFragment.cur_page > 1)
						    itemFragment.cur_page--;
					}
				}
				break;
			case 4:
				itemFragment.actionAfterStartService(msg.obj);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}

	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// The thread key picks the message code: the order query maps to 3 and the state update to
		// 4. Any other key posts nothing.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleOrder?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handler.sendMessage(msg);
		}else if(tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")){
			Message message = new Message();
			message.what = 4;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Only query failures are reported. A failed state update posts no message, so its row
		// keeps its current state and button.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleOrder?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}
	
	/**
	 * 查询卖家的服务订单
	 */
	private void querySellerServiceOrderThread(){
		// The query uses the logged-in user's uid and type 0, so it needs a current login user.
		QuerySellerServiceOrderThread ssot = new QuerySellerServiceOrderThread();
		ssot.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
		ssot.setType(0);
		ssot.setContext(context);
		ssot.settListener(this);
		ssot.start();
	}
	
	/**
	 * 更新服务订单状态
	 * 
	 * @param Oid
	 * @param update_state
	 */
	private void updateServiceOrderStateThread(String Oid, int update_state) {
		// The operation code passed here is 5, 6 or 7. It comes back with the oid in the success
		// result that actionAfterStartService reads.
		UpdateServiceOrderStateThread usost = new UpdateServiceOrderStateThread();
		usost.setContext(context);
		usost.settListener(this);
		usost.setOid(Oid);
		usost.setOpearType(update_state);
		usost.start();
	}
}
