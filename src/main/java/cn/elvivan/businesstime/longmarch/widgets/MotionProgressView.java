/*
 * A LinearLayout that fills itself with the main_progress_location_bar layout when it is built and
 * adds no behaviour of its own.
 */
package cn.elvivan.businesstime.longmarch.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.R;

/**
 * map总效果图控件
 */
public class MotionProgressView extends LinearLayout {

	public MotionProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MotionProgressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Passing this as the root attaches the inflated views as children of this layout.
		LayoutInflater.from(context).inflate(
				R.layout.main_progress_location_bar, this);
	}
}
