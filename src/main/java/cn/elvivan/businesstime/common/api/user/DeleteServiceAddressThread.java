/*
 * Posts a request under key "3004" to delete the service address whose ID was passed to
 * setUaddressID, along with the stored access token, and returns the reply's ResultCode as an
 * Integer.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 功能描述： 删除服务地址
 * 
 */
public class DeleteServiceAddressThread extends BaseNetworkRequest {

	private String UaddressID;// 服务地址ID

	public void setUaddressID(String uaddressID) {
		this.UaddressID = uaddressID;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A null token becomes an empty string, so the AccessToken key is still sent.
		if (AccessToken == null) {
			AccessToken = "";
		}
		parms.put("AccessToken", AccessToken);
		// Sent as null if setUaddressID was not called.
		parms.put("UaddressID", UaddressID);

		return parms;
	}

	@Override
	public void setThreadKey() {

		threadKey = "3004";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// Throws JSONException if ResultCode is missing or non-numeric.
		return Integer.valueOf(jsonObj.getInt("ResultCode"));
	}

	@Override
	public void start() {
		postData();
	}

}
