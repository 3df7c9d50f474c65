/*
 * Builds the request for the user's total steps on the current day and reads its reply. Nothing is
 * set by the caller: setRequestParameters reads the access token from preferences and formats
 * today's date. The request is keyed "210019", and handleResult maps the JSON reply onto a
 * MatchTotalStepBean with Gson.
 */
package cn.elvivan.businesstime.common.api.match;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.MatchTotalStepBean;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchTotalStepThread extends BaseNetworkRequest {
	

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> parms = new HashMap<>();
		// The token comes from stored preferences at build time, so the last saved login is the
		// one sent.
		parms.put("AccessToken", PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN));
		// The date is formatted as year, month and day joined by dashes.
		parms.put("Date", DateHelper.getCurrentDate("yyyy-MM-dd"));
		return parms;
	}

	@Override
	public void setThreadKey() {
		this.threadKey =  "210019";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson=new Gson();  
		return gson.fromJson(jsonObj.toString(),MatchTotalStepBean.class);
	}
	
	@Override
	public void start(){
		getData();
	}
}
