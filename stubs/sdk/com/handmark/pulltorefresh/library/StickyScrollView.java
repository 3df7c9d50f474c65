/* Stand-in for a StickyScrollView (not part of the served pulltorefresh 2.1.1): a ScrollView in which a view tagged
   "sticky" stays drawn at the top once it has scrolled past it. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View findSticky(View view) {
        if (view.getTag() != null && String.valueOf(view.getTag()).contains("sticky")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSticky(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int topInScroll(View view) {
        int top = 0;
        while (view != null && view != this) {
            top += view.getTop();
            view = (View) view.getParent();
        }
        return top;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View sticky = getChildCount() > 0 ? findSticky(getChildAt(0)) : null;
        if (sticky != null && sticky.getVisibility() == VISIBLE && topInScroll(sticky) < getScrollY()) {
            canvas.save();
            canvas.translate(sticky.getLeft(), getScrollY());
            sticky.draw(canvas);
            canvas.restore();
        }
    }
}
