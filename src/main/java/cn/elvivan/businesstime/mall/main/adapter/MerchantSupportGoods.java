/*
 * Binds a merchant's MallGoodsInfo goods to rows that show the image, name, time-bean price,
 * creation time, and the total and remaining quantity. Goods of type 1 show a spacer and hide the
 * scan button; other goods show the button, which opens ReceiptActivity. Rows whose status is 6
 * also show an explanation block. Rows are recycled through a HolderView tag, so every visibility
 * is set in both branches of each check.
 */
package cn.elvivan.businesstime.mall.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.mall.main.entity.ImageUtilsController;
import cn.elvivan.businesstime.store.ReceiptActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
* 商家中，审核通过的商品列表
*/
public class MerchantSupportGoods extends BaseAdapter{
	
	private Context mContext;
	/**
	 * The caller's list, held by reference; a null list makes getCount throw NullPointerException.
	 */
	private List<MallGoodsInfo> merchantList = null;

	public MerchantSupportGoods(Context context,List<MallGoodsInfo> mlist){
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
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView  = null;
		// With no recycled row, the layout is inflated and all nine child views are cached in a
		// new holder stored as the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.merchant_support_goods_item, parent, false);
			
			holderView.goodImg = (ImageView)convertView.findViewById(R.id.goods_img);
			holderView.goodName = (TextView)convertView.findViewById(R.id.merchan_goods_name);
			holderView.timeCounts = (TextView)convertView.findViewById(R.id.merchant_time_cash_plue_time);
			holderView.goodDate = (TextView)convertView.findViewById(R.id.merchan_goods_data);
			holderView.fullCounts = (TextView)convertView.findViewById(R.id.merchant_full_goods_nums);
			holderView.supportCount = (TextView)convertView.findViewById(R.id.merchant_surplus_goods_nums);
			holderView.scanCoder = (TextView)convertView.findViewById(R.id.merchant_goods_scan_coder);
			holderView.rl_explain_style =  (RelativeLayout)convertView.findViewById(R.id.rl_explain_style);
			holderView.view_kong =  convertView.findViewById(R.id.wultral_line);
			
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView)convertView.getTag();
		}

		MallGoodsInfo mallInfos = merchantList.get(position);
		if (mallInfos  != null) {
			
			// For type 1, INVISIBLE hides the scan button but keeps its space in the layout, while
			// the spacer line is shown; other types remove the spacer and show the button.
			if (1 == mallInfos.getType()) {
				holderView.view_kong.setVisibility(View.VISIBLE);
				holderView.scanCoder.setVisibility(View.INVISIBLE);
			} else {
				holderView.view_kong.setVisibility(View.GONE);
				holderView.scanCoder.setVisibility(View.VISIBLE);
			}
			
			// The stored image key is turned into a full URL for the current image type before
			// loading.
			ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(mallInfos.getGoodsImage(),ImageUtilsController.getImageType()),
					holderView.goodImg, DisplayImageOptionsConfig.options);
			holderView.goodName.setText(mallInfos.getGoodsName());
			
			// Concatenating with "" turns the bean price into text rather than passing a number to
			// setText.
			holderView.timeCounts.setText(mallInfos.getPriceTimeBean()+"");
			holderView.goodDate.setText(mallInfos.getCreateTime());
			// Quantities get the unit suffix "件"; for example, quantity 10 with 3 remaining shows
			// "10件" and "3件".
			holderView.fullCounts.setText(mallInfos.getQuantity()+"件");
			holderView.supportCount.setText(mallInfos.getRemainQuantity()+"件");

			//启动扫描二维码页面，商家的
			holderView.scanCoder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is reset on every bind and starts ReceiptActivity with no
					// extras, so the receipt screen is not told which goods row was tapped.
					Intent intent = new Intent();
					intent.setClass(mContext, ReceiptActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			// Only status 6 reveals the explanation block; every other status hides it again on
			// recycled rows.
			if (mallInfos.getStatus() == 6) {
				holderView.rl_explain_style.setVisibility(View.VISIBLE);
			} else {
				holderView.rl_explain_style.setVisibility(View.GONE);
			}
			
		}

		return convertView;
	}
	
	/**
	 * Caches a row's child views, filled once at inflation and stored as the row's tag.
	 */
	static class HolderView {
		ImageView goodImg;
		TextView goodName;
		TextView timeCounts;
		TextView goodDate;
		TextView fullCounts;
		TextView supportCount;
		TextView scanCoder;
		View  view_kong;
		RelativeLayout rl_explain_style;
	}
}
