/*
 * Shows PacketItem choices as toggleable text tiles, one per row. A tap flips the item's selected
 * flag between 1 and 0, restyles the tile at once and asks the shared MallMainPacketGamesFragment
 * instance to recompute its time-bean count. The selection is stored in the PacketItem objects of
 * the caller's list, so whoever holds that list sees it.
 */
package cn.elvivan.businesstime.mall.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.entity.PacketItem;
import cn.elvivan.businesstime.mall.main.fragment.MallMainPacketGamesFragment;

import java.util.ArrayList;
import java.util.List;

public class MallMainPacketAdapter extends BaseAdapter{
	/**
	 * The empty list set here is replaced in the constructor, so mList ends up as the caller's own
	 * list.
	 */
	private List<PacketItem> mList = new ArrayList<PacketItem>();
	
	private Context mContext;

	public MallMainPacketAdapter(Context context, List<PacketItem> mlist) {
		super();
		this.mContext = context;
		this.mList = mlist;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// Final so the click listener can reach the tile through holderView.
		final HolderView view ;
		if (contentView == null) {
			view= new HolderView();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.mall_packet_list_item, parent, false);
			view.imageView = (TextView) contentView.findViewById(R.id.data_packet_text_picture);
			
			contentView.setTag(view);
		} else {
			view = (HolderView) contentView.getTag();
		}
		
		
		final PacketItem item = mList.get(position);
		if (item != null) {
			view.imageView.setText(item.getSelectContent());
			
			// Any status other than 1 is styled as unselected. Both branches set the background
			// and colour because the row may be recycled from an item in the other state.
			if (item.getSelectedStatus() == 1) {/*选中状态*/
				view.imageView.setBackgroundResource(R.drawable.data_packet_selected);
				view.imageView.setTextColor(Color.parseColor("#FFEDA5"));
				
			} else {/*非选中状态*/
				view.imageView.setBackgroundResource(R.drawable.data_packet_unselected);
				view.imageView.setTextColor(Color.parseColor("#333333"));
				
			}
		}
		
		// The listener reads the item again by position at tap time, so it acts on whatever item
		// sits at that index when tapped.
		final int mPosition = position;
		final HolderView holderView = view;
		view.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PacketItem mItem = mList.get(mPosition);
				// Toggling writes back to the list item and restyles the same TextView directly,
				// with no full list refresh.
				if (mItem.getSelectedStatus() == 1) {
					mList.get(mPosition).setSelectedStatus(0);
					holderView.imageView.setBackgroundResource(R.drawable.data_packet_unselected);
					holderView.imageView.setTextColor(Color.parseColor("#333333"));
					
				} else {
					mList.get(mPosition).setSelectedStatus(1);
					holderView.imageView.setBackgroundResource(R.drawable.data_packet_selected);
					holderView.imageView.setTextColor(Color.parseColor("#FFEDA5"));
				}
				
				//刷新时间豆数量
				MallMainPacketGamesFragment.getInstance().onRefreshBeansCounts();
			}
		});

		return contentView;
	}
	
	/**
	 * Holds the single TextView of a row, which serves as the tappable tile.
	 */
	static class HolderView {
		TextView imageView;
	}

}
