/*
 * Caches an item view's child views in a SparseArray kept as that view's tag, so each id costs one
 * findViewById per item view.
 */
package cn.elvivan.businesstime.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：已找到的子控件保存在 view 的 tag 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The view's tag must be unused or already this array; any other tag object makes this
		// cast throw ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// An id that is not found stores null, so it is searched again on the next call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
