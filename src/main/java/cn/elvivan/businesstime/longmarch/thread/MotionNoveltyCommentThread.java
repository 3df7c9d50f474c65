/*
 * Posts a comment on an activity news item and returns the server's reply parsed into a
 * MotionNoveltyDetailBean. Six setters fill fields that setRequestParameters copies into the
 * request map along with the stored access token. Every setter that matters must therefore run
 * before the parameters are built. start sends the request through getData.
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
 * 活动新鲜事评论线程
 */
public class MotionNoveltyCommentThread extends BaseNetworkRequest{

	private String NewsID;
	private String NickName;
	private String UserImg;
	private String Content;
	private String ReplyUser;
	private String Action;
	
	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setUserImg(String userImg) {
		UserImg = userImg;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setReplyUser(String replyUser) {
		ReplyUser = replyUser;
	}

	public void setAction(String action) {
		Action = action;
	}

	public void setNewsID(String newsID) {
		NewsID = newsID;
	}

	/**
	 * Each field goes in under a capitalized key that matches its field name. A setter left
	 * uncalled puts a null value for its key, which a HashMap accepts.
	 */
	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken",PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("NewsID", NewsID);
		params.put("NickName", NickName);
		params.put("UserImg", UserImg);
		params.put("Content", Content);
		params.put("ReplyUser", ReplyUser);
		params.put("Action", Action);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28102";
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
