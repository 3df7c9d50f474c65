/*
 * Fetches the user's wheel-draw history and maps the JSON reply onto MotionLuckDrawRecordBean
 * through Gson. The stored access token is the only parameter and the request key is fixed. start
 * runs the inherited getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawRecordBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动转盘抽奖记录线程
 */
public class MotionLuckDrawRecordThread extends BaseNetworkRequest{

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken",PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28202";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// Each call builds a new Gson instance. If the reply does not fit the bean's shape, Gson
		// throws JsonSyntaxException, which leaves the method unchecked.
		Gson gson = new Gson();
		return gson.fromJson(jsonObj.toString(), MotionLuckDrawRecordBean.class);
	}

	@Override
	public void start() {
		getData();
	}

}
