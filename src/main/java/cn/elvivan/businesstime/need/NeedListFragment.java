/*
 * Shows a paged, pull-to-refresh list of needs fetched by GetNeedsThread, with search text, sort
 * order, gender, price and range filters kept in fields. Each filter change resets cur_page to 1,
 * sets isFirstOpent and calls dataBind, which starts queryNeedListThread. The thread reports
 * through the NetApiThreadListener callbacks, which forward results as Messages to MyHandler,
 * where the shared data list and the adapter are updated. A local broadcast receiver patches or
 * removes rows, or reloads, when detail screens or location updates report changes. Row clicks
 * open the owner's detail screen or the general one by comparing the publisher id with the
 * logged-in user.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.activity.SelectCityActivity;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.activity.CommonSelectAddressFromMapActivity;
import cn.elvivan.businesstime.common.api.need.GetNeedsThread;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread.NetApiThreadListener;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonAddressBar;
import cn.elvivan.businesstime.common.widgets.CommonNeedFilterBar;
import cn.elvivan.businesstime.common.widgets.CommonNeedFilterBar.OnFilterClickListener;
import cn.elvivan.businesstime.common.widgets.CommonNeedFilterBar.ToNeedMyPubOnClickListner;
import cn.elvivan.businesstime.common.widgets.CommonNeedFilterBar.ToNeedPublishOnClickListner;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonSearchBar;
import cn.elvivan.businesstime.need.adapter.NeedListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求大厅页面
 */
public class NeedListFragment extends Fragment implements OnClickListener,
		NetApiThreadListener {

	/**
	 * Kept across onCreateView calls so the layout is inflated only once; it is detached from any
	 * old parent before being returned.
	 */
	private View view;
	private static final int SELECT_LOCATION = 1;
	private static final int SELECT_CITY = 4;

	private CommonAddressBar addressBar;
	private CommonNoDataTip commonNoDataTip;
	private CommonSearchBar csb_need_top_searchBar;

	private CommonNeedFilterBar needFilterBar;

	private ImageView iv_common_search_bar_deletebtn;

	private NeedListAdapter nlAdapter;
	private PullToRefreshListView ptrListView;

	private Context mContext;
	public static String ACTIVITY_TYPE = "NeedHall";
	private EditText etSearch;

	/**
	 * Backing list shared with nlAdapter; a list position maps to index position - 1 here.
	 */
	private List<QueryAllNeed> data = new ArrayList<QueryAllNeed>();

	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private MyHandler handler;

	private String searchStr;
	private String sex = "ALL";
	/**
	 * -1 is the starting value for both prices and range and is sent to the request as is.
	 */
	private int low_price = -1;
	private int high_price = -1;
	private int range = -1;
	/**
	 * List position of the last clicked row, still carrying the one-row offset over the data
	 * index.
	 */
	private int positionNow;
	private int positionItem;
	private int invitedNum;

	/**
	 * While true, the handler stops the loading dialog and clears the flag on the next response;
	 * every filter change sets it back to true.
	 */
	private boolean isFirstOpent = true;
	private String order_by_item = "Distance";// 排序方式
	private String order_by_method = "ASC";// 升序
	/**
	 * One-based page number; pull-up increments it before requesting, and the handler decrements
	 * it again when a later page comes back empty or fails.
	 */
	private int cur_page = 1;
	private int pageSize = 10;
	private int need_state = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = this.getActivity();
		// The handler is recreated on every onCreateView, replacing the previous one.
		handler = new MyHandler(this);
		if (view == null)// 防止重复加载布局
			view = inflater.inflate(R.layout.fragment_need_list, container,
					false);
		// A cached view still attached to a previous container must be removed first, or returning
		// it to be added again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// initView must run before dataBind, because the request callbacks touch ptrListView,
		// nlAdapter and commonNoDataTip, which are set up there.
		initView();
		dataBind();
		registerBroadCast();
		return view;
	}

	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		// Removing the old receiver first keeps a recreated view from leaving two receivers
		// registered.
		if (mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity.needhall");
		filter.addAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.needhall.invited");
		filter.addAction("intent_action_location_update");
		filter.addAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.needhall.invited");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				if (intent
						.getAction()
						.equals("cn.elvivan.businesstime.need.NeedItemDetailActivity.needhall.invited")) {
					// PositionItem is the list position handed to the detail screen on click, so
					// subtracting one gives the data index; e.g. position 3 updates data[2].
					positionItem = intent.getIntExtra("PositionItem", 0);
					invitedNum = intent.getIntExtra("InvitedNum", 0);
					data.get(positionItem - 1).setInvited_num(invitedNum);
					nlAdapter.notifyDataSetChanged();
				} else if ("intent_action_location_update".equals(intent.getAction())) {
					// A location change reloads from the first page.
					cur_page = 1;
					queryNeedListThread();
				} else if (intent
						.getAction()
						.equals("cn.elvivan.businesstime.need.NeedMyPubDetailActivity.needhall")) {
					// Only NeedState 2 or 3 removes the row; other states leave the list
					// untouched.
					if (intent.getIntExtra("NeedState", 0) == 2
							|| intent.getIntExtra("NeedState", 0) == 3) {
						int itemPosition = intent.getIntExtra("PositionItem", 0);
						data.remove(itemPosition - 1);
						nlAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in registerBroadCast.
		localBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the city and address from preferences each time the fragment resumes, so
		// changes made on other screens show up.
		refreshCity();
	}

	private void dataBind() {
		// A titled dialog is started only on a first or filter-triggered load; queryNeedListThread
		// starts its own dialog on every request as well.
		if (isFirstOpent) {
			LoadingProgressDialog
					.startProgressDialog("loading...", mContext);
		}
		queryNeedListThread();
	}

	/***
	 * 初始化布局.
	 */
	private void initView() {
		csb_need_top_searchBar = (CommonSearchBar) view
				.findViewById(R.id.csb_need_top_searchBar);
		// The search bar's right text button opens the publish screen for logged-in users and
		// otherwise shows the login prompt.
		TextView text = csb_need_top_searchBar.getRightTextButton();
		text.setText("新增");
		text.setVisibility(View.VISIBLE);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (MyApplication.getInstance().islogin()) {
					Intent intent = new Intent(getActivity(),
							NewNeedPublishActivity.class);
					startActivity(intent);
				}else{
					BuyUitl buyUitl = new BuyUitl(
							(BaseFragmentActivity) getActivity(), null);
					buyUitl.TipToLogin();
				}

			}
		});

		iv_common_search_bar_deletebtn = csb_need_top_searchBar
				.getSearchDeleteBtn();
		etSearch = (EditText) csb_need_top_searchBar
				.findViewById(R.id.et_common_search_bar_searchinput);
		needFilterBar = (CommonNeedFilterBar) view
				.findViewById(R.id.cnfb_need_list_fitlerbar);
		addressBar = (CommonAddressBar) view
				.findViewById(R.id.cab_address_selector);
		ptrListView = (PullToRefreshListView) view
				.findViewById(R.id.ptrlv_need_list_content);
		commonNoDataTip = (CommonNoDataTip) view
				.findViewById(R.id.cndt_need_list_nodata_tip);

		// initFunc needs every view found above to be assigned.
		initFunc();
	}

	/***
	 * 为控件添加操作功能.
	 */
	private void initFunc() {

		// 搜 动作
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Searches on the IME search action or on an Enter key event; event is null for
				// plain IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The trimmed text is sent as is, so an empty box searches with an empty
					// string.
					searchStr = etSearch.getText().toString().trim();
					cur_page = 1;
					isFirstOpent=true;
					dataBind();
					return true;
				}
				return false;
			}
		});

		iv_common_search_bar_deletebtn
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only clears the box; the list keeps the last results until a search is
						// submitted again.
						csb_need_top_searchBar.getSearchEditText().setText("");
					}
				});

		// 选择城市
		csb_need_top_searchBar
				.setOnCityClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SelectCityActivity.class);
						startActivityForResult(intent, SELECT_CITY);
					}
				});

		// 排序方式的监听
		needFilterBar.setVisibility(View.VISIBLE);
		needFilterBar
				.setSelectListener(new OnFilterClickListener() {

					@Override
					public void getSequence(int sequence) {
						// Codes 3, 4 and 5 choose distance ascending, credit rating descending or
						// unit price ascending; any other code keeps the previous order but still
						// reloads page 1. Only distance order shows the address bar.
						switch (sequence) {
						case 3:
							addressBar.setVisibility(View.VISIBLE);
							refreshCity();
							order_by_item = "Distance";
							order_by_method = "ASC";
							break;
						case 4:
							addressBar.setVisibility(View.GONE);
							order_by_item = "credit_rating";
							order_by_method = "DESC";
							break;
						case 5:
							addressBar.setVisibility(View.GONE);
							order_by_item = "unit_price";
							order_by_method = "ASC";
							break;
						default:
							break;
						}
						cur_page = 1;
						isFirstOpent=true;
						dataBind();
					}

					@Override
					public void getGenderAndPriceRange(int gender,
							int minPrice, int maxPrice) {
						// Codes 0 and 1 use the localized strings from resources; 2 and any other
						// value send "ALL".
						switch (gender) {
						case 0:
							sex = getResources()
									.getString(
											R.string.common_need_filter_bar_male);
							break;
						case 1:
							sex = getResources()
									.getString(
											R.string.common_need_filter_bar_female);
							break;
						case 2:
							sex = "ALL";
							break;
						default:
							sex = "ALL";
						}
						low_price = minPrice;
						high_price = maxPrice;
						cur_page = 1;
						isFirstOpent=true;
						dataBind();
					}
				});

		needFilterBar
				.setToNeedMyPubListner(new ToNeedMyPubOnClickListner() {
					@Override
					public void onClick() {
						Intent intent = new Intent(getActivity(),
								NeedMyPubActivity.class);
						startActivity(intent);
					}
				});

		needFilterBar
				.setToNeedPublishListner(new ToNeedPublishOnClickListner() {
					@Override
					public void onClick() {
						Intent intent = new Intent(getActivity(),
								NeedMyInvitedActivity.class);
						startActivity(intent);
					}
				});

		// range is still -1 at this point, so the popup starts from its initial value.
		addressBar.refreshPopupWindowListView(range);
		// 默认显示的地址
		refreshCity();
		// 显示距离
		addressBar.setDistanceValid(0);
		// 跳转到定位页面
		addressBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CommonSelectAddressFromMapActivity.class);
				startActivityForResult(intent, SELECT_LOCATION);
			}
		});

		// 给距离下拉框设置监听
		addressBar
				.setScopeItemClickListener(new CommonAddressBar.IScopeItemClickListener() {

					@Override
					public int getItemPosition(int position) {
						// The chosen popup position becomes the request range and is also returned
						// to the address bar.
						range = position;
						cur_page = 1;
						isFirstOpent=true;
						dataBind();
						return range;
					}
				});

		// 下拉刷新 上拉加载更多
		ptrListView.setMode(Mode.BOTH);
		// The adapter holds the same data list, so each change to data is followed by
		// notifyDataSetChanged.
		nlAdapter = new NeedListAdapter(mContext, data, ACTIVITY_TYPE);
		ptrListView.setAdapter(nlAdapter);
		ptrListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refView) {
						cur_page = 1;
						queryNeedListThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refView) {
						// The page is advanced before the request; MyHandler rolls it back if the
						// page is empty or the request fails.
						cur_page++;
						queryNeedListThread();
					}
				});

		// 点击查看每一项详细的listener
		ptrListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionNow = position;
				// Clicks by a user who is not logged in do nothing.
				if (MyApplication.getInstance().islogin()) {
					// Rows published by the current user open the owner's detail screen; all
					// others open the general detail screen.
					if (data.get(position - 1).getPub_user_id()
							.equals(MyApplication.getInstance().getCurLoginUser().getUid())) {
						Intent intent = new Intent(
								getActivity(),
								NeedMyPubDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Need_detail", data.get(positionNow - 1));
						bundle.putString("ACTIVITY_TYPE", "MyPub");
						bundle.putInt("PositionItem", positionNow);
						bundle.putString("ACTIVITY_TYPE_FROM", ACTIVITY_TYPE);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								getActivity(),
								NeedItemDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Need_detail", data.get(positionNow - 1));
						bundle.putString("ACTIVITY_TYPE", ACTIVITY_TYPE);
						bundle.putInt("PositionItem", positionNow);
						intent.putExtras(bundle);
						// Started with the SELECT_LOCATION request code, so its result passes
						// through onActivityResult and only acts if it carries the result bundle.
						startActivityForResult(intent, SELECT_LOCATION);
					}
				} 
			}
		});

	}

	/**
	 * 重写onActivityResult回调，更新定位信息和用户当前选择的城市信息.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With a result bundle, range is updated (keeping the current value if the key is absent),
		// the city is refreshed and the list reloaded; dataBind reuses the current cur_page.
		if (SELECT_LOCATION == requestCode && data != null) {
			Bundle bundle = data
					.getBundleExtra("CommonSelectAddressFromMapActivity_result");
			if (bundle != null) {
				range = bundle.getInt("re_scope", range);
				refreshCity();
				dataBind();
			}
		}
	}

	/**
	 * 刷新城市，地址的方法.定位城市与当前城市一致时显示定位的地址，否则显示当前选择的地址；
	 */
	private void refreshCity() {
		String curCity = PreferencesUtils.getString(mContext,
				"CURRENT_CITY");
		String locCity = PreferencesUtils.getString(mContext,
				"LOCATION_CITY");
		// Uses the location address when the location city begins with the current city, e.g.
		// location "Hangzhou City" with current "Hangzhou"; otherwise it uses the chosen city's
		// address.
		if (locCity != null && locCity.startsWith(curCity)) {
			csb_need_top_searchBar.setCityText(PreferencesUtils
					.getString(mContext, "LOCATION_CITY"));
			addressBar.setText(PreferencesUtils.getString(mContext,
					"LOCATION_ADDRESS"));
		} else {
			csb_need_top_searchBar.setCityText(PreferencesUtils
					.getString(mContext, "CURRENT_CITY"));
			addressBar.setText(PreferencesUtils.getString(mContext,
					"CURRENT_ADDRESS"));
		}
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	/***
	 * 请求方法返回成功的回调函数.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Results are told apart by request key: the needs list goes to MyHandler as what 2, the
		// invitation check as what 4.
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeeds?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/IsInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/***
	 * 请求方法返回失败的回调函数.
	 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Failures map to what 3 for the needs list and what 5 for the invitation check, with the
		// return code as obj.
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeeds?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/IsInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/***
	 * 获取需求列表请求.
	 */
	public void queryNeedListThread() {
		// A dialog is started for every request; MyHandler stops it when the response arrives.
		LoadingProgressDialog.startProgressDialog(null,
				this.getActivity());
		// The thread reads all current filter and paging fields when it is built, so later field
		// changes affect only the next request.
		GetNeedsThread thread = new GetNeedsThread();
		thread.setSearchStr(searchStr);
		thread.setSeekRange(range);
		thread.setSex(sex);
		thread.setLow_price(low_price);
		thread.setHigh_price(high_price);
		thread.setOrderBy(order_by_item);
		thread.setOrderMethod(order_by_method);
		thread.setCurrentPage(cur_page);
		thread.setPageSize(pageSize);
		thread.setNeed_state(need_state);
		thread.setContext(getActivity());
		thread.settListener(this);
		thread.start();
	}

	public static class MyHandler extends WeakHandler<NeedListFragment> {

		public MyHandler(NeedListFragment f) {
			super(f);
		}

		@Override
		public void handleMessage(Message msg) {
			NeedListFragment nlFragment = getOwner();
			// Messages that arrive after the fragment is detached are passed to the superclass
			// without touching any view.
			if (!nlFragment.isAdded()) {
				super.handleMessage(msg);
				return;
			}
			switch (msg.what) {
			// 获取需求列表成功。
			case 2:
				// A null result is treated as an empty page.
				List<QueryAllNeed> qaList = new ArrayList<QueryAllNeed>();
				nlFragment.ptrListView.onRefreshComplete();
				if (nlFragment.isFirstOpent) {
					LoadingProgressDialog.stopProgressDialog();
					nlFragment.isFirstOpent = false;
				}
				if (msg.obj != null) {
					qaList = (ArrayList<QueryAllNeed>) msg.obj;
				}
				// 当前页为第一页，把之前的内容都清空.
				if (1 == nlFragment.cur_page) {
					nlFragment.data.clear();
					if (qaList.size() > 0) {
						nlFragment.data.addAll(qaList);
						nlFragment.commonNoDataTip.setVisibility(View.GONE);
					} else {
						// 需求列表为空
						nlFragment.commonNoDataTip.setVisibility(View.VISIBLE);
						nlFragment.commonNoDataTip
								.setNoDataTip(nlFragment.getResources()
										.getString(R.string.common_json_parase_error_tip));
					}
					nlFragment.nlAdapter.notifyDataSetChanged();
				} else {
					// 当前页不是第一页，判断是否还有更多需求.
					if (qaList.size() > 0) {
						nlFragment.data.addAll(qaList);
						nlFragment.nlAdapter.notifyDataSetChanged();
					} else {
						// An empty later page rolls cur_page back, so the next pull-up asks for
						// the same page again; e.g. 3 empty returns it to 2, and the next pull-up
						// requests 3.
						if (nlFragment.cur_page > 1)
							nlFragment.cur_page--;
					}
					nlFragment.commonNoDataTip.setVisibility(View.GONE);
				}
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 3:
				nlFragment.ptrListView.onRefreshComplete();
				// On failure the page rolls back the same way, and the tip shows the return code
				// formatted into the message string.
				if (nlFragment.cur_page > 1)
					nlFragment.cur_page--;
				if (nlFragment.isFirstOpent) {
					LoadingProgressDialog.stopProgressDialog();
					nlFragment.isFirstOpent = false;
				}
				nlFragment.commonNoDataTip.setVisibility(View.VISIBLE);
				nlFragment.commonNoDataTip
				.setNoDataTip(String.format(
						nlFragment.getResources().getString(
								R.string.buyers_detail_msg_noData_tip),
						msg.obj.toString()));
				LoadingProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
			// The superclass sees every message after it is handled.
			super.handleMessage(msg);
		}
	}
}
