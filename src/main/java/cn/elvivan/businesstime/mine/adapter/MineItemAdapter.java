/*
 * Binds a list of MineItem rows into the mine_item_listitem layout for a ListView, reusing
 * recycled row views when the list offers one. getView fills each row from getItem: an icon shown
 * only for a non-negative image id, the label text, a version badge only on the version-check row,
 * and a title strip when the item's isSplite flag is set. The version badge compares two integer
 * version codes read from preferences.
 */
package cn.elvivan.businesstime.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.mine.bean.MineItem;

import java.util.ArrayList;
import java.util.List;

public class MineItemAdapter extends BaseAdapter {
	private List<MineItem> list = new ArrayList<MineItem>();
	private Context context = null;

	public MineItemAdapter(List<MineItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public MineItem getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_item_listitem, parent, false);
		}
		MineItem mItem = getItem(position);
		// A negative image id marks a row without an icon, so the icon is hidden rather than left
		// showing a recycled row's image.
		if(mItem.getImageid()<0){
			((ImageView) ViewHolder.get(convertView,
					R.id.list_item_icon)).setVisibility(View.GONE);
		}else{
			((ImageView) ViewHolder.get(convertView,
					R.id.list_item_icon)).setImageResource(mItem.getImageid());
			// Visibility is restored explicitly because convertView may be a recycled row whose
			// icon was hidden.
			ViewHolder.get(convertView, R.id.list_item_icon).setVisibility(View.VISIBLE);
		}
		((TextView) ViewHolder.get(convertView, R.id.list_item_label))
				.setText(mItem.getItemname());
		TextView tv_version =((TextView) ViewHolder.get(convertView, R.id.tv_version));
		if(mItem.getItemname().equals("检查新版本")){
			// Missing keys read as 0, so with neither code stored the row shows the current
			// version name; e.g. server 5 and current 4 shows "new", while 4 and 4 shows the name.
			if(PreferencesUtils.getInt(context, "ServerVersionCode",0) > PreferencesUtils.getInt(context, "CurrentVersionCode",0)){
				tv_version.setText("new");
				tv_version.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			}else{
				tv_version.setText(PreferencesUtils.getString(context, "CurrentVersionName"));
				tv_version.setTextColor(context.getResources().getColor(R.color.colorAccent));
			}
			tv_version.setVisibility(View.VISIBLE);
		}else{
			tv_version.setVisibility(View.GONE);
		}
		// Every visibility here is set in both branches so a recycled view never keeps the
		// previous row's state.
		if (mItem.isSplite()) {
			ViewHolder.get(convertView, R.id.lin_mine_title).setVisibility(
					View.VISIBLE);
		} else {
			ViewHolder.get(convertView, R.id.lin_mine_title).setVisibility(
					View.GONE);
		}
		return convertView;
	}

}
