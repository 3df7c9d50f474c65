/*
 * Shows the second-level service categories under one root category, whose name and id arrive as
 * the intent extras "className" and "classid". onCreate finds the views, titles the screen, shows
 * a loading dialog and starts a background query with this activity as its listener, then binds
 * two grid adapters over lists that are still empty. Query callbacks matching the request key
 * become messages to a weak-reference handler. On success the handler stops the dialog, refills
 * the two lists in place, reveals each non-empty section and rebinds. On failure it stops the
 * dialog and shows a toast.
 */
package cn.elvivan.businesstime.service.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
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
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.service.adapter.ServiceGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：点击Home服务分类调转至二级列表界面
 */
public class SingleServiceCategoryActivity extends BaseFragmentActivity
		implements NetApiThread.NetApiThreadListener {
	/**
	 * Grid backed by resultListHaveData through haveDataAdapter.
	 */
	private ExpandGridView gv_someone_sale;
	/**
	 * Grid backed by resultListNoData through noDataAdapter.
	 */
	private ExpandGridView gv_nobody_sale;
	private CommonTitleBar ctb_category_commonTitleBar;
	private LinearLayout ll_nobody_sale;
	private LinearLayout ll_body_sale;

	private MyHandler handler;
	
	private ServiceGridViewAdapter haveDataAdapter;
	private ServiceGridViewAdapter noDataAdapter;
	
	// 服务大分类页面点击后传递过来的值
	private String rootClassid;
	private String rootClassName;

	/**
	 * These lists are never reassigned, only cleared and refilled, because each adapter keeps the
	 * same list reference and notifyDataSetChanged only shows new rows if that reference is
	 * unchanged.
	 */
	private List<SysClassify> resultListHaveData = new ArrayList<SysClassify>();// 二级分类显示结果集
	private List<SysClassify> resultListNoData =
			new ArrayList<SysClassify>();// 二级分类显示结果集

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_category);
		// The handler is created before initData starts the request, so a callback never finds it
		// unset.
		handler = new MyHandler(this);
		// Views must be found before initData, which writes the title bar; dataBind runs before
		// the asynchronous result arrives, so it builds both adapters over empty lists.
		initView();
		initData();
		dataBind();
	}

	/**
	 * 描述：填充视图
	 */
	private void initView() {
		ctb_category_commonTitleBar =
				(CommonTitleBar) findViewById(R.id.ctb_category_commonTitleBar);
		// 没人卖
		ll_nobody_sale = (LinearLayout) findViewById(R.id.ll_nobody_sale);
		// 有人卖
		ll_body_sale = (LinearLayout) findViewById(R.id.ll_body_sale);
		gv_nobody_sale = (ExpandGridView) findViewById(R.id.gv_nobody_sale);
		gv_someone_sale = (ExpandGridView) findViewById(R.id.gv_someone_sale);
	}

	/**
	 * 描述：初始化数据，执行方法
	 */
	private void initData() {
		// Both extras are null if the caller did not set them; the name is used as the title and
		// passed to both adapters.
		rootClassName = getIntent().getStringExtra("className");
		rootClassid = getIntent().getStringExtra("classid");
		ctb_category_commonTitleBar.setTitleText(rootClassName);
		// 实时显示二级列表时 应告诉用户正在加载
		LoadingProgressDialog.startProgressDialog("加载服务分类中，请稍后...",
				this);
		QuerySecondaryClassificationDataThread thread =
				new QuerySecondaryClassificationDataThread();
		thread.setContext(this);
		thread.settListener(this);
		// The root class id from the intent selects which second-level categories the thread
		// queries.
		thread.setId(rootClassid);
		thread.start();
	}

	/**
	 * 描述：数据填充
	 */
	private void dataBind() {
		// The first call, from onCreate, creates and attaches each adapter; later calls from the
		// handler only refresh the existing ones.
		if (haveDataAdapter == null) {
			if (resultListHaveData == null) {
			}
			haveDataAdapter = new ServiceGridViewAdapter(this,
					resultListHaveData, rootClassName, null);
			gv_someone_sale.setAdapter(haveDataAdapter);
		} else {
			haveDataAdapter.notifyDataSetChanged();
		}
		if (noDataAdapter == null) {
			noDataAdapter = new ServiceGridViewAdapter(this, resultListNoData,
					rootClassName, null);
			gv_nobody_sale.setAdapter(noDataAdapter);
		} else {
			noDataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 描述：执行网络请求接口
	 */
	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Callbacks for other keys are ignored; the result goes through the handler rather than
		// touching views here.
		if (ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD
				.equals(tKey)) {
			Message msg = new Message();
			msg.what = MyHandler.MSG_LIST_SUCEESS;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD
				.equals(tKey)) {
			Message msg = new Message();
			msg.what = MyHandler.MSG_LIST_FAIL;
			// The int return code is boxed into msg.obj, and the handler later turns it into a
			// string key for ResultStatusConfig.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}
	
	/**
	 * Being a static nested class, it holds no implicit reference to the activity; it reaches the
	 * activity only through the WeakHandler owner.
	 */
	public static class MyHandler extends WeakHandler<SingleServiceCategoryActivity> {
		private static final int MSG_LIST_SUCEESS = 1;
		private static final int MSG_LIST_FAIL = 0;
		
		public MyHandler(SingleServiceCategoryActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			SingleServiceCategoryActivity slActivity = getOwner();
			switch (msg.what) {
			case MSG_LIST_SUCEESS:
				LoadingProgressDialog.stopProgressDialog();
				// Any other object, or null, falls to the else branch and shows a toast built from
				// the object by Utils.replaceNullToEmpty with a fallback message.
				if (msg.obj instanceof QuerySecondaryClassification) {
					QuerySecondaryClassification querySecondaryClassification = (QuerySecondaryClassification) msg.obj;
					
					// Clearing first keeps a repeated success from appending duplicate categories.
					slActivity.resultListHaveData.clear();
					slActivity.resultListNoData.clear();
							
					// A section is made visible only when its list has items; for example, 3
					// haveData items and 0 noData items reveal only ll_body_sale.
					if (querySecondaryClassification.getHaveData().size() > 0) {
						slActivity.ll_body_sale.setVisibility(View.VISIBLE);
						slActivity.resultListHaveData.addAll(querySecondaryClassification.getHaveData());
					}
	
					if (querySecondaryClassification.getNoData().size() > 0) {
						slActivity.ll_nobody_sale.setVisibility(View.VISIBLE);
						slActivity.resultListNoData.addAll(querySecondaryClassification.getNoData());
					}
					// The adapters already exist from onCreate, so this only calls
					// notifyDataSetChanged on both.
					slActivity.dataBind();
				} else {
					Utils.showToast(Utils.replaceNullToEmpty(msg.obj,
							"未获取到分类信息"),slActivity );
				}
				break;
			case MSG_LIST_FAIL:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()), slActivity);
				break;
			}
			super.handleMessage(msg);
		}
}
}
