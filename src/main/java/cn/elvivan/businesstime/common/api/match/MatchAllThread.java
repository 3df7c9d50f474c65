/*
 * Builds the request that asks for all match campaigns and reads its reply. setRequestParameters
 * sends the access token with the fixed flag "1", setThreadKey marks the request as "24003", and
 * handleResult maps the whole JSON reply onto a MatchCampaignBean with Gson. start() hands the
 * work straight to getData().
 */
package cn.elvivan.businesstime.common.api.match;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class MatchAllThread extends BaseNetworkRequest {
	
	private String AccessToken;

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> parms = new HashMap<>();
		// The token is read at the moment this method runs, so one not yet set goes into the map
		// as null.
		parms.put("AccessToken", AccessToken);
		parms.put("flag", "1");
		return parms;
	}

	@Override
	public void setThreadKey() {
		this.threadKey =  "24003";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson=new Gson();  
		// The reply object is turned back into text so that Gson can fill every bean field from
		// it.
		return gson.fromJson(jsonObj.toString(),MatchCampaignBean.class);
	}
	
	@Override
	public void start(){
		getData();
	}
	

}
