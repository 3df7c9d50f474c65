/*
 * Renders each day of a week list as its name plus start and end times. Selected days are drawn in
 * the selected state with their times shown. For unselected days, mJudge decides whether the times
 * stay visible without highlight or are hidden.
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

public class TimeDisplayGridviewAdapter extends BaseAdapter {
	private List<ServiceWorks> weekList;
	private Context context;
	/**
	 * Set to true in the constructor. It decides whether unselected days still show their times.
	 */
	private boolean mJudge;

	public TimeDisplayGridviewAdapter(List<ServiceWorks> weekList, Context context) {
		this.weekList = weekList;
		this.context = context;
		mJudge = true;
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
			// Recycled rows are rebound in full below, including visibility, since a reused row
			// may have been hidden before.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_display_weekly_item, parent, false);
		}

		TextView tv_weeek = ViewHolder.get(convertView, R.id.tv_weeek);
		TextView tv_start_time = ViewHolder.get(convertView, R.id.tv_start_time);
		TextView tv_end_time = ViewHolder.get(convertView, R.id.tv_end_time);

		ServiceWorks sw = getItem(position);

		tv_weeek.setText(sw.getWeek());
		tv_start_time.setText(sw.getStart_Time());
		tv_end_time.setText(sw.getEnd_Time());

		// The first two branches set the times VISIBLE again because a recycled row may have had
		// them set to GONE by the third branch.
		if (sw.getSelected()) {// 选中加亮
			tv_weeek.setSelected(true);
			tv_start_time.setSelected(true);
			tv_end_time.setSelected(true);
			tv_start_time.setVisibility(View.VISIBLE);
			tv_end_time.setVisibility(View.VISIBLE);
		} else if (mJudge) {// 未选中不高亮,仍显示时间
			tv_weeek.setSelected(false);
			tv_start_time.setSelected(false);
			tv_end_time.setSelected(false);
			tv_start_time.setVisibility(View.VISIBLE);
			tv_end_time.setVisibility(View.VISIBLE);
		} else {// 未选中时隐藏时间
			tv_weeek.setSelected(false);
			tv_start_time.setVisibility(View.GONE);
			tv_end_time.setVisibility(View.GONE);
		}

		return convertView;
	}

}
