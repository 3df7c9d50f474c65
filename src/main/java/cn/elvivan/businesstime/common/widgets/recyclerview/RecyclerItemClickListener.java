/*
 * Turns single taps on RecyclerView rows into onItemClick calls that carry the row view and its
 * adapter position. It never takes touch events away from the list.
 */
package cn.elvivan.businesstime.common.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目的点击监听。
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener mListener;
	private GestureDetector mGestureDetector;

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		// Only onSingleTapUp returns true, so the detector reports true only on the up event that
		// completes a single tap. Drags, flings and long presses never fire a click.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View childView = view.findChildViewUnder(e.getX(), e.getY());
		if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
			// The row is the child under the up event's coordinates. Its adapter position can be
			// RecyclerView.NO_POSITION (-1) while the adapter is changing.
			mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
		}
		// Returning false leaves every event to the RecyclerView and its children, so scrolling
		// and child clicks still work; onTouchEvent below is therefore not reached.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
