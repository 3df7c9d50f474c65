/*
 * Draws a row of page dots under a ViewPager, with a filled dot that slides between them as the
 * pager scrolls. It registers itself as the pager's page-change listener and stores the page and
 * scroll fraction from each callback. After each callback it redraws, then forwards the callback
 * to an optional listener set by the caller.
 */
package cn.elvivan.businesstime.common.widgets.viewpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下方的一排小圆点，当前页的圆点为实心。
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;
	private float mRadius;
	/**
	 * Fill drawn under every page dot.
	 */
	private Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Thin outline around every page dot.
	 */
	private Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fill for the dot that marks the current page.
	 */
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Radius of 3 dp. Dot centers are 3 radii apart, which leaves one radius of gap between
		// dots.
		mRadius = 3 * density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(0x66FFFFFF);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(0x33000000);
		mPaintStroke.setStrokeWidth(density / 2);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	public void setViewPager(ViewPager view) {
		// The same pager only triggers a redraw; otherwise the old pager is unhooked before the
		// new one is attached. view must not be null.
		if (mViewPager == view) {
			invalidate();
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getCount() {
		// Returns 0 without a pager or an adapter, and drawing then stops.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Clamped in case the adapter has shrunk since the last callback.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		float threeRadius = mRadius * 3;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Center of the first dot, set so that the row is centered. With a width of 100, no
		// padding, a radius of 6 and 3 pages, the row is 54 wide: left = 50 - 27 + 9 = 32, giving
		// dots at 32, 50 and 68.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
				- (count * threeRadius) / 2f + mRadius * 1.5f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * threeRadius;
			canvas.drawCircle(cx, cy, mRadius, mPaintPageFill);
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
		// The current dot is placed between pages by the scroll fraction. In the example above,
		// page 1 at offset 0.5 gives 32 + 1.5 * 18 = 59.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * threeRadius, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Three radii per dot plus padding, plus 1 to absorb truncation. With a radius of 6 and 3
		// pages, the width is 55.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * mRadius * 3 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While scrolling, position is the page on the left and the offset is the fraction toward
		// the next one.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
