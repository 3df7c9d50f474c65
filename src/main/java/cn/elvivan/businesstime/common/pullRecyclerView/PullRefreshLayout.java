/*
 * A SwipeRefreshLayout whose pull gesture can be switched off. While isRefresh is true it never
 * intercepts touches, so child views get every event and no pull can start.
 */
package cn.elvivan.businesstime.common.pullRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新布局；内容没在顶部时调用者 setIsRefresh(true)，此时不开始下拉刷新。
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

	private boolean isRefresh = false;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isRefresh) {
			return false;
		}
		// With the flag false, the normal swipe handling decides whether to take the gesture.
		return super.onInterceptTouchEvent(ev);
	}
}
