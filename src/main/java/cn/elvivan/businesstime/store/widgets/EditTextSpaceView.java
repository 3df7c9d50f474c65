/*
 * Draws a row of square boxes, one character per box, centred in the view. setText stores the
 * string and invalidates, and onDraw lays the boxes out from the current size. Height defaults to
 * 44 dp, while width takes whatever the parent offers.
 */
package cn.elvivan.businesstime.store.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 把验证码的每个字符画在一个单独的方框里（至少 6 格）。
 */
public class EditTextSpaceView extends View {

	private static final int MIN_BOXES = 6;
	private String text = "";
	private Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public EditTextSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(density);
		boxPaint.setColor(Color.parseColor("#cccccc"));
		textPaint.setColor(Color.parseColor("#3e3a39"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setText(String text) {
		// Null is stored as empty, so onDraw can call length and charAt without checks.
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The 44 dp height is only preferred; resolveSize lets an exact or at-most height from the
		// parent override it.
		int height = (int) (44 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Grows past six boxes for longer text, so every character gets a box.
		int boxes = Math.max(MIN_BOXES, text.length());
		float gap = 6 * getResources().getDisplayMetrics().density;
		// The side is the smaller of the height minus 2 px and each box's share of the width after
		// gaps. At density 3 with a width of 360 px and 6 boxes, (360 - 5 * 18) / 6 = 45.
		float size = Math.min(getHeight() - 2, (getWidth() - gap * (boxes - 1)) / boxes);
		// Centres the row by splitting the leftover width evenly. With the numbers above, 360 -
		// 270 - 90 leaves 0, so the row starts at 0.
		float left = (getWidth() - size * boxes - gap * (boxes - 1)) / 2;
		float top = (getHeight() - size) / 2;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = 0; i < boxes; i++) {
			rect.set(left, top, left + size, top + size);
			canvas.drawRect(rect, boxPaint);
			if (i < text.length()) {
				// Ascent is negative, so subtracting the mean of ascent and descent puts the
				// glyphs' vertical middle at the box centre.
				float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
				canvas.drawText(String.valueOf(text.charAt(i)), rect.centerX(), baseline, textPaint);
			}
			left += size + gap;
		}
	}
}
