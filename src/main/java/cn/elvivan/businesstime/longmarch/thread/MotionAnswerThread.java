/*
 * Requests the activity quiz data for the current user and turns the JSON reply into a
 * MotionAnswerBean. The overridden hooks supply the stored access token as the only parameter, fix
 * the request key and map the reply with Gson. start triggers the request through the inherited
 * getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionAnswerBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动竞猜线程
 */
public class MotionAnswerThread extends BaseNetworkRequest{

	
	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken",PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28026";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(jsonObj.toString(), MotionAnswerBean.class);
	}

	@Override
	public void start() {
		getData();
	}
}
