/*
 * Fetches the detail of one activity news item and maps the JSON reply onto
 * MotionNoveltyDetailBean with Gson. It sends the stored access token together with a news id and
 * a comment id supplied through setters. start triggers the request through the inherited getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyDetailBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动新鲜事详情线程
 */
public class MotionNoveltyDetailThread extends BaseNetworkRequest{

	private String NewsID;
	private String CommentId;
	
	/**
	 * The setter is named with "ID" but fills the CommentId field, whose value is sent under the
	 * key "CommentId".
	 */
	public void setCommentID(String commentID) {
		CommentId = commentID;
	}

	public void setNewsID(String newsID) {
		NewsID = newsID;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken",PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("NewsID", NewsID);
		params.put("CommentId", CommentId);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28106";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(jsonObj.toString(), MotionNoveltyDetailBean.class);
	}

	@Override
	public void start() {
		getData();
	}

}
