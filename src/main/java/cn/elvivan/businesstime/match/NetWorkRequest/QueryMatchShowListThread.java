/*
 * Fetches the shows posted to a match and converts the reply into a MatchShowList through
 * DataConverter rather than calling Gson directly. The token and match id must be set by the
 * caller before start runs getData; CommentId has a default.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.match.bean.MatchShowList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryMatchShowListThread extends BaseNetworkRequest
{

	private String accessToken;
	
	private String matchId ;
	
	/**
	 * Starts at "0" rather than null, so a caller that never calls setCommentId still sends a
	 * CommentId of "0".
	 */
	private String commentId ="0";
	
	
	@Override
	public Map<String, String> setRequestParameters()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("AccessToken", accessToken);
		map.put("MatchId", matchId);
		map.put("CommentId", commentId);
		return map;
	}

	@Override
	public void setThreadKey()
	{
		threadKey = "25007";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception
	{
	    DataConverter<MatchShowList> da = new DataConverter<MatchShowList>();
		MatchShowList detail = da.JsonToObject(jsonObj.toString(),MatchShowList.class);
		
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

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setCommentId(String commentId)
	{
		this.commentId = commentId;
	}
}
