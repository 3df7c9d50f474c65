/*
 * Binds each recommended nearby service to one row of a pull-refresh recycler list: the base
 * adapter inflates the item layout and calls convert for each position, which fills in the image,
 * distance, name and sale price, plus a struck-through original price when that price is higher.
 * setRefrechData replaces the list held by this class and by the base class, then asks for a full
 * rebind.
 */
package cn.elvivan.businesstime.near.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearServerRecommendAdapter extends
		BasePullRecycleViewAdapter<NearServiceBean> {

	private Context context;
	private List<NearServiceBean> datas;
	private ImageView mProductImg;
	private TextView mProductName, mDistance;
	private TextView tv_nser_service_original_price;
	private TextView tv_nser_service_price;
	public NearServerRecommendAdapter(Context context,
			List<NearServiceBean> datas) {
		super(context, datas);
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Both references are replaced so that the base class, which drives the row count and binding,
	 * sees the new list; notifyDataSetChanged then rebinds every visible row.
	 */
	public void setRefrechData(List<NearServiceBean> datas) {
		this.datas = datas;
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.layout_near_server_recommend_item;
	}

	/**
	 * The view fields are fetched from the holder again on every call, so they only ever point at
	 * the row currently being bound.
	 */
	@Override
	protected void convert(ViewHolder holder, NearServiceBean data, int position) {
		mProductImg = holder.getView(R.id.iv_near_recommend_img);
		mDistance = holder.getView(R.id.tv_near_recommend_distance);
		mProductName = holder.getView(R.id.tv_near_recommend_service_name);
		tv_nser_service_price = holder.getView(R.id.tv_nser_service_price);
		tv_nser_service_original_price=holder.getView(R.id.tv_nser_service_original_price);
		// Only the first parsed entry supplies the image. When the list is null or empty, no image
		// load is requested for this row and any previous image is cleared.
		ArrayList<StoreServerBase> serviceJsons = data.getServiceJsons(data.getServiceJson());
		if (serviceJsons!=null&&serviceJsons.size()>0) {
			String resourceURL = OSSClientHelp.getResourceURL(serviceJsons.get(0).ServiceImgPath,ImageStyle.E_150w_150h.getName());
			ImageLoader.getInstance().displayImage(resourceURL, mProductImg,DisplayImageOptionsConfig.options);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(mProductImg);
			mProductImg.setImageDrawable(null);
		}
		mDistance.setText(Tools.getFolatFormat(data.getDistance()) + "km");
		mProductName.setText(data.getServiceName());
		tv_nser_service_price.setText("¥"+Tools.getFolatFormat(data.getServiceSalePrice().doubleValue()));
		// The original price appears only as a markdown: unit 120 and sale 99 show both prices,
		// while equal prices hide it. INVISIBLE keeps the view's space in the layout.
		if (data.getServiceUnitPrice().doubleValue()>data.getServiceSalePrice().doubleValue()) {
			tv_nser_service_original_price.setVisibility(View.VISIBLE);
			tv_nser_service_original_price.setText("¥"+Tools.getFolatFormat(data.getServiceUnitPrice().doubleValue()));
			// Strike-through is added to the paint's existing flag set.
			TextViewUtil.setDeleteLine(tv_nser_service_original_price);
		}else{
			tv_nser_service_original_price.setVisibility(View.INVISIBLE);
		}
	}
	
	
}
