/*
 * Wraps a ListView with a text header that grows as the user drags down from the top, and a "more"
 * footer. Refresh and load-more requests go to an OnPullDownListener. Touches pass through
 * onListTouch, which moves a three-state machine: normal, release and refreshing. Releasing past
 * the header height starts a refresh that lasts until RefreshComplete. Load-more comes from a
 * footer tap or, when enabled, from scrolling near the end. A new one is blocked while one is
 * running, while refreshing, or while the footer is hidden.
 */
package cn.elvivan.businesstime.common.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 带下拉刷新头和“查看更多”尾的列表。头部占列表第 0 行，所以条目从第 1 行开始。
 */
public class PullDownView extends FrameLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private ListView mListView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private OnPullDownListener mOnPullDownListener;
	private int mHeaderHeight;
	/**
	 * Only refreshing blocks touch handling and load-more, until RefreshComplete.
	 */
	private int mState = STATE_NORMAL;
	private boolean isHeaderEnabled = false;
	private boolean isFetchingMore = false;
	private boolean isAutoFetchMore = false;
	/**
	 * Rows from the end at which auto load-more fires.
	 */
	private int mAutoFetchOffset = 1;
	/**
	 * -1 means no down position is known yet; the first move then fills it in.
	 */
	private float mDownY = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp footer padding.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		// 48 dp header. Because the header grows by half the finger travel, arming a refresh takes
		// more than 96 dp of drag.
		mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
		mListView = new ListView(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.GRAY);
		// The header starts at height 0, which keeps it collapsed until a pull.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderView.setText(R.string.pull_down_normal);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText(R.string.pull_down_more);
		mFooterView.setVisibility(View.GONE);
		// Header and footer are added as not selectable. The header takes list position 0, so the
		// first data row is at position 1.
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.addFooterView(mFooterView, null, false);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (isAutoFetchMore && visibleItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - mAutoFetchOffset + 1) {
					fetchMore();
				}
			}
		});
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onListTouch(event);
			}
		});
	}

	private boolean onListTouch(MotionEvent event) {
		// When the header is off or a refresh is running, the ListView handles the touch normally.
		if (!isHeaderEnabled || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY < 0) {
					mDownY = event.getY();
				}
				float dy = event.getY() - mDownY;
				// Only at the top of the list and when dragging down. Example at density 2: the
				// header height is 96 px, and a 200 px drag gives a 100 px header, which arms
				// release. Returning true keeps the list from scrolling during the pull.
				if (mListView.getFirstVisiblePosition() == 0 && dy > 0) {
					setHeaderHeight((int) (dy / 2));
					mState = dy / 2 > mHeaderHeight ? STATE_RELEASE : STATE_NORMAL;
					mHeaderView.setText(mState == STATE_RELEASE ? R.string.pull_down_release : R.string.pull_down_normal);
					return true;
				}
				// Dragging back up, or a list not at the top, disarms the refresh.
				mState = STATE_NORMAL;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				// Release becomes refreshing: the header is held at full height and the listener
				// is asked to refresh.
				if (mState == STATE_RELEASE) {
					mState = STATE_REFRESHING;
					setHeaderHeight(mHeaderHeight);
					mHeaderView.setText(R.string.pull_down_refreshing);
					if (mOnPullDownListener != null) {
						mOnPullDownListener.onRefresh();
					}
					return true;
				}
				// A release short of the threshold collapses the header.
				setHeaderHeight(0);
				break;
			default:
				break;
		}
		return false;
	}

	private void setHeaderHeight(int height) {
		// The header's existing params are changed in place, then requestLayout applies the new
		// height.
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
	}

	private void fetchMore() {
		// Ignored while a load is running, while the footer is hidden, or while refreshing.
		if (isFetchingMore || mFooterView.getVisibility() != View.VISIBLE || mState == STATE_REFRESHING) {
			return;
		}
		isFetchingMore = true;
		mFooterView.setText(R.string.pull_load_more_loading);
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onMore();
		}
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/** 滑到离最后一行还有 index 行时自动加载更多 */
	public void enableAutoFetchMore(boolean enable, int index) {
		isAutoFetchMore = enable;
		// An index of 1 triggers when the last row, the footer, comes into view.
		mAutoFetchOffset = index;
	}

	public void setShowHeader() {
		isHeaderEnabled = true;
	}

	public void setShowFooter() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		// Also clears the running flag, so a later setShowFooter can load again.
		mFooterView.setVisibility(View.GONE);
		isFetchingMore = false;
	}

	/** 加载更多结束 */
	public void notifyDidMore() {
		isFetchingMore = false;
		mFooterView.setText(R.string.pull_down_more);
	}

	/** 刷新结束 */
	public void RefreshComplete() {
		// Must follow each onRefresh; until then the header stays open and pull gestures are
		// ignored.
		mState = STATE_NORMAL;
		setHeaderHeight(0);
		mHeaderView.setText(R.string.pull_down_normal);
	}
}
