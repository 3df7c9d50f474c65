/*
 * Builds the request for one page of the match campaigns the user has joined and reads its reply.
 * The access token and a page number are set first; setRequestParameters turns the page into a row
 * range, and handleResult maps the JSON reply onto a MatchCampaignBean with Gson. The request is
 * keyed "24004", and start() calls getData().
 */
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
	 * The page to load, counted from 1, as MatchMyAttendActivity passes it.
	 */
	private int StartIndex;
	
	
	public void setStartIndex(int startIndex) {
		// No range check is made, so a page left at its default of 0 sends "-9" and "0".
		StartIndex = startIndex;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> parms = new HashMap<>();
		parms.put("AccessToken", AccessToken);
		// The page's ten rows, counted from 1: page 1 sends "1" and "10", page 2 sends "11" and "20".
		parms.put("StartIndex", String.valueOf((StartIndex - 1) * 10 + 1));
		// The end row is the page times ten, so every page spans exactly ten rows.
		parms.put("EndIndex", String.valueOf(StartIndex * 10));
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
