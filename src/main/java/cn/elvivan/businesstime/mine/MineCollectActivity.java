/*
 * Shows the shops the signed-in user has saved, as a vertical RecyclerView driven by
 * NearStoreAdapter over shopItemList. onCreate registers a local broadcast receiver, builds the
 * list and queries the saved shops; results keyed 10002 go through MyHandler, which appends them
 * and switches between the list and the empty view. The adapter calls back loadMorePosition to
 * fetch one shop's services (key 5025), which setServiceList writes into that row, and
 * collectListener to save or cancel a shop. onResume and the logout broadcast hide the list when
 * the user is not signed in.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.usersave.QueryUserSaveThread;
import cn.elvivan.businesstime.common.api.usersave.SaveOrCancelShopThread;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataView;
import cn.elvivan.businesstime.near.adapter.NearStoreAdapter;
import cn.elvivan.businesstime.near.bean.NearBean;
import cn.elvivan.businesstime.near.bean.NearStore;
import cn.elvivan.businesstime.near.bean.ServiceBean;
import cn.elvivan.businesstime.near.net.NearServiceListThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的店铺列表
 *
 */
public class MineCollectActivity extends BaseFragmentActivity implements View.OnClickListener,
		INetRequestListener, NearStoreAdapter.CollectListener, NearStoreAdapter.ServiceLoadMoreListener {

	private RecyclerView gv_shop_list;
	private CommonNoDataView not_data;
	private Context mContext;
	/**
	 * The same list is handed to the adapter; MyHandler appends to it and then notifies the
	 * adapter.
	 */
	private List<NearStore> shopItemList = new ArrayList<>();
	private NearStoreAdapter listadapter;
	private QueryUserSaveThread thread;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_collect);
		mContext = this;
		// Created before initData because the saved-shop query posts its result to this handler.
		handler = new MyHandler(this);
		registerBroadCast();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only toggles visibility from the login state; it does not query again.
		if (MyApplication.getInstance().islogin()) {
			not_data.setVisibility(View.GONE);
			gv_shop_list.setVisibility(View.VISIBLE);
		} else {
			not_data.setVisibility(View.VISIBLE);
			gv_shop_list.setVisibility(View.GONE);
		}
	}

	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.elvivan.businesstime.mine.opersave");
		filter.addAction("intent_action_log_out");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == "intent_action_log_out") {
					not_data.setVisibility(View.VISIBLE);
					gv_shop_list.setVisibility(View.GONE);
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregisters only if registerBroadCast completed, since both fields are set there.
		if (localBroadcastManager != null && mReceiver != null)
			localBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initView() {
		gv_shop_list = (RecyclerView) findViewById(R.id.gv_shop_list);
		not_data = (CommonNoDataView) findViewById(R.id.not_data);
		// The empty view's text link opens BuyersMainActivity with ordersTab set to 1.
		TextView tv_text1 = (TextView) not_data.findViewById(R.id.tv_text1);
		tv_text1.setVisibility(View.VISIBLE);
		tv_text1.setOnClickListener(this);
		listadapter = new NearStoreAdapter(this, shopItemList, this, this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		gv_shop_list.setLayoutManager(layoutManager);
		/*设置列表为垂直方向*/
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		gv_shop_list.setAdapter(listadapter);
	}

	private void initData() {
		queryShopThread();
	}

	/**
	 * Remembers which row asked for more services; setServiceList reads both values when the
	 * result arrives, so a second request made before the first returns replaces them.
	 */
	private int loadMorePosition;
	private LinearLayout loadMoreView;

	@Override
	public void loadMorePosition(int position, LinearLayout tag) {
		loadMorePosition = position;
		loadMoreView = tag;
		queryNearServiceListThread(shopItemList.get(position).ShopId);
		LoadingProgressDialog.startProgressDialog("loading...", MineCollectActivity.this);
	}

	public void setServiceList(Object o){
		ServiceBean serviceBean = (ServiceBean)o;
		// A null bean or an empty service list leaves the row unchanged, though the progress
		// dialog is still stopped.
		if (serviceBean != null && serviceBean.ResultListData != null && serviceBean.ResultListData.size() > 0){
			NearStore nearStore = shopItemList.get(loadMorePosition);
			nearStore.ShopServices = serviceBean.ResultListData;
			nearStore.isLoadMore = true;
			nearStore.isShowMore = true;
			listadapter.addAllItmeView(serviceBean.ResultListData,loadMoreView,loadMorePosition);
		}
	}

	@Override
	public void collectListener(String shopId, int collectState) {
		// The adapter's collect state is passed unchanged as the save/cancel operation type.
		operSave(shopId, collectState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_text1:
			Intent intent = new Intent(this, BuyersMainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ordersTab", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void queryShopThread() {
		LoadingProgressDialog.startProgressDialog("loading...", this);
		// The query thread and its listener are set up once and reused on later calls.
		if (null == thread) {
			thread = new QueryUserSaveThread();
			thread.setContext(mContext);
			thread.settListener(this);
		}
		thread.start();
	}

	@Override
	public void onNetApiStart(String TKey) {
	}

	@Override
	public void onNetApiSuccess(String TKey, Object result, String message) {
		// Saved-shop results go through the handler, while service results for a row are applied
		// directly in this callback.
		if (TKey.equals("10002")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		if (TKey.equals("5025")){
			setServiceList(result);
			LoadingProgressDialog.stopProgressDialog();
		}
	}

	@Override
	public void onNetApiFail(String TKey, int ResultCode, String message) {
		if (TKey.equals("10002")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = message;
			handler.sendMessage(msg);
		}
		if (TKey.equals("5025")){
			LoadingProgressDialog.stopProgressDialog();
		}
	}

	@Override
	public void onNetApiFinish(String TKey) {
	}

	/**
	 * Inner class, so it reads the activity's fields directly as well as through getOwner.
	 */
	public class MyHandler extends WeakHandler<MineCollectActivity> {

		public MyHandler(MineCollectActivity host) {
			super(host);
		}

		@Override
		public void handleMessage(Message msg) {
			MineCollectActivity owner = getOwner();
			switch (msg.what) {
			case 0:
				// A null result keeps the current list and only chooses the view by whether the
				// list already has items.
				if (msg.obj != null) {
					NearBean nb = (NearBean) msg.obj;
					List<NearStore> obj = nb.ResultListData;
					// Appends to whatever the list already holds; for example 3 existing shops
					// plus 2 returned show 5 rows, and 0 plus 0 shows the empty view.
					shopItemList.addAll(obj);
					listadapter.notifyDataSetChanged();
					if (shopItemList.size() == 0) {
						not_data.setVisibility(View.VISIBLE);
						gv_shop_list.setVisibility(View.GONE);
					} else {
						not_data.setVisibility(View.GONE);
						gv_shop_list.setVisibility(View.VISIBLE);
					}
				} else {
					if (shopItemList.size() > 0) {
						not_data.setVisibility(View.GONE);
						gv_shop_list.setVisibility(View.VISIBLE);
					} else {
						not_data.setVisibility(View.VISIBLE);
						gv_shop_list.setVisibility(View.GONE);
					}
				}
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), mContext);
				} else {
					Utils.showToast("获取信息失败", mContext);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	private MyHandler handler;
	public void queryNearServiceListThread(String shopId){
		// Created on first use; later calls only change the shop id before starting it again.
		if (nearServiceListThread == null){
			nearServiceListThread = new NearServiceListThread();
			nearServiceListThread.setContext(this);
			nearServiceListThread.settListener(this);
		}
		nearServiceListThread.setShopId(shopId);
		nearServiceListThread.start();
	}
	private NearServiceListThread nearServiceListThread;

	/**
	 * 用户保存店铺
	 * @param shopId
	 * @param collectState
	 */
	public void operSave(String shopId, int collectState) {
		// Each save or cancel uses a new thread, with results delivered to this activity's
		// listener methods.
		SaveOrCancelShopThread operSaveThread = new SaveOrCancelShopThread();
		operSaveThread.setCollectIDS(shopId);
		operSaveThread.setOperationType(collectState);
		operSaveThread.setContext(mContext);
		operSaveThread.settListener(this);
		operSaveThread.start();
	}

}
