/*
 * Posts a request to delete the payment account whose ID was passed to setID, with the stored
 * access token. setThreadKey only turns VIRTUAL on and leaves threadKey at its inherited value.
 * handleResult returns null, so no parsed reply comes back from this class.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 删除支付账户 */
public class DeleteThirdAccountThread extends BaseNetworkRequest {

	private String ID;

	public void setID(String iD) {
		ID = iD;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");
		params.put("AccessToken", AccessToken);
		// Sent as null when setID has not been called.
		params.put("ID", ID);
		return params;
	}

	@Override
	public void setThreadKey() {
		VIRTUAL = true;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return null;
	}

	@Override
	public void start() {
		postData();
	}

}
