/*
 * Sends the caller-set ServiceIds string with the stored access token. start calls the inherited
 * getData, which builds parameters through setRequestParameters and hands the reply to
 * handleResult.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询首次服务是否便宜
 */
public class IsFirstServiceCheapThread extends BaseNetworkRequest {
	private String ServiceIds;

	public void setServiceIds(String ServiceIds) {
		this.ServiceIds = ServiceIds;
	}
	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");// AccessToken
		
		params.put("AccessToken",AccessToken);
		// ServiceIds is sent as stored, so it is null until setServiceIds is called.
		params.put("ServiceIds",ServiceIds);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "5021";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// Returns ResultStr untyped; JSONObject.get throws JSONException when the key is missing.
		return jsonObj.get("ResultStr");
	}

	public void start() {
		getData();
	}
}
