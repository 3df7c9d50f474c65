/*
 * Asks the server for a single name value tied to a flag and returns it as a String rather than a
 * bean. The flag is sent as text next to the stored access token under a fixed key. start fires
 * getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动新鲜事第一个类型线程
 */
public class MotionNoveltyWeekFirstThread extends BaseNetworkRequest {
	private int flag;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("Flag", flag + "");
		return params;
	}

	@Override
	public void setThreadKey() {
			threadKey = "28107";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// 成功时返回ParamsName，否则返回空字符串
		String paramsName = "";
		// If ResultCode or ParamsName is missing, getString throws JSONException, which leaves the
		// method through its throws clause.
		if("0".equals(jsonObj.getString("ResultCode"))){
			paramsName = jsonObj.getString("ParamsName");
		}
		
		return paramsName;
	}

	@Override
	public void start() {
		getData();
	}

}
