/*
 * Builds the request that posts a show entry to a match and returns the reply's ResultCode string.
 * Callers fill each field through the setters before start, which sends the request with postData.
 * setRequestParameters reads the fields as they stand when it runs, so a field left unset goes
 * into the map as null.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishMatchShowThread extends BaseNetworkRequest
{
	private String accessToken;
	
	private String matchId;
	
	private String comUserNickName;
	
	private String comUserImg;
	
	private String showContent;
	
	private String showImg;
	
	@Override
	public Map<String, String> setRequestParameters()
	{
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("AccessToken", accessToken);
		
		map.put("MatchId", matchId);
		
		map.put("ComUserNickName", comUserNickName);
		
		map.put("ComUserImg", comUserImg);
		
		map.put("ShowContent", showContent);
		
		// A null image becomes an empty string and the field itself is overwritten, so a post
		// without an image sends ShowImg as empty. Other fields go into the HashMap unchanged,
		// null included.
		if(showImg == null){
			showImg = "";
		}
		map.put("ShowImg", showImg);
		
		return map;
	}

	@Override
	public void setThreadKey()
	{
		threadKey = "25006";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception
	{
	    // Only ResultCode is read; getString throws a JSONException when the key is absent, and
	    // the declared throws lets it propagate.
	    String ResultCode = jsonObj.getString("ResultCode");
	    
		return ResultCode;
	}

	@Override
	public void start()
	{
		// Unlike the query requests in this package, this one goes out through postData rather
		// than getData.
		postData();
	}


	public void setComUserNickName(String comUserNickName)
	{
		this.comUserNickName = comUserNickName;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setComUserImg(String comUserImg)
	{
		this.comUserImg = comUserImg;
	}

	public void setMatchId(String matchId)
	{
		this.matchId = matchId;
	}


	public void setShowContent(String showContent)
	{
		this.showContent = showContent;
	}

	public void setShowImg(String showImg)
	{
		this.showImg = showImg;
	}
}
