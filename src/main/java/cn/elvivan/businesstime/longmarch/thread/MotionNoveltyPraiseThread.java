/*
 * Sends a like action for an activity news item and parses the reply into a MotionNoveltyBean. The
 * news id and two integers, Flag and Action, come from setters. setRequestParameters turns the
 * integers into strings and sends them with the stored access token. start runs getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动新鲜事点赞线程
 */
public class MotionNoveltyPraiseThread extends BaseNetworkRequest {

	private String NewsID;
	private int Flag;
	private int Action;

	public void setNewsID(String newsID) {
		NewsID = newsID;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public void setAction(int action) {
		Action = action;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("NewsID", NewsID);
		// Appending an empty string converts each int to text, so Flag 1 and Action 0 go out as
		// "1" and "0". Ints that were never set stay 0 and are sent as "0".
		params.put("Flag", Flag + "");
		params.put("Action", Action + "");
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28103";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		MotionNoveltyBean mMotionNoveltyBean = gson.fromJson(jsonObj
				.toString(), MotionNoveltyBean.class);
		return mMotionNoveltyBean;
	}

	@Override
	public void start() {
		getData();
	}

}
