/*
 * Shows packet draw history as PacketHistoryInEntity rows, each with a series number and a winning
 * number, on stripe backgrounds that alternate by position. The inflater is built once in the
 * constructor, and recycled rows reuse their HolderView tag.
 */
package cn.elvivan.businesstime.mall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.in.packet.PacketHistoryInEntity;

import java.util.List;

//调用视图文件的适配器
public class PacketHistoryListAdapter extends BaseAdapter {

	private List<PacketHistoryInEntity> mList = null;
	private Context mContext;
	/**
	 * Built once from the constructor's context and reused for every inflated row.
	 */
	private LayoutInflater mLayoutInflater = null;
	

	/**
	 * 
	 * @param context 上下文
	 * @param lists 数据对象
	 */
	public PacketHistoryListAdapter(Context context, List<PacketHistoryInEntity> lists) {
		this.mList = lists;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolderView = null;
		if (convertView == null) {
			mHolderView = new HolderView();
			convertView = mLayoutInflater.inflate(R.layout.mall_packet_list_recode_item_layout, parent,false);
			mHolderView.mSerialNo = (TextView) convertView.findViewById(R.id.price_history_record_seri_number);
			mHolderView.mIsuseNum = (TextView) convertView.findViewById(R.id.price_history_record_is_use_number);

			convertView.setTag(mHolderView);
		} else {
			mHolderView = (HolderView) convertView.getTag();
		}

		// The background is set on every bind, not only at inflation, because a recycled row can
		// move between even and odd positions. For example, positions 0 and 2 get packet_history,
		// while 1 and 3 get packet_history1.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.packet_history);
		} else {
			convertView.setBackgroundResource(R.color.packet_history1);
		}
		
		PacketHistoryInEntity entity = mList.get(position);
		if (entity != null) {
			
			// trim() throws NullPointerException if the series number is null.
			mHolderView.mSerialNo.setText(entity.getSeriesNo().trim());//期号
			// An open number of 0 shows a fixed not-yet-drawn label instead of the digit; any
			// other value is shown as text.
			mHolderView.mIsuseNum.setText(entity.getOpenNum()==0?"未开奖":entity.getOpenNum()+"");//中奖号码
		}

		return convertView;
	}

	/**
	 * Caches the two TextViews of a row, stored as its tag.
	 */
	static class HolderView {
		TextView mSerialNo;
		TextView mIsuseNum;
	}
}
