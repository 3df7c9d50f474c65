/*
 * Sends a request that carries only the saved access token under a fixed key. The reply comes back
 * as the raw, unparsed JSONObject, so callers read its fields themselves. start goes through the
 * inherited getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动领取玩家跑道线程
 */
public class MotionBuyMedalThread extends BaseNetworkRequest{

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken",PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28003";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	@Override
	public void start() {
		getData();
	}

}
