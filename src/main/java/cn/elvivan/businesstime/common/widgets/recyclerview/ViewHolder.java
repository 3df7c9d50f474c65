/*
 * Adds a typed ImageView lookup to the project's base holder, delegating to the inherited getView.
 */
package cn.elvivan.businesstime.common.widgets.recyclerview;

import android.view.View;
import android.widget.ImageView;

/**
 * 缓存条目里查找过的子视图。
 */
public class ViewHolder extends cn.elvivan.businesstime.common.ViewHolder {

	public ViewHolder(View itemView) {
		super(itemView);
	}

	public ImageView getImageView(int viewId) {
		return getView(viewId);
	}
}
