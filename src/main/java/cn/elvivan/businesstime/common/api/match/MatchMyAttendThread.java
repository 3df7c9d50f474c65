package cn.elvivan.businesstime.common.api.match;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class MatchMyAttendThread extends BaseNetworkRequest {
	
	private String AccessToken;
	/**
	 * Stays 0 if setStartIndex is never called, so the first page starts at index 0.
	 */
	private int StartIndex;
	
	
	public void setStartIndex(int startIndex) {
		StartIndex = startIndex;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> parms = new HashMap<>();
		parms.put("AccessToken", AccessToken);
		parms.put("StartIndex", String.valueOf(StartIndex));
		// EndIndex is always 10, whatever StartIndex is; StartIndex 0 sends "0" and "10",
		// StartIndex 10 sends "10" and "10".
		parms.put("EndIndex", String.valueOf(10));
		return parms;
	}

	@Override
	public void setThreadKey() {
		this.threadKey =  "24004";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson=new Gson();  
		return gson.fromJson(jsonObj.toString(),MatchCampaignBean.class);
	}
	
	@Override
	public void start(){
		getData();
	}
}
