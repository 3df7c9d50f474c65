/*
 * Shows the logged-in seller's services in a pull-to-refresh list with swipeable rows, and lets
 * the seller switch each service between states 1 and 2. Network work runs in request threads that
 * report back to this fragment. The onNetApi callbacks turn each result into a Message, and
 * MyHandler applies it to ssList, the adapter and the tip views. ssList is the one data source:
 * the adapter reads it directly and the handler replaces or edits it. Order matters: onStart
 * builds the views and the adapter, then onResume checks login and starts a load.
 */
package cn.elvivan.businesstime.sellers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.activity.ServiceDetailActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.service.ChangeServiceStateThread;
import cn.elvivan.businesstime.common.api.service.GetSellerServiceDataThread;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for its own request threads. Every success or failure callback ends in a
 * message to handler rather than touching views itself.
 */
public class ServiceItemFragment extends Fragment implements INetRequestListener, NetApiThread.NetApiThreadListener {
	private View view;
	private Context context;
	private String uid;// 用户id
	private PullToRefreshListView plView;// 下拉刷新
	private SellerServiceItemListAdapter sslAdapter;// 服务列表适配器
	/**
	 * Shared by the adapter and MyHandler. A successful load replaces it wholesale, and a toggle
	 * or close edits it in place.
	 */
	private List<ServiceListBean> ssList = new ArrayList<ServiceListBean>();// 服务列表
	/**
	 * Recreated on every onStart, with this fragment as owner.
	 */
	private MyHandler handler;
	private CommonLoginTip clt_login_tip;
	private CommonNoDataTip noDataTip;// 无数据提示组件

	// 标志 控制状态修改
	private int transPostion = -1;// 保存请求之前 对应position ，以设置服务状态同步
	private ReceiveBroadCast receiveBroadCast;
	private IntentFilter filter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. If it is still attached to a parent
		// from an earlier creation, it is detached first, because a view can have only one parent
		// and adding it again would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.buys_fragment_main_bs_item_chat, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		// context is captured here and reused by onDestroy, so the receiver is unregistered
		// through the same context that registered it.
		context = getActivity();
		handler = new MyHandler(this);
		// The null check registers the receiver only once per fragment instance, even though
		// onStart runs on each return to the foreground.
		if (receiveBroadCast == null) {
			receiveBroadCast = new ReceiveBroadCast();
			filter = new IntentFilter();
			filter.addAction("service_add_action");
			context.registerReceiver(receiveBroadCast, filter);
		}
		// initView and initFunc run on every start, so views are looked up again and a fresh
		// adapter is attached each time. onResume relies on both having run.
		initView();
		initFunc();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.getInstance().islogin()) {
			clt_login_tip.setVisibility(View.GONE);
			// The tip is chosen from the list kept from the previous load. dataBind then fetches
			// fresh data, and the handler sets the tip again when that data arrives.
			if (ssList.size() > 0) {
				noDataTip.setVisibility(View.GONE);
			} else {
				noDataTip.setNoDataTip(context.getResources().getString(R.string.service_no_data));
				noDataTip.setVisibility(View.VISIBLE);
			}
			dataBind();
		} else {
			// When logged out, services from an earlier session are dropped and only the login
			// prompt shows.
			ssList.clear();
			sslAdapter.notifyDataSetChanged();
			clt_login_tip.setVisibility(View.VISIBLE);
			noDataTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Both checks cover a fragment destroyed before onStart ever ran.
		if (context != null && receiveBroadCast != null)
			context.unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	/**
	 * Does nothing when logged out. Otherwise it reads uid from the current user before each
	 * request, so a change of user is picked up.
	 */
	private void dataBind() {
		if (MyApplication.getInstance().islogin()) {
			uid = MyApplication.getInstance().getCurLoginUser().getUserId();
			querySellerServiceDataThread();
		}
	}

	private void initView() {
		plView = (PullToRefreshListView) view.findViewById(R.id.buyer_common_lv);
		// Only pull-down is enabled, so onPullUpToRefresh stays empty.
		plView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		clt_login_tip = (CommonLoginTip) view.findViewById(R.id.clt_login_tip);
		noDataTip = (CommonNoDataTip) view.findViewById(R.id.img_no_data_tip);
	}

	private void initFunc() {
		sslAdapter = new SellerServiceItemListAdapter(getActivity());
		plView.setAdapter(sslAdapter);
		plView.onRefreshComplete();
		plView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions from the pull-to-refresh list count its header row, so position 1 maps
				// to ssList index 0.
				ServiceListBean item = ssList.get(arg2 - 1);
				toServiceList(item);
			}
		});
		plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time, then reloads the full
				// list.
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 获取新数据
				querySellerServiceDataThread();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * Reloads the list only when a broadcast with action service_add_action carries an extra of
	 * the same key set to success. Any other value is ignored.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("service_add_action");
			String action = intent.getAction();
			if ("service_add_action".equals(action) && "success".equals(result)) {
				dataBind();
			}
		}
	}

	/**
	 * 跳转到服务详情
	 * 
	 * @param sc
	 */

	public void toServiceList(ServiceListBean sc) {
		// Passes the service id, current state and classify name as extras to the detail screen.
		Intent serviceIntent = new Intent(context, ServiceDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sid", sc.getId());
		bundle.putInt("state", sc.getState());
		bundle.putString("classifyName", sc.getClassify_name());
		serviceIntent.putExtras(bundle);
		startActivity(serviceIntent);
	}

	/**
	 * Applies request results as messages. Codes 2 to 7 come from the constants at the end of the
	 * class, and any other code is handed to the hosting activity.
	 */
	public static class MyHandler extends WeakHandler<ServiceItemFragment> {
		public MyHandler(ServiceItemFragment owner) {
			super(owner);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ServiceItemFragment siFragment = this.getOwner();
			switch (msg.what) {
			case STATE_QUERY_SELLER_SERVICE_SUCCESS:
				// A null or empty result is treated the same as having no services: the list is
				// cleared and the no-data tip is shown.
				if (msg.obj != null && ((List<ServiceListBean>) msg.obj).size() > 0) {
					siFragment.noDataTip.setVisibility(View.GONE);
					siFragment.ssList.clear();
					siFragment.ssList.addAll((List<ServiceListBean>) msg.obj);
					siFragment.sslAdapter.notifyDataSetChanged();
				} else {
					siFragment.noDataTip.setNoDataTip(siFragment.context.getResources()
							.getString(R.string.service_no_data));
					siFragment.noDataTip.setVisibility(View.VISIBLE);
					siFragment.ssList.clear();
					siFragment.sslAdapter.notifyDataSetChanged();
				}
				// After a successful load, serviceItemNumber equals the list size. The failure
				// branch below sets it to -2.
				siFragment.serviceItemNumber = siFragment.ssList.size();
				siFragment.plView.onRefreshComplete();
				break;
			case STATE_QUERY_SELLER_SERVICE_FAIL:
				siFragment.ssList.clear();
				siFragment.sslAdapter.notifyDataSetChanged();
				// msg.obj holds the boxed error code. Its string form is the key looked up in
				// ResultStatusConfig, and the text found there is appended to the load-failure
				// message.
				siFragment.noDataTip.setNoDataTip(siFragment.context.getResources().getString(R.string.service_load_fail)
						+ ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
				siFragment.noDataTip.setVisibility(View.VISIBLE);
				siFragment.plView.onRefreshComplete();
				siFragment.serviceItemNumber = -2;
				break;
			case CHANGE_SERVICE_STATE_THREAD_SUCCESS:
				// Flips only the local copy between 1 and 2 at the row the toggle recorded,
				// without reloading. Other states are left alone. Example: row 3 in state 1 sent a
				// request for state 2, so on success ssList[3] becomes 2 and the redraw shows the
				// button unselected.
				if (1 == siFragment.ssList.get(siFragment.transPostion).getState()) {
					siFragment.ssList.get(siFragment.transPostion).setState(2);
				} else if (2 == siFragment.ssList.get(siFragment.transPostion)
						.getState()) {
					siFragment.ssList.get(siFragment.transPostion).setState(1);
				}
				siFragment.sslAdapter.notifyDataSetChanged();
				LoadingProgressDialog.stopProgressDialog();
				break;
			case CHANGE_SERVICE_STATE_THREAD_FAIL:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(
						ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), siFragment.context);// 提示用户，修改状态失败
				break;
			case SERVICE_CLOSE_THREAD_SUCCESS:
				// Removes the row at transPostion and lowers the count by one, for example from 5
				// to 4. When the list becomes empty, the no-data tip is shown.
				siFragment.ssList.remove(siFragment.transPostion);
				siFragment.sslAdapter.notifyDataSetChanged();
				LoadingProgressDialog.stopProgressDialog();
				siFragment.serviceItemNumber = siFragment.serviceItemNumber - 1;
				if (siFragment.ssList.size() == 0) {
					siFragment.noDataTip.setNoDataTip(siFragment.context.getResources().getString(
							R.string.service_no_data));
					siFragment.noDataTip.setVisibility(View.VISIBLE);
				} else {
					siFragment.noDataTip.setVisibility(View.GONE);
				}
				break;
			case SERVICE_CLOSE_THREAD_FAIL:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast("操作失败", siFragment.context);
				break;
			default:
				((BuyersMainActivity) siFragment.getActivity()).dealResult(msg.what);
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
		// Each key is compared separately, and the matching message carries the result object to
		// the handler.
		if (tKey.equals(ServerConfig.QUERY_SELLER_SERVICE_THREAD)) {
			Message msg = new Message();
			msg.what = STATE_QUERY_SELLER_SERVICE_SUCCESS;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SET_SERVICE_STATE_THREAD)) {
			Message msg = new Message();
			msg.what = CHANGE_SERVICE_STATE_THREAD_SUCCESS;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SERVICE_CLOSE_THREAD)) {
			Message msg = new Message();
			msg.what = SERVICE_CLOSE_THREAD_SUCCESS;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int errorCode) {
		if (tKey.equals(ServerConfig.QUERY_SELLER_SERVICE_THREAD)) {
			Message msg = new Message();
			msg.what = STATE_QUERY_SELLER_SERVICE_FAIL;
			// errorCode is autoboxed into an Integer, so the handler can call toString on it.
			msg.obj = errorCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SET_SERVICE_STATE_THREAD)) {
			Message msg = new Message();
			msg.what = CHANGE_SERVICE_STATE_THREAD_FAIL;
			msg.obj = errorCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SERVICE_CLOSE_THREAD)) {
			Message msg = new Message();
			msg.what = SERVICE_CLOSE_THREAD_FAIL;
			msg.obj = errorCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Declared as an inner class so it reads the enclosing fragment's ssList directly. Calling
	 * notifyDataSetChanged after each edit to that list keeps the rows in step.
	 */
	class SellerServiceItemListAdapter extends BaseSwipeAdapter {
		private Context mContext;

		public SellerServiceItemListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return ssList != null ? ssList.size() : 0;
		}

		@Override
		public ServiceListBean getItem(int position) {
			return ssList != null ? ssList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift when a row is removed.
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Tells BaseSwipeAdapter which view inside each row is the swipe layout.
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			return LayoutInflater.from(mContext).inflate(R.layout.buys_lv_item_service_swipe, parent, false);
		}

		@Override
		public void fillValues(final int position, final View convertView) {
			((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingProgressDialog.startProgressDialog("loading...", context);
					// The index is saved before the request starts, so the handler knows which row
					// to update when the result arrives.
					transPostion = position;
					// A selected button means state 1 (see the switch below), so it asks for state
					// 2. An unselected button asks for state 1.
					if (((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).isSelected()) {
						changeServiceStateThread(getItem(position).getId(), false);
					} else {
						changeServiceStateThread(getItem(position).getId(), true);
					}
				}
			});
			ServiceListBean mItem = getItem(position);
			int state = mItem.getState();
			int onlineSign = mItem.getOnline_sign();
			((TextView) ViewHolder.get(convertView, R.id.txt_service_result)).setText(Utils.replaceNullToEmpty(mItem
					.getClassify_name()));
			((TextView) ViewHolder.get(convertView, R.id.txt_item_result)).setText(Utils.replaceNullToEmpty(mItem
					.getDescription()));
			((TextView) ViewHolder.get(convertView, R.id.txt_item_pay_method)).setText(String.format(mContext.getResources()
					.getString(R.string.tv_service_time), mItem.getUnit_sign_str(mContext)));
			ImageLoader.getInstance().displayImage(mItem.getUserPicUrl(), 
					((ImageView)ViewHolder.get(convertView, R.id.img_service_pic)), DisplayImageOptionsConfig.options);
			// An online_sign of 0 shows the offline price and label. Any other value shows the
			// speech price and the online label.
			if (onlineSign == 0) {
				((TextView) ViewHolder.get(convertView, R.id.tv_paymoney)).setText(Utils.replaceNullToEmpty(mItem
						.getPrice_offline()));
				((TextView) ViewHolder.get(convertView, R.id.tv_service_way)).setText(Utils.replaceNullToEmpty(mContext
						.getResources().getString(R.string.tv_pay_type_offline)));
			} else {
				((TextView) ViewHolder.get(convertView, R.id.tv_paymoney)).setText(Utils.replaceNullToEmpty(mItem
						.getPrice_speech()));
				((TextView) ViewHolder.get(convertView, R.id.tv_service_way)).setText(Utils.replaceNullToEmpty(mContext
						.getResources().getString(R.string.tv_pay_type_online)));
			}
			// 更新服务状态
			switch (state) {
			// States 1 and 2 show the toggle, selected for 1 and unselected for 2, with a grey
			// label. States 0 and 4 hide the toggle and show a red or green label.
			case 1:
				((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).setVisibility(View.VISIBLE);
				((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).setSelected(true);
				((ImageView) ViewHolder.get(convertView, R.id.img_state)).setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.label_state_grey));
				break;
			case 2:
				((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).setVisibility(View.VISIBLE);
				((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).setSelected(false);
				((ImageView) ViewHolder.get(convertView, R.id.img_state)).setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.label_state_grey));
				break;
			case 0:
				((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).setVisibility(View.INVISIBLE);
				((ImageView) ViewHolder.get(convertView, R.id.img_state)).setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.label_state_red));
				break;
			case 4:
				((ImageView) ViewHolder.get(convertView, R.id.btn_item_onoff)).setVisibility(View.INVISIBLE);
				((ImageView) ViewHolder.get(convertView, R.id.img_state)).setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.label_state_green));
				break;
			default:
				break;
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored rather than passed to the superclass.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// A success for key 6001 is handled as a successful list load.
		if (tKey.equals("6001")) {
			Message pack = new Message();
			pack.what = STATE_QUERY_SELLER_SERVICE_SUCCESS;
			pack.obj = obj;
			handler.sendMessage(pack);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int errorCode, String msg) {
		if (tKey.equals("6001")) {
			Message pack = new Message();
			pack.what = CHANGE_SERVICE_STATE_THREAD_FAIL;
			pack.obj = errorCode;
			handler.sendMessage(pack);
		}
	}

	/**
	 * A null uid is sent as an empty string. This fragment is the listener, so the outcome reaches
	 * the onNetApi callbacks.
	 */
	private void querySellerServiceDataThread() {
		GetSellerServiceDataThread thread = new GetSellerServiceDataThread();
		thread.setUid(Utils.replaceNullToEmpty(uid));
		thread.settListener(this);
		thread.setContext(context);
		thread.start();
	}

	/** 修改服务状态 */
	private void changeServiceStateThread(String sid, boolean isChecked) {
		ChangeServiceStateThread thread = new ChangeServiceStateThread();
		thread.setSid(sid);
		if (isChecked) {
			thread.setServiceState(1);
		} else {
			thread.setServiceState(2);
		}
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * Message codes for MyHandler, counting up from 2: codes 2 and 3 are the list load, 4 and 5
	 * the state change, and 6 and 7 the close.
	 */
	private final static int STATE_QUERY_SELLER_SERVICE_SUCCESS = 0x002;
	private final static int STATE_QUERY_SELLER_SERVICE_FAIL = STATE_QUERY_SELLER_SERVICE_SUCCESS + 0x001;
	private final static int CHANGE_SERVICE_STATE_THREAD_SUCCESS = STATE_QUERY_SELLER_SERVICE_FAIL + 0x001;
	private final static int CHANGE_SERVICE_STATE_THREAD_FAIL = CHANGE_SERVICE_STATE_THREAD_SUCCESS + 0x001;
	private final static int SERVICE_CLOSE_THREAD_SUCCESS = CHANGE_SERVICE_STATE_THREAD_FAIL + 0x001;
	private final static int SERVICE_CLOSE_THREAD_FAIL = SERVICE_CLOSE_THREAD_SUCCESS + 0x001;
	/**
	 * Stays -2 until a load succeeds and returns to -2 after a failed load. Otherwise it holds the
	 * number of services and drops by one per close.
	 */
	private int serviceItemNumber = -2;

	/**
	 * Exposes that count to other classes. A value of -2 means no successful load has happened
	 * yet.
	 */
	public int getServiceItemNumber() {
		return serviceItemNumber;
	}
}
