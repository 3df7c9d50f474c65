/*
 * Asks the server for the current user's rating, sending only the access token, and returns it as
 * an Integer.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户类型
 *
 */
public class GetUserTypeThread extends BaseNetworkRequest {
	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");
		params.put("AccessToken", AccessToken);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "210014";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// The default of 1 is returned whenever ResultCode is not "0", so a failed request and a
		// rating of 1 give the same result.
		int type = 1;
		if (jsonObj.getString("ResultCode").equals("0")) {
			// Rating must be an integer or convertible to one, or getInt throws.
			type = jsonObj.getInt("Rating");
		}
		return type;
	}

	@Override
	public void start() {
		getData();
	}

}
