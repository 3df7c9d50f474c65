/*
 * Fetches city data under key 28007 with an empty parameter map, then saves the full JSON reply as
 * the city list and returns that same JSON object.
 */
package cn.elvivan.businesstime.buyers.thread;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MianMotionCityThread extends BaseNetworkRequest  {

	@Override
	public Map<String, String> setRequestParameters() {
		return new HashMap<String, String>();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "28007";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		SharePreencesTools.setCityList(context,jsonObj.toString());
		// Runs only after setCityList returns without throwing, so the stored city version changes
		// only once the list itself was saved.
		SharePreencesTools.setCityVersion(context, ToolsConfig.cityVersion);
		return jsonObj;
	}

	@Override
	public void start() {
		getData();
	}

}
