/*
 * Loads a paged list of shops for one category and source type, shows it in a pull-to-refresh
 * grid, and opens the store detail screen when an item is tapped. The first onStart creates the
 * handler, looks up views, starts the first query and wires the listeners. Network callbacks
 * arrive through INetRequestListener and are forwarded as messages to MyHandler, which updates the
 * list, the no-data tip and the progress dialog. pagaNumber is shared state: pull-down resets it
 * to 1, pull-up adds 1, and a failed query takes it back by 1 when above 1.
 */
package cn.elvivan.businesstime.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.shop.QueryShopListThread;
import cn.elvivan.businesstime.common.bean.ShopListItemBean;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.near.NearbyStoreFragment;
import cn.elvivan.businesstime.near.bean.NearBean;
import cn.elvivan.businesstime.store.adapter.StoreItemAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ShopListFragment extends Fragment implements  INetRequestListener {

	private PullToRefreshGridView gvShop;
	private CommonNoDataTip iv_no_data;
	private View view;

	private StoreItemAdapter listadapter;

	private QueryShopListThread queryShopThread;

	private List<ShopListItemBean> shopItemList = new ArrayList<ShopListItemBean>();

	private Context mContext;
	/**
	 * Page to request, starting at 1; page 1 replaces the list and later pages append to it.
	 */
	private int pagaNumber = 1;
	/**
	 * Becomes true after the first onStart, so setup and the first query run once per fragment
	 * instance.
	 */
	private boolean isFirstOpen = false;

	private MyHandler handler;
	
	private String shopListType;//查询用的店铺分类ID
	/**
	 * A value of 1 selects the true flag for the adapter; it is also sent as the query sign.
	 */
	private int fromActivityType;//来源页面类型，作为查询标识

	/**
	 * No-argument constructor used when the fragment is recreated; the two fields are then
	 * restored from savedInstanceState in onCreateView.
	 */
	public ShopListFragment() {

	}
	@SuppressLint("ValidFragment")
	public ShopListFragment(String shopListType, int fromActivityType) {
		super();
		this.shopListType = shopListType;
		this.fromActivityType = fromActivityType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated once and reused, so a repeated onCreateView keeps the same grid and
		// adapter.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_store_list, container,
					false);
		}
		// A reused view may still be attached to its old container; it is detached because a view
		// can have only one parent.
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		if (viewgroup != null) {
			viewgroup.removeView(view);
		}
		if(savedInstanceState != null){
			shopListType = savedInstanceState.getString("shopListType");
			fromActivityType = savedInstanceState.getInt("fromActivityType");
		}
		return view;
	}

	public void onStart() {
		// mContext is refreshed on every start, while the one-time setup below runs only the first
		// time.
		mContext = getActivity();
		if (!isFirstOpen) {
			isFirstOpen = true;
			handler = new MyHandler(this);
			initView();
			initData();
			initFuc();
		}
		super.onStart();
	}
	
	private void initFuc() {
		gvShop.setMode(PullToRefreshBase.Mode.BOTH);
		gvShop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-down always resets to page 1, for example from 4 back to 1, and the handler
				// then replaces the whole list.
				pagaNumber = 1;
				queryShopThread();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-up from page 1 asks for page 2, whose rows the handler appends.
				pagaNumber += 1;
				queryShopThread();
			}
		});
		gvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent = new Intent(mContext,NearStoreDetailActivity.class);
				 Bundle bundle = new Bundle();
				 // The clicked position indexes shopItemList, the same list the adapter shows.
				 bundle.putString("StoreId",shopItemList.get(position).getShopId());
				 intent.putExtras(bundle);
				 startActivity(intent);
			}
			
		});
	}

	private void initData() {
		queryShopThread();
	}

	private void initView() {
		gvShop = (PullToRefreshGridView) view.findViewById(R.id.gv_store);
		iv_no_data = (CommonNoDataTip) view.findViewById(R.id.iv_no_data);
		if(fromActivityType==1){
			listadapter = new StoreItemAdapter(getActivity(),shopItemList,true,mContext);
		}else{
			listadapter = new StoreItemAdapter(getActivity(),shopItemList,false,mContext);
		}
		gvShop.setAdapter(listadapter);

	}

	/**
	 * Shows the progress dialog, creates the request object only once, and on each call sets the
	 * category, query sign and current page before starting it.
	 */
	public void queryShopThread() {
		LoadingProgressDialog.startProgressDialog(null, mContext);
		if (queryShopThread == null) {
			queryShopThread = new QueryShopListThread(mContext);
			queryShopThread.setContext(mContext);
			queryShopThread.settListener(this);
		}
		queryShopThread.setClassifyId(shopListType);
		queryShopThread.setQuerySign(fromActivityType);
		queryShopThread.setPagaNumber(pagaNumber);
		queryShopThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Only callbacks with key "5017" are handled; the NearBean is converted to a row list by
		// NearbyStoreFragment.rows and passed to the handler as message 0.
		if (tKey.equals("5017")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = NearbyStoreFragment.rows((NearBean) obj);
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// A failure with the same key is passed to the handler as message 1 carrying the error
		// text.
		if (tKey.equals("5017")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = errorMessage;
			handler.sendMessage(msg);

		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Static nested handler that reaches the fragment only through getOwner.
	 */
	public static class MyHandler extends WeakHandler<ShopListFragment> {

		public MyHandler(ShopListFragment owner) {
			super(owner);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			ShopListFragment shopListFragment = getOwner();
			switch (msg.what) {
            //查询数据成功
			case 0:
				shopListFragment.gvShop.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					// The page is read back from the request object, which holds the page last set
					// by queryShopThread.
					if (1 == shopListFragment.queryShopThread.getPagaNumber()) {
						shopListFragment.shopItemList.clear();
						shopListFragment.shopItemList.addAll((ArrayList<ShopListItemBean>) msg.obj);
						shopListFragment.listadapter.notifyDataSetChanged();
						// The no-data tip is shown only for an empty first page; an empty later
						// page leaves it as it is.
						if(shopListFragment.shopItemList.size()==0){
							shopListFragment.iv_no_data.setVisibility(View.VISIBLE);
						}else{
							shopListFragment.iv_no_data.setVisibility(View.GONE);
						}
					} else {
						ArrayList<ShopListItemBean> list = (ArrayList<ShopListItemBean>) msg.obj;
						if (list != null && list.size() > 0) {
							shopListFragment.shopItemList.addAll(list);
							shopListFragment.listadapter.notifyDataSetChanged();
						} else {
							// An empty later page, for example page 3, adds nothing and shows a
							// no-more-data toast instead.
							if (shopListFragment.queryShopThread.getPagaNumber() > 1) {
								Utils.showToast(shopListFragment.mContext, "没有更多数据", 0);
							} 
						}
					}
				}
				break;
			//查询数据失败
			case 1:
				// Undoes the pull-up increment: a failed request for page 3 sets the counter back
				// to 2, so the next pull-up asks for page 3 again; page 1 is never decremented.
				if (shopListFragment.pagaNumber > 1) {
					shopListFragment.pagaNumber -= 1;
				}
				shopListFragment.gvShop.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					// The server's error text is shown when present; otherwise a fixed failure
					// message is shown.
					Utils.showToast(msg.obj.toString(), shopListFragment.mContext);
				} else {
					Utils.showToast("获取信息失败", shopListFragment.mContext);
				}
				break;
			}

			super.handleMessage(msg);
		}
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the category and source type so that onCreateView can restore them when the
		// fragment is recreated through the no-argument constructor.
		if(outState!=null){
			outState.putString("shopListType", shopListType);
			outState.putInt("fromActivityType",fromActivityType);
		}
		super.onSaveInstanceState(outState);
	}
	
}
