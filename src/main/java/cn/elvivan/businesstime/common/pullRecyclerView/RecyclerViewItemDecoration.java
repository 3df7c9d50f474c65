/*
 * Grid item decoration that spaces columns by horizontalSpace and rows by verticalSpace, keeps an
 * edge margin at the outer left, right and first-row top, and paints those gaps in one colour
 * under the items.
 */
package cn.elvivan.businesstime.common.pullRecyclerView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分隔线：列间距、行间距用给定颜色填充，edge 为四周留白。
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

	private int spanCount;
	private int horizontalSpace;
	private int verticalSpace;
	private int edge;
	private Paint paint = new Paint();

	public RecyclerViewItemDecoration(int spanCount, int color, int horizontalSpace, int verticalSpace, int edge) {
		this.spanCount = spanCount;
		this.horizontalSpace = horizontalSpace;
		this.verticalSpace = verticalSpace;
		this.edge = edge;
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Column is position modulo spanCount; with 3 columns, position 4 is column 1.
		int column = position % spanCount;
		// 每列分到同样的宽度
		outRect.left = edge + column * (horizontalSpace - 2 * edge) / spanCount;
		// Integer arithmetic from left to right. With spanCount 3, horizontalSpace 30 and edge 6,
		// columns 0, 1 and 2 get left/right of 6/18, 12/12 and 18/6. That gives outer edges of 6,
		// inner gaps of 30, and the same 24 taken from every item.
		outRect.right = horizontalSpace - edge - (column + 1) * (horizontalSpace - 2 * edge) / spanCount;
		// The first row gets edge above it and later rows get verticalSpace. No bottom offset is
		// set, so the list ends flush.
		outRect.top = position < spanCount ? edge : verticalSpace;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutManager lm = parent.getLayoutManager();
			// Bounds widened by the decoration offsets from getItemOffsets, so the strips cover
			// exactly the reserved space.
			int left = child.getLeft() - lm.getLeftDecorationWidth(child);
			int top = child.getTop() - lm.getTopDecorationHeight(child);
			int right = child.getRight() + lm.getRightDecorationWidth(child);
			// Paints the top strip across the full decorated width, then the left and right strips
			// beside the child. Drawing in onDraw puts them beneath the items.
			c.drawRect(left, top, right, child.getTop(), paint);
			c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
			c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
		}
	}
}
