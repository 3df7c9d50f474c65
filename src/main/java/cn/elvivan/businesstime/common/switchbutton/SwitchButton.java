/*
 * A CompoundButton drawn as a pill-shaped track with a round thumb. mProgress, from 0 to 1, places
 * the thumb and picks the colour. setChecked animates mProgress over 200 ms on a real change,
 * while the Immediately variants jump straight to the end, optionally with the listener detached.
 * mListener keeps a copy of the listener so it can be detached and restored.
 */
package cn.elvivan.businesstime.common.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换，滑块以动画移到另一端。
 */
public class SwitchButton extends CompoundButton {

	private static final int ON_COLOR = 0xFF4CD964;
	private static final int OFF_COLOR = 0xFFDDDDDD;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	/** 滑块位置，0 为关，1 为开 */
	private float mProgress;
	private ValueAnimator mAnimator;
	private OnCheckedChangeListener mListener;
	/**
	 * True only while setCheckedImmediately runs super.setChecked. A listener that calls
	 * setChecked during that call then changes state without starting an animation.
	 */
	private boolean mRestoring = false;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		// Matches the thumb to the initial checked state, so the first draw needs no animation.
		mProgress = isChecked() ? 1 : 0;
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Keeps its own reference so setCheckedImmediatelyNoEvent can restore the listener after
		// removing it.
		mListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setChecked(boolean checked) {
		// Computed before super.setChecked, because afterwards isChecked already equals checked. A
		// click reaches this method through CompoundButton's toggle, so clicks animate too.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (changed && !mRestoring) {
			animateTo(checked ? 1 : 0);
		}
	}

	/** 不带动画地设置状态 */
	public void setCheckedImmediately(boolean checked) {
		mRestoring = true;
		super.setChecked(checked);
		mRestoring = false;
		// Cancels a running animation, which would otherwise keep overwriting mProgress after the
		// jump.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mProgress = checked ? 1 : 0;
		invalidate();
	}

	/** 不带动画、也不通知监听者地设置状态 */
	public void setCheckedImmediatelyNoEvent(boolean checked) {
		// Detached through super so mListener survives, then restored after the change.
		super.setOnCheckedChangeListener(null);
		setCheckedImmediately(checked);
		super.setOnCheckedChangeListener(mListener);
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current mProgress, so a reversal mid-way continues smoothly; for
		// example, toggling off at 0.3 animates 0.3 to 0.
		mAnimator = ValueAnimator.ofFloat(mProgress, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Preferred size is 50 by 30 dp plus padding, for example 150 by 90 px at density 3.
		// resolveSize then fits it to the parent's limits.
		int width = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
		int height = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		// With h = 90, inset is 6 and the thumb radius is 39.
		float inset = h / 15;
		mRect.set(left, top, right, bottom);
		// The track colour switches when the thumb passes the midpoint. Alpha is set after
		// setColor because setColor replaces alpha too; a disabled switch draws at half opacity.
		mPaint.setColor(mProgress > 0.5f ? ON_COLOR : OFF_COLOR);
		mPaint.setAlpha(isEnabled() ? 255 : 128);
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		float radius = h / 2 - inset;
		// The thumb centre moves from left + h/2 to right - h/2. With a width of 150 and h of 90
		// it travels from 45 to 105.
		float cx = left + h / 2 + (right - left - h) * mProgress;
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setAlpha(isEnabled() ? 255 : 128);
		canvas.drawCircle(cx, top + h / 2, radius, mPaint);
	}
}
