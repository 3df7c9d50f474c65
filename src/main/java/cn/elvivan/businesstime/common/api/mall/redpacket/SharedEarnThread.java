/*
 * Posts a request with no parameters of its own and returns the reply's ResultCode string. It
 * returns "0" when VIRTUAL is true or the key is absent.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;

import java.util.Map;

import org.json.JSONObject;

public class SharedEarnThread extends AbsNaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {

		// Returns whatever the inherited setRequestParameters builds, while the sibling requests
		// return params directly.
		return super.setRequestParameters();
	}

	@Override
	public void setThreadKey() {
		threadKey = "22007";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String resultCode = "0";
		if (!VIRTUAL) {
			if (jsonObj.has("ResultCode")) {
				resultCode = jsonObj.getString("ResultCode");
			}

		}
		return resultCode;
	}

	@Override
	public void start() {
		postData();
	}

}
