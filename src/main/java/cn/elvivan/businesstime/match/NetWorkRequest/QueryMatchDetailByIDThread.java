/*
 * Fetches one match's details by id and converts the reply into a MatchInfo with Gson. Unlike
 * QueryAllUserRankThread, the access token is not read from preferences: callers must supply it
 * through setAccessToken, along with setMatchId, before start runs getData.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.match.bean.MatchInfo;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryMatchDetailByIDThread extends BaseNetworkRequest
{

	private String accessToken;
	
	private String matchId ;
	
	@Override
	public Map<String, String> setRequestParameters()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("AccessToken", accessToken);
		map.put("MatchId", matchId);
		return map;
	}

	@Override
	public void setThreadKey()
	{
		threadKey = "25003";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception
	{
	    Gson gson = new Gson();
		// The whole reply object is parsed, not a nested field, so MatchInfo must mirror the
		// top-level keys.
		MatchInfo detail = gson.fromJson(jsonObj.toString(), MatchInfo.class);
		
		return detail;
	}

	@Override
	public void start()
	{
		getData();
		
	}


	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setMatchId(String matchId)
	{
		this.matchId = matchId;
	}
}
