/*
 * Shows a paged, pull-to-refresh list of matches. netRequest hands the current page number and the
 * stored access token to MatchAllThread, with this activity as listener. The listener callbacks
 * wrap results in Messages for MyHandle, which ends the refresh, hides the loading dialog and
 * updates the list and the empty-state tip. Pulling down resets to page 1 and pulling up requests
 * the next page. A MatchDoEnrolSuccessEvent from the event bus also reloads page 1, and the bus
 * registration made in onCreate is undone in onDestroy.
 */
package cn.elvivan.businesstime.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.match.MatchAllThread;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchDoEnrolSuccessEvent;
import cn.elvivan.businesstime.match.adapter.MatchAllAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MatchAllActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Message codes that MyHandle switches on; onNetApiFinish also sends the fail code.
	 */
	private final int GET_MATCH_ALL_SUCCESS = 1;
	private final int GET_MATCH_ALL_FAIL = 11;

	private MyHandle handler;

	private PullToRefreshListView match_all_list;
	private List<MatchCampaignBean.ResultListDataBean> list;
	private MatchAllAdapter slAdapter;

	private MatchAllThread mMatchAllThread = null;
	private CommonNoDataTip noDataTip;

	/**
	 * Page number starting at 1; the handler replaces the list contents for page 1 and appends
	 * rows for later pages.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_all);
		EventCenter.register(this);
		LoadingProgressDialog.startProgressDialog("loading...", this);
		handler = new MyHandle(this);
		list = new ArrayList<>();
		initView();
		netRequest();
	}


	@Override
	protected void onDestroy() {
		EventCenter.unregister(this);
		super.onDestroy();
	}

	public void initView() {
		noDataTip = findViewById(R.id.no_data_tip);
		findViewById(R.id.match_all_back).setOnClickListener(this);
		findViewById(R.id.match_all_self_match).setOnClickListener(this);
		match_all_list = findViewById(R.id.match_all_list);
		slAdapter = new MatchAllAdapter(this, list);
		match_all_list.setMode(PullToRefreshBase.Mode.BOTH);
		match_all_list.setAdapter(slAdapter);
		match_all_list.setOnRefreshListener(this);
		noDataTip.setNoDataImage(R.drawable.no_match_hao);
		noDataTip.setNoDataTip(Utils.getStringText(this, R.string.match_all_tip));
		noDataTip.setNoDataTextColor(R.color.color_6);
		noDataTip.setNoDataTextSize(15);
	}

	@Override
	public void onNetApiStart(String taskKey) {

	}

	@Override
	public void onNetApiSuccess(String taskKey, Object obj, String message) {
		// Results go through the handler instead of touching views here, so list and dialog
		// updates all run in handleMessage.
		Message msg = new Message();
		msg.what = GET_MATCH_ALL_SUCCESS;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String taskKey, int retCode, String msg) {
		Message ms = new Message();
		ms.what = GET_MATCH_ALL_FAIL;
		ms.obj = msg;
		handler.sendMessage(ms);
	}

	@Override
	public void onNetApiFinish(String taskKey) {
		// This message carries no obj, so it stops the refresh and dialog and updates the empty
		// tip but shows no toast.
		Message msg = new Message();
		msg.what = GET_MATCH_ALL_FAIL;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.match_all_back:
				finish();
				break;
			case R.id.match_all_self_match:
				Intent i = new Intent(this, MatchMyAttendActivity.class);
				startActivity(i);
				break;
		}
	}


	public class MyHandle extends WeakHandler<MatchAllActivity> {

		public MyHandle(MatchAllActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MatchAllActivity owner = getOwner();
			// Refresh completion and dialog dismissal happen for every message code, before the
			// switch.
			owner.match_all_list.onRefreshComplete();
			LoadingProgressDialog.stopProgressDialog();
			switch (msg.what) {
				case GET_MATCH_ALL_SUCCESS:
					MatchCampaignBean mMatchCampaignBean = (MatchCampaignBean) msg.obj;
					if (mMatchCampaignBean != null) {
						slAdapter.setSystemTimeStr(mMatchCampaignBean.SystemTimeStr);
					}
					if (page == 1) {
						list.clear();
					}
					if (mMatchCampaignBean != null && mMatchCampaignBean.ResultListData != null) {
						list.addAll(mMatchCampaignBean.ResultListData);
						slAdapter.setList(list);
						// Fewer than 10 results means no further page is expected, so pull-up is
						// turned off; for example 7 items leave only pull-down, while 10 keep both
						// directions.
						match_all_list.setMode(10 > mMatchCampaignBean.ResultListData.size() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
					}
					// The empty tip appears only when page 1 ended with no items; on later pages
					// an empty result keeps the existing rows visible.
					if (page == 1 && list.size() <= 0) {
						noDataTip.setNoDataDisplay(true);
					} else {
						noDataTip.setNoDataDisplay(false);
					}
					break;
				case GET_MATCH_ALL_FAIL:
					if (msg.obj != null) {
						Utils.showToast(msg.obj.toString(), owner);
					}
					if (page == 1 && list.size() <= 0) {
						noDataTip.setNoDataDisplay(true);
					} else {
						noDataTip.setNoDataDisplay(false);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 拖下来  为 1
		page = 1;
		netRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page; the handler appends the new rows because page is no longer 1.
		page++;
		netRequest();
	}

	public void netRequest() {
		// One MatchAllThread instance is created lazily and reused; each call resets its token,
		// page and listener before start.
		if (mMatchAllThread == null) {
			mMatchAllThread = new MatchAllThread();
		}
		String access_token = Utils.replaceNullToEmpty(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN), "");
		mMatchAllThread.setAccessToken(access_token);
		mMatchAllThread.setPagaNumber(page);
		mMatchAllThread.settListener(this);
		mMatchAllThread.start();
	}

	@Subscribe
	public void matchDoEnrolSuccess(MatchDoEnrolSuccessEvent eventCenter) {
		// Refetches from page 1, which clears the list first.
		page = 1;
		netRequest();
	}
}
