package cn.elvivan.businesstime.longmarch.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给列表一个固定的总高度（像素）；高度为 0 时按内容测量。用于放在滚动视图里的短列表。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	private int mHeight;

	public FullyLinearLayoutManager(Context context, int height) {
		super(context);
		mHeight = height;
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return mHeight <= 0;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		if (mHeight > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(recycler, state, widthSpec, heightSpec);
	}
}
