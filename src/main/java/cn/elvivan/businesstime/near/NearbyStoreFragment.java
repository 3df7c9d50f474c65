/*
 * Shows the nearby-stores tab: a horizontal selector of top-level classes, an optional panel of
 * sub-classes, sort and filter toggles, and a pull-to-refresh grid of stores. Each control changes
 * the query fields (QUERY_SIGN, OrderBy, OrderMethod, classifyId, subClassifyId, coordinates),
 * then dataBind resets pageNumber to 1 and queryNearbyStoreThread starts a QueryShopListThread
 * built from them. Its results come back through the listener methods for key "5017", which post
 * messages to MyHandle. MyHandle turns the NearBean into rows with rows(), fills shopItemList,
 * moves the paging state and shows or hides the no-data tip. onStart builds the handler, views and
 * listeners once, before the first query.
 */
package cn.elvivan.businesstime.near;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.activity.CommonSelectAddressFromMapActivity;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.activity.SearchActivity;
import cn.elvivan.businesstime.buyers.adapter.NearbySelectorAdapter;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.shop.QueryShopListThread;
import cn.elvivan.businesstime.common.bean.ShopListItemBean;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNearStoreBar;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.recyclerview.RecyclerItemClickListener;
import cn.elvivan.businesstime.common.widgets.recyclerview.SpaceItemDecoration;
import cn.elvivan.businesstime.near.bean.NearBean;
import cn.elvivan.businesstime.near.bean.NearStore;
import cn.elvivan.businesstime.store.StoreDetailActivity;
import cn.elvivan.businesstime.store.adapter.StoreItemAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearbyStoreFragment extends Fragment implements
		View.OnClickListener,INetRequestListener {

	/**
	 * Reassigned from getActivity() on every onStart; the cast requires the host activity to be a
	 * BuyersMainActivity.
	 */
	private BuyersMainActivity context;
	
	/**
	 * onStart runs each time the fragment restarts, so this flag limits the handler, view and
	 * listener setup to the first run.
	 */
	private boolean isFirstOpen = true;
	
	
	
	private CommonNearStoreBar nearbyStoreBar;
	
	private TextView tv_prior_sale,tv_prior_distance,tv_grey_space,tv_prior_unit,tv_prior_personal;
	
	private NearbySelectorAdapter nsAdapter;
	private RecyclerView rv_nearby_selector;
	
	
	private LinearLayout ll_second_classify;
	private ExpandGridView gv_sub_classify;
	private PullToRefreshGridView gv_nearby_list;
	private CommonNoDataTip noDataTip;
	
	private View view;
	
	private SubClassifyAdapter dAdapter;
	
	private SysClassifyDao sysClassifyDao;
	
	private List<SysClassify> sysClassifyList = new ArrayList<SysClassify>();
	private List<SysClassify> subSysClassifyList = new ArrayList<SysClassify>();
	
	private int QUERY_SIGN = 1; // 查询标识   1 普通查询  2 分销商查询  3 待遇商家
	private String OrderBy = "Distance"; // 排序字段   Distance 距离  Sales_sum 月销量
	private String OrderMethod = "ASC"; // 排序规则   ASC 升序  DESC 降序
	private String classifyId = "-1"; // 商品主分类ID  -1 全部
	private String subClassifyId = "-1"; // 商品子分类ID -1 全部
	/**
	 * A value of 0 means no map location has been chosen. queryNearbyStoreThread sends only values
	 * above 0, and getAddressStr puts both back to 0 when it falls back to the stored address.
	 */
	private Double tempLongitude = 0.00,tempLatitude = 0.00;
	/**
	 * The page is 1-based. A pull-up raises it before querying, and MyHandle lowers it again when
	 * a later page comes back empty or fails.
	 */
	private int pageNumber = 1;
	private StoreItemAdapter listadapter;
	/**
	 * The first response has no pull gesture to finish, so MyHandle clears this flag instead of
	 * calling onRefreshComplete.
	 */
	private boolean isFirstOpent = true;
	/**
	 * The same list object is given to listadapter, so MyHandle changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<ShopListItemBean> shopItemList = new ArrayList<ShopListItemBean>();
	
	private MyHandle handle;
	/**
	 * The nested class is static, so it holds no implicit reference to the fragment; it reaches
	 * the fragment through getOwner().
	 */
	public static class MyHandle extends WeakHandler<NearbyStoreFragment> { 
	    public MyHandle(NearbyStoreFragment owner) {
		    super(owner);
	    }
	
	    @Override 
	    public void handleMessage(Message msg) { 
	    	NearbyStoreFragment fragment = getOwner();
    		switch (msg.what) {
    			// what 1 is a successful 5017 response, and obj is the NearBean.
    			case 1:
    				LoadingProgressDialog.stopProgressDialog();
    				if(fragment.isFirstOpent)
    					fragment.isFirstOpent = false;
    				else
    					fragment.gv_nearby_list.onRefreshComplete();
    				
    				List<ShopListItemBean> tList = null;
    				// A null payload is treated as an empty page.
    				if(msg.obj==null)
    					tList = new ArrayList<ShopListItemBean>();
    				else
    					tList = rows((NearBean) msg.obj);
    				// An empty page switches the grid to pull-down only, so no further pull-up can
    				// be started. Any rows allow both directions.
    				fragment.gv_nearby_list.setMode(tList.size() == 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
    				if(tList.size() > 0){
    					// Page 1 replaces the shown stores and later pages append. For example,
    					// page 2 with 10 rows after 20 shown leaves 30.
    					if(1 == fragment.pageNumber)
    						fragment.shopItemList.clear();
    					fragment.shopItemList.addAll(tList);
    					fragment.listadapter.notifyDataSetChanged();
    					fragment.gv_nearby_list.setVisibility(View.VISIBLE);
    					fragment.noDataTip.setNoDataDisplay(false);
    					// Returning here skips the super.handleMessage call at the end.
    					return;
    				}else{
    					// An empty first page shows the no-data tip and hides the grid. An empty
    					// later page, such as page 3, drops pageNumber back to 2 and keeps the
    					// rows already shown.
    					if(1 == fragment.pageNumber){
    						fragment.noDataTip.setNoDataDisplay(0, 2131231105, 0);
    						fragment.gv_nearby_list.setVisibility(View.GONE);
    					}else{
    						fragment.pageNumber--;
    						return;
    					}
    				}
    				break;
    			// what 2 is a failed 5017 request, and obj holds the error message as a string.
    			case 2:
    				LoadingProgressDialog.stopProgressDialog();
    				if(fragment.isFirstOpent)
    					fragment.isFirstOpent = false;
    				else
    					fragment.gv_nearby_list.onRefreshComplete();
    				// A failed later page undoes the pull-up increment.
    				if(fragment.pageNumber > 1)
    					fragment.pageNumber--;
    				Utils.showToast(msg.obj.toString(), fragment.context);
    				break;
    			default:
    				LoadingProgressDialog.stopProgressDialog();
    				break; 
    		} 
	    	super.handleMessage(msg); 
	    } 
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept across onCreateView calls so the widgets and state set up in
		// onStart survive. A kept view may still be attached to its old container, and Android
		// refuses to add a view that already has a parent, so it is detached first.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_bs_nearby_store, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		context = ((BuyersMainActivity) getActivity());
		if(isFirstOpen){
			handle = new MyHandle(this);
			initView();
			initFunc();
			isFirstOpen = false;
			// On first start the bar shows the stored address, and newAddress records it for the
			// comparison in setUserVisibleHint.
			nearbyStoreBar.setAddressContent(getAddressStr(""));
			newAddress = getAddressStr("");
			dataBind();
		}
		
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onStart has built the views, so the null check keeps it away
		// from nearbyStoreBar until then.
		if (isVisibleToUser&&nearbyStoreBar!=null) {
			
			// oldAddress starts as "", so the first visible call after setup reloads. Any later
			// visibility after a new map pick also reloads. The reload shows the stored address
			// through getAddressStr(""), which also zeroes the coordinates.
			if(!oldAddress.equals(newAddress)){
				oldAddress = newAddress;
				nearbyStoreBar.setAddressContent(getAddressStr(""));
				dataBind();
			}	
		}
		
	}
	
	
	/**
	 * Only finds the widgets and attaches click listeners; initFunc depends on these fields being
	 * set.
	 */
	private void initView() {
		nearbyStoreBar = (CommonNearStoreBar)view.findViewById(R.id.frag_common_nearby_store_bar);
		
		tv_prior_sale = (TextView)view.findViewById(R.id.frag_nearby_prior_sale);
		tv_prior_distance = (TextView)view.findViewById(R.id.frag_nearby_prior_distance);
		tv_prior_unit = (TextView)view.findViewById(R.id.frag_nearby_prior_unit);
		tv_prior_personal = (TextView)view.findViewById(R.id.frag_nearby_prior_personal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_nearby_selector = (RecyclerView)view.findViewById(R.id.frag_nearby_classify_list);
		rv_nearby_selector.setLayoutManager(linearLayoutManager);
		rv_nearby_selector.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context,getResources().getDimension(R.dimen.dp_8))));
		
		noDataTip = (CommonNoDataTip)view.findViewById(R.id.frag_nearby_no_data_tip);
		
		gv_nearby_list = (PullToRefreshGridView)view.findViewById(R.id.frag_nearby_shop_list);
		
		tv_prior_sale.setOnClickListener(this);
		tv_prior_distance.setOnClickListener(this);
		tv_prior_unit.setOnClickListener(this);
		tv_prior_personal.setOnClickListener(this);
		
		ll_second_classify = (LinearLayout)view.findViewById(R.id.frag_common_nearby_second_classify);
		gv_sub_classify = (ExpandGridView)view.findViewById(R.id.frag_common_sub_select_grid);
		// The sub-class panel starts hidden and is opened only by initSubClassifyLayer.
		ll_second_classify.setVisibility(View.GONE);
		tv_grey_space = (TextView)view.findViewById(R.id.frag_common_nearby_grey_space);
		tv_grey_space.setOnClickListener(this);
		tv_prior_unit.setSelected(false);
		tv_prior_personal.setSelected(false);
	}

	private void initFunc() {
		nearbyStoreBar.setAddressClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommonSelectAddressFromMapActivity.class);  
				// Started from the fragment so the result arrives in this fragment's
				// onActivityResult under SELECT_LOCATION.
				NearbyStoreFragment.this.startActivityForResult(intent, SELECT_LOCATION);  
			}
		});
		
		nearbyStoreBar.setSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchActivity.class));
			}
		});
		
		tv_prior_distance.setSelected(true);
		tv_prior_sale.setSelected(false);
		
		sysClassifyDao = new SysClassifyDao(context);
		// Index 0 is the "all" entry with id "-1", which matches the default classifyId; the
		// top-level classes with parent id "0" follow it.
		sysClassifyList.add(getAllClassify());
		sysClassifyList.addAll(sysClassifyDao.getSysClassifyByPid("0", "0"));
		nsAdapter = new NearbySelectorAdapter(context,sysClassifyList);
		nsAdapter.setDefaultPos(classifyId);
		
		
		rv_nearby_selector.setAdapter(nsAdapter);
		rv_nearby_selector.addOnItemTouchListener(new RecyclerItemClickListener(context,
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// 是否再次点击当前一级分类 有二级分类时再次点击则收起二级分类
							boolean IS_CURRENT_VIEW = classifyId.equals(sysClassifyList.get(position).getId()) ? true :false;
							subClassifyId = IS_CURRENT_VIEW ? subClassifyId : "-1";
						//判断是否含有二级结构
							classifyId = sysClassifyList.get(position).getId();
							nsAdapter.setDefaultPos(classifyId);
							
							// Choosing "all" clears the unit and personal filters and goes back to
							// the plain query (QUERY_SIGN 1).
							if("-1".equals(classifyId)){
								tv_prior_unit.setSelected(false);
								tv_prior_personal.setSelected(false);
								QUERY_SIGN = 1;
							}
							// Tapping the selected class while its panel is open closes the panel,
							// resets the sub-class and the sort to distance ascending, and
							// reloads. Any other tap goes to initSubClassifyLayer, which either
							// opens the panel or queries at once.
							if(IS_CURRENT_VIEW&&ll_second_classify.getVisibility() == View.VISIBLE){
								ll_second_classify.setVisibility(View.GONE);
								subClassifyId = "-1";
								tv_prior_sale.setSelected(false);
								tv_prior_distance.setSelected(true);
								OrderBy = "Distance";
								OrderMethod = "ASC";
								dataBind();
							}else
								initSubClassifyLayer();
						}
				}));
		
		listadapter = new StoreItemAdapter(getActivity(),shopItemList,true,getContext());
		gv_nearby_list.setMode(PullToRefreshBase.Mode.BOTH);
		gv_nearby_list.setAdapter(listadapter);
		gv_nearby_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> grid) {
				// A pull-down restarts from page 1, which drops the old rows when the response
				// arrives.
				pageNumber = 1;
				dataBind();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> grid) {
				// A pull-up raises the page and queries directly, because dataBind would reset it
				// to 1.
				pageNumber++;
				queryNearbyStoreThread();
			}});
		gv_nearby_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    			Intent intent = new Intent(getContext(),StoreDetailActivity.class);
    			Bundle bundle=new Bundle();
    			// The clicked position is used as an index into shopItemList, the list that backs
    			// listadapter.
    			bundle.putString("storeId", shopItemList.get(position).getShopId());
    			intent.putExtras(bundle);
    			startActivity(intent);
    		}
    	});
	}
	/**
	 * An empty argument falls back to the stored CURRENT_ADDRESS and zeroes the coordinates. Any
	 * result longer than 13 characters is cut to its first 13 plus "...", so a 20-character
	 * address becomes 16 characters.
	 */
	private String getAddressStr(String tempAddress){
		if(Utils.isEmpty(tempAddress)){
			tempAddress = PreferencesUtils.getString(context, "CURRENT_ADDRESS", "");
			tempLongitude = 0.00;
			tempLatitude = 0.00;
		}
		return tempAddress.length() > 13 ? new StringBuilder().append(tempAddress.substring(0, 13)).append("...").toString() : tempAddress;
	}
	
	/**
	 * A synthetic "all" entry placed first in both the class list and the sub-class list. Its id
	 * "-1" is the value the query fields use for no filter.
	 */
	private SysClassify getAllClassify(){
		SysClassify scAll = new SysClassify();
		scAll.setId("-1");
		scAll.setClassifyName("全部");
		return scAll;
	}
	
	/**
	 * The request code used for the map picker, matched in onActivityResult.
	 */
	private final int SELECT_LOCATION = 1;
	private String oldAddress = "";
	private String newAddress = "";
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {  
         case SELECT_LOCATION: 
             if(data != null){
            	 Bundle bundle = data.getBundleExtra("CommonSelectAddressFromMapActivity_result");
            	 if(bundle != null){
	            	 // getAddressStr would zero the coordinates if re_address were empty. The
	            	 // coordinates are read from the bundle after these calls, so the chosen
	            	 // location is still what gets queried.
	            	 newAddress = getAddressStr(bundle.getString("re_address"));
	             	 nearbyStoreBar.setAddressContent(getAddressStr(bundle.getString("re_address")));
	            	 tempLongitude = bundle.getDouble("re_longitude");
	        		 tempLatitude = bundle.getDouble("re_latitude");
	        		 dataBind();
            	 }
            }  
             break;  
		}  
	}
	
	/**
	 * Every filter, sort or location change goes through here, so each one starts again from the
	 * first page.
	 */
	private void dataBind(){
		pageNumber = 1;
		queryNearbyStoreThread();
	}
	
	
	/**
	 * Draws the sub-class panel. The check mark shows on the item whose id equals currentSubId, so
	 * setSubDefaultPos must be called before the grid draws.
	 */
	public class SubClassifyAdapter extends BaseAdapter {

		private Context mContext = null;
		private String currentSubId;
		private List<SysClassify> items = null;

		public SubClassifyAdapter(Context context, List<SysClassify> mItems) {
			this.mContext = context;
			this.items = mItems;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (items != null) {
				count = items.size();
			}
			return count;
		}

		@Override
		public SysClassify getItem(int position) {
			SysClassify item = null;
			if (items != null) {
				item = items.get(position);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.util_single_grid_item, null);
			}
			SysClassify mItem = getItem(position);
			if (mItem != null) {
				((TextView) ViewHolder.get(convertView, R.id.name)).setText(mItem.getClassifyName());
				((TextView) ViewHolder.get(convertView, R.id.name)).setTag(mItem.getId());
				((ImageView) ViewHolder.get(convertView, R.id.checkin)).setVisibility(currentSubId.equals(mItem.getId()) ? View.VISIBLE : View.GONE);
			}

			return convertView;
		}

		/**
		 * Setting the selected id redraws the grid so the check mark moves.
		 */
		public void setSubDefaultPos(String subPos) {
			currentSubId = subPos;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the sub-class list as "all" followed by the children of classifyId. If only "all"
	 * is present, the class has no children, so the panel stays closed and stores are queried at
	 * once. Otherwise the panel opens and no query runs until a sub-class is picked.
	 */
	public void initSubClassifyLayer(){
		subSysClassifyList.clear();
		subSysClassifyList.add(getAllClassify());
		subSysClassifyList.addAll(sysClassifyDao.getSysClassifyByPid(classifyId, "0"));
		if(1 == subSysClassifyList.size()){
			ll_second_classify.setVisibility(View.GONE);
			dataBind();//获取店铺数据
		}else{
			ll_second_classify.setVisibility(View.VISIBLE);
			dAdapter = new SubClassifyAdapter(context,subSysClassifyList);
			gv_sub_classify.setAdapter(dAdapter);
			// Passes the sub-class kept by the tap handler, or "-1", so the check mark shows the
			// current choice.
			dAdapter.setSubDefaultPos(subClassifyId);
			gv_sub_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	    			// Picking a sub-class records it, moves the check mark, queries and closes the
	    			// panel.
	    			subClassifyId = String.valueOf(subSysClassifyList.get(position).getId());
	    			dAdapter.setSubDefaultPos(subClassifyId);
	    			dataBind();
	    			ll_second_classify.setVisibility(View.GONE);
	    		}
	    	});
		}
	}
	

	@Override
	public void onClick(View v) {
		// Each toggle is ignored during a fast double click. Sales and distance are exclusive
		// sorts, sales by Sales_sum descending and distance by Distance ascending. Unit and
		// personal are exclusive filters that set QUERY_SIGN to 2 or 3.
		switch (v.getId()) {
		case R.id.frag_nearby_prior_sale:
			if(!Utils.isFastDoubleClick()){
				tv_prior_sale.setSelected(true);
				tv_prior_distance.setSelected(false);
				OrderBy = "Sales_sum";
				OrderMethod = "DESC";
				dataBind();
			}
			break;	
		case R.id.frag_nearby_prior_distance:
			if(!Utils.isFastDoubleClick()){
				tv_prior_sale.setSelected(false);
				tv_prior_distance.setSelected(true);
				OrderBy = "Distance";
				OrderMethod = "ASC";
				dataBind();
			}
			break;	
		case R.id.frag_nearby_prior_unit:
			if(!Utils.isFastDoubleClick()){
				tv_prior_unit.setSelected(true);
				tv_prior_personal.setSelected(false);
				QUERY_SIGN = 2;
				dataBind();
			}
			break;
		case R.id.frag_nearby_prior_personal:
			if(!Utils.isFastDoubleClick()){
				tv_prior_unit.setSelected(false);
				tv_prior_personal.setSelected(true);
				QUERY_SIGN = 3;
				dataBind();
			}
			break;
		// Tapping the grey area only closes the sub-class panel and runs no query. It then falls
		// into default, which does nothing.
		case R.id.frag_common_nearby_grey_space:
			if(!Utils.isFastDoubleClick()){
				ll_second_classify.setVisibility(View.GONE);
			}
		default:
			break;
			
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Only responses for request key 5017 are handled. They are handed to handle as messages
		// instead of touching views here.
		if (tKey.equals("5017")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// The error text becomes the message object that MyHandle shows as a toast.
		if (tKey.equals("5017")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}
	
	
	
	/**
	 * 查询父分类商家主页服务端
	 */
	private void queryNearbyStoreThread() {
		// The dialog is stopped by every MyHandle branch, so each query shows it until its
		// response is handled.
		LoadingProgressDialog.startProgressDialog("loading...", context);

		QueryShopListThread thread = new QueryShopListThread(context);
		thread.setQuerySign(QUERY_SIGN);
		thread.setClassifyId(classifyId);
		thread.setSubClassifyId(subClassifyId);
		thread.setOrderBy(OrderBy);
		thread.setOrderMethod(OrderMethod);
		// Coordinates go out only when above 0, so a query without a picked location omits them.
		if(tempLongitude > 0.00)
			thread.setLongitude(tempLongitude);
		if(tempLatitude > 0.00)
			thread.setLatitude(tempLatitude);
		// The current page is read here, so callers change pageNumber before calling this method.
		thread.setPagaNumber(pageNumber);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * 5017 answers a NearBean: each store, joined with the fields of its first service, makes a row
	 * (the service's sales, SaleCnt, are the row's BuyNumber)
	 */
	public static ArrayList<ShopListItemBean> rows(NearBean bean) {
		ArrayList<ShopListItemBean> rows = new ArrayList<ShopListItemBean>();
		Gson gson = new Gson();
		for (NearStore store : bean.ResultListData) {
			// A store with no services starts from an empty object; otherwise the row starts as a
			// copy of its first service.
			JsonObject row = store.ShopServices == null || store.ShopServices.isEmpty() ? new JsonObject()
					: gson.toJsonTree(store.ShopServices.get(0)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : gson.toJsonTree(store).getAsJsonObject().entrySet()) {
				// JsonObject.add replaces an existing key, so where a store field and a service
				// field share a name, the store's value wins.
				row.add(e.getKey(), e.getValue());
			}
			// If neither object has SaleCnt, get returns null and Gson stores JsonNull under
			// BuyNumber.
			row.add("BuyNumber", row.get("SaleCnt"));
			rows.add(gson.fromJson(row, ShopListItemBean.class));
		}
		return rows;
	}
	
	
	
	
	
}
