/*
 * The caller first sets a mobile phone number, then start runs the key 28002 request, which sends
 * that number with the stored access token and parses the reply into the same MainMotionInfoBean
 * type as the 28001 request.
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

/**
 * 发起推荐接口
 *
 */
public class MianRecommenderThread extends BaseNetworkRequest {

	/**
	 * Stays null until setMobilePhone runs; HashMap accepts null values, so the map then holds
	 * MobilePhone mapped to null.
	 */
	private String MobilePhone;
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	
	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
		params.put("MobilePhone",MobilePhone);
		return params;
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "28002";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		// Each call creates its own Gson instance, and the whole reply is mapped field by field
		// onto the bean.
		return gson.fromJson(jsonObj.toString(), MainMotionInfoBean.class);
	}

	@Override
	public void start() {
		getData();
	}

}
