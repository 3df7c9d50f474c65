/*
 * Pull-to-refresh layout that takes its spinner colours from styled attributes and, once a list is
 * given through setView, decides on its own whether that list can still scroll up, so a pull
 * starts a refresh only at the list's top.
 */
package cn.elvivan.businesstime.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import cn.elvivan.businesstime.R;

public class MMSJSwipRefreshLayout extends SwipeRefreshLayout {

    private View view;
    private boolean isSingleColor;
    private Integer singleColor;
    private Integer Color1;
    private Integer Color2;
    private Integer Color3;
    private Integer Color4;

    public MMSJSwipRefreshLayout(Context context) {
        this(context, null);
    }

    public MMSJSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.MMSJSwipRefreshLayout);
        isSingleColor = type.getBoolean(4, true);
        // The read integers go to setColorSchemeResources, so they are treated as colour resource
        // ids, with refresh_default_color as the fallback.
        singleColor = type.getInteger(5, R.color.refresh_default_color);

        Color1 = type.getInteger(0, R.color.refresh_default_color);
        Color2 = type.getInteger(1, R.color.refresh_default_color);
        Color3 = type.getInteger(2, R.color.refresh_default_color);
        Color4 = type.getInteger(3, R.color.refresh_default_color);

        // isSingleColor defaults to true, so the four separate colours apply only when the
        // attribute sets it false.
        if (isSingleColor) {
            setColorSchemeResources(singleColor);
        } else {
            setColorSchemeResources(Color1, Color2, Color3, Color4);
        }
        type.recycle();
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean canChildScrollUp() {

        // Scrolling up is possible when the first visible row is past position 0 or row 0's top
        // sits above the top padding, e.g. a top of -10 with padding 0 returns true and blocks
        // refresh; an empty list returns false.
        if (view != null && view instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) view;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView
                    .getChildAt(0).getTop() < absListView.getPaddingTop());
        } else {
            // With no view set, or a view that is not an AbsListView, the base check decides.
            return super.canChildScrollUp();
        }
    }

    /**
     * 设置刷新完成
     */
    public void onRefreshComplete() {
        setRefreshing(false);
    }

    public void setOnRefreshListener(MMSJSwipRefreshLayoutOnRefreshListener onRefreshListener) {
        super.setOnRefreshListener(onRefreshListener);
    }

}
