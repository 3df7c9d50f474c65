/*
 * Shows one row per day in a week list, with the day name and a marker whose selected state
 * mirrors that day's selected flag. It reads the shared ServiceWorks list and does not show start
 * or end times.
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
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class StoreTimeSettingAdapter extends BaseAdapter {
	private List<ServiceWorks> weekList;
	private Context context;

	public StoreTimeSettingAdapter(List<ServiceWorks> weekList, Context context) {
		this.weekList = weekList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return weekList == null ? 0 : weekList.size();
	}

	@Override
	public ServiceWorks getItem(int position) {
		return weekList == null ? null : weekList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.common_activity_storetimesetting_item, parent,
					false);
		}

		TextView tv_weeek = ViewHolder.get(convertView, R.id.tv_weeek);
		// The selection is shown through the selected state of an ImageView, not through a
		// checkbox widget.
		ImageView cb_select = ViewHolder.get(convertView, R.id.cb_select);
		
		// This returns null only when the list is null, and then getCount is 0, so getView is
		// never called.
		ServiceWorks sw = getItem(position);

		tv_weeek.setText(sw.getWeek());
		// Setting the state on every bind keeps a recycled row from showing the previous day's
		// selection.
		cb_select.setSelected(sw.getSelected());

		return convertView;
	}
}
