/*
 * Draws a vertical wheel of adapter views around the current item and turns drags and flings into
 * pixel offsets. doScroll adds to scrollingOffset; once the offset passes half an item, it moves
 * currentItem and subtracts whole item heights, so the content stays where the finger put it while
 * the index changes. Flings and snaps run on a Scroller that computeScroll drives. A fling ends in
 * justify, which animates the leftover offset to zero, and scroll listeners then hear that
 * scrolling finished. Change listeners hear each change of currentItem. The wheel wraps when
 * cyclic and otherwise stops at both ends.
 */
package cn.elvivan.businesstime.common.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.elvivan.businesstime.common.widgets.wheel.adapters.WheelViewAdapter;

/**
 * 竖直滚动的选择轮：上下拖动或甩动选择一项，松手后停在最近的一项上。
 */
public class WheelView extends View {

	/**
	 * What computeScroll is driving: nothing, a fling, or a snap or animated selection.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_JUSTIFY = 2;
	/**
	 * Used in milliseconds by snaps and by animated setCurrentItem.
	 */
	private static final int SCROLL_DURATION = 400;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	/**
	 * Cached item height; 0 means it is measured again on next use.
	 */
	private int itemHeight = 0;

	/**
	 * Pixels by which the current item is drawn off center; a positive value means shifted down,
	 * toward the previous items.
	 */
	private int scrollingOffset;
	/**
	 * Makes the start and finish listeners fire once per scroll, however many drags or animations
	 * it contains.
	 */
	private boolean isScrollingPerformed;
	private int scrollMode = MODE_NONE;
	/**
	 * The scroller reports absolute positions, so the last one is kept and only the difference is
	 * passed to doScroll.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint = new Paint();

	/**
	 * Views drawn in the last frame, handed back to the adapter as convert views in the next one.
	 */
	private List<View> recycledViews = new LinkedList<View>();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous position minus the current one, so it is negated: a
				// finger moving down gives a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Flings from 0 with the finger's velocity and practically unbounded limits;
				// computeScroll turns the positions into deltas.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				scrollMode = MODE_FLING;
				ViewCompat.postInvalidateOnAnimation(WheelView.this);
				return true;
			}
		});
	}

	public void setInterpolator(Interpolator interpolator) {
		// Stops the running motion. The new interpolator shapes startScroll motions, that is,
		// snaps and animated selections.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// Height is measured again from the new adapter, and views built by the old adapter are
		// dropped.
		itemHeight = 0;
		recycledViews.clear();
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// An index out of range is ignored unless the wheel is cyclic, in which case it wraps:
		// with 10 items, -3 becomes 7 and 12 becomes 2.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			while (index < 0) {
				index += count;
			}
			index %= count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated) {
			int itemsToScroll = index - currentItem;
			if (isCyclic) {
				// Takes the shorter way around a cyclic wheel. With 10 items, going from 1 to 9
				// directly is 8 steps but around is 10 + 1 - 9 = 2, so itemsToScroll becomes -2
				// and the wheel passes through 0.
				int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
				if (scroll < Math.abs(itemsToScroll)) {
					itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
				}
			}
			startScrolling();
			lastScrollY = 0;
			scroller.forceFinished(true);
			// The current offset is subtracted so the animation ends exactly on center; a positive
			// distance moves toward lower indexes.
			scroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight() - scrollingOffset, SCROLL_DURATION);
			scrollMode = MODE_JUSTIFY;
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// Without animation the offset is dropped and listeners get the old and new index.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			// Height comes from the adapter's view for item 0, built without a convert view or a
			// parent and measured without limits. It falls back to 40 dp when there are no items
			// or the measured height is 0.
			View v = viewAdapter.getItem(0, null, null, currentItem);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = v.getMeasuredHeight();
		}
		if (itemHeight <= 0) {
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is item height times visible items plus padding, for example 5 × 80 = 400; the
		// width is taken from the spec as given.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		// Top of the band in which the current item sits, centered vertically.
		int centerTop = (getHeight() - h) / 2;
		// One row more than half the visible count on each side covers rows that are partly
		// scrolled in. With 5 visible items, 3 rows are drawn on each side, 7 in total.
		int half = visibleItems / 2 + 1;
		List<View> used = new LinkedList<View>();
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			if (isCyclic) {
				// Wraps negative indexes as well: with 10 items, -1 becomes 9.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View convert = recycledViews.isEmpty() ? null : recycledViews.remove(0);
			View item = viewAdapter.getItem(index, convert, null, currentItem);
			used.add(item);
			item.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			// Each item is laid out at the origin and moved into place by the canvas translation.
			item.layout(0, 0, w, h);
			canvas.save();
			// Row k is drawn k item heights from the center band, shifted by the current scroll
			// offset.
			canvas.translate(getPaddingLeft(), centerTop + k * h + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		// This frame's views become the convert views for the next frame.
		recycledViews.addAll(used);
		// Two lines mark the selection band across the full width, ignoring padding.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes touches but does nothing.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any fling or snap. The parent is told not to intercept, so
				// vertical drags stay with the wheel inside scrolling containers.
				scroller.forceFinished(true);
				scrollMode = MODE_NONE;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;
		}
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * 按像素滚动，够一项时换当前项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int h = getItemHeight();
		// Whole items passed, truncated toward zero.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemCount = getItemsCount();
		// A remainder within half an item is ignored; beyond half it counts as one more item.
		// Example with h = 100, current item 5 and offset 160: count is 1 and pos is 4, and the
		// remainder 60 moves them to pos 3 and count 2. Item 3 becomes current with offset 160 -
		// 200 = -40.
		int fixPos = scrollingOffset % h;
		if (Math.abs(fixPos) <= h / 2) {
			fixPos = 0;
		}
		if (isCyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			// Clamped at the first item, and the excess stays in the offset. With current item 1,
			// offset 300 and h = 100: pos becomes 0, count 1, and the offset 200, which is then
			// limited to half the height.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				// The same clamp applies past the last item.
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		// Saved because setCurrentItem resets scrollingOffset to zero.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * h;
		if (!isCyclic) {
			// 两端最多拉出半屏
			int max = getHeight() / 2;
			scrollingOffset = Math.max(-max, Math.min(max, scrollingOffset));
		}
	}

	@Override
	public void computeScroll() {
		// Called by the framework while drawing, so the chain of postInvalidateOnAnimation calls
		// keeps the animation going.
		if (scrollMode == MODE_NONE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Non-cyclic and pulled past the first or the last item.
			boolean atEnd = !isCyclic && (currentItem == 0 && scrollingOffset > 0
					|| currentItem == getItemsCount() - 1 && scrollingOffset < 0);
			// The animation keeps going unless a fling has reached an end; then the fling stops
			// early and justify brings the wheel back.
			if (!(scrollMode == MODE_FLING && atEnd)) {
				ViewCompat.postInvalidateOnAnimation(this);
				return;
			}
			scroller.forceFinished(true);
		}
		// When the scroller is done, a fling is followed by a snap, and a snap or animated
		// selection ends the scroll.
		if (scrollMode == MODE_FLING) {
			justify();
		} else {
			scrollMode = MODE_NONE;
			finishScrolling();
		}
	}

	private void justify() {
		// Already centered, so the scroll ends without a snap.
		if (scrollingOffset == 0) {
			scrollMode = MODE_NONE;
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		// Animates the leftover offset to zero: an offset of 30 gives a scroll of -30, which
		// doScroll receives in pieces.
		scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
		scrollMode = MODE_JUSTIFY;
		ViewCompat.postInvalidateOnAnimation(this);
	}

	private void startScrolling() {
		// Paired with finishScrolling through isScrollingPerformed, so listeners hear one start
		// and one finish.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
