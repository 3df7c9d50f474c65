/*
 * A ViewPager that ignores touches, so swiping never changes the page. Both handlers return false,
 * touches pass through to the page content, and pages change only through setCurrentItem.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动的ViewPager，只能用setCurrentItem切换页面。
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Never intercepting leaves gestures to the children inside each page.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
