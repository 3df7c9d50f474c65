/*
 * Requests the account's remaining time coins: setRequestParameters sends the stored access token,
 * setThreadKey sets key "19001", start posts the request via postData, and handleResult maps the
 * JSON reply to a TimeBeanAvaliable. This class never sets VIRTUAL itself, so which branch
 * handleResult takes depends on the inherited flag's value.
 */
package cn.elvivan.businesstime.common.api.timebean;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.TimeBeanAvaliable;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求账户剩余时间币接口
 * 
 */
public class QueryTimeBeanAvaliableThread extends BaseNetworkRequest {

	/**
	 * 封装请求参数
	 */
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		// A missing stored token is replaced by an empty string, so the AccessToken entry is
		// present even when no token has been saved.
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");
		params.put("AccessToken", AccessToken);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "19001";
	}

	public Object handleResult(JSONObject jsonObj) throws Exception {
		TimeBeanAvaliable bean = null;
		// Fixed result with duration 2 and sign 0; the reply is not read.
		if (VIRTUAL) {
			bean = new TimeBeanAvaliable();
			bean.setDuration(2);
			bean.setSign(0);
		} else {
			DataConverter<TimeBeanAvaliable> dc = new DataConverter<TimeBeanAvaliable>();
			// Turns the reply back into text and maps its fields onto TimeBeanAvaliable.
			bean = dc.JsonToObject(jsonObj.toString(), TimeBeanAvaliable.class);
		}

		return bean;
	}

	@Override
	public void start() {
		postData();
	}

}
