/*
 * Binds the week list that TimeSettingActivity edits into grid cells, each showing the day name
 * and its start and end times. A cell is drawn in the selected state when its day is selected. The
 * activity changes the same ServiceWorks objects and then calls notifyDataSetChanged so the cells
 * redraw.
 */
package cn.elvivan.businesstime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class TimeSettingGridviewAdapter extends BaseAdapter {
	/**
	 * This is the same list instance the activity mutates, so changes to flags and times show up
	 * after a notify without passing a new list.
	 */
	private List<ServiceWorks> weekList;
	private Context context;

	public TimeSettingGridviewAdapter(List<ServiceWorks> weekList, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_weekly_gridview_item, parent, false);
		}

		TextView tv_weeek = ViewHolder.get(convertView, R.id.tv_weeek);
		TextView tv_start_time = ViewHolder.get(convertView, R.id.tv_start_time);
		TextView tv_end_time = ViewHolder.get(convertView, R.id.tv_end_time);

		// There is no null check. Rows are requested only when getCount is above 0, which requires
		// a non-null list.
		ServiceWorks sw = getItem(position);

		tv_weeek.setText(sw.getWeek());
		tv_start_time.setText(sw.getStart_Time());
		tv_end_time.setText(sw.getEnd_Time());

		// Each branch sets all three views, because a recycled cell still carries the selected
		// state of the day it showed before.
		if (sw.getSelected()) {
			tv_weeek.setSelected(true);
			tv_start_time.setSelected(true);
			tv_end_time.setSelected(true);
		} else {
			tv_weeek.setSelected(false);
			tv_start_time.setSelected(false);
			tv_end_time.setSelected(false);
		}

		return convertView;
	}


}
