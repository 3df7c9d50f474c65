/*
 * Asks the server whether a shop name is already in use. The caller sets the name, start posts it
 * with the stored access token, and handleResult returns the server's Repeat value as a string.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopNameVerificationThread extends
		BaseNetworkRequest {
	private String ShopName;

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "5003";
	}

	@Override
	public Map<String, String> setRequestParameters() {

		String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(
				getContext(), Constant.ACCESS_TOKEN), "");

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", token);
		parms.put("ShopName", ShopName);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// The result defaults to "0" and stays "0" when VIRTUAL is set, when the response is null,
		// or when the response has no Repeat key.
		String repeat = "0";
		if (VIRTUAL) {
			repeat = "0";
		} else {
			if (jsonObj != null && jsonObj.has("Repeat")) {
				repeat = jsonObj.getString("Repeat");
			}
		}
		return repeat;
	}

}
