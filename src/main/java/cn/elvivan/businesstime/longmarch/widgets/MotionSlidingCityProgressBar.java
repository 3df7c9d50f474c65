/*
 * Draws one city's slice of a route progress track: a circle, a gray bar to its right with an
 * optional red overlay, and an optional information icon. initView sets the geometry from
 * dimension resources, and the setters change the overlay end, the icon's x, the circle color and
 * whether the bar is drawn. setProgressPostion turns a percentage into a red length along the bar,
 * moves the icon by the same amount, then redraws. initLastRount hides the bar for the end city,
 * and initFirstRount moves the circle and the bar together.
 */
package cn.elvivan.businesstime.longmarch.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import cn.elvivan.businesstime.R;

/**
 * 进度效果图(单个城市)
 */
public class MotionSlidingCityProgressBar extends View {

	public void initView() {

		roundRadius = getResources().getDimensionPixelSize(R.dimen.dimen_42dp);
		roundWdith = getResources().getDimensionPixelSize(R.dimen.dimen_71dp);
		roundTop = getResources().getDimensionPixelSize(R.dimen.dimen_244dp);

		// imgX and startImgX are assigned twice in this method; the second assignment, the text
		// offset dimension, is the value they keep.
		startImgX = imgX = -getResources().getDimensionPixelSize(
				R.dimen.dimen_line_offset);
		lineWidth = getResources().getDimensionPixelSize(R.dimen.dimen_117dp);

		startImgX = imgX = getResources().getDimensionPixelSize(
				R.dimen.dimen_text_offset);

		lineTop = roundTop
				- getResources().getDimensionPixelSize(R.dimen.dimen_line_offset);
		// The bar's bottom is placed relative to the circle's top edge, which is roundTop minus
		// the radius.
		lineBottom = roundTop - roundRadius
				+ getResources().getDimensionPixelSize(R.dimen.dimen_round_distance);

		roundLeft_1 = getResources().getDimensionPixelSize(R.dimen.dimen_53dp);

		lineLeft_1 = roundLeft_1 + (roundRadius);

		lineRight_1 = lineLeft_1 + lineWidth;

		// The red end starts at the bar's left edge, so the overlay has no width until progress is
		// set.
		red_X_1 = lineLeft_1;
		red_X_2 = lineLeft_2;
	}

	private boolean isShowAddress;// 是否显示地址图标

	public void setShowAddress(boolean isShowAddress) {
		this.isShowAddress = isShowAddress;
	}

	public MotionSlidingCityProgressBar(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public MotionSlidingCityProgressBar(Context context) {
		this(context, null);
	}

	public MotionSlidingCityProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private float roundRadius; // 圆的半径
	private float roundWdith;

	private float lineTop;
	private float lineLeft_1;
	private float lineLeft_2;
	private float lineRight_1;
	private float lineBottom;
	private float roundLeft_1;
	/* 纵坐标 */
	private float roundTop;

	float imgX;
	float startImgX;
	float red_X_1 = 0;
	float red_X_2 = 0;

	private float lineWidth; // 固定的线宽

	private boolean isRedLine; // 是否画进度条

	private boolean isLoastRount; // 是否是终点

	private int rount_color_2 = Color.GRAY; // 圆的颜色

	private int colorRed = Color.parseColor("#FF5A60");

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed from dimension resources and ignores the parent's measure specs.
		setMeasuredDimension(
				getResources().getDimensionPixelSize(
						R.dimen.main_bar_city_layout_width),
				getResources().getDimensionPixelSize(
						R.dimen.main_bar_city_layout_height));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画线条
		if (!isLoastRount) {
			Paint line_gray_1 = new Paint();
			line_gray_1.setColor(Color.GRAY);
			line_gray_1.setStrokeWidth(5);
			line_gray_1.setStyle(Style.FILL_AND_STROKE);
			line_gray_1.setAntiAlias(true);
			canvas.drawRect(lineLeft_1, lineTop, lineRight_1, lineBottom,
					line_gray_1);

			if (isRedLine) {
				Paint line_red_1 = new Paint();
				line_red_1.setColor(Color.parseColor("#FF5A60"));
				line_red_1.setStrokeWidth(5);
				line_red_1.setStyle(Style.FILL_AND_STROKE);
				line_red_1.setAntiAlias(true);
				canvas.drawRect(lineLeft_1, lineTop, red_X_1, lineBottom,
						line_red_1);
			}
		}
		// 画圆
		Paint round1 = new Paint();
		round1.setColor(rount_color_2);
		round1.setStyle(Style.FILL_AND_STROKE);
		round1.setAntiAlias(true);
		canvas.drawCircle(roundLeft_1, roundTop, roundRadius, round1);

		if (isShowAddress) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.information);
			Paint img = new Paint();
			img.setStyle(Style.FILL_AND_STROKE);
			img.setAntiAlias(true);
			canvas.drawBitmap(
					bitmap,
					imgX,
					getResources().getDimensionPixelSize(
							R.dimen.dimen_106dp), img);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
	}

	public void setProgressPostion(int type, double numYard) {

		// 进度最多画到 91%
		if (numYard > 91) {
			// Because of this clamp every positive value falls into the later branch. Negative
			// values match neither branch, but they still turn the circle red and trigger a
			// redraw.
			numYard = 91;
		}

		// The circle turns red on every call, even when progress is zero.
		rount_color_2 = colorRed;
		// With a bar width of 200 px and numYard 50, moveX is 100. The red end then lands 100 px
		// right of the bar's left edge, and the icon 100 px right of its stepped start position.
		float moveX = (float) (lineWidth * (numYard / 100));

		if (numYard == 0) {
			setInitImgStartPosition(0);
			isRedLine = false;

		} else if (numYard > 0 && numYard < 100) {
			// This resets the icon to its starting offset and then adds a fixed step, so repeated
			// calls do not add up.
			setInitImgStartPosition(0);
			setInitImgStartPosition(1);
			isRedLine = true;
			red_X_1 = lineLeft_1 + moveX;
			imgX = startImgX + moveX;
		}

		invalidate();
	}

	public void setInitImgStartPosition(int type) {
		// Case 0 resets the icon to the text offset dimension. Case 1 adds the 30dp dimension to
		// the current value, so two calls in a row add it twice.
		switch (type) {
		case 0:
			startImgX = imgX = getResources().getDimensionPixelSize(
					R.dimen.dimen_text_offset);
			break;
		case 1:
			imgX += getResources().getDimensionPixelSize(
					R.dimen.dimen_30dp);
			startImgX = imgX;
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 初始化第一个圆的位置
	 */
	public void initFirstRount() {
		float newLeft = getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
		// The same shift is applied to the bar edges and the red end so the bar stays attached to
		// the circle; imgX is not shifted.
		float shift = newLeft - roundLeft_1;
		roundLeft_1 = newLeft;
		lineLeft_1 += shift;
		lineRight_1 += shift;
		red_X_1 += shift;
		invalidate();
	}

	/**
	 * 
	 * 设置是否为最后一个圆，最后一个圆不画线条
	 */
	public void initLastRount(boolean isLoastRount) {
		// Only switches whether onDraw draws the bar.
		this.isLoastRount = isLoastRount;
		invalidate();
	}

	public void setRedCity() {
		// Fills the whole bar red and colors the circle without redrawing; the change appears on
		// the next draw.
		rount_color_2 = colorRed;
		red_X_1 = lineRight_1;
		isRedLine = true;
	}

}
