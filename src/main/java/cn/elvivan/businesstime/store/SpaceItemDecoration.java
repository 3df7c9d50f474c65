/*
 * Gives every item the same pixel margin on its left, right and top, plus a bottom margin that can
 * be set separately.
 */
package cn.elvivan.businesstime.store;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给 RecyclerView 的每一项四周留出间距（像素）；下边距可单独设置，默认与其他边相同。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int bottom;

    public SpaceItemDecoration(int space) {
        this.space = space;
        this.bottom = space;
    }

    /**
     * The value is in pixels, not dp, so convert it before passing.
     */
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets its own margins, so neighbouring items sit twice space apart: 8 px gives
        // a 16 px gap.
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = bottom;
    }
}
