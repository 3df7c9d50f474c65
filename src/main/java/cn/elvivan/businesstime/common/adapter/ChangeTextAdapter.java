/*
 * Adapts a list of SysClassify entries into rows that each show the entry's classify name next to
 * two fixed icons. It uses the view-holder pattern: child views are looked up once, when a row is
 * inflated, and a recycled row gets them back from its tag.
 */
package cn.elvivan.businesstime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysClassify;

import java.util.List;

public class ChangeTextAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * The list is held by reference and may be null; getCount then reports 0, so no rows are
	 * requested.
	 */
	private List<SysClassify> serviceNameList = null;

	public ChangeTextAdapter(Context cnt, List<SysClassify> mItems) {
		mContext = cnt;
		serviceNameList = mItems;
	}

	@Override
	public int getCount() {
		int num = 0;
		if (serviceNameList != null) {
			num = serviceNameList.size();
		}
		return num;
	}

	@Override
	public SysClassify getItem(int position) {
		SysClassify item = null;
		if (serviceNameList != null) {
			item = serviceNameList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but when a row is recycled it is replaced by the
		// holder stored in that row's tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_activity_main_item_changetext, parent,
					false);

			viewHolder.tv_common_changetext = (TextView) convertView
					.findViewById(R.id.tv_common_changetext);
			viewHolder.img_common_changetext_search = (ImageView) convertView
					.findViewById(R.id.img_common_changetext_search);
			viewHolder.img_common_changetext_up = (ImageView) convertView
					.findViewById(R.id.img_common_changetext_up);

			// The position tag is written only when the row is first inflated, so it records the
			// position the row was created for.
			viewHolder.tv_common_changetext.setTag(position);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SysClassify mItem = getItem(position);
		// getItem returns null only when the list is null, in which case no rows are shown.
		if (mItem != null) {
			viewHolder.tv_common_changetext.setText(mItem.getClassifyName());
			// Both icons are the same for every row; only the text depends on the item.
			viewHolder.img_common_changetext_search
					.setImageResource(R.drawable.ic_plumber);
			viewHolder.img_common_changetext_up
					.setImageResource(R.drawable.ic_directional_key_up);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_common_changetext;
		ImageView img_common_changetext_search;
		ImageView img_common_changetext_up;
	}

}
