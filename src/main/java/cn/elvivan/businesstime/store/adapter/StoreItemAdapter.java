/*
 * Fills a ListView with shop service cards. Each card shows the first shop image, a discount
 * label, a member badge, the sale price and the crossed-out original price, the buyer count, the
 * name and the distance. The constructor sizes the image and the label once from the screen width.
 * getView reuses convertView, looks up child views through ViewHolder.get and applies those shared
 * layout params to every card.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ShopListItemBean;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

public class StoreItemAdapter extends BaseAdapter {
	FragmentActivity activity;
	List<ShopListItemBean> shopItemList;

	boolean fromNearBy;
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams lp2;
	private Context context;

	public StoreItemAdapter(FragmentActivity activity,
			List<ShopListItemBean> data, Boolean fromNearBy, Context context) {
		this.activity = activity;
		this.shopItemList = data;
		this.fromNearBy = fromNearBy;
		this.context = context;
		// The image is half the screen wide with a 1.4 ratio. On a 1080-pixel screen the width is
		// 540 and the height is 385, because the cast drops the .7.
		final int width = ScreenUtils.getScreenWidth(activity) / 2;
		int height = (int) (width / 1.4);
		lp = new RelativeLayout.LayoutParams(width, height);
		// The label is as wide as the image is tall and is pulled left by a negative margin. With
		// a height of 385 the left margin is -(192 - 77) = -115, and the top margin is 77 minus
		// half the label height, for example 57 for a 40-pixel label.
		lp2 = new RelativeLayout.LayoutParams(height, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int lableHeight = context.getResources().getDimensionPixelSize(R.dimen.store_item_lable_height);
		lableHeight /= 2;
		lp2.setMargins(-(height / 2 - height/5),
				height/5 - lableHeight , 0, 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {

		return shopItemList == null ? 0 : shopItemList.size();
	}

	@Override
	public ShopListItemBean getItem(int position) {
		return shopItemList == null ? null : shopItemList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.fragment_store_item, parent, false);
		}

		ShopListItemBean mItem = shopItemList.get(position);

		if (mItem != null) {
			ImageView riv_store_pic = ViewHolder.get(convertView,
					R.id.riv_store_pic);
			if (lp != null) {
				riv_store_pic.setLayoutParams(lp);
			}
			// An empty image list passes an empty path instead of indexing into the list.
			ImageViewUtil.setIamgeView(
					activity,
					riv_store_pic,
					mItem.getShopImgList().size() > 0 ? mItem.getShopImgList()
							.get(0) : "");
			TextView label = ViewHolder.get(convertView, R.id.label_discount);
			label.setLayoutParams(lp2);
			// Only the exact string "0" hides the label. INVISIBLE keeps the label's space, so the
			// card layout does not shift.
			if ("0".equals(mItem.getDiscount())) {
				label.setVisibility(View.INVISIBLE);
			} else {
				label.setVisibility(View.VISIBLE);
				label.setText(String.format("%s折", mItem.getDiscount()));
			}

			ViewHolder.get(convertView, R.id.iv_store_member).setVisibility(
					View.VISIBLE);
			// The badge is always visible. It is marked selected only when ShopIdentityState is 0.
			ViewHolder.get(convertView, R.id.iv_store_member).setSelected(
					mItem.getShopIdentityState() == 0);
			((TextView) ViewHolder.get(convertView, R.id.tv_store_item_money))
					.setText(String.format(
							"¥%1$s/%2$s",
							Utils.round2StringDecimal2(mItem
									.getServiceSalePrice()),
							CtrlUtils.getUnitSignStr(context,
									mItem.getServiceUnit())));
			TextView tv_store_item_price = (TextView) ViewHolder.get(
					convertView, R.id.tv_store_item_price);

			// The crossed-out original price appears only when a sale price exists and differs
			// from the unit price, for example a sale price of 80 against a unit price of 100.
			// Equal prices hide it.
			if (mItem.getServiceSalePrice() != null
					&& mItem.getServiceSalePrice().doubleValue() != mItem
							.getServiceUnitPrice().doubleValue()) {
				tv_store_item_price.setVisibility(View.VISIBLE);
				tv_store_item_price.setText(String.format("¥%1$s/%2$s",
						Utils.round2StringDecimal2(mItem.getServiceUnitPrice()),
						CtrlUtils.getUnitSignStr(context, mItem.getServiceUnit())));
				TextViewUtil.setDeleteLine(tv_store_item_price);
			} else {
				tv_store_item_price.setVisibility(View.INVISIBLE);
			}

			((TextView) ViewHolder.get(convertView, R.id.tv_store_item_buyer))
					.setText(String.format("%d人付款", mItem.getBuyNumber()));
			((TextView) ViewHolder.get(convertView, R.id.tv_store_name_title))
					.setText(mItem.getServiceName());
			((TextView) ViewHolder.get(convertView, R.id.tv_store_address))
					.setText(Utils
							.replaceNullToEmpty(Utils.round2StringDecimal(mItem
									.getDistance()) + context.getResources().getString(R.string.kilometer)));
		}

		return convertView;
	}
}
