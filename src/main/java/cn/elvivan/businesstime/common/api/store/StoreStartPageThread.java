/*
 * Fetches the app start page name with an empty parameter set. handleResult saves a non-blank
 * ParamsName through SharePreencesTools and returns it.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.match.SharePreencesTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStartPageThread extends BaseNetworkRequest {

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "17011"; 
	}

	@Override
	public Map<String, String> setRequestParameters() {
		return new HashMap<String, String>();
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String paramsName = null;
		try {
			// Only a ResultCode of "0" is read further, and any other code returns null. A missing
			// ResultCode or ParamsName key throws a JSONException, which is caught below and turns
			// the result into an empty string.
			if (jsonObj.getString("ResultCode").equals("0")) {
				paramsName = jsonObj.getString("ParamsName");
				if (paramsName != null && !"".equals(paramsName.trim())) {
					SharePreencesTools.setAppStartPage(context, paramsName);
				}
			}
		} catch (JSONException e) { 
			paramsName = "";
		}

		return paramsName;
	}

}
