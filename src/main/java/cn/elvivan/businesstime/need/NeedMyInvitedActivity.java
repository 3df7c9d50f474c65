/*
 * Shows the logged-in user's accepted need orders in a pull-to-refresh list that loads ten per
 * page. Each request runs on a GetNeedInvitedMyThread. Its callbacks post message 5 on success or
 * 6 on failure to a WeakHandler, which replaces the list for page 1 and appends for later pages.
 * The same data list is read and changed by the adapter, the item-click handler and a local
 * broadcast receiver that updates or drops a row when the detail screen reports a new state. Rows
 * are looked up at list position minus one.
 */
package cn.elvivan.businesstime.need;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.need.GetNeedInvitedMyThread;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.need.adapter.NeedListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我应邀的记录列表
 */
public class NeedMyInvitedActivity extends BaseFragmentActivity implements
		NetApiThread.NetApiThreadListener {

	/**
	 * Backing list given to the adapter; it is only changed in place and never reassigned, so the
	 * adapter sees every change.
	 */
	private ArrayList<QueryAllNeed> data;
	private PullToRefreshListView needListView;

	private CommonNoDataTip noDataTip; // 没有数据时显示的层
	private CommonLoginTip lognTip;

	/**
	 * 1-based page of the latest request. Pull-up raises it before fetching, and the handler
	 * lowers it again when a later page fails.
	 */
	private int currentPage = 1;
	private int pageSize = 10;

	private Context context;
	private MyHandler handler;

	private NeedListAdapter adapter;
	private int positionItem;
	private int stateInvited;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.need_my_invited);
		context = this;

		// 获取当前用户的接受的需求单
		queryMyInvitedThread();

		data = new ArrayList<QueryAllNeed>();

		adapter = new NeedListAdapter(this, data, "MyInvited");
		handler = new MyHandler(this);

		// 加载控件
		initView();

		// 注册广播
		registerBroadCast();

	}

	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.elvivan.businesstime.need.NeedMyInvitedDetailActivity");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// PositionItem is the raw list position sent on item click, so the row is at index
				// position - 1. A missing extra yields 0, and index -1 makes ArrayList throw.
				if (intent.getAction().equals(
						"cn.elvivan.businesstime.need.NeedMyInvitedDetailActivity")) {
					// 更新状态
					positionItem = intent.getIntExtra("PositionItem", 0);
					stateInvited = intent.getIntExtra("InvitedState", 0);
					// 根据状态进行不同的处理
					data.get(positionItem - 1).setInvited_state(stateInvited);
					// 状态为7的情况下表示删除
					if (stateInvited == 7) {
						// The state is written before the removal, and every other state leaves
						// the row in place with its new value.
						data.remove(positionItem - 1);
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断用户是否登录，当未登录的时候，显示“未登录”层，登录的时候显示需求信息
		if (MyApplication.getInstance().islogin()) {
			lognTip.setVisibility(View.GONE);
			needListView.setVisibility(View.VISIBLE);
			// Only an empty list calls LocationUtil with the handler, so rows already loaded
			// survive a return to this screen.
			if (data.size() == 0) {
				LocationUtil.getInstance().location(context, handler);
			}
		} else {
			lognTip.setVisibility(View.VISIBLE);
			needListView.setVisibility(View.GONE);
		}
	}

	public void onDestroy() {
		// Pairs with the registration done in onCreate, so the receiver stops getting updates once
		// the screen is gone.
		localBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the item-click launch. Result code 1 removes the first element
		// equal to the returned MyInvited extra.
		if (1 == requestCode) {
			if (1 == resultCode) {
				this.data.remove(data.getExtras().get("MyInvited"));
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 加载控件
	private void initView() {
		noDataTip = (CommonNoDataTip) findViewById(R.id.common_no_data_show_tip);
		needListView = (PullToRefreshListView) findViewById(R.id.need_listview);
		lognTip = (CommonLoginTip) findViewById(R.id.login_status_tip);

		// 设置适配器
		needListView.setAdapter(adapter);
		// BOTH enables pull-down, which resets to page 1, and pull-up, which asks for the next
		// page.
		needListView.setMode(PullToRefreshBase.Mode.BOTH);
		needListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						queryMyInvitedThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage++;
						queryMyInvitedThread();
					}
				});
		needListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NeedMyInvitedActivity.this,
						NeedMyInvitedDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Need_detail", data.get(position - 1));
				bundle.putString("ACTIVITY_TYPE", "MyInvited");
				// The raw position is passed, not the index; the broadcast receiver subtracts one
				// again.
				bundle.putInt("PositionItem", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
	}

	// 获取当前用户的接受的需求单
	public void queryMyInvitedThread() {

		// When logged out, nothing is requested and no progress dialog is shown.
		if (MyApplication.getInstance().islogin()) {
			LoadingProgressDialog.startProgressDialog(null, context);
			GetNeedInvitedMyThread thread = new GetNeedInvitedMyThread();
			thread.setUid(MyApplication.getInstance().getCurLoginUser()
					.getUid());
			thread.setCurrentPage(currentPage);
			thread.setPageSize(pageSize);

			thread.setContext(this);
			thread.settListener(this); // 监听类

			// Results come back through the listener callbacks below, which hand them to the
			// handler rather than touching views directly.
			thread.start();
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only callbacks whose key is the invited-needs request address are forwarded; other keys
		// are ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedInvitedMy?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 5;
			// the request answers [HasNext, list]; the handler reads the list
			msg.obj = ((Object[]) obj)[1];
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedInvitedMy?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 6;
			// The return code travels with the message, but the handler shows a generic
			// network-exception text instead.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	// 返回成功失败的数据
	public static class MyHandler extends WeakHandler<NeedMyInvitedActivity> {

		public MyHandler(NeedMyInvitedActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:// 获取用户接受的需求单成功的回调
				if (msg.obj != null) {

					getOwner().needListView.onRefreshComplete();
					// A first page replaces the list, and an empty first page empties it.
					if (1 == getOwner().currentPage) {
						getOwner().data.clear();
						if (null != msg.obj
								&& ((ArrayList<QueryAllNeed>) msg.obj).size() > 0) {

							getOwner().data
									.addAll((ArrayList<QueryAllNeed>) msg.obj);
						}
						getOwner().adapter.notifyDataSetChanged();
					} else {
						if (null != msg.obj) {
							ArrayList<QueryAllNeed> de = (ArrayList<QueryAllNeed>) msg.obj;

							int i, j;
							// Example: page 2 with 3 items appended after a first page of 10 gives
							// 13 rows.
							j = de == null ? 0 : de.size();
							for (i = 0; i < j; i++) {
								getOwner().data.add(de.get(i));
							}
							getOwner().adapter.notifyDataSetChanged();
						} else if (getOwner().currentPage > 1) {
							getOwner().currentPage--;
						}
					}
				}
				// The dialog is stopped even when the result object was null.
				LoadingProgressDialog.stopProgressDialog();
				// An empty list shows the no-data layer and hides the list; rows hide the layer
				// and show the list again.
				if (getOwner().data.size() == 0) {
					getOwner().noDataTip.setVisibility(View.VISIBLE);
					getOwner().needListView.setVisibility(View.GONE);
				} else {
					getOwner().noDataTip.setVisibility(View.GONE);
					getOwner().needListView.setVisibility(View.VISIBLE);
				}
				break;
			case 6:// 获取用户接受的需求单失败的回调
				getOwner().needListView.onRefreshComplete();
				// Example: a pull-up from page 2 to 3 that fails sets the page back to 2, so the
				// next pull-up asks for page 3 again.
				if (getOwner().currentPage > 1) {
					getOwner().currentPage--;
				}
				Utils.showToast(
						getOwner().getResources().getString(
								R.string.network_exception), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
