/*
 * Sends the access token and a target mobile number under a fixed request key, and returns the
 * reply as the raw JSONObject. setMobilePhone must be called before the parameters are built,
 * because the map reads the field at that moment.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动赠送他人跑道线程
 */
public class MotionGiveMedalThread extends BaseNetworkRequest {
	private String MobilePhone;


	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		// A phone number that was never set goes into the HashMap as a null value.
		params.put("MobilePhone", MobilePhone);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28004";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	@Override
	public void start() {
		getData();
	}

}
