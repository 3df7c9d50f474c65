/*
 * Draws one node of a vertical timeline: a connector line down the view and a circle at its
 * vertical centre. onMeasure fixes the width and keeps half of the offered height as heightSize,
 * which onDraw uses as the centre y. isFirst and isLast trim the line so it begins or ends at the
 * circle. isSelected draws a red circle with two white strokes; otherwise the circle is gray,
 * lighter when isOld. The setters only store flags and never call invalidate, so a change shows on
 * the next draw.
 */
package cn.elvivan.businesstime.longmarch.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.elvivan.businesstime.R;

public class MotionCityView extends View {

	private Context context;

	/**
	 * The x of the line and the circle centre. It comes from the same dimension that is added to
	 * the measured width.
	 */
	private int roundDistance;
	private int roundRadius;

	private int heightSize;

	private boolean isFirst;
	private boolean isLast;

	private float startY;
	private float endY;

	private boolean isSelected;
	private boolean isOld;

	public MotionCityView(Context context) {
		this(context, null);
	}

	public MotionCityView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MotionCityView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;

		initView();
	}

	private void initView() {
		roundDistance =context.getResources().getDimensionPixelOffset(R.dimen.motion_city_view_round_reduce);
		roundRadius = context.getResources().getDimensionPixelOffset(R.dimen.margin);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);

		// Half the offered height is the circle's centre y, while the measured height is the full
		// offered size.
		heightSize=MeasureSpec.getSize(heightMeasureSpec)/2;

		// The width is the circle's diameter plus the offset used for the line's x.
		setMeasuredDimension(roundRadius*2+context.getResources().getDimensionPixelOffset(R.dimen.motion_city_view_round_reduce), height);
	}

	private int measureHeight(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint line1 = new Paint();
		line1.setColor(Color.parseColor("#e1e1e1"));
		line1.setStrokeWidth(5);
		line1.setStyle(Paint.Style.FILL_AND_STROKE);
		line1.setAntiAlias(true);

		// With a height of 100 px, heightSize is 50. A middle node draws 0 to 100, a first node 50
		// to 100 and a last node 0 to 50, so the lines of adjacent nodes join into one track. A
		// node that is both first and last gets a zero-length line.
		if(isFirst){
			startY=heightSize;
		}else{
			startY=0;
		}

		if(isLast){
			endY=heightSize;
		}else{
			endY=heightSize*2;
		}

		canvas.drawLine(roundDistance, startY, roundDistance + 1, endY, line1);

		if(isSelected){
			Paint roundRed = new Paint();
			roundRed.setColor(Color.parseColor("#ff5a60"));
			roundRed.setStyle(Paint.Style.FILL_AND_STROKE);
			roundRed.setAntiAlias(true);

			canvas.drawCircle(roundDistance, heightSize, roundRadius, roundRed);

			Paint line2 = new Paint();
			line2.setColor(Color.WHITE);
			line2.setStrokeWidth(5);
			line2.setStyle(Paint.Style.FILL_AND_STROKE);
			line2.setAntiAlias(true);
			line2.setStrokeJoin(Paint.Join.ROUND);

			int crossLeft=context.getResources().getDimensionPixelOffset(R.dimen.blood_age_unit);
			int lineX=context.getResources().getDimensionPixelOffset(R.dimen.motion_city_view_round_reduce);
			int lowerOffset=context.getResources().getDimensionPixelOffset(R.dimen.blood_age_unit_eight);
			int upperOffset=context.getResources().getDimensionPixelOffset(R.dimen.heartRate_progress_width_sum);
			int crossWidth=context.getResources().getDimensionPixelOffset(R.dimen.blood_age_unit_ten);

			// Both white strokes span from heightSize - upperOffset to heightSize + lowerOffset
			// over crossWidth, one starting at crossLeft and the other at lineX.
			canvas.drawLine(crossLeft, heightSize-upperOffset, crossLeft + crossWidth, heightSize+lowerOffset, line2);
			canvas.drawLine(lineX, heightSize + lowerOffset, lineX+crossWidth, heightSize-upperOffset, line2);

		}else{
			Paint roundGray = new Paint();
			if (isOld) {
				roundGray.setColor(Color.parseColor("#e1e1e1"));
			}else {
				roundGray.setColor(Color.parseColor("#999999"));
			}
			roundGray.setStyle(Paint.Style.FILL_AND_STROKE);
			roundGray.setAntiAlias(true);

			canvas.drawCircle(roundDistance, heightSize, roundRadius, roundGray);
		}

	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setIsOld(boolean isOld) {
		this.isOld = isOld;
	}

}
