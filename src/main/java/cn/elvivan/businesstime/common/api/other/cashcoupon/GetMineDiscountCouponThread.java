/*
 * Fetches the user's coupons with a GET that carries the token, a phone number and a coupon type.
 * handleResult converts the ResultListData text into a list of DiscountCouponBean, using a Gson
 * TypeToken to keep the element type. setMobilePhone and setType fill the fields that the request
 * reads.
 */
package cn.elvivan.businesstime.common.api.other.cashcoupon;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.DiscountCouponBean;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户优惠券
 */
public class GetMineDiscountCouponThread extends BaseNetworkRequest {

	private String MobilePhone;
	/**
	 * Because type is an int, the request always carries a number, which is 0 when setType was not
	 * called.
	 */
	private int type;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
		params.put("AccessToken", AccessToken);
		// MobilePhone is put as it stands and is null when setMobilePhone was not called.
		params.put("MobilePhone", MobilePhone);
		params.put("type", String.valueOf(type)); //优惠券类型(0:折扣券,1:现金券,2:可开新卡),空代表全部
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "17006";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		List<DiscountCouponBean> discountCouponBeans = new ArrayList<DiscountCouponBean>();
		DataConverter<DiscountCouponBean> advertiseDC = new DataConverter<DiscountCouponBean>();
		// ResultListData must be present, or getString throws. Each element is mapped field by
		// field onto DiscountCouponBean.
		discountCouponBeans = advertiseDC.JsonToListObject(jsonObj.getString("ResultListData"),new TypeToken<ArrayList<DiscountCouponBean>>(){}.getType());
		return discountCouponBeans;
	}

	@Override
	public void start() {
		getData();
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public void setType(int type) {
		this.type = type;
	}
}
