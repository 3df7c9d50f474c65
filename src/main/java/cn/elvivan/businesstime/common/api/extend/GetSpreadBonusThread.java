/*
 * Sends one caller-supplied AccessToken parameter by POST and hands back the reply's ResultCode as
 * it was received. start uses postData, and the token must be set first because
 * setRequestParameters reads it then.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 金币兑换红利
 */
public class GetSpreadBonusThread extends BaseNetworkRequest{

	private String AccessToken;


	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> map = new HashMap<String,String>();

		map.put("AccessToken", AccessToken);
	
		return map;
	}

	@Override
	public void setThreadKey() {
		threadKey = "12006";
		
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Object rs;
		// get keeps the JSON type, so the result is a String or a Number depending on how the
		// server encodes the code.
		rs =  jsonObj.get("ResultCode");
		return rs;
	}

	@Override
	public void start() {
		postData();
	}

}
