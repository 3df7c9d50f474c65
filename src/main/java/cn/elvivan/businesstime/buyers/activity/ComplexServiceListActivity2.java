/*
 * Shows the sub-categories of one category as swipeable tabs, each holding a
 * ComplexServiceListFragment. onCreate reads the title and category ID, sets up the title bar and
 * starts a QuerySecondaryClassificationDataThread for that ID. The listener forwards success as
 * code 1 and failure as code 0 to MyHandle. On success, MyHandle fills resultListHaveData with the
 * "have data" classes followed by the "no data" classes and calls dataBind, which builds the tabs
 * and attaches them to the view pager and tab strip.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.fragement.ComplexServiceListFragment;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.api.classify.QuerySecondaryClassificationDataThread;
import cn.elvivan.businesstime.common.bean.QuerySecondaryClassification;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ComplexServiceListActivity2 extends BaseFragmentActivity implements NetApiThread.NetApiThreadListener {
	private Context context;
	private CommonTitleBar commonTitleBar;
	private MyHandle handle;
	private String className;
	private ViewPager vp_trade_viewpager;
	private PagerSlidingTabStrip tab_indicator;
	private SlideFragmentAdapter fragmentAdapter;
	// 服务分类ID
	private String cid="ALL";
	// 最低年龄
	public int lowestAge=-1;
	// 最高年龄
	public int highestAge=-1;
	/**
	 * Filled in order, "have data" classes first, so when there are more than four classes the
	 * tabs favour those that have data.
	 */
	private List<SysClassify> resultListHaveData = new ArrayList<SysClassify>();
	// 所有的碎片
	private ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
	
	

	/**
	 * 页面加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complex_service_list_activity2);
		context = this;
		handle = new MyHandle(this);
		Bundle bundle = getIntent().getExtras();// .getExtras()得到intent所附带的额外数据
		if (bundle != null) {
			// 标题及分类ID
			className = bundle.getString("className");
			cid = bundle.getString("classid");
		}
		initView();
		queryServiceDataThread();
	}
	
	/**
	 * 根据二级分类生成标签页
	 */
	 private void dataBind() {
		 // With a null or empty list, nothing is built and the pager gets no adapter.
		 if(null!=resultListHaveData && resultListHaveData.size()>=1){
			 	// At most four tabs are built. For example, 6 classes give 4 tabs, and 3 classes
			 	// give 3 tabs.
			 	int sizeNumber=4;
			 	if(resultListHaveData.size()<=4){//如果数据的条数小于4
			 		sizeNumber=resultListHaveData.size();
			 	}
			 	String[] titleList = new String[sizeNumber];
			 	ComplexServiceListFragment fragment=null;
				for (int j = 0; j < sizeNumber; j++) {//因为tab小于5个
					// Each fragment receives its class's ID, name and online sign; the name is
					// also used as the tab title.
					fragment = new ComplexServiceListFragment(resultListHaveData.get(j).getId(), resultListHaveData.get(j).getClassifyName(),resultListHaveData.get(j).getOnlineSign());
					fragmentList.add(fragment);
					titleList[j] =  resultListHaveData.get(j).getClassifyName();
				}
				// The adapter and its titles are created only on the first call; later calls set
				// the existing adapter again.
				if (null == fragmentAdapter) {
					fragmentAdapter = new SlideFragmentAdapter(getSupportFragmentManager(),fragmentList);
					fragmentAdapter.setTitleList(titleList);
				}
				vp_trade_viewpager.setAdapter(fragmentAdapter);
				tab_indicator.setViewPager(vp_trade_viewpager);
				// Styling is applied after setViewPager, once the tabs exist.
				PagerSlidingTabStrip.setPagerSlidingTabAttr2(tab_indicator,context);
		 }
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		commonTitleBar = (CommonTitleBar) findViewById(R.id.ctb_complex_list);
		tab_indicator = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
		vp_trade_viewpager=(ViewPager) findViewById(R.id.vp_trade_viewpager);
		
		commonTitleBar.setVisibility(View.VISIBLE);
		commonTitleBar.setTitleText(className);
		commonTitleBar.setShow(true, false, false);
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only results for the sub-category query are handled. Success goes to the handler as code
		// 1 and failure as code 0.
		if (ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD.equals(tKey)) {
			Message msg = new Message();
			msg.what=1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD.equals(tKey)) {
			Message msg = new Message();
			msg.what=0;
			// The return code is autoboxed into an Integer and turned back into a string for the
			// status text lookup.
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}

	/**
	 * 查询二级分类
	 */
	private void queryServiceDataThread() {
		// The category ID from the intent is the parent whose sub-categories are requested.
		QuerySecondaryClassificationDataThread thread=new QuerySecondaryClassificationDataThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.setId(cid);
		thread.start();
	}
	
	/**
	 * 持有页面弱引用的结果处理 Handler
	 */
	public static class MyHandle extends WeakHandler<ComplexServiceListActivity2> {
		public MyHandle(ComplexServiceListActivity2 owner) {
			super(owner);
		}
		/**
		 * 请求的后的结果处理
		 */
		@Override
		public void handleMessage(Message msg) {
			ComplexServiceListActivity2 slActivity = getOwner();
			switch (msg.what) {
			case 0:
				LoadingProgressDialog.stopProgressDialog();
				// On failure, the status text for the return code is shown as a toast, and no tabs
				// are built.
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),slActivity);
				break;
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				// Any payload other than a QuerySecondaryClassification, including null, shows a
				// toast with the payload's text, or the fallback message when the payload is null.
				if(msg.obj instanceof QuerySecondaryClassification){
					QuerySecondaryClassification querySecondaryClassification=(QuerySecondaryClassification) msg.obj;
					// The list is cleared before the two groups are added, so a repeated result
					// does not duplicate classes in the source list.
					slActivity.resultListHaveData.clear();
					slActivity.resultListHaveData.addAll(querySecondaryClassification.getHaveData());
					slActivity.resultListHaveData.addAll(querySecondaryClassification.getNoData());
					slActivity.dataBind();
				}else{
					Utils.showToast(Utils.replaceNullToEmpty(msg.obj, "未获取到分类信息"), slActivity);
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
