/*
 * Binds a list of ServiceWorks entries to week rows in an AdapterView, treating a null list as
 * empty. getView inflates a row or reuses a recycled one, then shows the entry's week text, marks
 * it selected and sets the check icon and divider.
 */
package cn.elvivan.businesstime.store.adapter;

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

/**
 * 服务时间选择星期
 */
public class DisWeekAdapter extends BaseAdapter {

	private Context mContext = null;

	private List<ServiceWorks> serviceWorks = null;

	public DisWeekAdapter(Context cnt, List<ServiceWorks> mItems) {
		mContext = cnt;
		this.serviceWorks = mItems;
	}

	@Override
	public int getCount() {
		return serviceWorks == null ? 0 : serviceWorks.size();
	}

	@Override
	public ServiceWorks getItem(int position) {
		return serviceWorks == null ? null : serviceWorks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows arrive still showing the last item's state, so every view below is set on
		// each bind, not only when the row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_store_week_item_, parent, false);
		}

		ServiceWorks mItem = getItem(position);

		if (mItem != null) {

			TextView tv_store_week_name = ViewHolder.get(convertView,
					R.id.tv_store_week_name);
			tv_store_week_name.setText(mItem.getWeek());
			// The same getSelected flag sets the text's selected state and, below, whether the
			// check icon shows.
			tv_store_week_name.setSelected(mItem.getSelected());

			ImageView iv_store_week_item_check = ViewHolder.get(convertView,
					R.id.iv_store_week_item_check);
			iv_store_week_item_check
					.setVisibility(mItem.getSelected() ? View.VISIBLE
							: View.GONE);

			View v_week_line = ViewHolder.get(convertView, R.id.v_week_line);
			// The divider is hidden only on the last row; with 5 entries, position 4 hides it and
			// positions 0 to 3 show it.
			v_week_line
					.setVisibility(position == (getCount() - 1) ? View.GONE
							: View.VISIBLE);
		}

		return convertView;
	}

}
