/*
 * Shows goods details as a list where each entry is either the literal marker "text" or an image
 * key. A "text" entry becomes a header row showing the store name, pickup address and phone from
 * the MallGoodsInfo, and any other entry becomes an image row. getItemViewType tells the two
 * apart, and getView inflates the matching layout.
 */
package cn.elvivan.businesstime.mall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreMainDetailAdapter extends BaseAdapter {

	private List<String> list = null;
	private Context mContext = null;
	private MallGoodsInfo infos = null;

	public StoreMainDetailAdapter(Context mContext, List<String> list,
			MallGoodsInfo infos) {
		this.list = list;
		this.mContext = mContext;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// "text" gives type 1, the header, and any other string gives type 0, an image. For
		// ["text", "a.jpg"] the header comes first, then one image row.
		return (list.get(position).equals("text") ? 1 : 0);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call; the view passed in is replaced rather than reused.
		String url = list.get(position);
		View view_inflater = null;
		if (getItemViewType(position) == 1) {
			view_inflater = getLayouInflater(mContext, parent);
		} else {
			url = list.get(position);
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_mall_main_goods_detail, parent, false);
			ImageView img = (ImageView) view.findViewById(R.id.item_goods_img);
			// OSSClientHelp turns the key into an address, and the shared ImageLoader loads it
			// into this row's image view in the background.
			ImageLoader.getInstance().displayImage(
					OSSClientHelp.getResourceURL(url, null), img,
					DisplayImageOptionsConfig.options);
			view_inflater = view;
		}
		return view_inflater;
	}

	private View getLayouInflater(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_mall_mian_goods_header, parent, false);
		TextView mProductName = (TextView) view
				.findViewById(R.id.tv_product_name);
		TextView mProductAddr = (TextView) view
				.findViewById(R.id.tv_product_address);
		TextView mProductMobile = (TextView) view
				.findViewById(R.id.tv_product_mobile);
		mProductName.setText(infos.getStoreName());
		mProductAddr.setText(infos.getGetGoodsAddress());
		mProductMobile.setText(infos.getLinkPhone());
		return view;
	}
}
