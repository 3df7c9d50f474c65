/*
 * Lists time-bean exchange records for MallTimeExchangeListActivity. Each row shows the goods
 * image, name, bean-plus-cash price, pay date and a coloured status. Rows whose merchant type is
 * "1" also show an information link and a divider, and tapping the link opens
 * MallPostTransportMsgActivity with that row's record passed as the "Item" extra. Rows are
 * recycled through a HolderView tag, and binding a row can rewrite its record's status in the
 * shared list.
 */
package cn.elvivan.businesstime.mall.main.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.activity.MallPostTransportMsgActivity;
import cn.elvivan.businesstime.mall.main.activity.MallTimeExchangeListActivity;
import cn.elvivan.businesstime.mall.main.entity.ImageUtilsController;
import cn.elvivan.businesstime.mall.main.entity.TimePayStatus;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainTimeExchangeAdapter extends BaseAdapter {

	/**
	 * Serves both for inflating rows and for starting the detail activity from the click listener.
	 */
	private MallTimeExchangeListActivity mContext;
	/**
	 * The caller's list, held by reference; getCount, getItem and getView all read it directly.
	 */
	private List<MallCashRecord> mlist;

	public MainTimeExchangeAdapter(MallTimeExchangeListActivity activity, List<MallCashRecord> mList) {
		this.mlist = mList;
		this.mContext = activity;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolderView = null;
		// Inflate and cache child views only when no recycled row is offered; otherwise reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mall_timepayment_layout_item, parent, false);
			mHolderView = new HolderView();

			mHolderView.mProductImg = (ImageView) convertView.findViewById(R.id.user_time_payment_record_listitme_img);
			mHolderView.mProductName = (TextView) convertView.findViewById(R.id.user_timepayment_goods_title);
			mHolderView.mTimeCounts = (TextView) convertView.findViewById(R.id.user_timepayment_beans_plus_times);
			mHolderView.mTimeDate = (TextView) convertView.findViewById(R.id.user_timepayment_data);
			mHolderView.mExChangedStatus = (TextView) convertView.findViewById(R.id.user_time_list_item_exchanged_status);
			mHolderView.mInfomationGoods = (TextView) convertView.findViewById(R.id.user_time_exchange_infomation);
			mHolderView.line = convertView.findViewById(R.id.user_paymnet_record_list_item_pic_line);

			convertView.setTag(mHolderView);
		} else {
			mHolderView = (HolderView) convertView.getTag();
		}

		// Final so the click listener created below can capture this position's record.
		final MallCashRecord entity = mlist.get(position);
		
		// Merchant type "1" with status 3 is rewritten to 101 in place, before the status text and
		// colour are looked up, so the record keeps 101 from then on.
		if ("1".equals(entity.getMerchantType()) && 3 == entity.getStatus()) {
			entity.setStatus(101);
		}
		
		if (entity != null) {
			mHolderView.mProductName.setText(entity.getGoodsName());
			// For 20 beans the text reads "20时间豆 + ¥" followed by the store money exactly as its
			// getter returns it.
			mHolderView.mTimeCounts.setText(entity.getTimeBean() + "时间豆" + " + ¥" + entity.getStoreMoney());
			mHolderView.mExChangedStatus.setText(TimePayStatus.getGoodStatus(entity.getStatus()));

			mHolderView.mExChangedStatus.setTextColor(Color.parseColor(TimePayStatus.getGoodStatusColor(entity.getStatus())));
			mHolderView.mTimeDate.setText(Utils.getFormateDateOnlyMAndD(entity.getPayTime()));
			ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(entity.getGoodsImg(),ImageUtilsController.getImageType()), mHolderView.mProductImg, DisplayImageOptionsConfig.options);

			// Both views are set in each branch because a recycled row otherwise keeps whatever
			// visibility its previous record left.
			if (entity.getMerchantType() != null && entity.getMerchantType().equals("1")) {
				mHolderView.mInfomationGoods.setVisibility(View.VISIBLE);
				mHolderView.line.setVisibility(View.VISIBLE);
			} else {
				mHolderView.mInfomationGoods.setVisibility(View.GONE);
				mHolderView.line.setVisibility(View.GONE);
			}
		}

		// A new listener replaces the old one on every bind, so a recycled row always opens the
		// record now at its position. It is attached even while the link is hidden.
		mHolderView.mInfomationGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MallPostTransportMsgActivity.class);
				// The record travels under the key "Item", so the receiving activity must read it
				// with that same key.
				intent.putExtra("Item", entity);
				mContext.startActivity(intent);
			}

		});
		return convertView;
	}

	/**
	 * Holds the seven child views of one row, filled once at inflation and stored as the row's
	 * tag.
	 */
	static class HolderView {
		ImageView mProductImg;

		TextView mProductName;

		TextView mTimeCounts;

		TextView mTimeDate;

		TextView mExChangedStatus;

		TextView mInfomationGoods;
		View line ;
	}
}
