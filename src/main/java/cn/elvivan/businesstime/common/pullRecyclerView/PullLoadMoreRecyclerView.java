/*
 * A FrameLayout that stacks a SwipeRefreshLayout holding a RecyclerView, a bottom "loading"
 * footer, and a centred "no data" label. A pull-down sets isRefresh and calls the listener's
 * onRefresh. Scrolling down to the last item sets isLoadMore, shows the footer and calls
 * onLoadMore. The two flags block each other, and hasMore blocks loading more.
 * setPullLoadMoreCompleted clears both flags and must be called after each load, or neither
 * gesture fires again.
 */
package cn.elvivan.businesstime.common.pullRecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 * 刷新和加载更多通过 PullLoadMoreListener 通知调用者，数据回来后调用 setPullLoadMoreCompleted。
 */
public class PullLoadMoreRecyclerView extends FrameLayout {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private TextView mFooterView;
	/** 没有数据时显示 */
	public TextView view_not_data;

	private PullLoadMoreListener mPullLoadMoreListener;
	/**
	 * hasMore gates scroll-triggered loads. isRefresh and isLoadMore mark a request in flight, so
	 * a new request waits until setPullLoadMoreCompleted.
	 */
	private boolean hasMore = true;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwipeRefreshLayout = new SwipeRefreshLayout(context);
		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setVerticalScrollBarEnabled(true);
		mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Converts 10 dp to pixels; at density 2.0 this gives 20 px of top and bottom padding.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooterView = new TextView(context);
		mFooterView.setText(R.string.pull_load_more_loading);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setBackgroundColor(Color.parseColor("#eeeeee"));
		mFooterView.setVisibility(View.GONE);
		// Added after the swipe layout, so in this FrameLayout the footer, and the empty label
		// after it, draw on top of the list.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		view_not_data = new TextView(context);
		view_not_data.setText(R.string.pull_load_more_no_data);
		view_not_data.setTextColor(Color.GRAY);
		view_not_data.setGravity(Gravity.CENTER);
		view_not_data.setVisibility(View.GONE);
		addView(view_not_data, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// While a load-more is running, the pull is cancelled and the spinner hidden, so
				// the two requests never overlap.
				if (isLoadMore) {
					mSwipeRefreshLayout.setRefreshing(false);
					return;
				}
				isRefresh = true;
				if (mPullLoadMoreListener != null) {
					mPullLoadMoreListener.onRefresh();
				}
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only a downward scroll (dy above 0) can trigger a load, and only when more pages
				// exist and nothing is in flight.
				if (dy <= 0 || !hasMore || isRefresh || isLoadMore) {
					return;
				}
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				// Works with LinearLayoutManager and its subclasses, such as GridLayoutManager. It
				// triggers once the last item is visible: with 20 items, when position 19 shows.
				if (lm instanceof LinearLayoutManager
						&& ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
					isLoadMore = true;
					mFooterView.setVisibility(View.VISIBLE);
					if (mPullLoadMoreListener != null) {
						mPullLoadMoreListener.onLoadMore();
					}
				}
			}
		});
	}

	/**
	 * Without a layout manager the RecyclerView lays out nothing and scroll loading never fires.
	 * This installs a vertical LinearLayoutManager.
	 */
	public void setLinearLayout() {
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
	}

	public RecyclerView.LayoutManager getLayoutManager() {
		return mRecyclerView.getLayoutManager();
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	/**
	 * Returns the same RecyclerView as getRecyclerView.
	 */
	public RecyclerView getOnRecyclerView() {
		return mRecyclerView;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void smoothToPosition(int position) {
		mRecyclerView.smoothScrollToPosition(position);
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		mPullLoadMoreListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mSwipeRefreshLayout.setEnabled(enable);
	}

	/** 是否还有下一页 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/** 空页之后不再加载更多 */
	public void setIsLoadMore(boolean loadMore) {
		// Writes hasMore, the same flag as setHasMore; passing false stops scroll-triggered loads.
		this.hasMore = loadMore;
	}

	public void setIsRefresh(boolean refresh) {
		this.isRefresh = refresh;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void mSetRefreshing(final boolean refreshing) {
		isRefresh = refreshing;
		// isRefresh changes at once, but the spinner is posted so it is applied on the UI thread
		// after pending layout. Setting it this way does not call the listener's onRefresh, so the
		// caller must start the load itself.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(refreshing);
			}
		});
	}

	/** 刷新或加载更多结束 */
	public void setPullLoadMoreCompleted() {
		// Does not touch hasMore or the empty label; the caller manages those.
		isRefresh = false;
		isLoadMore = false;
		mSwipeRefreshLayout.setRefreshing(false);
		mFooterView.setVisibility(View.GONE);
	}

	public void closeRefreshOrLoadState() {
		setPullLoadMoreCompleted();
	}
}
