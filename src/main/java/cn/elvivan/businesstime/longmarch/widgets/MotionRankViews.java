/*
 * Draws one ranking badge: for ranks 1 to 3 a filled circle in a rank-specific color with the rank
 * digit in white, and nothing for any other rank. Sizes come from dimension resources read in
 * initData. onMeasure stores half the given height as the circle's vertical centre, and onDraw
 * reads the rank set through setRankNo.
 */
package cn.elvivan.businesstime.longmarch.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import cn.elvivan.businesstime.R;

/**
 * 排名圆点控件：前三名显示带序号的彩色圆
 */
public class MotionRankViews extends View {

	/**
	 * Horizontal centre of the circle; initData replaces this default with a dimension resource.
	 */
	private int roundDistance = 40;

	private int roundRadius = 30;

	private int heightSize;// 前一半的高度
	private int rankNo;// 排名：1, 2, 3 显示序号，其他值序号为""
	private String textContent;// 居中显示内容

	public MotionRankViews(Context context) {
		this(context, null);
	}

	public MotionRankViews(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MotionRankViews(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData();
	}

	public void initData() {
		this.roundDistance = getResources().getDimensionPixelSize(
				R.dimen.dimen_round_distance);// 圆心距左边的距离
		this.roundRadius = getResources().getDimensionPixelSize(
				R.dimen.dimen_42dp);// 半径
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Takes the spec's size whatever its mode, so a spec of 200 gives a height of 200 and a
		// circle centre at y 100.
		int height = measureHeight(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec) / 2;

		// The width is the circle's diameter plus a fixed text width from resources.
		setMeasuredDimension(roundRadius * 2 + getResources()
				.getDimensionPixelSize(R.dimen.motion_map_text_width), height);
	}

	private int measureHeight(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only ranks 1 to 3 are drawn; 0 and negatives are invalid and draw nothing. Each of 1 to 3
		// sets its own color and label.
		if (rankNo > 0 && rankNo < 4) {
			Paint roundGray = new Paint();

			Paint text = new Paint();

			roundGray.setStyle(Style.FILL_AND_STROKE);
			roundGray.setAntiAlias(true);

			switch (rankNo) {
			case 1:
				roundGray.setColor(Color.parseColor("#FF5A60"));
				textContent = "1";
				break;
			case 2:
				roundGray.setColor(Color.parseColor("#B5B5B5"));
				textContent = "2";
				break;
			case 3:
				roundGray.setColor(Color.parseColor("#CEAC91"));
				textContent = "3";
				break;
			default:
				textContent = "";
				break;
			}

			text.setStyle(Style.FILL_AND_STROKE);
			text.setColor(Color.WHITE);
			text.setAntiAlias(true);
			text.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.motion_map_text_height));
			canvas.drawCircle(roundDistance, heightSize, roundRadius, roundGray);
			// The text's x comes from roundRadius, not from roundDistance, so the digit does not
			// follow the circle centre's x. Its baseline sits a fixed offset below the vertical
			// centre.
			canvas.drawText(
					textContent,
					roundRadius
							- getResources().getDimensionPixelSize(
									R.dimen.dimen_text_offset),// 定位文字位置
					heightSize + getResources().getDimensionPixelSize(R.dimen.dimen_17dp),// 定位文字位置
					text);
		}
	}

	/**
	 * 
	 * @param rankNo
	 *            0名次无效,1, 2, 3,
	 */
	public void setRankNo(int rankNo) {
		// Stores the rank without redrawing; the new rank appears on the next draw.
		this.rankNo = rankNo;
	}

	public void setTextContent(String textContent) {
		// Null becomes an empty string, and for ranks 1 to 3 onDraw overwrites this value with the
		// rank digit.
		this.textContent = textContent == null ? "" : textContent;
	}
}
