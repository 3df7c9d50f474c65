/*
 * Supplies list rows that show only the service name of each NewAddTelChat entry, inflating
 * item_addchat when no recycled row is given and finding the label through the ViewHolder utility.
 */
package cn.elvivan.businesstime.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.NewAddTelChat;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class NewAddChatAdapter extends BaseAdapter {

	private Context context;
	private List<NewAddTelChat> categroyList;

	public NewAddChatAdapter(Context context, List<NewAddTelChat> categroyList) {
		this.context = context;
		this.categroyList = categroyList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows.
		return categroyList != null ? categroyList.size() : 0;
	}

	@Override
	public NewAddTelChat getItem(int position) {
		return categroyList != null ? categroyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are only meaningful while the list stays unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; only the label text is rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addchat, parent, false);
		}

		TextView categoryName_tv = (TextView) ViewHolder.get(convertView, R.id.categoryName_tv);
		categoryName_tv.setText(categroyList.get(position).getServiceName());
		return convertView;
	}

	
}
