/*
 * Shows the signed-in user's attended matches in a pull-to-refresh list that loads one page at a
 * time. netRequest sends the access token and the current page through a MatchMyAttendThread, and
 * this activity receives the results as the thread's listener. The success and failure callbacks
 * wrap the result in a Message for the weak-referencing MyHandle. The handler then rebuilds or
 * extends the shared list, updates the adapter, and switches the refresh mode and the no-data tip.
 * The page field ties these together: pull-down resets it, pull-up advances it, and the handler
 * reads it to decide whether to clear.
 */
package cn.elvivan.businesstime.match.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.match.MatchMyAttendThread;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean.ResultListDataBean;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.match.adapter.MatchAllAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参加的赛事
 * 
 * 
 */
public class MatchMyAttendActivity extends BaseFragmentActivity implements OnClickListener, INetRequestListener,
		OnRefreshListener2<ListView> {

	private MatchMyAttendThread mMatchMyAttendThread = null;
	private PullToRefreshListView match_all_list;

	private CommonNoDataTip noDataTip;
	private MatchAllAdapter slAdapter;
	private List<ResultListDataBean> list;
	/** 获取我参加的赛事成功 */
	private final int GET_MATCH_MY_ATTEND_SUCCESS = 1;
	/** 获取我参加的赛事失败 */
	private final int GET_MATCH_MY_ATTEND_FAIL = 11;
	/**
	 * One-based page, sent to the thread as its start index. When it is 1, handleMessage replaces
	 * the list instead of appending to it.
	 */
	private int page = 1;
	private MyHandle handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_all);
		// The handler must exist before netRequest runs, because both network callbacks post to
		// it.
		handler = new MyHandle(this);
		// Created before initView because the adapter is built around this same list instance, and
		// later additions go straight into it.
		list = new ArrayList<ResultListDataBean>();
		initView();
		// The dialog is stopped in handleMessage whether the request succeeds or fails.
		LoadingProgressDialog.startProgressDialog("loading...", this);
		netRequest();
	}

	public void initView() {
		noDataTip = (CommonNoDataTip) findViewById(R.id.match_nodatetip);

		((TextView) findViewById(R.id.head_title_tv)).setText(getResources().getString(R.string.joined));
		findViewById(R.id.head_first_rl).setVisibility(View.GONE);
		findViewById(R.id.head_back_tv).setOnClickListener(this);

		match_all_list = (PullToRefreshListView) findViewById(R.id.new_mine_list);
		slAdapter = new MatchAllAdapter(this, list);
		match_all_list.setMode(Mode.BOTH);
		match_all_list.setAdapter(slAdapter);
		match_all_list.setOnRefreshListener(this);

		noDataTip.setNoDataImage(R.drawable.no_match);
		noDataTip.setNoDataTip(Utils.getStringText(this, R.string.compete_none));
		noDataTip.setNoDataTextColor(R.color.font_forty_three);
		noDataTip.setNoDataTextSize(15);
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Both callbacks only package the result into a Message, so all view changes happen in
		// handleMessage. tKey is not used.
		Message msg = new Message();
		msg.what = GET_MATCH_MY_ATTEND_SUCCESS;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		Message msg = new Message();
		msg.what = GET_MATCH_MY_ATTEND_FAIL;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_tv:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		netRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		netRequest();
	}

	/**
	 * getOwner supplies the activity for the refresh view and the toast. The adapter, list and tip
	 * are read directly as fields of the enclosing instance.
	 */
	public class MyHandle extends WeakHandler<MatchMyAttendActivity> {

		public MyHandle(MatchMyAttendActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MatchMyAttendActivity activity = getOwner();
			// Runs before the switch, so every message ends the pull animation and closes the
			// loading dialog.
			activity.match_all_list.onRefreshComplete();
			LoadingProgressDialog.stopProgressDialog();
			switch (msg.what) {
			case GET_MATCH_MY_ATTEND_SUCCESS:
				MatchCampaignBean mMatchCampaignBean = (MatchCampaignBean) msg.obj;
				if (mMatchCampaignBean != null) {
					slAdapter.setSystemTimeStr(mMatchCampaignBean.SystemTimeStr);
				}
				// Page 1 clears the list even when the result is null, so a failed first page
				// leaves it empty.
				if (page == 1) {
					list.clear();
				}
				if (mMatchCampaignBean != null && mMatchCampaignBean.ResultListData != null) {
					list.addAll(mMatchCampaignBean.ResultListData);
					slAdapter.setList(list);
					// Fewer than 10 rows, for example 7, sets PULL_FROM_START, which turns off
					// pull-up loading. Ten or more rows keeps BOTH, so another page can be
					// requested.
					match_all_list.setMode(10 > mMatchCampaignBean.ResultListData.size() ? Mode.PULL_FROM_START
							: Mode.BOTH);
				}
				// The tip appears only when page 1 ends up with no rows. An empty later page keeps
				// the tip hidden while earlier rows remain.
				if (page == 1 && list.size() <= 0) {
					noDataTip.setNoDataDisplay(true);
				} else {
					noDataTip.setNoDataDisplay(false);
				}
				break;
			case GET_MATCH_MY_ATTEND_FAIL:
				// A non-null error message is shown as a toast. The list is not changed on
				// failure.
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), activity);
				}
				if (page == 1 && list.size() <= 0) {
					noDataTip.setNoDataDisplay(true);
				} else {
					noDataTip.setNoDataDisplay(false);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	public void netRequest() {
		/** 获取我参加的赛事 **/
		if (mMatchMyAttendThread == null) {
			mMatchMyAttendThread = new MatchMyAttendThread();
		}
		// The token is read from preferences under Constant.ACCESS_TOKEN and passed through
		// replaceNullToEmpty with an empty default.
		String accessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN), "");
		mMatchMyAttendThread.setAccessToken(accessToken);
		mMatchMyAttendThread.setStartIndex(page);
		mMatchMyAttendThread.settListener(this);
		mMatchMyAttendThread.start();
	}
}
