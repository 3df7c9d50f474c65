/*
 * Lists MallGoodsInfo goods for MallMainActivity in rows with an image, name, distance, cash
 * add-on price, time-bean price and a quantity note. The image size is computed once in the
 * constructor from the screen width and applied to every newly inflated row. setType stores an
 * adapter-wide mode. Together with each item's own type, that mode decides whether the distance
 * line is filled, blanked or hidden, and it is read at bind time, so a change only affects rows
 * bound afterwards.
 */
package cn.elvivan.businesstime.mall.main.adapter;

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
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选货自提会场商品列表
 */
public class NewDoorGetShowAdapter extends BaseAdapter{

	private List<MallGoodsInfo> mList  = null;
	private MallMainActivity context = null;
	/**
	 * Adapter-wide mode; getView only compares it with 1, and only for items whose own type is not
	 * 0.
	 */
	private int type = 0 ;
	/**
	 * A single LayoutParams object shared by the image of every inflated row.
	 */
	private  RelativeLayout.LayoutParams lp ;
	/**
	 * @param lists
	 * @param mContext
	 */
	public NewDoorGetShowAdapter(List<MallGoodsInfo> lists ,
			MallMainActivity mContext) {
		super();
		mList = lists ;
		context = mContext ;
		// Example: on a screen 1080 pixels wide, width is 540 and height is 540/1.4 = 385.7,
		// truncated to 385. Images therefore span half the screen at a 1.4:1 width-to-height
		// ratio.
		int width = ScreenUtils.getScreenWidth(context)/2; 
		int height= (int)((double)width/1.4);
		lp = new RelativeLayout.LayoutParams(width, height);
	}

	/**
	 * @param mType the type to set
	 */
	public void setType(int mType) {
		this.type = mType;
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
		HolderView mHolderView  = null;
		if(convertView == null){
			mHolderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.exchange_fragment_listitem, parent, false);
			mHolderView.mImg = (ImageView) convertView.findViewById(R.id.mall_commodity_exchange_img);
			// The params are applied only at inflation; recycled rows keep the size they were
			// given then.
			if (lp != null) {
				mHolderView.mImg.setLayoutParams(lp);
			}
			mHolderView.mProductName = (TextView) convertView.findViewById(R.id.mall_commodity_exchange_title);
			mHolderView.mDistance = (TextView) convertView.findViewById(R.id.mall_commodity_exchange_shop_distance);
			mHolderView.mProductPricesOld = (TextView) convertView.findViewById(R.id.mall_commodity_exchange_price);
			mHolderView.mMallPrices = (TextView) convertView.findViewById(R.id.mall_commodity_exchange_table_tick);
			mHolderView.mall_commodity_num = (TextView) convertView.findViewById(R.id.mall_commodity_exchange_quantity);
			convertView.setTag(mHolderView);
		}else{
			mHolderView = (HolderView) convertView.getTag();
		}
		
		MallGoodsInfo goodInfo = mList.get(position);
		if (goodInfo != null) {
			
			//商品图片
			ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(goodInfo.getGoodsImage(),
					ImageStyle.E_800w_1l.getName()), mHolderView.mImg, DisplayImageOptionsConfig.options);
			//商品名称
			mHolderView.mProductName.setText(goodInfo.getGoodsName());
			//距离
			if(goodInfo.getType() == 0){
				// Only items of type 0 show a distance. The value is rounded by
				// Utils.round2StringDecimal, followed by the metre unit string, and the result is
				// passed through replaceNullToEmpty before display.
				mHolderView.mDistance.setText(Utils.replaceNullToEmpty(Utils.round2StringDecimal(
						Double.valueOf(goodInfo.getDistance()))+context.getResources().getString(R.string.mall_take_meter)));
				mHolderView.mDistance.setVisibility(View.VISIBLE);
			}else if(type == 1){
				// Reached only when the item type is not 0: adapter type 1 removes the distance
				// line, and any other value shows it empty but visible.
				mHolderView.mDistance.setVisibility(View.GONE);
			}else{
				mHolderView.mDistance.setText("");
				mHolderView.mDistance.setVisibility(View.VISIBLE);
			}
			//商品市场价
			mHolderView.mProductPricesOld.setText("+"+String.format("¥%1$s", Utils.round2StringDecimal2(goodInfo.getStoreMoney())));
			//商品自提豆
			mHolderView.mMallPrices.setText(goodInfo.getPriceTimeBean()+"");
			//商品件数
			if (goodInfo.getRemainQuantity() == 0) {
				// When nothing remains, the total quantity is inserted into the mall_discuss_time
				// format string and shown; otherwise the note is removed. Both branches set
				// visibility because rows are recycled.
				mHolderView.mall_commodity_num.setText(String.format(context.getResources().getString(R.string.mall_discuss_time), goodInfo.getQuantity()+""));
				mHolderView.mall_commodity_num.setVisibility(View.VISIBLE);
			}else{
				mHolderView.mall_commodity_num.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Cached as the row tag; its fields are filled once at inflation.
	 */
	private static class HolderView{
		ImageView mImg; //商品图片
		TextView	mProductName; //商品名称
		TextView	mDistance;//距离
		TextView	mProductPricesOld; //商品市场价
		TextView	mMallPrices; //商品自提豆
		TextView   mall_commodity_num;
	}
}
