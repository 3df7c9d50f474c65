package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

import java.math.BigDecimal;

/**
 * ***************************************************************************
 * 〈店铺信息相关的辅助工具类〉
 ***************************************************************************** 
 */
public class StoreUtils {
	/**
	 * 
	 * 设置服务的图片
	 * 
	 * @param activity
	 * @param iv
	 * @param serviceImgs
	 */
	public static void setServicePic(FragmentActivity activity, ImageView iv,
			String serviceImgs) {

		ImageViewUtil.setRoundIamgeView(activity, iv, serviceImgs);
	}

	/**
	 * 
	 * 设置服务名称
	 * 
	 * @param tv
	 * @param serviceName
	 */
	public static void setServiceName(TextView tv, String serviceName) {
		tv.setText(serviceName);
	}

	/**
	 * 
	 * 设置服务介绍
	 * 
	 * @param tv
	 * @param introduction
	 */
	public static void setServiceIntroduction(TextView tv,
			String introduction) {
		tv.setText(introduction);
	}

	/**
	 * 
	 * 设置服务的老价格
	 * 
	 * @param tv
	 * @param context
	 * @param oldPrice
	 * @param serviceUnit
	 */
	public static void setServiceOldPrice(TextView tv, Context context,
			BigDecimal oldPrice, String serviceUnit) {
		// The price is turned into a double, rounded by round2StringDecimal2 and put into the
		// old-price string resource, with the unit appended after the formatted text. A null price
		// throws NullPointerException.
		tv.setText(String.format(context.getResources().getString(
				R.string.store_service_old_price),
				Utils.round2StringDecimal2(oldPrice.doubleValue()))
				+ serviceUnit);

	}

	/**
	 * 
	 * 设置服务新价格
	 * 
	 * @param tv
	 * @param context
	 * @param newPrice
	 * @param serviceUnit
	 */
	public static void setServiceNewPrice(TextView tv, Context context,
			BigDecimal newPrice, String serviceUnit) {
		// This works the same way as setServiceOldPrice but uses the new-price string resource.
		tv.setText(String.format(context.getResources().getString(
				R.string.store_service_new_price),
				Utils.round2StringDecimal2(newPrice.doubleValue()))
				+ serviceUnit);
	}

}
