/*
 * Lists the seller's orders that are waiting for evaluation in a pull-to-refresh list. Each query
 * runs on a QuerySellerServiceOrderThread whose listener callbacks post messages to MyHandler. The
 * handler, on the UI thread, replaces the list when cur_page is 1, appends for later pages, or
 * shows an error tip. onResume shows the login tip when logged out and otherwise reloads. Rows
 * whose seller evaluation is still pending offer a button that opens the appraisal screen, and a
 * successful appraisal result removes that order from the list; tapping a row opens the order
 * detail screen.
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
import cn.elvivan.businesstime.appraisal.AppraisalActivity;
import cn.elvivan.businesstime.common.api.order.QuerySellerServiceOrderThread;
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

// 待评价
public class WaitEvalServiceItemFragment extends Fragment implements
		NetApiThread.NetApiThreadListener {
	private View mMainView;
	private WaitServiceListAdapter ssvAdapter;
	private Context context;
	/**
	 * Created in onCreateView before any query starts; MyHandler reaches this fragment through
	 * getOwner.
	 */
	private MyHandler handler;
	/**
	 * Shared by the adapter, the handler and the click listeners. A first-page result replaces
	 * this list object, so no other code should keep its own reference to it.
	 */
	private List<ServiceOrderDetail> data = new ArrayList<ServiceOrderDetail>();
	private PullToRefreshListView plView;
	private ListView lvView;
	/**
	 * 1 means the next result replaces the list; higher values mean the result is appended.
	 */
	private int cur_page = 1;
	private int page_size = 10;
	private CommonLoginTip clt_login_tip;
	private CommonNoDataTip noDataTip;
	private int loadSign = 0;

	/**
	 * fragment创建
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.ms_wait_eval_order_view,
				container, false);
		context = getActivity();
		handler = new MyHandler(this);
		initView();
		return mMainView;
	}

	@Override
	public void onResume() {
		// The no-data tip reflects the list as it is before the reload, and a query starts on
		// every resume while logged in.
		if (MyApplication.getInstance().islogin()) {
			clt_login_tip.setVisibility(View.GONE);
			if (data.size() > 0) {
				noDataTip.setVisibility(View.GONE);
			} else {
				noDataTip.setNoDataTip(context.getResources().getString(
						R.string.buyer_wait_eval_no_data_tip));
				noDataTip.setVisibility(View.VISIBLE);
			}
			querySellerServiceOrderThread();
		} else {
			// When logged out, the rows are cleared so no orders stay visible behind the login
			// tip.
			data.clear();
			ssvAdapter.notifyDataSetChanged();
			clt_login_tip.setVisibility(View.VISIBLE);
			noDataTip.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored; otherwise the returned intent must carry
		// "oid".
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Finds the returned order's index in the current list; the index stays -1 when the order
		// is no longer there, for example after a refresh has dropped it.
		String oid = data.getExtras().getString("oid");
		int curIndex = -1;
		for (int i = 0; i < this.data.size(); i++) {
			if (oid.equals(this.data.get(i).getOrder_Id())) {
				curIndex = i;
				break;
			}
		}
		// Only the appraisal request (3) changes the list; other request codes only run the lookup
		// above.
		if (requestCode == 3) {
			// 订单评价成功
			if (curIndex >= 0) {
				this.data.remove(curIndex);
			}
			// Notifies even when nothing was removed. The empty tip appears once the last order is
			// gone, for example after removing the only row of a one-row list.
			this.ssvAdapter.notifyDataSetChanged();
			if (this.data.size() == 0) {
				noDataTip.setNoDataTip(context.getResources().getString(
						R.string.buyer_wait_eval_no_data_tip));
				noDataTip.setVisibility(View.VISIBLE);
			} else {
				noDataTip.setVisibility(View.GONE);
			}
		}
	}

	public static class MyHandler extends WeakHandler<WaitEvalServiceItemFragment> {
		public MyHandler(WaitEvalServiceItemFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages come from onNetApiSuccess (what 3) and onNetApiFail (what 2), posted from
			// the worker thread and handled here.
			WaitEvalServiceItemFragment itemFragment = getOwner();
			switch (msg.what) {
			// On failure the pull animation stops and the tip shows the error text with the return
			// code appended, so code 500 adds "500".
			case 2: {
				itemFragment.plView.onRefreshComplete();
				itemFragment.noDataTip.setNoDataTip(itemFragment.context
						.getResources().getString(
								R.string.buyer_wait_eval_data_error_tip)
						+ msg.obj.toString());
				itemFragment.noDataTip.setVisibility(View.VISIBLE);
			}
				break;
			case 3: {
				itemFragment.plView.onRefreshComplete();
				// First page: a non-empty result becomes the list itself. A null or empty result
				// keeps the old rows and shows the no-data tip.
				if (1 == itemFragment.cur_page) {
					if ((msg.obj != null)
							&& (((ArrayList<ServiceOrderDetail>) msg.obj).size() > 0)) {
						itemFragment.noDataTip.setVisibility(View.GONE);
						itemFragment.data.clear();
						// The adapter reads the data field on every call, so assigning the new
						// list is enough for notifyDataSetChanged to show it.
						itemFragment.data = (ArrayList<ServiceOrderDetail>) msg.obj;
					} else {
						itemFragment.noDataTip.setNoDataTip(itemFragment.context
								.getResources().getString(
										R.string.buyer_wait_eval_no_data_tip));
						itemFragment.noDataTip.setVisibility(View.VISIBLE);
					}
					itemFragment.ssvAdapter.notifyDataSetChanged();
				} else {
					// Later pages are appended in order. A null result steps cur_page back (for
					// example from 3 to 2), so it again names the last page that loaded.
					if (msg.obj != null) {
						ArrayList<ServiceOrderDetail> items = (ArrayList<ServiceOrderDetail>) msg.obj;
						int size = 0;
						if (items != null) {
							size = items.size();
						}
						for (int i = 0; i < size; i++) {
							ServiceOrderDetail item = items.get(i);
							itemFragment.data.add(item);
						}
						itemFragment.ssvAdapter.notifyDataSetChanged();
					} else {
						if (itemFragment.cur_page > 1) {
							itemFragment.cur_page--;
						}
					}

				}
			}

				break;

			}

			super.handleMessage(msg);
		}
	}

	private void initView() {
		ssvAdapter = new WaitServiceListAdapter(getActivity());
		plView = (PullToRefreshListView) mMainView
				.findViewById(R.id.plListView);
		// 设置拉动模式,支持下拉
		plView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lvView = plView.getRefreshableView();
		lvView.setAdapter(ssvAdapter);
		clt_login_tip = (CommonLoginTip) mMainView
				.findViewById(R.id.ms_eval_order_login_tip);
		noDataTip = (CommonNoDataTip) mMainView
				.findViewById(R.id.noDateTip_eval);
		// 上拉加载 / 下拉刷新监听器
		plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(
						context.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes the coming result replace the list instead of
				// extending it.
				cur_page = 1;
				// 调用刷新方法
				querySellerServiceOrderThread();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("TAG", "onPullUpToRefresh");
				// 调用刷新方法
				cur_page++;
				querySellerServiceOrderThread();
			}
		});
		plView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView列表被点击了
				String Oid = data.get(position - 1).getOrder_Id();
				int serviceType = data.get(position - 1).getService_Type();
				Intent intent = new Intent();
				intent.putExtra("oid", Oid);
				intent.putExtra("serviceType", serviceType);
				intent.setClass(getActivity(), OrderDetailActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * Captures the order's update sign and buyer id when the row is bound, not when the button is
	 * clicked.
	 */
	class MyButtonOnClickListener implements View.OnClickListener {
		private String mOid;
		private int isUpdateSign;
		private String toUid;

		public MyButtonOnClickListener(String OidString, int position) {
			mOid = OidString;
			isUpdateSign = data.get(position).getIs_Update_Sign();
			toUid = data.get(position).getBuy_User_Id();
		}

		@Override
		public void onClick(View view) {
			// Acts only when the button's label is the go-evaluate text; any other label does
			// nothing.
			String buttonStr = (String) ((Button) view).getText();
			if (buttonStr.equals(context.getResources().getString(
					R.string.buyer_order_go_evluate_str))) {
				// Sends the order id as both oid and RelationID, with the buyer as ToUserID.
				// Request code 3 is the code that onActivityResult answers by removing the order.
				Intent intent = new Intent();
				intent.setClass(context, AppraisalActivity.class);
				intent.putExtra("oid", mOid);
				intent.putExtra("RelationID", mOid);
				intent.putExtra("ToUserID", toUid);
				intent.putExtra("IsSaler", 1);
				intent.putExtra("isUpdateSign", isUpdateSign);
				startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * Reads the fragment's data field on every call rather than keeping a copy, so replacing or
	 * editing data needs only notifyDataSetChanged.
	 */
	public class WaitServiceListAdapter extends BaseAdapter {
		private Context mContext = null;

		public WaitServiceListAdapter(Context _Context) {
			mContext = _Context;
		}

		@Override
		public int getCount() {
			int result = 0;
			if (null != data) {
				result = data.size();
			}
			return result;
		}

		@Override
		public ServiceOrderDetail getItem(int position) {
			ServiceOrderDetail item = null;
			if (null != data) {
				item = data.get(position);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is given; a recycled row is rebound field by
			// field below.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ms_wait_eval_list_item, null);
			}
			ServiceOrderDetail mItem = getItem(position);
			int servicetype = mItem.getService_Type();
			int IsUpdateSign = mItem.getIs_Update_Sign();
			int SallerAppriseIdent = mItem.getSaller_Apprise_ident();
			if (null != mItem) {
				((TextView) ViewHolder.get(convertView, R.id.tv_item_title))
						.setText(Utils.replaceNullToEmpty(mItem
								.getClassify_Name()));
				((TextView) ViewHolder.get(convertView, R.id.tv_item_buyer))
						.setText(Utils.replaceNullToEmpty(mItem
								.getBuy_Nick_Name()));
				// Service type 0 picks one label and every other value picks the other.
				if (servicetype == 0) {
					((TextView) ViewHolder.get(convertView,
							R.id.tv_item_service_type)).setText(Utils
							.replaceNullToEmpty(mContext.getResources()
									.getString(R.string.message_type_shitty)));
				} else {
					((TextView) ViewHolder.get(convertView,
							R.id.tv_item_service_type)).setText(Utils
							.replaceNullToEmpty(mContext.getResources()
									.getString(R.string.message_type_good)));
				}
				// Update sign 0 shows the original order total, and any other value shows the
				// updated total; a null total shows as empty text.
				if (IsUpdateSign == 0) {
					((TextView) ViewHolder.get(convertView,
							R.id.tv_item_service_price)).setText(Utils
							.replaceNullToEmpty(mItem.getOrder_Total(), ""));
				} else {
					((TextView) ViewHolder.get(convertView,
							R.id.tv_item_service_price)).setText(Utils
							.replaceNullToEmpty(mItem.getUpdate_Order_Total(),
									""));
				}
				// A seller evaluation flag of 0 shows the button with a new listener for this
				// position; any other value shows the appraised icon and hides the button. Both
				// branches set both views because the row may be recycled from the other state.
				if (SallerAppriseIdent == 0) {
					((ImageView) ViewHolder.get(convertView, R.id.ic_appraised))
							.setVisibility(View.GONE);
					((Button) ViewHolder.get(convertView, R.id.btn_go_eval))
							.setVisibility(View.VISIBLE);
					((Button) ViewHolder.get(convertView, R.id.btn_go_eval))
							.setOnClickListener(new MyButtonOnClickListener(
									mItem.getOrder_Id(), position));
				} else {
					((ImageView) ViewHolder.get(convertView, R.id.ic_appraised))
							.setVisibility(View.VISIBLE);
					((Button) ViewHolder.get(convertView, R.id.btn_go_eval))
							.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Handles only the sale-order query's key. The result object goes on unchanged as message
		// 3, so the list is touched only on the handler's thread.
		if (tKey
				.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleOrder?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// A failure becomes message 2, with the return code boxed as its object.
		if (tKey
				.equals("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleOrder?requestParms=REQUESTPARMS")) {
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
	 * Starts a new worker thread on every call, passing the logged-in user's id and type 1. This
	 * fragment is the listener, so the outcome returns through onNetApiSuccess or onNetApiFail.
	 */
	private void querySellerServiceOrderThread() {
		QuerySellerServiceOrderThread thread = new QuerySellerServiceOrderThread();
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
		thread.setType(1);
		thread.settListener(this);
		thread.setContext(context);
		thread.start();

	}

}
