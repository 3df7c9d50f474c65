/*
 * Shows the logged-in user's own published needs in a pull-to-refresh list, loading ten per page
 * through GetNeedMyThread. The fragment is that thread's listener: each result or failure is
 * posted to MyHandler, which replaces the list for page 1 or appends for later pages. The adapter
 * draws rows from the same data list. Local broadcasts from the detail, payment, logout and
 * publish flows edit that list in place or reload it. onStart must run before onResume, because it
 * builds the handler, the adapter and the widget references that onResume uses.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.need.GetNeedMyThread;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NeedMyPubFragment extends Fragment implements NetApiThread.NetApiThreadListener {
	/**
	 * Created in onStart; the network callbacks post into it, so it must exist before any query is
	 * started.
	 */
	private MyHandler handler;
	/**
	 * Wraps the same list object as data, so any in-place edit to data shows once
	 * notifyDataSetChanged is called.
	 */
	private NeedMyPubDetailAdapter needAdapter;
	private PullToRefreshListView needListView;
	/**
	 * The single list shared with the adapter; it is only cleared and refilled, never reassigned,
	 * so the adapter stays bound to it.
	 */
	private ArrayList<QueryAllNeed> data = new ArrayList<QueryAllNeed>();
	/**
	 * Page number starting at 1: pull-down resets it to 1, pull-up increments it, and the handler
	 * steps it back after a failed or empty later page.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;
	/**
	 * While true, the next onResume with a logged-in user loads page 1; the logout broadcast sets
	 * it back to true.
	 */
	private boolean firstData = true;
	private CommonNoDataTip noDataTip;
	private Button btn_no_data_btn;
	private CommonLoginTip lognTip;
	private String needId;
	/**
	 * Root view cached across onCreateView calls so the widgets and list state survive the
	 * fragment's view being recreated.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate only on the first call; later calls return the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_pub_need, container,
					false);
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned to be added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Registers the receiver once per fragment instance; onDestroy unregisters it.
		if (mReceiver == null) {
			registerBroadCast();
		}
		return view;
	}

	@Override
	public void onStart() {
		// Handler and adapter are rebuilt on every start, but the new adapter still wraps the same
		// data list, so the items loaded so far are kept.
		handler = new MyHandler(this);
		needAdapter = new NeedMyPubDetailAdapter(getActivity(), data);
		initView();
		initFunc();
		super.onStart();
	}

	private void initFunc() {
		needListView.setAdapter(needAdapter);
		needListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 tells the handler to replace the list rather than append to it.
						currentPage = 1;
						queryMyPubThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the query; the handler rolls it back if that page
						// fails or returns null.
						currentPage++;
						queryMyPubThread();
					}
				});
		needListView.setOnItemClickListener((new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(),
							NeedMyPubDetailActivity.class);
					Bundle bunble = new Bundle();
					// List positions here run one ahead of data indices, so position 1 maps to
					// data[0]; PositionItem is still passed unadjusted.
					bunble.putSerializable("Need_detail", data.get(position-1));
					bunble.putString("ACTIVITY_TYPE_FROM", "MyPub");
					bunble.putString("NeedId", data.get(position-1).getNeed_id());
					bunble.putString("NeedEndData", data.get(position-1).getNeed_end_time());
					bunble.putInt("PositionItem", position);
					intent.putExtras(bunble);
					startActivityForResult(intent,1);
				}
			}
		}));
	}

	/**
	 * Listens for five local actions: a need state change from the detail screen, a stop-agree
	 * mark, a payment result, logout and a newly published need.
	 */
	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity");
		intentFilter
        		.addAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity.needselect.fromneedmy");
		intentFilter.addAction("PAY_NEED_RESULT_RECEIVER");
		intentFilter.addAction("intent_action_log_out");
		intentFilter.addAction("intent_action_new_need");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"cn.elvivan.businesstime.need.NeedMyPubDetailActivity")) {
					// Every item whose id matches gets the new state; state 5 takes the item out
					// of the list.
					int needState = intent.getIntExtra("NeedState", 0);
					String needId = intent.getStringExtra("NeedId");
					for (int i = 0; i < data.size(); i++) {
						if (needId.equals(data.get(i).getNeed_id())) {
							data.get(i).setNeed_state(needState);
							if (needState == 5) {
								data.remove(i);
							}
						}
					}
					needAdapter.notifyDataSetChanged();
				} else if(intent.getAction().equals("cn.elvivan.businesstime.need.NeedMyPubDetailActivity.needselect.fromneedmy")){
					for (int i = 0; i < data.size(); i++) {
						String needId = intent.getStringExtra("NeedId");
						if (needId.equals(data.get(i).getNeed_id())) {
							data.get(i).setStop_agree_sign(1);
						};
					}
					needAdapter.notifyDataSetChanged();
				}else if (intent.getAction() == "intent_action_log_out") {
					// Resetting firstData makes the next logged-in onResume fetch page 1 again,
					// while the list is emptied and replaced by the login tip.
					firstData = true;
					data.clear();
					needAdapter.notifyDataSetChanged();
					lognTip.setVisibility(View.VISIBLE);
					needListView.setVisibility(View.GONE);
				} else if (intent.getAction() == "PAY_NEED_RESULT_RECEIVER") {
					int PAY_RESULT = intent.getExtras().getInt("pay_result");
					// Only a pay_result of 1 changes anything: each need whose id equals
					// relative_id is set to state 1.
					if (PAY_RESULT == 1) {
						needId = intent.getExtras().getString("relative_id");
						for (int i = 0; i < data.size(); i++) {
							if (needId.equals(data.get(i).getNeed_id())) {
								data.get(i).setNeed_state(1);
							}
						}
						needAdapter.notifyDataSetChanged();
					}
				} else if (intent.getAction() == "intent_action_new_need") {
					// A newly published need reloads from page 1 so that the first page is
					// replaced with fresh data.
					currentPage = 1;
					queryMyPubThread();
				}
			}

		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in: hide the login tip and load page 1 only once per firstData cycle. Logged out:
		// empty the list and show the login tip in place of the no-data tip.
		if (MyApplication.getInstance().islogin()) {
			lognTip.setVisibility(View.GONE);
			if (firstData) {
				currentPage = 1;
				initData();
				firstData = false;
			}
		} else {
			data.clear();
			needAdapter.notifyDataSetChanged();
			lognTip.setVisibility(View.VISIBLE);
			noDataTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Shown when page 1 returns nothing; the button opens the publish screen only when
	 * queryAndCompleteInformation returns true for the current activity.
	 */
	private void noDataSet() {
		noDataTip.setVisibility(View.VISIBLE);
		btn_no_data_btn.setVisibility(View.VISIBLE);
		noDataTip.setNoDataDisplay(0, R.string.need_no_published, 0);
		btn_no_data_btn.setText("我要发布新需求");
		btn_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 信息完善度验证
				if (Utils.queryAndCompleteInformation(getActivity())) {
					Intent addServiceIntent = new Intent(getActivity(),
							NewNeedPublishActivity.class);
					startActivity(addServiceIntent);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Both may still be null if the fragment is destroyed before onCreateView ever ran.
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	private void initData() {
		queryMyPubThread();

	}

	/**
	 * Looks up widgets in the cached root view, so onCreateView must have run first. Mode.BOTH
	 * enables both pull-down refresh and pull-up paging.
	 */
	private void initView() {
		noDataTip = (CommonNoDataTip) view.findViewById(R.id.id_no_data_tip);
		btn_no_data_btn = (Button) view.findViewById(R.id.btn_no_data_btn);
		needListView = (PullToRefreshListView) view
				.findViewById(R.id.need_my_list);
		lognTip = (CommonLoginTip) view.findViewById(R.id.inc_login);
		needListView.setMode(PullToRefreshBase.Mode.BOTH);
		Utils.setRefreshTip(needListView);
	}

	/**
	 * 获取我发布的需求列表
	 */
	public void queryMyPubThread() {
		// Sends a request only when a user is logged in, using that user's id, the current page
		// and a page size of 10; the outcome arrives through the onNetApi callbacks below.
		if (MyApplication.getInstance().getCurLoginUser() != null) {
			GetNeedMyThread thread = new GetNeedMyThread();
			thread.setUid(MyApplication.getInstance().getCurLoginUser()
					.getUserId());
			thread.setCurrentPage(currentPage);
			thread.setPageSize(pageSize);
			thread.setContext(getActivity());
			thread.settListener(this);
			thread.start();
		}
	}

	/**
	 * Row renderer for the published-need list; its data field points at the list passed to the
	 * constructor, replacing the empty list it starts with.
	 */
	public class NeedMyPubDetailAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<QueryAllNeed> data = new ArrayList<QueryAllNeed>();
		private ImageLoader loader;

		public NeedMyPubDetailAdapter(Context mContext,
				ArrayList<QueryAllNeed> data) {
			this.context = mContext;
			this.data = data;
			loader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public QueryAllNeed getItem(int position) {
			QueryAllNeed bean = null;
			if (data != null) {
				bean = data.get(position);
			}
			return bean;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id does not follow an item when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			QueryAllNeed mItem = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.need_detail_my_pub_item, parent, false);
			}
			// Publisher fields on each item are overwritten with the current login user's profile,
			// so the nickname, picture and sex badge always show that user.
			if (mItem != null) {
				mItem.setIdentity_state(MyApplication.getInstance()
						.getCurLoginUser().getIdentityState());
				mItem.setBirthday(MyApplication.getInstance().getCurLoginUser()
						.getBirthday());
				mItem.setCredit_rating(MyApplication.getInstance()
						.getCurLoginUser().getCreditRating());
				mItem.setPub_user_sex(MyApplication.getInstance()
						.getCurLoginUser().getSex());
				mItem.setPub_user_nick(MyApplication.getInstance()
						.getCurLoginUser().getNickName());
				mItem.setPub_user_pic(MyApplication.getInstance()
						.getCurLoginUser().getUserPic());
				// Status label by state: 0, 2 and 3 each use their own label in the not-started
				// colour. States 1 and 4 show their own label while stop_agree_sign is 0 and
				// need_my_pub_state_one in gold otherwise; 7 always shows need_my_pub_state_one in
				// gold.
				switch (mItem.getNeed_state_val()) {
				case 0:
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_zero));
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.color_nostart_need));
					break;
				case 1:
					if (mItem.getStop_agree_sign() == 0) {
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_nine));
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.line_blue));
					} else {
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_one));
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.text_color_gold));
					}
					break;
				case 2:
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_two));
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.color_nostart_need));
					break;
				case 3:
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_three));
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.color_nostart_need));
					break;
				case 4:
					if (mItem.getStop_agree_sign() == 0) {
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_four_stop_tab));
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.color_nostart_need));
					} else {
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_one));
						((TextView) ViewHolder.get(convertView,
								R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.text_color_gold));
					}
					break;
				case 7:
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setText(context.getResources().getString(R.string.need_my_pub_state_one));
					((TextView) ViewHolder.get(convertView,
							R.id.need_mydetail_view_state)).setTextColor(context.getResources().getColor(R.color.text_color_gold));
					break;
				}

				((TextView) ViewHolder.get(convertView,
						R.id.need_mydetails_title)).setText(mItem
						.getNeed_name());
				((TextView) ViewHolder.get(convertView,
						R.id.need_mydetail_invite_count)).setText(String
						.format(context.getResources().getString(R.string.need_my_pub_detailinit_detail),
								mItem.getInvited_num()));

				// Loads the picture URL through the shared ImageLoader with the app-wide display
				// options.
				loader.displayImage(mItem.getUserPicUrl(),
						((ImageView) ViewHolder.get(convertView,
								R.id.my_need_head_img)), DisplayImageOptionsConfig.options);

				((TextView) ViewHolder.get(convertView,
						R.id.need_detail_my_pub_nikename)).setText(mItem.getPub_user_nick());

				// Sets the sex badge from sex, birthday and nickname into one TextView.
				CtrlUtils.setSexBg(mItem.getPub_user_sex(),mItem.getBirthday(),mItem.getPub_user_nick(),(TextView)ViewHolder.get(convertView,
						R.id.detail_my_pub_serve_sex_iv),context);
				// The price string is split at the dot into whole and fractional parts; if
				// round2StringDecimal returns "12.50", the two views show "12" and ".50".
				String[] rs = Utils.round2StringDecimal(
						mItem.getPrice_person()).split("\\.");
				((TextView) ViewHolder.get(convertView,
						R.id.need_detail_my_pub_person_price)).setText(rs[0]);
				((TextView) ViewHolder.get(convertView,
						R.id.need_detail_my_pub_person_price_xs)).setText("."
						+ rs[1]);

				((TextView) ViewHolder.get(convertView, R.id.need_receive_num))
						.setText(String.format(context.getResources().getString(R.string.need_my_pub_detailinit_reserve),mItem.getQuantity()));
			}
			return convertView;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// 获取我发布的需求列表
		if (tKey.equals(ServerConfig.GET_NEED_MY_THREAD)) {
			// Results are forwarded as message 1 so the handler, not this callback, touches the
			// list and views.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// 获取我发布的需求列表(出错)
		if (tKey.equals(ServerConfig.GET_NEED_MY_THREAD)) {
			// Failures are forwarded as message 2 carrying the integer return code.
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
	 * Keeps its fragment through WeakHandler and reads it back with getOwner on each message.
	 */
	public static class MyHandler extends WeakHandler<NeedMyPubFragment> {

		public MyHandler(NeedMyPubFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			NeedMyPubFragment nmpActivity = getOwner();
			switch (msg.what) {
			case 1:// 获取我发布的需求列表
				// Stops the pull indicator whatever the result.
				nmpActivity.needListView.onRefreshComplete();
				{
					// For page 1, a non-empty result replaces the whole list and shows it; a null
					// or empty result shows the no-data tip and clears the list.
					if (1 == getOwner().currentPage) {
						if (msg.obj != null
								&& ((ArrayList<QueryAllNeed>) msg.obj).size() > 0) {
							getOwner().data.clear();
							getOwner().data
									.addAll((ArrayList<QueryAllNeed>) msg.obj);
							getOwner().needListView.setVisibility(View.VISIBLE);
							getOwner().noDataTip.setVisibility(View.GONE);
							getOwner().btn_no_data_btn.setVisibility(View.GONE);
						} else {
							getOwner().noDataSet();
							getOwner().data.clear();
						}
						nmpActivity.needAdapter.notifyDataSetChanged();
					} else {
						// Later pages are appended; a null result rolls the page back, so a
						// pull-up from page 2 to 3 that gets null returns currentPage to 2 for the
						// next try.
						if (msg.obj != null) {
							ArrayList<QueryAllNeed> list = (ArrayList<QueryAllNeed>) msg.obj;
							int len = (list == null) ? 0 : list.size();
							for (int i = 0; i < len; i++) {
								nmpActivity.data.add(list.get(i));
							}
							nmpActivity.needAdapter.notifyDataSetChanged();
						} else {
							if (getOwner().currentPage > 1) {
								nmpActivity.currentPage--;
							}
						}
					}
				}
				break;
			case 2:// 获取我发布的需求列表(出错)
				nmpActivity.needListView.onRefreshComplete();
				// Rolls back only past page 1. The toast text comes from ResultStatusConfig keyed
				// by the return code as a string, with a fixed failure message as the fallback.
				if (nmpActivity.currentPage > 1) {
					nmpActivity.currentPage--;
				}
				Utils.showToast(
						ResultStatusConfig.getInstance().getResultStatusVal(
								msg.obj.toString(), "获取我发布的需求失败"),
						nmpActivity.getActivity());
				break;
			}
			super.handleMessage(msg);
		}

	}
}
