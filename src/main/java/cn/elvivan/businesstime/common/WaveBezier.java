/*
 * Fills the area below a wavy water line in translucent white, and the line's height follows
 * current, clamped to 0-100. start runs an endless one-second linear animator whose value shifts
 * the wave by up to one view width, and stop or detaching from the window cancels it. Each frame
 * rebuilds a single path from four quadratic curves spanning two widths, then closes it along the
 * bottom edge.
 */
package cn.elvivan.businesstime.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 波浪进度：水面高度表示进度（0-100），start 后波浪左右流动
 */
public class WaveBezier extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private int current;
    private float offset;
    private ValueAnimator animator;

    public WaveBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(128, 255, 255, 255));
    }

    /**
     * 设置进度 0-100
     */
    public void setCurrent(int current) {
        // Clamped, so 150 becomes 100 and -5 becomes 0.
        this.current = Math.max(0, Math.min(100, current));
        invalidate();
    }

    public void start() {
        // Keeps a second animator from stacking on one that is already running.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // offset is the fraction of one view width that the wave has moved.
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Progress 0 puts the surface at the bottom and 100 at the top; with h=200 and current=25,
        // waterY is 150 and the amplitude is 10.
        float waterY = h - h * current / 100f;
        float amplitude = h / 20f;
        path.reset();
        // start moves from -w at offset 0 to 0 at offset 1, and the curves reach start+2w, so the
        // view's 0..w range is always covered.
        float start = -w + offset * w;
        path.moveTo(start, waterY);
        // 两个波长的二次贝塞尔曲线，随 offset 平移
        for (int i = 0; i < 4; i++) {
            float x = start + i * w / 2f;
            // Control points alternate above and below the line every half width, so each pair of
            // curves is one wavelength w, and a shift of exactly w loops without a jump.
            path.quadTo(x + w / 4f, waterY + (i % 2 == 0 ? -amplitude : amplitude), x + w / 2f, waterY);
        }
        // The curve ends at or beyond w, and closing the path returns to start at or before 0; the
        // parts outside the view are clipped.
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
