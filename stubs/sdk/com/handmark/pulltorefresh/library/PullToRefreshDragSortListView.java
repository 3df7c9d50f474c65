/* Stand-in for a PullToRefreshDragSortListView (not part of the served pulltorefresh 2.1.1): pull-to-refresh around an
   sdlv SlideAndDragListView. Like PullToRefreshListView it gives the list one header row, so row positions
   count it. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yydcdut.sdlv.SlideAndDragListView;

public class PullToRefreshDragSortListView extends PullToRefreshAdapterViewBase<SlideAndDragListView> {

    public PullToRefreshDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SlideAndDragListView createRefreshableView(Context context, AttributeSet attrs) {
        SlideAndDragListView listView = new SlideAndDragListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
