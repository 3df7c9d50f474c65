/*
 * Feeds a store's services to a ListView. Each row shows an image, name, sale price, struck
 * original price and unit, plus a quantity stepper. The stepper writes the chosen quantity into
 * each NearServiceBean's sellNum and, after every change, hands the whole list to
 * BuyGoodsListener, so the listener sees quantities for all rows at once. Tapping the image opens
 * the service detail screen for the store id given at construction.
 */
package cn.elvivan.businesstime.near.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NearStoreDetailsAdapter extends BaseAdapter {

	private List<NearServiceBean> mList = null;
	private Context context = null;
	private BuyGoodsListener buyGoodsListener = null;
	private String StoreId;
	public NearStoreDetailsAdapter(Context mContext,
			List<NearServiceBean> lists,
			BuyGoodsListener buyGoodsListener, String StoreId) {
		this.mList = lists;
		this.context = mContext;
		this.buyGoodsListener = buyGoodsListener;
		this.StoreId=StoreId;
	}

	/**
	 * Swaps the backing list and rebinds all rows; a null list yields zero rows through getCount.
	 */
	public void setRefrechData(List<NearServiceBean> lists) {

		this.mList = lists;
		notifyDataSetChanged();
	}

	/**
	 * Called after each plus or minus tap with the full list, not only the changed item.
	 */
	public interface BuyGoodsListener {
		void buyGoodsListener(List<NearServiceBean> list);
	}

	private int type = 0;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		HolderView holderView = null;

		final	NearServiceBean nearServiceBean =  mList.get(position);

		// A freshly inflated view gets a new holder for the static views, and a recycled view
		// returns the holder stored as its tag. The stepper views are looked up on every call
		// instead of being cached.
		if (convertView == null) {
			holderView = new HolderView();
			
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.layout_near_store_detail_item,parent,false);

			holderView.tv_near_item_img = (ImageView) convertView.findViewById(R.id.tv_near_item_service_img);
			holderView.tv_near_item_service_name
					 = (TextView) convertView
					.findViewById(R.id.tv_near_item_service_name);
			holderView.tv_near_item_price = (TextView) convertView
					.findViewById(R.id.tv_near_item_price);
			holderView.tv_near_item_original_price = (TextView) convertView
					.findViewById(R.id.tv_near_item_original_price);
			holderView.tv_near_item_company = (TextView) convertView
					.findViewById(R.id.tv_near_item_company);
						
		} else {

			holderView = (HolderView) convertView.getTag();
		}

		final TextView tv_store_detail_item_sell = (TextView) convertView
				.findViewById(R.id.tv_store_detail_item_sell);
		final ImageView iv_store_detail_item_minus = (ImageView) convertView
				.findViewById(R.id.iv_store_detail_item_minus);
		final ImageView iv_store_detail_item_add = (ImageView) convertView
				.findViewById(R.id.iv_store_detail_item_add);
		
		// The tag is set on both paths; for a recycled view it stores the same holder again.
		convertView.setTag(holderView);

		
		if (nearServiceBean!=null) {
         List<StoreServerBase> serviceJsons = nearServiceBean.getServiceJsons(nearServiceBean.getServiceJson());
		if(serviceJsons!=null&&serviceJsons.size()>0){
			String resourceURL = OSSClientHelp.getResourceURL(serviceJsons.get(0).ServiceImgPath,ImageStyle.E_150w_150h.getName());
			ImageLoader.getInstance()
					.displayImage(resourceURL, holderView.tv_near_item_img,DisplayImageOptionsConfig.options);
		}
		}
		
		holderView.tv_near_item_service_name.setText(nearServiceBean.getServiceName());
		holderView.tv_near_item_price.setText("¥"+Tools.getFolatFormat(nearServiceBean.getServiceSalePrice().doubleValue()));
		holderView.tv_near_item_original_price.setText("¥"+Tools.getFolatFormat(nearServiceBean.getServiceUnitPrice().doubleValue())+Tools.getServiceState(nearServiceBean.getServiceUnit()));
		TextViewUtil.setDeleteLine(holderView.tv_near_item_original_price);
		// The original price is shown only when the unit price exceeds the sale price: 120 against
		// 99 is visible, and equal prices remove it.
		holderView.tv_near_item_original_price.setVisibility(nearServiceBean.getServiceUnitPrice().doubleValue()>nearServiceBean.getServiceSalePrice().doubleValue()?View.VISIBLE:View.GONE);
		holderView.tv_near_item_company.setText(Tools.getServiceState(nearServiceBean.getServiceUnit()));
		
		// The count and the minus button show only for a sellNum of 1 or more; at 0 both are
		// hidden and the count's text is left unchanged.
		if (nearServiceBean.getSellNum() > 0) {
			tv_store_detail_item_sell.setText(String.valueOf(nearServiceBean
					.getSellNum()));
		}
		if (nearServiceBean.getSellNum() < 1) {
			iv_store_detail_item_minus.setVisibility(View.GONE);
			tv_store_detail_item_sell.setVisibility(View.GONE);
		} else {
			iv_store_detail_item_minus.setVisibility(View.VISIBLE);
			tv_store_detail_item_sell.setVisibility(View.VISIBLE);
		}
		// Listeners are attached again on every bind so a recycled row acts on its current bean.
		// Going from 1 to 0 hides both views, and the text is still set to 0 while hidden.
		iv_store_detail_item_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				nearServiceBean.setSellNum(nearServiceBean.getSellNum()-1);
				if (nearServiceBean.getSellNum() < 1) {
					iv_store_detail_item_minus.setVisibility(View.GONE);
					tv_store_detail_item_sell.setVisibility(View.GONE);
				}
				tv_store_detail_item_sell.setText(String
						.valueOf(nearServiceBean.getSellNum()));

				buyGoodsListener.buyGoodsListener(mList);
			}
		});


		// Going from 0 to 1 finds the minus button gone and reveals both views before showing the
		// new count.
		iv_store_detail_item_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				nearServiceBean.setSellNum(nearServiceBean.getSellNum()+1);
				if (iv_store_detail_item_minus.getVisibility() == View.GONE) {
					iv_store_detail_item_minus.setVisibility(View.VISIBLE);
					tv_store_detail_item_sell.setVisibility(View.VISIBLE);
				}
				tv_store_detail_item_sell.setText(String
						.valueOf(nearServiceBean.getSellNum()));
				
				buyGoodsListener.buyGoodsListener(mList);
			}
		});

		// The store id comes from the constructor, not from the bean.
		holderView.tv_near_item_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, NearServiceDeatilActivity.class);
				intent.putExtra("StoreId",StoreId);
				intent.putExtra("ServiceId", nearServiceBean.getServiceId());
				context.startActivity(intent);						
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the views whose lookup is shared across binds of a recycled row.
	 */
	private class HolderView {
		ImageView tv_near_item_img;
		TextView tv_near_item_service_name;
		TextView tv_near_item_company;
		TextView tv_near_item_price;
		TextView tv_near_item_original_price;
		
	}

}
