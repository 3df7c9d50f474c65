/*
 * Retrieves the activity home-page data for the current user. Only the stored access token is sent
 * and the request key is fixed. handleResult parses the whole JSON reply into a MotionMainBean
 * with Gson before returning it. start launches the request through getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionMainBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动首页信息线程
 */
public class MotionMainThread extends BaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28008";

	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		MotionMainBean mMotionMainBean = gson.fromJson(jsonObj.toString(),
				MotionMainBean.class);
		return mMotionMainBean;
	}

	@Override
	public void start() {
		getData();
	}

}
