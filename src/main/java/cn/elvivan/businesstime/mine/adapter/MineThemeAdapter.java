/*
 * Feeds a list of MineItem rows to a list view, drawing each one either as a blank spacer strip or
 * as a full row with icon, title, title colour, remark and an optional divider. getView reuses the
 * recycled convertView and finds its children through ViewHolder, so each call must set every
 * child it shows from the current item.
 */
package cn.elvivan.businesstime.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.mine.bean.MineItem;

import java.util.List;

public class MineThemeAdapter extends BaseAdapter {

	private Context mContext =null;
	private int TheLineNumber=2;
	private List<MineItem> list=null;
	
	public MineThemeAdapter(Context context,List<MineItem> list,ExpandListView expandListView){

		this.mContext=context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any position.
		return list== null ? 0 : list.size();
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
			// A view is inflated only when none is offered for reuse; a reused one still shows the
			// previous row's values until they are overwritten below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_mine, null);
		}
		MineItem mItem = getItem(position);
		
		if(mItem!=null){
			// Both branches set the visibility of both the spacer and the row body, because a
			// reused view may come from the other kind of row.
			if(mItem.isSpace()){
				//item是填充条
				((TextView)ViewHolder.get(convertView, R.id.item_mine_space)).setVisibility(View.VISIBLE);
				((LinearLayout)ViewHolder.get(convertView, R.id.item_mine_all)).setVisibility(View.GONE);
			}else{
				//item不是填充条
				((TextView)ViewHolder.get(convertView, R.id.item_mine_space)).setVisibility(View.GONE);
				((LinearLayout)ViewHolder.get(convertView, R.id.item_mine_all)).setVisibility(View.VISIBLE);
				
				((ImageView)ViewHolder.get(convertView, R.id.item_mine_logo)).setImageResource(mItem.getImageid());
				((TextView)ViewHolder.get(convertView, R.id.item_mine_title)).setText(mItem.getItemname());
				((TextView)ViewHolder.get(convertView, R.id.item_mine_title)).setTextColor(mItem.getTextColor());
				((TextView)ViewHolder.get(convertView, R.id.item_mine_remark)).setText(mItem.getRemark());
				((TextView)ViewHolder.get(convertView, R.id.item_mine_split)).setVisibility(mItem.isSplite()?View.VISIBLE:View.GONE);
			}
		}
				
		return convertView;
	}

	
}
