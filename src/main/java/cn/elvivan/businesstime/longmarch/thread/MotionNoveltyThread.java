/*
 * Loads the activity news feed and parses the reply into a MotionNoveltyBean. The type field
 * chooses between two request keys in setThreadKey. The parameters carry the stored access token,
 * a news id and a week value. start issues the request through getData.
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
 * 活动新鲜事线程
 */
public class MotionNoveltyThread extends BaseNetworkRequest {

	private String NewsID;
	private String Week;
	private int type;

	public void setType(int type) {
		this.type = type;
	}

	public void setNewsID(String newsID) {
		NewsID = newsID;
	}

	public void setWeek(String week) {
		Week = week;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("NewsID", NewsID);
		params.put("Week", Week);
		return params;
	}

	@Override
	public void setThreadKey() {
		// type is read when the key is chosen, so setType must be called first. A value of 0,
		// which is also the default for an unset int, selects the first key, and any other value
		// selects the second.
		if (type == 0) {
			threadKey = "28104";
		} else {
			threadKey = "28105";
		}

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
