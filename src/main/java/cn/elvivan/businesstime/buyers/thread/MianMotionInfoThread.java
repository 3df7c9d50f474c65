/*
 * Sends the stored access token under key 28001 and turns the JSON reply into a MainMotionInfoBean
 * with Gson; start only calls the inherited getData.
 */
package cn.elvivan.businesstime.buyers.thread;

import cn.elvivan.businesstime.buyers.bean.MainMotionInfoBean;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MianMotionInfoThread extends BaseNetworkRequest {

	
	@Override
	public Map<String, String> setRequestParameters() {

		Map<String, String> params = new HashMap<String, String>();
		// The token is read from preferences each time the map is built, not cached, so the
		// currently stored value is sent.
		params.put("AccessToken",PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
		return params;
	}

	@Override
	public void setThreadKey() {
		 this.threadKey = "28001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		// Gson fills bean fields by matching JSON names; fields absent from the reply keep their
		// default values.
		return gson.fromJson(jsonObj.toString(), MainMotionInfoBean.class);
	}

	@Override
	public void start() {
		getData();
	}

}
