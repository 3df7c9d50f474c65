/*
 * List adapter for promotion ranges. Each row shows a range name and its school names, and a tap
 * opens the map screen with that range's schools. Rows are recycled, so the name, school text and
 * click listener are all set again on every bind.
 */
package cn.elvivan.businesstime.spread.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.School;
import cn.elvivan.businesstime.common.bean.SpreadRange;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.spread.SpreadRangeMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广范围列表：每行一个范围及其学校，点击一行在地图上显示这些学校。
 */
public class SpreadRangeAdapter extends BaseAdapter {
	private List<SpreadRange> list;
	private Context context;

	public SpreadRangeAdapter(List<SpreadRange> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SpreadRange getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spread_range, parent, false);
		}
		final SpreadRange range = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.tv_spread_range_name)).setText(range.getName());
		// A separator goes before every name but the first, so schools A, B, C give "A、B、C". A
		// null school list leaves the text empty.
		StringBuilder names = new StringBuilder();
		if (range.getSchools() != null) {
			for (School school : range.getSchools()) {
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(school.getName());
			}
		}
		((TextView) ViewHolder.get(convertView, R.id.tv_spread_range_schools)).setText(names.toString());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows without schools ignore the tap, so the map screen is never opened with an
				// empty list.
				if (range.getSchools() == null || range.getSchools().isEmpty()) {
					return;
				}
				Intent intent = new Intent(context, SpreadRangeMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SpreadRangeMapActivity_position", -1);
				// Copied into an ArrayList because putSerializable needs a Serializable and the
				// List type of getSchools does not promise one. School itself must be serializable
				// for this to work.
				bundle.putSerializable("SpreadRangeMapActivity_school", new ArrayList<School>(range.getSchools()));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
