/*
 * Switches the shop on or off. The caller sets the access token and state, and start posts them.
 * handleResult returns the state that was sent rather than anything read from the response.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreOffOrOpenThread extends BaseNetworkRequest {

	private String AccessToken;
	/**
	 * Defaults to 1, which is sent as SwitchSign when setShopState is never called.
	 */
	private int ShopState = 1;

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public void setShopState(int shopState) {
		ShopState = shopState;
	}

	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "5015";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", AccessToken);
		parms.put("SwitchSign", String.valueOf(ShopState));
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return ShopState;
	}

}
