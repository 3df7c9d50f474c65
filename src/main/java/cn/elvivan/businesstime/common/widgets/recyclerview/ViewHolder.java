package cn.elvivan.businesstime.common.widgets.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * 缓存条目里查找过的子视图。
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	public ViewHolder(View itemView) {
		super(itemView);
		mConvertView = itemView;
	}

	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ImageView getImageView(int viewId) {
		return getView(viewId);
	}

	public View getConvertView() {
		return mConvertView;
	}
}
