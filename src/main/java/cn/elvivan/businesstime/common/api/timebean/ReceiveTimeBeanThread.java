/*
 * Posts a request to receive time coins under key "19002", sending the stored access token and the
 * chosen Duration. handleResult returns null, so this class hands back no reply data.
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
 * 功能描述： 领取时间币接口
 * 
 */
public class ReceiveTimeBeanThread extends BaseNetworkRequest {

	/**
	 * Amount to send; it stays 0 unless setDuration is called before the parameters are built.
	 */
	private int Duration;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");
		params.put("AccessToken", AccessToken);
		// Sent as decimal text, so setDuration(3) sends "3".
		params.put("Duration", String.valueOf(Duration));
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "19002";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return null;
	}

	@Override
	public void start() {
		postData();
	}

	public void setDuration(int duration) {
		this.Duration = duration;
	}
}
