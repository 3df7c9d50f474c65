/*
 * Shows a paged, pull-to-refresh list of services, filtered by type, sex, age and distance and
 * sorted by a chosen field. The first onStart finds the views, wires the filter, sort, age,
 * distance and pull listeners, and loads page 1. Each later change resets or advances cur_page and
 * calls dataBind, which starts a QueryServiceDataThread with the current filter fields. Success or
 * failure comes back through MyHandle tagged with a request number, and replies that are not from
 * the newest request are dropped. Page 1 replaces the list or shows a no-data tip; later pages
 * append, and an empty or failed later page steps cur_page back.
 */
package cn.elvivan.businesstime.buyers.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.ServiceListAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.service.QueryServiceDataThread;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonFilterBar;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.DistanceBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合筛选 
*/
public class ComplexServiceListFragment extends Fragment implements NetApiThread.NetApiThreadListener{
	
	/**
	 * Found in initView, where the title bar, filter bar and distance bar are hidden; the handler
	 * switches the list and the no-data tip against each other.
	 */
	private CommonTitleBar commonTitleBar;
	private PullToRefreshListView pullToRefreshListView;
	private CommonFilterBar complexFilterBar;
	private CommonNoDataTip commonNoDataTip;
	private DistanceBar distanceBar;
	/**
	 * Created in initFunc over data; the handler calls notifyDataSetChanged on it after each
	 * change to data.
	 */
	public ServiceListAdapter listItemAdapter;
	
	
	/**
	 * Created in onStart before initView and dataBind, so it exists before any request thread
	 * starts.
	 */
	private MyHandle handle;
	/**
	 * Inflated once and kept, so the views found in initView stay valid when onCreateView runs
	 * again.
	 */
	private View view;
	private int cur_page = 1;//当前第几页
	private int page_size = 20;//每页加载多少条数据
	/**
	 * The adapter is built over this list in initFunc, so the handler changes it in place with
	 * clear and addAll and then notifies the adapter.
	 */
	private ArrayList<ServiceListBean> data = new ArrayList<ServiceListBean>();
	/**
	 * First element of a success reply, stored by the handler.
	 */
	private int hasNext;
	/**
	 * Distance choice, -1 until the distance bar reports one; sent to the thread as a double seek
	 * range.
	 */
	private int range = -1;
	/**
	 * While true, dataBind shows the loading dialog, and the next reply for the newest request
	 * closes it and clears the flag; filter and sort changes set it again.
	 */
	private boolean isFirstOpent = true;
	/**
	 * Incremented by each request; the handler compares it with a reply's arg1 to tell the newest
	 * reply from stale ones.
	 */
	private int requestSeq;
	
	/**
	 * Set to the hosting activity in onStart and used for the dialog, adapter, thread and date
	 * label.
	 */
	private Context context;
	/**
	 * 排序方式(二级排序) <br/>
	 * ALL C 不按性别搜索；
	 * MALE C 男；
	 * FEMALE C女
	 */
	private String sex = "ALL";
	/**
	 * 传入服务类型 <br/>
	 * ALL C不按服务类型搜索；不传默认ALL；
	 * 或者传入服务顶级类型Cid（如：CID00000001）；<br/>
	 * 不是服务顶级分类（月嫂、住家保姆等）下的三级分类服务将不会被搜索出来，
	 * 例如：“全网通”（洗澡25元）该类型服务下的所有三级服务；
	 */
	private String cid = "ALL";
	/**
	 * 排序项(默认按销量) <br/>
	 * Sales_sum -销量；默认；
	 * Sales_sum -销量；
	 * Price-价格；
	 * Credit_rating C 信誉等级；
	 */
	private String order_by_item = "Sales_sum";
	/**
	 * 排序方式 <br/>
	 * ASC--升序；
	 *	DESC --降序；默认；
	 */
	private String order_by_method = "DESC";
	
	
	/**
	 * 起始年龄 -1表示不设置
	 */
	public int lowestAge = -1;
	
	/**
	 * 结束年龄  -1表示不设置
	 */
	public int highestAge = -1;
	
	/**
	 * Chooses the starting sort in onStart and is also handed to the filter bar.
	 */
	private int online_sign;
	
	/**
	 * Only stored by the constructor.
	 */
	private String className;
	/**
	 * Leaves cid as ALL and online_sign as 0, so the first load sorts by Distance ascending.
	 */
	public ComplexServiceListFragment() {
		super();
	}
	/**
	 * Sets the type filter and online_sign before onStart reads them.
	 */
	@SuppressLint("ValidFragment")
	public ComplexServiceListFragment(String cid,String className,int online_sign) {
		this.cid = cid;
		this.className = className;
		this.online_sign = online_sign;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == view) {
			view =  inflater.inflate(R.layout.fragement_comlex_service, container, false);
		}
		// A kept view may still be attached to an earlier container; detaching it lets it be
		// returned again, since Android refuses a child that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Guards the one-time setup in onStart; it is separate from isFirstOpent, which drives the
	 * loading dialog.
	 */
	private boolean isFirstOpen = true;
	@Override
	public void onStart() {
		if (isFirstOpen) {
			isFirstOpen = false;
			context = getActivity();
			handle = new MyHandle(this);
			// This overrides the field defaults; for example, online_sign 2 gives Sales_sum DESC
			// and 0 gives Distance ASC.
			if(online_sign != 0){
				order_by_item = "Sales_sum";
				order_by_method = "DESC";
			}else{
				order_by_item = "Distance";
				order_by_method = "ASC";
			}
			// initView must come before dataBind, because the adapter and refresh listener it sets
			// up are what the first reply updates.
			initView();
			dataBind();
		}
		super.onStart();
	}

	/**
	* 描述: 获取数据
	*/
	private void dataBind(){
		if(isFirstOpent){
			LoadingProgressDialog.startProgressDialog("loading...", context);
		}
		//查询综合数据
		queryServiceDataThread();
	}
	
	/**
	* 描述: 初始化页面(第一次进入)
	*/
	private void initView(){
		commonTitleBar = (CommonTitleBar) view.findViewById(R.id.ct_titlebar);
		commonTitleBar.setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pulltorefreshlistview_service);
		Utils.setRefreshTip(pullToRefreshListView);
		complexFilterBar = (CommonFilterBar) view.findViewById(R.id.cfb_service);
		complexFilterBar.setVisibility(View.GONE);
		distanceBar = (DistanceBar) view.findViewById(R.id.db_service);
		distanceBar.setVisibility(View.GONE);
		commonNoDataTip = (CommonNoDataTip) view.findViewById(R.id.cndt_no_data_tip);
		
		initFunc();
	}
	/**
	* 描述: 初始化方法 
	*/
	private void initFunc(){
		complexFilterBar.setVisibility(View.GONE);
		// Each callback resets cur_page to 1 and sets isFirstOpent, so the reload shows the dialog
		// and its reply replaces the list instead of appending.
		complexFilterBar.setOnCommonServerOrderBarClickListener(new CommonFilterBar.OnFilterClickListener() {

			@Override
			public void getSelectCondition(int condition) {
				// 6：男；7：女；8：全部（重置筛选）
				switch (condition) {
				// Codes 6 and 7 take sex from string resources, 8 clears sex, the sort and both
				// ages, and any other code clears sex only.
				case 6:
					sex = getResources().getString(R.string.male);
					break;
				case 7:
					sex = getResources().getString(R.string.female);
					break;
				case 8:
					sex = "ALL";
					order_by_item = "Sales_sum";
					order_by_method = "DESC";
					lowestAge = -1;
					highestAge = -1;
					break;
				default:
					sex = "ALL";
					break;
				}
				cur_page = 1;
				isFirstOpent = true;
				dataBind();
			}

			@Override
			public void getSequence(int sequence) {
				switch (sequence) {
				// For example, 5 gives Price ASC and 9 Price DESC; an unknown code keeps the
				// current sort but still reloads page 1.
				case 2:
					order_by_item = "Distance";
					order_by_method = "ASC";
					break;
				case 3:
					order_by_item = "Sales_sum";
					order_by_method = "DESC";
					break;
				case 4:
					order_by_item = "Credit_rating";
					order_by_method = "ASC";
					break;
				case 5:
					order_by_item = "Price";
					order_by_method = "ASC";
					break;
				case 9:
					order_by_item = "Price";
					order_by_method = "DESC";
					break;
				case 10:
					order_by_item = "Sales_sum";
					order_by_method = "DESC";
					break;
				case 11:
					order_by_item = "Sales_sum";
					order_by_method = "ASC";
					break;

				default:
					break;
				}
				cur_page = 1;
				isFirstOpent = true;
				dataBind();
			}

			@Override
			public void getSelectAge(int lowestage, int highestage) {
				// Ages are passed as given; -1 on either side leaves that bound unset.
				lowestAge = lowestage;
				highestAge = highestage;
				cur_page = 1;
				isFirstOpent = true;
				dataBind();
			}
		},online_sign);
		// BOTH lets a pull-down reload page 1 and a pull-up load the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// pulltorefreshlistview_service自定义adapter
		listItemAdapter= new ServiceListAdapter(context, data);
		pullToRefreshListView.setAdapter(listItemAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// isFirstOpent is not set here, so the list is replaced without showing the
				// dialog.
				cur_page = 1;
				dataBind();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("TAG", "onPullUpToRefresh");
					// Advanced before the request; if that page comes back empty or fails, the
					// handler steps it back, so an empty page 4 returns cur_page to 3 and the next
					// pull asks for 4 again.
					cur_page++;
					dataBind();
			}
		});
		// Seeds the distance bar with the current range, -1 before any choice.
		distanceBar.refreshPopupWindowListView(range);
		distanceBar.setScopeItemClickListener(new DistanceBar.IScopeItemClickListener() {

			@Override
			public void getItemPosition(int value) {
				// A new range restarts from page 1.
				range = value;
				cur_page = 1;
				dataBind();
				isFirstOpent = true;
			}
		});
	}
	
	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}

	/**
	 * Sends without a request number in arg1; threads started by queryServiceDataThread report
	 * through postResult instead.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if(tKey.equals(ServerConfig.QUERY_SERVICE_DATA_THREAD)){
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if(tKey.equals(ServerConfig.QUERY_SERVICE_DATA_THREAD)){
			Message msg = new Message();
			msg.what = 2;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}
	/**
	* 描述: 获取服务列表
	*/
	private void queryServiceDataThread(){
		// Each call starts a new thread with the current filters and page. Only the reply to
		// the latest request is applied.
		final int seq = ++requestSeq;
		// All filter fields are read now, so a later change needs a new request rather than
		// altering this one.
		QueryServiceDataThread thread = new QueryServiceDataThread();
		thread.setCid(cid);
		thread.setSex(sex);
		thread.setSeekRange((double) range);
		thread.setOrderBy(order_by_item);
		thread.setOrderMethod(order_by_method);
		thread.setCurrentPage(cur_page);
		thread.setPageSize(page_size);
		thread.setContext(context);
		thread.setLowestAge(lowestAge);
		thread.setHighestAge(highestAge);
		// Start and finish are passed on to the fragment's empty handlers; success and failure are
		// tagged with seq through postResult.
		thread.settListener(new NetApiThread.NetApiThreadListener() {
			@Override
			public void onNetApiStart(String tKey) {
				ComplexServiceListFragment.this.onNetApiStart(tKey);
			}

			@Override
			public void onNetApiFinish(String tKey) {
				ComplexServiceListFragment.this.onNetApiFinish(tKey);
			}

			@Override
			public void onNetApiSuccess(String tKey, Object obj) {
				postResult(tKey, 3, obj, seq);
			}

			@Override
			public void onNetApiFail(String tKey, int returnCode) {
				postResult(tKey, 2, returnCode, seq);
			}
		});
		thread.start();
	}

	/**
	 * Posts only replies for the service query key, with what 3 for success or 2 for failure and
	 * the request number in arg1; sendMessage moves the work onto the handler's thread, where the
	 * views are touched.
	 */
	private void postResult(String tKey, int what, Object obj, int seq){
		if(tKey.equals(ServerConfig.QUERY_SERVICE_DATA_THREAD)){
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = seq;
			handle.sendMessage(msg);
		}
	}
	/**
	 * Reaches the fragment through WeakHandler and applies replies to its list and views.
	 */
	public static class MyHandle extends WeakHandler<ComplexServiceListFragment> {
		public MyHandle(ComplexServiceListFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ComplexServiceListFragment slActivity = getOwner();
			// getActivity is null once the fragment is detached, so replies arriving then are
			// dropped.
			if (slActivity.getActivity() == null) {
				return;
			}
				// 3：数据获取成功；2：数据获取失败
				switch (msg.what) {
				
				case 3:
					// For example, a filter change while page 2 loads makes requests 5 and 6; the
					// reply tagged 5 no longer equals requestSeq and is ignored.
					if (msg.arg1 != slActivity.requestSeq) {
						break;
					}
					// Starts empty, so a null or wrongly sized result is handled as no data.
					List<ServiceListBean> slBeanList = new ArrayList<ServiceListBean>();
					// 下拉刷新
					slActivity.pullToRefreshListView.onRefreshComplete();
					
					if(slActivity.isFirstOpent){
						 LoadingProgressDialog.stopProgressDialog();
						 slActivity.isFirstOpent = false;
					}
					
					if (msg.obj != null) {
						// A success result is expected as {hasNext, list}; any other length leaves
						// the list empty.
						Object[] rs = (Object[]) msg.obj;
						if (rs.length == 2) {
							slActivity. hasNext = (int) rs[0];
							slBeanList = (ArrayList<ServiceListBean>) rs[1];
						}
						
					}
					// Page 1 replaces the whole list, and an empty page 1 hides the list and shows
					// the no-data text.
					if(1 == slActivity.cur_page){
						slActivity.data.clear();
						if(slBeanList.size()>0){
							slActivity.data.addAll(slBeanList);
							slActivity.pullToRefreshListView.setVisibility(View.VISIBLE);
							slActivity.commonNoDataTip.setVisibility(View.GONE);
						}else{
							slActivity.pullToRefreshListView.setVisibility(View.GONE);
							slActivity.commonNoDataTip.setVisibility(View.VISIBLE);
							slActivity.commonNoDataTip.setNoDataTip(slActivity.getActivity().getResources().getString(R.string.no_data));
						}
						slActivity.listItemAdapter.notifyDataSetChanged();
					}else{
						// Later pages append; an empty one steps cur_page back and shows a
						// no-more-data toast, leaving what is shown in place.
						if(slBeanList.size()>0){
							slActivity.data.addAll(slBeanList);
							slActivity.listItemAdapter.notifyDataSetChanged();
						}else{
							if(slActivity.cur_page >1){
								slActivity.cur_page--;
								Utils.showToast("没有更多数据了", slActivity.getActivity());
							}	
						}
						slActivity.pullToRefreshListView.setVisibility(View.VISIBLE);
						slActivity.commonNoDataTip.setVisibility(View.GONE);
					}
					break;
				case 2:
					// Same stale-reply check as for success.
					if (msg.arg1 != slActivity.requestSeq) {
						break;
					}
					slActivity.pullToRefreshListView.onRefreshComplete();
					if(slActivity.isFirstOpent){
						LoadingProgressDialog.stopProgressDialog();
						slActivity.isFirstOpent = false;
					}
					// A later-page failure steps the page back and shows the status text as a
					// toast. A page-1 failure hides the list and shows the status text for the
					// return code.
					if(slActivity.cur_page > 1){
						slActivity.cur_page--;
						// The boxed return code's decimal string is the key for the status text.
						Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), slActivity.getActivity());
						break;
					}
					slActivity.pullToRefreshListView.setVisibility(View.GONE);
					slActivity.commonNoDataTip.setVisibility(View.VISIBLE);
					slActivity.commonNoDataTip.setNoDataTip(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
					break;
				// Any other what code closes the refresh and the dialog and passes the code to the
				// hosting activity, which the cast requires to be a BaseFragmentActivity.
				default:
					slActivity.pullToRefreshListView.onRefreshComplete();
					LoadingProgressDialog.stopProgressDialog();
					((BaseFragmentActivity)slActivity.getActivity()).dealResult(msg.what);
					break;
				}
			super.handleMessage(msg);
		}
	}

}
