/*
 * Shows ServiceLable names in the same row layout the checkable label adapters use, but every row
 * is disabled so it cannot be toggled. Unlike those adapters, it never reads or writes the shared
 * selected-label list. It shows the labels for display only.
 */
package cn.elvivan.businesstime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class FixedLableSettingAdapter extends BaseAdapter {

	/**
	 * Labels to show; a null list gives zero rows.
	 */
	private List<ServiceLable> listServiceLable;
	private Context context;

	public FixedLableSettingAdapter(List<ServiceLable> listServiceLable,
			Context context) {
		this.listServiceLable = listServiceLable;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listServiceLable == null ? 0 : listServiceLable.size();
	}

	@Override
	public ServiceLable getItem(int position) {
		return listServiceLable == null ? null : listServiceLable.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position serves as the id, since items carry no id used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_item_service_add_setting, parent, false);
		}
		ServiceLable mItem = getItem(position);
		CheckedTextView textView = ViewHolder.get(convertView, R.id.lable_item);

		// Disabling the view stops clicks from toggling it. The checked state is not set here, so
		// rows keep whatever state the layout gives them.
		textView.setEnabled(false);
		textView.setText(mItem.getLable_Name());

		return convertView;
	}

}
