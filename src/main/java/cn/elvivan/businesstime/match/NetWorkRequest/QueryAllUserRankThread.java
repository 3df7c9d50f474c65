/*
 * Requests the walking rank of users for one match and maps the whole reply onto a UserWalkRank
 * with Gson. The access token is read from preferences when parameters are built, so only the
 * match id needs a setter; start issues the request through getData.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.match.bean.UserWalkRank;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryAllUserRankThread extends BaseNetworkRequest
{
	private String matchId;
	
	
	@Override
	public Map<String, String> setRequestParameters()
	{
		Map<String, String> map = new HashMap<String, String>();
		// The stored token is read at build time through the inherited context, so a token saved
		// after this object was created is still picked up.
		map.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
		map.put("MatchId", matchId);
		return map;
	}

	@Override
	public void setThreadKey()
	{
		threadKey = "24007";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception
	{
		Gson gson = new Gson();
		// The reply is turned back into text and parsed whole, so UserWalkRank fields map by name
		// onto top-level reply keys.
		UserWalkRank detail = gson.fromJson(jsonObj.toString(), UserWalkRank.class);
		
		return detail;
	}

	@Override
	public void start()
	{
		getData();
		
	}

	public void setMatchId(String matchId)
	{
		this.matchId = matchId;
	}
}
