/*
 * Posts a collect or cancel operation for the CollectIDS string, using an access token the caller
 * supplies rather than one read from preferences. handleResult returns the reply's ResultCode as a
 * string.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏取消接口
 */

public class StoreCancelOrSaveServiceThread extends BaseNetworkRequest{
	private String AccessToken;
	private String CollectIDS;
	/**
	 * OperationType defaults to 0 and is sent as its decimal text; isOperationType returns it
	 * unchanged.
	 */
	private int  OperationType;
	
	public void setOperationType(int operationType) {
		OperationType = operationType;
	}
	
	public StoreCancelOrSaveServiceThread() {
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}
	
	public void setCollectIDS(String collectIDS) {
		CollectIDS = collectIDS;
	}
	public int isOperationType() {
		return OperationType;
	}

	public void start() {
		postData();

	}

	@Override
	public void setThreadKey() {
		threadKey = "10002";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", AccessToken);
		parms.put("CollectIDS", CollectIDS);
		parms.put("OperationType", String.valueOf(OperationType));
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String ResultCode = "0";
		// When the inherited VIRTUAL flag is set, or the reply has no ResultCode, the method
		// returns "0" without reading the reply.
		if (!VIRTUAL) {
			if (jsonObj.has("ResultCode")) {
				ResultCode = jsonObj.getString("ResultCode");	
			}
		}

		return ResultCode;
	
	}
}
