/*
 * Shows store theme tiles in a grid, turning each StoreItem into an inflated cell with an icon, a
 * coloured label and a separator image. The constructor fixes one square cell size from the screen
 * width and gives that column width to the supplied ExpandGridView, so the adapter and the grid
 * are set up together. getView then gives every newly inflated cell the same shared layout params.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.StoreItem;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;

import java.util.List;

public class StoreThemeAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<StoreItem> list;  
	private AbsListView.LayoutParams layoutParams;
	private double height;
	private int width;
	/**
	 * The list must not be null here, because size() is called on it at once.
	 */
	public StoreThemeAdapter(Context context, List<StoreItem> list,ExpandGridView gv,int padding)
	{
		this.mContext = context;
		this.list = list;
		int c =  (int)Math.ceil(list.size()/3d);
		// Splits the screen into three columns after taking 4 px off. For example, a 1080 px
		// screen gives (1080 - 4) / 3 = 358, because integer division drops the fraction.
		width = (ScreenUtils.getScreenWidth(context) - 4)/3;
		height = ScreenUtils.getScreenHeight(context) - context.getResources().getDimension(R.dimen.bar_height)-
				context.getResources().getDimension(R.dimen.store_title_height)-
				(c-1)*context.getResources().getDimension(R.dimen.store_spite_height)-
				context.getResources().getDimension(R.dimen.under_height)-
				context.getResources().getDimension(R.dimen.padding5)-
				ScreenUtils.getStatusHeight(context);
		height =  height/c;
		// The cell is square, width by width, so tiles keep a 1:1 shape on any screen.
		layoutParams = new AbsListView.LayoutParams(width, width);
		gv.setColumnWidth(width);
	}

	@Override
	public int getCount() {
		// A null list reports zero items, so the grid draws nothing instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public StoreItem getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.store_arrange_item, parent,false);
			// The params are set only when a cell is first inflated; recycled views already carry
			// them.
			convertView.setLayoutParams(layoutParams);
		}
		StoreItem mItem = getItem(position);
		// If there is no item, the view is returned unfilled rather than causing a crash on the
		// lookups below.
		if (mItem == null) {
			return convertView;
		}
		ImageView iv  = ViewHolder.get(convertView, R.id.store_item_theme_iv);
		iv.setImageResource(mItem.getImageid());
		TextView nick = ViewHolder.get(convertView, R.id.store_item_theme_name);
		nick.setText(mItem.getItemname());
		nick.setTextColor(mItem.getTextColor());
		ImageView ViewVertical  = ViewHolder.get(convertView, R.id.store_item_theme_spite);
		// The separator image is removed from layout when isSplite() is true and shown when it is
		// false.
		ViewVertical.setVisibility(mItem.isSplite() ? View.GONE : View.VISIBLE);
		return convertView;
	}

}
