/*
 * Requests the activity medal list and parses the reply into a MotionMedalListBean with Gson. The
 * parameter map carries the stored access token plus the TID and Answer fields. start issues the
 * request with the inherited getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionMedalListBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动奖章列表线程
 */
public class MotionMedalListThread extends BaseNetworkRequest{
	
	/**
	 * TID and Answer are read only when the parameter map is built. The HashMap keeps a null value
	 * for either one that holds nothing.
	 */
	private String TID;
	private String Answer;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken",PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("TID", TID);
		params.put("Answer", Answer);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28028";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(jsonObj.toString(), MotionMedalListBean.class);
	}

	@Override
	public void start() {
		getData();
	}

	
}
