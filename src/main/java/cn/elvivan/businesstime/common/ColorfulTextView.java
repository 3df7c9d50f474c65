/*
 * Draws its text with a left-to-right linear gradient across the view width when at least two
 * colors are set, and otherwise in the normal text color.
 */
package cn.elvivan.businesstime.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字颜色为水平渐变的 TextView
 */
public class ColorfulTextView extends TextView {

    private int[] colors;

    public ColorfulTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置渐变的颜色，从左到右
     */
    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // LinearGradient needs at least two colors, and a zero width before layout would give a
        // zero-length gradient, so both cases use plain color. The shader is rebuilt on every draw
        // so it follows changes in width.
        if (colors != null && colors.length > 1 && getWidth() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
