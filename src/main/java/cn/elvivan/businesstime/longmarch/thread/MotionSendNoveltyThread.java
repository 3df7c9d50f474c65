/*
 * Publishes a post to the activity feed and returns the server's ResultCode string. Other request
 * classes here read the token from preferences, but in this class every value, the access token
 * included, comes from a setter. start uses postData rather than getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动发表动态线程
 */
public class MotionSendNoveltyThread extends BaseNetworkRequest {
	private String accessToken;
	private String comUserNickName;
	private String comUserImg;
	private String showContent;
	private String showImg;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AccessToken", accessToken);
		map.put("ComUserNickName", comUserNickName);
		map.put("ComUserImg", comUserImg);
		map.put("ShowContent", showContent);
		map.put("ShowImg", showImg);
		return map;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28101";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// getString throws JSONException when ResultCode is absent. Otherwise the code is returned
		// as text for the caller to compare.
		String ResultCode = jsonObj.getString("ResultCode");
		return ResultCode;
	}

	@Override
	public void start() {
		postData();
	}

	public void setComUserNickName(String comUserNickName) {
		this.comUserNickName = comUserNickName;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setComUserImg(String comUserImg) {
		this.comUserImg = comUserImg;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}

}
