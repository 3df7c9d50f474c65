package cn.elvivan.businesstime.match.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条，已完成部分为渐变色。
 */
public class SpringProgressView extends View {

	private static final int[] SECTION_COLORS = {0xFF30A3D3, 0xFF5ACB8A};
	private float maxCount = 100;
	private float currentCount;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float round = getHeight() / 2f;
		mPaint.setShader(null);
		mPaint.setColor(0xFFE5E5E5);
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, round, round, mPaint);
		if (maxCount <= 0 || currentCount <= 0) {
			return;
		}
		float right = getWidth() * currentCount / maxCount;
		mRect.set(0, 0, right, getHeight());
		mPaint.setShader(new LinearGradient(0, 0, right, 0, SECTION_COLORS, null, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(mRect, round, round, mPaint);
	}
}
