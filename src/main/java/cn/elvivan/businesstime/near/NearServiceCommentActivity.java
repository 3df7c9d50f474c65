/*
 * Shows the comments for one service point in a pull-to-refresh list, fetched page by page through
 * a network thread. initView reads the ServiceId extra and registers this activity as the pull
 * listener. initData binds the adapter to the shared list, and initPrecenter starts the first
 * query. onRefresh and onLoadMore set the startIndex/endIndex window, then call
 * queryServiceCommentThread, which hands these values and this listener to the thread.
 * onNetApiSuccess replaces or appends rows depending on isRefresh, and onNetApiFinish clears that
 * flag and ends the pull animation.
 */
package cn.elvivan.businesstime.near;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.near.adapter.ServiceCommentApater;
import cn.elvivan.businesstime.near.bean.ServiceComment;
import cn.elvivan.businesstime.near.bean.ServiceCommentBean;
import cn.elvivan.businesstime.near.net.ServiceCommentThread;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NearServiceCommentActivity  
 * @Description: 服务点评论
 *
 */
public class NearServiceCommentActivity extends BaseActivity implements
		INetRequestListener, PullLoadMoreListener {

	private PullLoadMoreRecyclerView rv_service_comment_recycler;
	private ServiceCommentApater serviceCommentApater;

	private List<ServiceComment> list = null;

	private String serviceId;

	private ServiceCommentThread serviceCommentThread;

	//下拉刷新、加载更多  
	private int startIndex = 1;
	/**
	 * Page window sent with each query: it starts as positions 1 to 20, onLoadMore shifts it and
	 * onRefresh resets it.
	 */
	private int endIndex = 20;

	// 是否刷新
	private boolean isRefresh;

	@Override
	protected int setLayoutView() {
		return R.layout.activity_service_comment;
	}

	@Override
	protected void initView() {
		this.serviceId = getIntent()
				.getStringExtra("ServiceId");

		this.rv_service_comment_recycler = (PullLoadMoreRecyclerView) this
				.findViewById(R.id.rv_service_comment_recycler);

		this.rv_service_comment_recycler.setLinearLayout();
		this.rv_service_comment_recycler
				.setOnPullLoadMoreListener(this);

	}

	@Override
	protected void initData() {
		this.list = new ArrayList<ServiceComment>();

		this.serviceCommentApater = new ServiceCommentApater(this, list);

		this.rv_service_comment_recycler.setAdapter(serviceCommentApater);
	}

	@Override
	protected void initPrecenter() {
		this.queryServiceCommentThread();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object t, String msg) {
		ServiceCommentBean serviceCommentBean = (ServiceCommentBean) t;
		if (serviceCommentBean != null) {
			List<ServiceComment> serviceCommentList = serviceCommentBean.ResultListData;

			if (serviceCommentList != null && serviceCommentList.size() > 0) {

				// Only a refresh drops the earlier rows; a load-more result is appended after
				// them.
				if (isRefresh) {
					list.clear();
				}

				this.list.addAll(serviceCommentList);
				serviceCommentApater.notifyDataSetChanged();
				// A page shorter than the 20-row window means nothing is left, e.g. 13 rows turns
				// further loading off, while exactly 20 keeps it on. A null or empty result leaves
				// both the list and this flag unchanged.
				if (serviceCommentList.size() < 20) {
					this.rv_service_comment_recycler.setHasMore(false);
				} else {
					this.rv_service_comment_recycler.setHasMore(true);
				}
			}
		}
	}

	@Override
	public void onNetApiFail(String tKey, int errorCode, String errorMessage) {
		Utils.showToast(errorMessage, this);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		// Cleared here so that later load-more responses append to the list instead of replacing
		// it.
		if (isRefresh) {
			this.isRefresh = false;
		}
		this.rv_service_comment_recycler.setPullLoadMoreCompleted();
	}

	/**
	 * 建立一个网络线程查询服务点评论
	 */
	public void queryServiceCommentThread() {
		if (this.serviceCommentThread == null) {
			this.serviceCommentThread = new ServiceCommentThread();
		}
		this.serviceCommentThread.setContext(this);
		this.serviceCommentThread.setServiceId(serviceId);
		this.serviceCommentThread.setStartIndex(String.valueOf(startIndex));
		this.serviceCommentThread.setEndIndex(String.valueOf(endIndex));
		this.serviceCommentThread.settListener(this);
		this.serviceCommentThread.start();
	}

	@Override
	public void onRefresh() {
		startIndex = 1;
		endIndex = 20;
		this.isRefresh = true;

		this.queryServiceCommentThread();
	}

	@Override
	public void onLoadMore() {

		// The next window follows the rows already shown, e.g. 20 loaded gives 21 to 40.
		this.startIndex = this.list.size() + 1;
		this.endIndex = this.list.size() + 20;

		this.queryServiceCommentThread();

	}

}
