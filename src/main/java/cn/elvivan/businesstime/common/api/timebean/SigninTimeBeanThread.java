/*
 * Queries the sign-in time coin status with getData, carrying the stored access token, and reduces
 * the reply to its ResultCode string. setThreadKey turns the inherited VIRTUAL flag on, and while
 * it is on, handleResult returns "0" without reading the reply.
 */
package cn.elvivan.businesstime.common.api.timebean;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 功能描述：查询签到 时间币情况
 */
public class SigninTimeBeanThread extends BaseNetworkRequest {

	/**
	 * Holds the token read by the latest setRequestParameters call.
	 */
	private String AccessToken;

	/**
	 * 封装请求参数
	 */
	public Map<String, String> setRequestParameters() {
		AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", AccessToken);
		return parms;
	}

	/**
	 * 获取threadKey
	 */
	public void setThreadKey() {

		threadKey = "SigninTimeBeanThread";

		VIRTUAL = true;
	}

	public Object handleResult(JSONObject jsonObj) throws Exception {
		// "0" is the default, so a null reply, or one without ResultCode, also yields "0".
		String ResultCode = "0";
		if (VIRTUAL) {
			ResultCode = "0";

		} else {
			if (jsonObj != null && jsonObj.has("ResultCode")) {
				ResultCode = jsonObj.getString("ResultCode");
			}
		}

		return ResultCode;
	}

	@Override
	public void start() {
		getData();
	}
}
