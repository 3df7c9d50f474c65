/*
 * Posts a coupon share request with the token, the shop id, the service id, the coupon and its
 * expiry time. It returns the reply's CashCouponID value. The three setters fill the values that
 * setRequestParameters sends.
 */
package cn.elvivan.businesstime.common.api.other.cashcoupon;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠券分享
 */
public class ShareDiscouponThread extends BaseNetworkRequest {


	private String CashCoupon;
	private String ExpireTime;

	public void setServiceId(String ServiceId) {
		this.ServiceId = ServiceId;
	}

	public void setCashCoupon(String CashCoupon){
		this.CashCoupon = CashCoupon;
	}
	public void setExpireTime(String ExpireTime){
		this.ExpireTime = ExpireTime;
	}

	/**
	 * ServiceId is filled by setServiceId, which is declared above it.
	 */
	private String ServiceId;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
		params.put("AccessToken", AccessToken);
		// ShopId is added only for a logged-in user; otherwise the key is left out entirely.
		if (MyApplication.getInstance().islogin()){
			params.put("ShopId", MyApplication.getInstance().getCurLoginUser().getUserId());
		}
		params.put("ServiceId", ServiceId);
		params.put("CashCoupon", CashCoupon);
		params.put("ExpireTime", ExpireTime);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "17007";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// get returns the raw value, which may be a string or a number, and throws JSONException
		// when CashCouponID is missing.
		return jsonObj.get("CashCouponID");
	}

	@Override
	public void start() {
		postData();
	}
}
