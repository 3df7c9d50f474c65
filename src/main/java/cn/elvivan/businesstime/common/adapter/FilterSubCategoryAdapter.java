/*
 * Lists sub-level SysClassify entries and marks as selected the row whose classify name equals
 * that of cur. An inner holder stored in each row's tag keeps the text view lookup to one call per
 * inflated row. setCur only swaps the reference, so the caller must refresh the list before the
 * new selection is drawn.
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

import java.util.List;

public class FilterSubCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<SysClassify> subCategroyList;
	/**
	 * The chosen sub-category, matched by classify name rather than by object. Null means no row
	 * is marked.
	 */
	private SysClassify cur;

	public FilterSubCategoryAdapter(Context context,
			List<SysClassify> subCategroyList, SysClassify cur) {
		this.context = context;
		this.subCategroyList = subCategroyList;
		this.cur = cur;
	}

	@Override
	public int getCount() {
		return subCategroyList.size();
	}

	@Override
	public SysClassify getItem(int position) {
		return subCategroyList == null ? null : subCategroyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// A holder is made only for a newly inflated row. Recycled rows get it back from their
			// tag.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.filter_sub_category_item, parent, false);
			viewHolder.categoryName_tv = (TextView) convertView
					.findViewById(R.id.list_tv_category);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SysClassify sys = subCategroyList.get(position);
		// A match by name is enough: if cur's name is "X", every row named "X" is shown as
		// selected.
		if (cur != null
				&& sys.getClassify_Name().equals(cur.getClassify_Name())) {
			viewHolder.categoryName_tv.setSelected(true);

		} else {
			// This resets the state because a recycled row may still be marked from its last
			// position.
			viewHolder.categoryName_tv.setSelected(false);
		}
		viewHolder.categoryName_tv.setText(sys.getClassify_Name());

		return convertView;
	}

	public void setCur(SysClassify cur) {
		this.cur = cur;
	}

	/**
	 * Holds the row's text view so it is not looked up again on every bind.
	 */
	class ViewHolder {
		TextView categoryName_tv;
	}
}
