/*
 * Binds a list of MallCashRecord exchange records to ListView rows. Each row shows the buyer's
 * avatar, nickname, phone, the goods name, the time-bean amount and a status label coloured
 * through TimePayStatus. getView reuses recycled rows through a HolderView kept as the view tag,
 * and it may rewrite a record's status in the shared list before showing it.
 */
package cn.elvivan.businesstime.mall.main.adapter;

import android.content.Context;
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
import cn.elvivan.businesstime.mall.main.entity.ImageUtilsController;
import cn.elvivan.businesstime.mall.main.entity.TimePayStatus;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExchangeDataListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so later edits by the caller show after the next refresh; a
	 * null list makes getCount throw NullPointerException.
	 */
	private List<MallCashRecord> merchantList = null;

	public ExchangeDataListAdapter(Context context, List<MallCashRecord> mlist) {
		this.mContext = context;
		this.merchantList = mlist;
	}

	@Override
	public int getCount() {
		return merchantList.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its children are cached in the tag; later rebinds then skip findViewById.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exchange_goods_info_detail_listview, parent, false);

			holderView.userIcon = (ImageView) convertView.findViewById(R.id.detail_img);
			holderView.userName = (TextView) convertView.findViewById(R.id.detail_users_mains);
			holderView.userTel = (TextView) convertView.findViewById(R.id.detail_users_tel);
			holderView.goodName = (TextView) convertView.findViewById(R.id.exhcange_goods_name);
			holderView.spendCounts = (TextView) convertView.findViewById(R.id.detail_spends_bean_counts);
			holderView.exStatus = (TextView) convertView.findViewById(R.id.exchange_goods_status);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		MallCashRecord mallInfos = merchantList.get(position);
		if (mallInfos != null) {
			
			// A record with merchant type "1" and status 3 is changed to status 101 in place. The
			// change stays in the list, so later binds and other holders of the record see 101,
			// and the status label and colour below are looked up from the new value.
			if ("1".equals(mallInfos.getMerchantType()) && 3 == mallInfos.getStatus()) {
				mallInfos.setStatus(101);
			}

			// The stored avatar key is turned into a full resource URL for the current image type
			// before the loader fills the recycled ImageView.
			ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(mallInfos.getBuyUserImg(),ImageUtilsController.getImageType()), holderView.userIcon, DisplayImageOptionsConfig.options);
			holderView.userName.setText(mallInfos.getBuyNickName());
			holderView.userTel.setText(mallInfos.getBuyUserPhone());
			holderView.goodName.setText(mallInfos.getGoodsName());
			// Concatenating with "" turns the bean count into text, whatever its numeric type.
			holderView.spendCounts.setText(mallInfos.getTimeBean()+"");
			holderView.exStatus.setText(TimePayStatus.getGoodStatus(mallInfos.getStatus()));
			// Color.parseColor throws IllegalArgumentException if the returned colour string
			// cannot be parsed.
			holderView.exStatus.setTextColor(Color.parseColor(TimePayStatus.getGoodStatusColor(mallInfos.getStatus())));
		}

		return convertView;
	}

	/**
	 * Caches the six child views of one inflated row; it is created once per row and attached as
	 * that row's tag.
	 */
	static class HolderView {
		ImageView userIcon;
		TextView userName;
		TextView userTel;
		TextView goodName;
		TextView spendCounts;
		TextView exStatus;
	}
}
