/*
 * Draws red dots over chosen tabs of the inherited sliding tab strip. setTabIcon records which tab
 * positions should carry a dot and requests a redraw. dispatchDraw then paints a circle over each
 * recorded tab after the normal drawing, using the strip's first child as the row of tabs.
 */
package cn.elvivan.businesstime.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;

import java.util.HashSet;
import java.util.Set;

/**
 * 页签条，可在页签右上角显示一个红点（如有未读消息）。
 */
public class PagerTabStripWithIcon extends PagerSlidingTabStrip {

    /**
     * Holds the tab indexes currently marked; because it is a set, marking the same tab twice
     * still draws a single dot.
     */
    private final Set<Integer> iconPositions = new HashSet<Integer>();
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerTabStripWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconPaint.setColor(Color.RED);
    }

    /**
     * 显示或隐藏第position个页签的红点
     */
    public void setTabIcon(int position, boolean show) {
        if (show) {
            iconPositions.add(position);
        } else {
            iconPositions.remove(position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Dots are drawn only when the first child is a ViewGroup, since that container holds the
        // tab views the dots are positioned against.
        if (iconPositions.isEmpty() || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabsContainer = (ViewGroup) getChildAt(0);
        // The radius is 4dp. With density 2 it is 8px, and the centre sits 24px left of the tab's
        // right edge and 24px below its top.
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (int position : iconPositions) {
            View tab = tabsContainer.getChildAt(position);
            // A marked position with no matching tab, such as one beyond the tab count, is
            // skipped.
            if (tab != null) {
                canvas.drawCircle(tab.getRight() - 3 * radius, tab.getTop() + 3 * radius, radius, iconPaint);
            }
        }
    }
}
