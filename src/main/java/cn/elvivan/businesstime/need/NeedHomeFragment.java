/*
 * Fragment showing a paged, pull-to-refresh list of needs. Each query runs GetNeedsThread with the
 * current filters and page, and the listener callbacks post the outcome to a weakly held handler.
 * The handler replaces the list on page 1, appends on later pages, and steps the page back when a
 * later page returns null. A local broadcast receiver keeps the loaded list in step with changes
 * from detail screens: a new need reloads page 1, an invite count update patches rows, and a state
 * change patches or removes rows. Tapping a row opens either the publisher's or a visitor's detail
 * activity.
 */
package cn.elvivan.businesstime.need;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.need.GetNeedsThread;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NeedHomeFragment extends Fragment implements
		NetApiThread.NetApiThreadListener {

	/**
	 * Inflated once and cached across onCreateView calls, so the adapter, receiver and listeners
	 * are set up once per fragment instance.
	 */
	private View view;
	private Context context;
	private PullToRefreshListView needListView;
	/**
	 * Backing list for the adapter; the handler, the broadcast receiver and the row click listener
	 * all read or change it in place.
	 */
	private ArrayList<QueryAllNeed> data = new ArrayList<QueryAllNeed>();
	private NeedListViewAdapterNeedHome adapter;
	/**
	 * Query filters sent with every request; nothing in this class changes them from these
	 * starting values, nor need_state below.
	 */
	private String sex = "ALL";
	private int low_price = -1;
	private int high_price = -1;
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Page index starting at 1: the handler replaces the list when it is 1 and appends when it is
	 * higher.
	 */
	private int curNeedPage = 1;
	private int pageSize = 20;
	private MyHandler handler;
	private int need_state = 0;
	/**
	 * Passed as both ACTIVITY_TYPE_FROM and ACTIVITY_TYPE when a row opens a detail screen.
	 */
	public static String ACTIVITY_TYPE = "NeedHall";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.context = getActivity();
		// 解决内存泄露
		handler = new MyHandler(this);
		// Setup runs only on the first call; later calls reuse the cached view, while the handler
		// assigned just above is replaced on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.need_home_fragment, container,
					false);
			adapter = new NeedListViewAdapterNeedHome();
			initView();
			registerBroadCast();
			initData();
			initFuc();
		}

		// 缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		needListView = (PullToRefreshListView) view
				.findViewById(R.id.need_home_listView);
	}
	
	private void registerBroadCast() {

		localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// Three actions are listened for, all through LocalBroadcastManager, so only broadcasts
		// sent through that manager arrive; the receiver is removed in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_action_new_need");
		intentFilter.addAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity");
		intentFilter.addAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.needhall.invited");
		
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("intent_action_new_need")) {
					// A new need resets to page 1 so the reload replaces the list rather than
					// appending to it.
					curNeedPage = 1;
					queryNeedThread();
				}else if(intent.getAction().equals("cn.elvivan.businesstime.need.NeedItemDetailActivity.needhall.invited")){
					String NeedId = intent.getExtras().getString("NeedId");
					if (data != null && NeedId != null) {
						// Every row whose id matches takes the InvitedNum extra, 0 if absent, and
						// the adapter is refreshed once per match.
						for (int i = 0; i < data.size(); i++) {
							if (NeedId.equals(data.get(i).getNeed_id())) {
								int invited_num=intent.getExtras().getInt("InvitedNum");
								data.get(i).setInvited_num(invited_num);
								adapter.notifyDataSetChanged();
							}
						}
					}

				}else if(intent.getAction().equals("cn.elvivan.businesstime.need.NeedMyPubDetailActivity")){
					// NeedState defaults to 0 when the extra is missing.
					int NeedState = intent.getIntExtra("NeedState", 0);
					String NeedId = intent.getStringExtra("NeedId");
					for (int i = 0; i < data.size(); i++) {
						if (NeedId.equals(data.get(i).getNeed_id())) {
							data.get(i).setNeed_state(NeedState);
							// After the state is written, a row whose new state is 2 or 5 is taken
							// out of the list altogether.
							if (NeedState == 2 || NeedState == 5) {
								data.remove(i);
							}
						}
					}
					// Refreshed once after the loop, whether or not any row matched.
					adapter.notifyDataSetChanged();
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	private void initData() {
		queryNeedThread();
	}

	private void initFuc() {
		needListView.setAdapter(adapter);
		// BOTH enables pull down, which reloads page 1, and pull up, which requests the next page.
		needListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉刷新
		needListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curNeedPage = 1;
						queryNeedThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request, and the handler steps it back
						// if that page comes back null. For example, a pull up from page 2 asks
						// for page 3; on a null result, curNeedPage is left at 2 for the next try.
						curNeedPage++;
						queryNeedThread();
					}
				});
		needListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is treated as a non-data row, so position n maps to data index n - 1;
				// a tap at position 3 opens data.get(2).
				if (position < 1) {
					return;
				}
				position = position - 1;
				
				// Taps that Utils.isFastDoubleClick flags are dropped before any intent is built.
				if (Utils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The whole item is passed serialized, along with its id under NeedId.
				bundle.putSerializable("Need_detail", data.get(position));
				bundle.putString("NeedId", data.get(position).getNeed_id());
				bundle.putString("ACTIVITY_TYPE_FROM", ACTIVITY_TYPE);
				bundle.putString("ACTIVITY_TYPE", ACTIVITY_TYPE);
				// The publisher, when logged in, gets NeedMyPubDetailActivity; any other user,
				// logged in or not, gets NeedItemDetailActivity.
				if (MyApplication.getInstance().islogin()) {
					if (data.get(position).getPub_user_id().equals(MyApplication.getInstance().getCurLoginUser().getUserId())) {
						intent.setClass(context, NeedMyPubDetailActivity.class);
					}else {
						intent.setClass(context, NeedItemDetailActivity.class);
					}
				}else {
					intent.setClass(context, NeedItemDetailActivity.class);
				}
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Handler弱引用
	 */
	public static class MyHandler extends WeakHandler<NeedHomeFragment> {
		public MyHandler(NeedHomeFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			NeedHomeFragment myFragment = getOwner();
			// what 0 carries a successful result list and what 1 a failure; both end the
			// pull-to-refresh animation and close the loading dialog opened by queryNeedThread.
			switch (msg.what) {

			case 0:
				myFragment.needListView.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				// On page 1 the list is replaced only when the response holds at least one item; a
				// null or empty result keeps the old rows, though the adapter is still notified.
				if (1 == myFragment.curNeedPage) {
					if (msg.obj != null
							&& ((ArrayList<QueryAllNeed>) msg.obj).size() > 0) {
						myFragment.data.clear();
						myFragment.data.addAll((ArrayList<QueryAllNeed>) msg.obj);
						myFragment.needListView.setVisibility(View.VISIBLE);
					}
					myFragment.adapter.notifyDataSetChanged();
				} else {// 加载更多
					// For later pages a non-null list is appended item by item, even when empty;
					// only a null result rolls the page back, and never below 1.
					if (msg.obj != null) {
						int size = 0;
						@SuppressWarnings("unchecked")
						ArrayList<QueryAllNeed> dataList = (ArrayList<QueryAllNeed>) msg.obj;
						if (dataList != null)
							size = dataList.size();
						for (int i = 0; i < size; i++) {
							myFragment.data.add(dataList.get(i));
						}
						myFragment.adapter.notifyDataSetChanged();
					} else {
						if (myFragment.curNeedPage > 1)
							myFragment.curNeedPage--;
					}
				}
				break;
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				myFragment.needListView.onRefreshComplete();
				// The error code in msg.obj is not shown, and curNeedPage keeps the value it had
				// when the request was sent.
				Utils.showToast("获取数据失败", myFragment.context);
				break;
			}
			super.handleMessage(msg);
		}
	}

	// 获取数据
	public void queryNeedThread() {
		// Reads sex, prices, need_state and curNeedPage at call time, so callers set curNeedPage
		// first; each call opens the loading dialog and starts a new GetNeedsThread.
		LoadingProgressDialog.startProgressDialog(null, context);
		GetNeedsThread serviceListThread = new GetNeedsThread();
		serviceListThread.setSearchStr("");
		serviceListThread.setSeekRange(30);
		serviceListThread.setSex(sex);
		serviceListThread.setLow_price(low_price);
		serviceListThread.setHigh_price(high_price);
		serviceListThread.setOrderBy("");
		serviceListThread.setOrderMethod("");
		serviceListThread.setCurrentPage(curNeedPage);
		serviceListThread.setPageSize(pageSize);//每页记录数
		serviceListThread.setNeed_state(need_state);
		serviceListThread.setContext(context);
		// This fragment is the listener; the callbacks below touch no views and only wrap the
		// result in a Message for the handler.
		serviceListThread.settListener(this);
		serviceListThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Results under any other key are dropped.
		if (tKey.equals(ServerConfig.GET_NEEDS_THREAD)) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int errorCode) {
		if (tKey.equals(ServerConfig.GET_NEEDS_THREAD)) {
			Message msg = new Message();
			msg.what = 1;
			// The error code is boxed into msg.obj.
			msg.obj = errorCode;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Reads the fragment's data list directly, so every change to it needs notifyDataSetChanged;
	 * item ids are simply positions.
	 */
	public class NeedListViewAdapterNeedHome extends BaseAdapter {
		ImageLoader loader = ImageLoader.getInstance();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public QueryAllNeed getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			QueryAllNeed mItem = getItem(position);

			// The state label is made visible only when a row view is first inflated; recycled
			// views keep that setting.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_need_new, parent, false);
				((TextView) ViewHolder.get(convertView, R.id.order_state_type)).setVisibility(View.VISIBLE);
			}
			if (null != mItem) {
				// States 0 to 4 and 7 set the label text and colour, and a nonzero stop_agree_sign
				// switches states 1 and 4 to the stop-agree label. Any other state leaves whatever
				// text and colour the row view already held.
				switch (mItem.getNeed_state_val()) {
				case 0:
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setText(context
							.getResources().getString(R.string.order_state_offer));
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setTextColor(context
							.getResources().getColor(R.color.need_state_accept));
					break;
				case 1:
					if (mItem.getStop_agree_sign() == 0)
					{
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setText(context
								.getResources().getString(
										R.string.order_state_waitPay));
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setTextColor(context
								.getResources().getColor(
										R.color.need_state_waitPay));
					}
					else
					{
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setText(context
								.getResources().getString(
										R.string.order_state_stopAgree));
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setTextColor(context
								.getResources().getColor(
										R.color.need_state_stop));
					}
					
					
					break;
				case 2:
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setText(context
							.getResources().getString(R.string.order_state_start));
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setTextColor(context
							.getResources().getColor(R.color.need_state_accept));
					break;
				case 3:
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setText(context
							.getResources().getString(R.string.order_state_close));
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setTextColor(context
							.getResources().getColor(R.color.need_state_accept));
					break;
				case 4:
					if (mItem.getStop_agree_sign() == 0)
					{
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setText(context
								.getResources().getString(
										R.string.need_state_ongoing));
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setTextColor(context
								.getResources().getColor(
										R.color.need_state_accept));
					}else
					{
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setText(context
								.getResources().getString(
										R.string.order_state_stopAgree));
						((TextView) ViewHolder.get(convertView,
								R.id.order_state_type)).setTextColor(context
								.getResources().getColor(
										R.color.need_state_stop));
					}
					break;
					
				case 7:
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setText(context
							.getResources().getString(
									R.string.order_state_stopAgree));
					((TextView) ViewHolder.get(convertView,
							R.id.order_state_type)).setTextColor(context
							.getResources().getColor(
									R.color.need_state_stop));
				
				}
				((TextView) ViewHolder.get(convertView, R.id.need_title))
						.setText(mItem.getNeed_name());
				((TextView) ViewHolder.get(convertView, R.id.offer_num))
				.setText(String.format(context.getResources().getString(R.string.need_offer_num),
						mItem.getInvited_num()));

				loader.displayImage(mItem.getUserPicUrl(),
						((ImageView) ViewHolder.get(convertView,
								R.id.need_avatar_img)),
						DisplayImageOptionsConfig.options);
				((TextView) ViewHolder.get(convertView, R.id.need_avatar_name))
						.setText(mItem.getPub_user_nick());
				((TextView) ViewHolder.get(convertView, R.id.distance))
						.setText(Utils.round2StringDecimal(mItem
								.getDistance())
								+ getResources().getString(
										R.string.distance_unit));

				CtrlUtils.setSexBg(mItem.getPub_user_sex(),mItem.getBirthday(),mItem.getPub_user_nick(), ((TextView) ViewHolder.get(
						convertView, R.id.need_avatar_sex)), context);
				/*用户可接到的费用*/
				String[] rs = Utils.round2StringDecimal(mItem.getPrice_person()).split("\\.");
				if (rs != null && rs.length == 2 && rs[0] != null && rs[1] != null) {
				((TextView) ViewHolder.get(convertView, R.id.yuangong_cost_int)).setText(rs[0]);
				((TextView) ViewHolder.get(convertView, R.id.yuangong_cost_dot)).setText("." + rs[1]);
				}
				((TextView) ViewHolder.get(convertView, R.id.order_num))
						.setText(String.format(context.getResources().getString(
								R.string.need_mission_num), mItem.getQuantity()));
			}

			return convertView;
		}

	}

	@Override
	public void onDestroy() {
		// Unregistered only here, not when the view is destroyed, so the receiver keeps updating
		// data while the fragment and its cached view live.
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager
					.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

}
