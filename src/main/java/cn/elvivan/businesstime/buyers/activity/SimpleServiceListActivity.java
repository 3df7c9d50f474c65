/*
 * Shows a service search screen: a list of service classifications acts as a hot-search list, and
 * typing, pressing search, or tapping a classification runs a paged search of services by name
 * into a pull-to-refresh list. onResume starts the classification query, and every search goes
 * through dataBind, which starts a query thread with the current searchStr, cur_page and
 * page_size. The threads report back through the NetApiThread callbacks, which tell the two
 * queries apart by request key and post a Message to MyHandle. MyHandle then updates the shared
 * data and listItem lists, their adapters and which of the three views is visible.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.ServiceListAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.ChangeTextAdapter;
import cn.elvivan.businesstime.common.api.classify.QueryServiceClassifiesByPidThread;
import cn.elvivan.businesstime.common.api.service.QueryServiceDataByNameThread;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonFilterBar;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarSearch;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener on each query thread, so both success and failure callbacks of
 * both queries arrive here and are routed by their key string.
 */
public class SimpleServiceListActivity extends BaseFragmentActivity implements NetApiThread.NetApiThreadListener, INetRequestListener {

	/**
	 * One-based page index sent with each search; page 1 means the result list is replaced, while
	 * a higher page means results are appended to it.
	 */
	private int cur_page = 1;
	private int page_size =10;	//每页条数
	private PullToRefreshListView pullToRefreshListView;
	private ListView changetextListView;
	private Context context;
	private MyHandle handle;
	private CommonTitleBar commonTitleBar;
	private CommonFilterBar commonFilterBar;
	private ServiceListAdapter listItemAdapter;
	private CommonTitleBarSearch commonTitleBarSearch;
	private CommonNoDataTip commonNoDataTip;

	private ChangeTextAdapter textAdapter;

	/**
	 * Backing list of textAdapter; it is refilled from topTenList whenever the classifications
	 * arrive or the search text changes.
	 */
	private List<SysClassify> listItem = new ArrayList<SysClassify>();
	/**
	 * 服务列表BeanList
	 */
	private ArrayList<ServiceListBean> data = new ArrayList<ServiceListBean>();
	/**
	 * 搜索框内容
	 */
	private String searchStr;

	private ImageView iv_common_search_bar_deletebtn;
	private EditText etSearch;
	/**
	 * 是否有下页标记
	 */
	private int hasNext;
	/**
	 * 默认第一次打开展示loading控件
	 */
	private boolean isFirstOpent = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_service_list);
		// 初始化变量
		context = this;
		// MyHandle holds this activity through WeakHandler, and every UI change caused by a
		// network result runs in its handleMessage.
		handle = new MyHandle(this);
		// 初始化视图
		initView();
		// 初始化功能
		initFunc();
	}

	@Override
	public void onResume() {
		// Runs on each resume, not only on the first start, so the hot-search list is fetched
		// again every time the screen comes back.
		super.onResume();

		// 服务分类列表
		queryServiceClassifiesByPidThread();
	}

	/**
	 * 数据展示
	 */
	private void dataBind() {
		// 第一次打开loading
		if (isFirstOpent) {
			// 显示加载动画
			LoadingProgressDialog.startProgressDialog("loading...", context);
		}
		// 搜索服务数据
		queryServiceDataByNameThread();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 标题栏
		commonTitleBar = (CommonTitleBar) findViewById(R.id.activity_buyers_search_service_commonTitleBar);
		// 筛选栏
		commonFilterBar = (CommonFilterBar) findViewById(R.id.activity_buyers_search_service_commonFilterBar);
		// 输入搜索框
		commonTitleBarSearch = (CommonTitleBarSearch) findViewById(R.id.activity_buyers_search_commonTitleBarSearch);
		iv_common_search_bar_deletebtn = commonTitleBarSearch.getSearchDeleteBtn();
		etSearch = commonTitleBarSearch.getSearchEditText();
		// 热搜分类列表
		changetextListView = (ListView) findViewById(R.id.activity_buyers_search_changeTextListView);
		// 空数据提示
		commonNoDataTip = (CommonNoDataTip) findViewById(R.id.commonNoDataTip);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_buyers_search_service_pullToRefreshListView);
	}

	private  void initFunc(){
		commonTitleBar.setVisibility(View.GONE);
		commonFilterBar.setVisibility(View.GONE);
		commonNoDataTip.setVisibility(View.GONE);


		// 时下流行列表
		// 设置适配器
		textAdapter = new ChangeTextAdapter(context, listItem);
		changetextListView.setAdapter(textAdapter);
		changetextListView.setVisibility(View.VISIBLE);

		// 热门排行listView点击事件
		changetextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped classification's name becomes the search term; the view is then
				// hidden and isFirstOpent is set so dataBind shows the loading dialog for this new
				// search.
				searchStr = listItem.get(position).getClassify_Name();
				commonTitleBarSearch.setEditTextChange(searchStr);
				changetextListView.setVisibility(View.INVISIBLE);
				cur_page = 1;

				// 第一次打开loading
				isFirstOpent = true;
				dataBind();
			}
		});

		// 设置键盘回车事件
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean doSearch = false;
				// Handles both the keyboard's search action and a plain Enter key. The event null
				// check is needed because the search action can arrive without a KeyEvent.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchStr = etSearch.getText().toString().trim();
					if (Utils.isEmpty(searchStr)) {
						Utils.showToast(getResources().getString(R.string.searchstr_isnull), context);
					} else {
						cur_page = 1;
						// 第一次打开loading
						isFirstOpent = true;
						dataBind();
					}
					// Returns true even when the text was empty and only the toast was shown, so
					// any search or Enter action counts as handled.
					doSearch = true;
				}
				return doSearch;
			}
		});

		// 设置TextChanged监听器事件
		commonTitleBarSearch.setOnSerchEditTextChangeListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit goes back to the hot-search view: the result list and the no-data tip
				// are hidden, and listItem is rebuilt from the last classifications received.
				changetextListView.setVisibility(View.VISIBLE);
				commonNoDataTip.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.GONE);
				listItem.clear();
				listItem.addAll(topTenList);
				// The delete button is hidden when the trimmed text is empty and shown otherwise;
				// the INVISIBLE value set first is always replaced by one of these two.
				iv_common_search_bar_deletebtn.setVisibility(View.INVISIBLE);
				if (Utils.isEmpty(s.toString().trim())) {
					iv_common_search_bar_deletebtn.setVisibility(View.GONE);
				} else {
					iv_common_search_bar_deletebtn.setVisibility(View.VISIBLE);
				}
				textAdapter.notifyDataSetChanged();
			}
		});

		// 搜索栏删除事件
		iv_common_search_bar_deletebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonTitleBarSearch.clear();

			}
		});

		// Both pull directions are enabled: pulling down reloads page 1 and pulling up asks for
		// the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置服务列表数据集
		listItemAdapter = new ServiceListAdapter(context, data);
		pullToRefreshListView.setAdapter(listItemAdapter);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label is the current date and time, shown as the list's last-updated time
				// when pulling down.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull down keeps the last searchStr but starts again from page 1. isFirstOpent
				// is not reset, so the pull indicator replaces the loading dialog.
				cur_page = 1;
				dataBind();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("TAG", "onPullUpToRefresh");
				// The page is raised before the request. If that page returns no rows or fails,
				// MyHandle lowers it again; for example, a pull from page 3 asks for page 4, and
				// an empty reply sets cur_page back to 3.
				cur_page++;
				dataBind();
			}
		});
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// The search result is posted as what 3 and the classification list as what 4. Keys that
		// match neither are ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/Service/QueryServiceByName?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceClassify/QueryServiceClassifyCount?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// The extra message text is dropped, and only the key and result object are used.
		onNetApiSuccess(tKey, obj);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msg) {
		onNetApiFail(tKey, returnCode);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// 调用按名称搜索服务接口
		if (tKey.equals("http://203.0.113.10:8085/api/Service/QueryServiceByName?requestParms=REQUESTPARMS")) {
			// A failed search is posted as what 2 and a failed classification query as what 5,
			// with the return code as the object to show in the no-data tip.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		// 调用热搜排行榜接口
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceClassify/QueryServiceClassifyCount?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}



	/**
	 * QueryServiceDataByNameThread实例化，参数初始化
	 */
	private void queryServiceDataByNameThread() {
		// Each search gets a new thread instance, so pages requested while a reply is still
		// pending each start their own request.
		QueryServiceDataByNameThread queryServiceByName = new QueryServiceDataByNameThread();
		// 设置参数
		queryServiceByName.setSearchStr(searchStr);
		queryServiceByName.setPagaNumber(cur_page);
		queryServiceByName.setPageSize(page_size);
		queryServiceByName.setContext(context);
		queryServiceByName.settListener(this);
		queryServiceByName.start();
	}
	/**
	 * 时下流行热搜数据list
	 */
	private List<SysClassify> topTenList = new ArrayList<SysClassify>();

	/**
	 * 查询服务分类，用于填充搜索热度排行
	 */
	private void queryServiceClassifiesByPidThread() {
		// The classification query always asks for the "all" id, and its result fills the
		// hot-search list.
		QueryServiceClassifiesByPidThread queryServiceClassifyCount = new QueryServiceClassifiesByPidThread();
		queryServiceClassifyCount.setCid("all");
		queryServiceClassifyCount.setContext(context);
		queryServiceClassifyCount.settListener(this);
		queryServiceClassifyCount.start();
	}

	/**
	 * Runs the UI side of both queries. The message codes are 3 for search success, 2 for search
	 * failure, 4 for classification success and 5 for classification failure.
	 */
	public static class MyHandle extends WeakHandler<SimpleServiceListActivity>{

		public MyHandle(SimpleServiceListActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			SimpleServiceListActivity slActivity = getOwner();
			switch (msg.what) {
		          // 请求服务列表
		          case 3:
		              List<ServiceListBean> slBeanList = new ArrayList<ServiceListBean>();
		              // Ends the pull indicator on any search reply, and stops the loading dialog
		              // only when dataBind started it.
		              slActivity.pullToRefreshListView.onRefreshComplete();
		              // 默认第一次打开展示loading控件
		              if (slActivity.isFirstOpent) {
		              // 加载完成
		              LoadingProgressDialog.stopProgressDialog();
		              		slActivity.isFirstOpent = false;
		              }

		              if (msg.obj != null) {
		                      // The reply object is expected to be a two-element array holding the
		                      // next-page flag and the result list. Any other shape leaves
		                      // slBeanList empty, so it is handled as a reply with no rows.
		                      Object[] rs = (Object[]) msg.obj;
		                      if (rs.length == 2) {
		                              // 是否有下页标记
		                              slActivity.hasNext = (Integer) rs[0];
		                              // 服务BeanList集合
		                              slBeanList = (ArrayList<ServiceListBean>) rs[1];
		                      }

		              }


		              // 打开pull
		              slActivity.pullToRefreshListView.setVisibility(View.VISIBLE);
		              // Page 1 replaces the old results. An empty first page shows the no-data
		              // tip, so the user sees that the search found nothing.
		              if (1 == slActivity.cur_page) {
		                      slActivity.data.clear();
		                      if (slBeanList.size() > 0) {
		                              slActivity.data.addAll(slBeanList);
		                              slActivity.commonNoDataTip.setVisibility(View.GONE);
		                              // 服务分类list
		                              slActivity.changetextListView.setVisibility(View.GONE);
		                      } else {
		                              slActivity.commonNoDataTip.setVisibility(View.VISIBLE);
		                              slActivity.commonNoDataTip
		                              		.setNoDataTip(slActivity.getResources().getString(
										R.string.str_no_data_tips));
		                      }
		                      slActivity.listItemAdapter.notifyDataSetChanged();
		              }else {
		                      // A later page that comes back empty keeps the rows already shown
		                      // and lowers cur_page again, so the next pull up asks for the same
		                      // page.
		                      if (slBeanList.size() > 0) {
		                              slActivity.data.addAll(slBeanList);
		                              slActivity.listItemAdapter.notifyDataSetChanged();
		                      } else {
		                              if (slActivity.cur_page > 1) {
		                            	  slActivity.cur_page = slActivity.cur_page - 1;
		                              }
		                      }
		                      slActivity.commonNoDataTip.setVisibility(View.GONE);
		              }
					// The hot-search list is hidden after every successful search reply, whether
					// or not it found rows.
					slActivity.changetextListView.setVisibility(View.GONE);
		              break;
				  // 请求服务列表失败
		          case 2:
				  slActivity.pullToRefreshListView.onRefreshComplete();
				  // A failed load of page 2 or higher lowers cur_page again so the page can be
				  // retried; page 1 stays at 1.
				  if (slActivity.cur_page > 1) {
					  slActivity.cur_page = slActivity.cur_page - 1;
				  }
				  if (slActivity.isFirstOpent) {
					  LoadingProgressDialog.stopProgressDialog();
					  slActivity.isFirstOpent = false;
				  }
				  slActivity.commonNoDataTip.setVisibility(View.VISIBLE);
				  slActivity.commonNoDataTip
				    .setNoDataTip(String.format(slActivity.getResources().getString(R.string.no_data_tip_reason_),
						    msg.obj.toString()));
				  break;
		          // 搜索服务热搜排行
		          case 4:
		              if (msg.obj != null) {
		            	  // A null result keeps the previous topTenList. Otherwise the field now
		            	  // refers to the received list, which afterTextChanged later copies into
		            	  // listItem.
		            	  slActivity.topTenList = (List<SysClassify>) msg.obj;
		              }
		              slActivity.listItem.clear();
		              slActivity.listItem.addAll(slActivity.topTenList);
		              slActivity.textAdapter.notifyDataSetChanged();
		              break;
		          // 搜索服务热搜排行失败
		          case 5:
				  // A failed classification query only shows the no-data tip with the return code;
				  // the hot-search list keeps what it had.
				  slActivity.commonNoDataTip.setVisibility(View.VISIBLE);
				  slActivity.commonNoDataTip.setNoDataTip(String.format(slActivity.getResources()
					  .getString(R.string.no_data_tip_reason_), msg.obj.toString()));
				  break;
		          // Any other message code ends the pull indicator, stops the loading dialog
		          // without checking isFirstOpent, and passes the code to dealResult.
		          default:
		                  slActivity.pullToRefreshListView.onRefreshComplete();
		                  LoadingProgressDialog.stopProgressDialog();
		                  slActivity.dealResult(msg.what);
					  break;
			}
			// Called after every branch, so WeakHandler's own handling also runs for each message.
			super.handleMessage(msg);
		}
	}
}
