/*
 * Adds space pixels to the left of each row except adapter position 0. In a horizontal list of
 * three items with space 10, the second and third items each start 10 px after the one before.
 */
package cn.elvivan.businesstime.common.widgets.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表中条目之间的间距（第一项左边不留）。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (parent.getChildAdapterPosition(view) != 0) {
			outRect.left = space;
		}
	}
}
