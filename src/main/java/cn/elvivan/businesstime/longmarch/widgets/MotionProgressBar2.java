/*
 * Draws a fixed-size progress track: three circles on one horizontal line, joined by two gray bars
 * that can each carry a red overlay, plus a location icon bitmap. initView works out every x and y
 * edge once from the hard-coded radius, spacing and bar width fields, and onDraw only reads those
 * values. The red overlays are drawn only while isFirst or isSecond is true, and their right ends
 * come from red_X_1 and red_X_2. setInitImgStartPosition moves the icon by changing imgX, which
 * onDraw uses as the bitmap's left edge.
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
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import cn.elvivan.businesstime.R;

/**
 * 进度效果图：三个圆点由两段线条相连，并显示一个位置图标
 */
public class MotionProgressBar2 extends View {

	/**
	 * Runs from the constructor after the field initializers, so it sees the default values. With
	 * those values the bars span y 135 to 150, the circles sit at x 90, 400 and 710, and the bars
	 * run from 120 to 370 and from 430 to 680.
	 */
	public void initView() {
		lineTop = roundTop - 5;
		lineBottom = roundTop - roundRadius + 40;

		roundLeft_1 = (roundWdith + 30);

		lineLeft_1 = roundLeft_1 + (roundRadius);
		lineRight_1 = lineLeft_1 + lineWidth;

		roundLeft_2 = lineRight_1 + roundRadius;

		lineLeft_2 = roundLeft_2 + (roundRadius);
		lineRight_2 = lineLeft_2 + lineWidth;

		roundLeft_3 = lineRight_2 + roundRadius;

		// Each red end starts at its bar's left edge, so an enabled overlay has zero width until
		// that end is moved.
		red_X_1 = lineLeft_1;
		red_X_2 = lineLeft_2;
	}

	public MotionProgressBar2(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public MotionProgressBar2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private float roundRadius = 30; // 圆的半径
	private float roundWdith = 60;

	private float lineTop;
	private float lineLeft_1;
	private float lineLeft_2;
	private float lineRight_1;
	private float lineRight_2;
	private float lineBottom;
	private float roundLeft_1;
	private float roundLeft_2;
	private float roundLeft_3;

	/* 纵坐标 */
	private float roundTop = 140;

	float imgX = 45;
	float startImgX = 45;
	float red_X_1 = 0;
	float red_X_2 = 0;

	private float lineWidth = 250; // 固定的线宽
	private boolean isFirst;
	private boolean isSecond;

	private int rount_color_2 = Color.GRAY; // 第二个圆的颜色
	private int rount_color_3 = Color.GRAY; // 第三个圆的颜色

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画线条
		Paint line_gray_1 = new Paint();
		line_gray_1.setColor(Color.GRAY);
		line_gray_1.setStrokeWidth(5);
		line_gray_1.setStyle(Style.FILL_AND_STROKE);
		line_gray_1.setAntiAlias(true);
		canvas.drawRect(lineLeft_1, lineTop, lineRight_1, lineBottom,
				line_gray_1);

		if (isFirst) {
			Paint line_red_1 = new Paint();
			line_red_1.setColor(getResources()
					.getColor(R.color.motionRedColor));
			line_red_1.setStrokeWidth(5);
			line_red_1.setStyle(Style.FILL_AND_STROKE);
			line_red_1.setAntiAlias(true);
			// The overlay shares the gray bar's top, bottom and left edge, so red_X_1 alone
			// decides how much of the first bar shows red.
			canvas.drawRect(lineLeft_1, lineTop, red_X_1, lineBottom, line_red_1);
		}

		Paint line_gray_2 = new Paint();
		line_gray_2.setColor(Color.GRAY);
		line_gray_2.setStrokeWidth(5);
		line_gray_2.setStyle(Style.FILL_AND_STROKE);
		line_gray_2.setAntiAlias(true);
		canvas.drawRect(lineLeft_2, lineTop, lineRight_2, lineBottom,
				line_gray_2);

		if (isSecond) {
			Paint line_red_2 = new Paint();
			line_red_2.setColor(getResources()
					.getColor(R.color.motionRedColor));
			line_red_2.setStrokeWidth(5);
			line_red_2.setStyle(Style.FILL_AND_STROKE);
			line_red_2.setAntiAlias(true);
			canvas.drawRect(lineLeft_2, lineTop, red_X_2, lineBottom, line_red_2);
		}

		// 画圆
		Paint round1 = new Paint();
		// The first circle is always red; the other two take their colors from rount_color_2 and
		// rount_color_3, which are gray by default.
		round1.setColor(getResources().getColor(R.color.motionRedColor));
		round1.setStyle(Style.FILL_AND_STROKE);
		round1.setAntiAlias(true);
		canvas.drawCircle(roundLeft_1, roundTop, roundRadius, round1);

		Paint round2 = new Paint();
		round2.setColor(rount_color_2);
		round2.setStyle(Style.FILL_AND_STROKE);
		round2.setAntiAlias(true);
		canvas.drawCircle(roundLeft_2, roundTop, roundRadius, round2);

		Paint round3 = new Paint();
		round3.setColor(rount_color_3);
		round3.setStyle(Style.FILL_AND_STROKE);
		round3.setAntiAlias(true);
		canvas.drawCircle(roundLeft_3, roundTop, roundRadius, round3);

		// The icon is decoded from resources on each draw and placed with its top-left corner at
		// (imgX, 10).
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.journey);
		Paint img = new Paint();
		img.setStyle(Style.FILL_AND_STROKE);
		img.setAntiAlias(true);
		canvas.drawBitmap(bitmap, imgX, 10, img);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored and the size is fixed at 800 by 300 pixels, which leaves
		// room for the third circle's right edge at x 740.
		setMeasuredDimension(800, 300);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
	}

	/**
	 * 
	 * @param type
	 *            0 回到初始位置；1~4 在当前位置上按固定偏移移动图标
	 */
	public void setInitImgStartPosition(int type) {
		// Steps 1 to 4 add to the current imgX rather than set it, so they build up: from 45, type
		// 2 gives 355 and a second type 2 gives 665. Only type 0 returns the icon to 45, and
		// nothing here redraws the view.
		switch (type) {
		case 0:
			imgX = 45;
			startImgX = imgX;
			break;
		case 1:
			imgX += 30;
			startImgX = imgX;
			break;
		case 2:
			imgX += 310;
			startImgX = imgX;
			break;
		case 3:
			imgX += 340;
			startImgX = imgX;
			break;
		case 4:
			imgX += 620;
			startImgX = imgX;
			break;

		default:
			break;
		}

		Log.e("bai", "现在的位置:" + red_X_1 + ",结束的位置：" + lineRight_1);
	}
}
