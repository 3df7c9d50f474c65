/*
 * Shows the top-level SysClassify entries as a list and marks the row at curRootPosition with the
 * selected background and a selected text state. setCurRootPosition only stores the index, so the
 * caller must refresh the list before the new highlight shows.
 */
package cn.elvivan.businesstime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class FilterRootCategoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Compared directly with the row position, so a value outside 0 to count-1 highlights no row.
	 */
	private int curRootPosition;
	private List<SysClassify> categroyList;

	public void setCurRootPosition(int curRootPosition) {
		this.curRootPosition = curRootPosition;
	}

	public FilterRootCategoryAdapter(Context context, int curRootPosition,
			List<SysClassify> categroyList) {
		this.context = context;
		this.curRootPosition = curRootPosition;
		this.categroyList = categroyList;
	}

	@Override
	public int getCount() {
		return categroyList != null ? categroyList.size() : 0;
	}

	@Override
	public SysClassify getItem(int position) {
		return categroyList != null ? categroyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.filter_sub_category_item, parent, false);
		}
		TextView categoryName_tv = ViewHolder.get(convertView,
				R.id.list_tv_category);
		// Both branches set the background and the selected state, so a recycled view does not
		// keep the highlight of the row it showed before.
		if (curRootPosition == position) {
			convertView.setBackgroundResource(R.drawable.left_selected);
			categoryName_tv.setSelected(true);
		} else {
			convertView.setBackgroundResource(R.drawable.left_selected_defult);
			categoryName_tv.setSelected(false);
		}
		// Reads categroyList directly, so this needs the list to be non-null whenever rows exist.
		categoryName_tv.setText(categroyList.get(position).getClassify_Name());
		return convertView;
	}
}
