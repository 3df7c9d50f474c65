/*
 * Posts a view record for one culture-heritage entry, chosen by NewsId, with the access token, and
 * returns the reply's ResultCode as a String.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 浏览文化遗产
 * 
 *
 */
public class ReviewCultureHistoryThread extends BaseNetworkRequest {
	private int NewsId;

	public void setNewsId(int newsId) {
		NewsId = newsId;
	}

	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		threadKey = "210018";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
		Map<String, String> parms = new HashMap<String, String>();

		// The key is lower-case newsId, unlike the capitalised keys the other requests send, so it
		// must match the server's name exactly.
		parms.put("newsId", String.valueOf(NewsId));
		parms.put("AccessToken", token);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {

		// "0" is returned unchecked when VIRTUAL is set or when ResultCode is missing from the
		// reply.
		String ResultCode = "0";

		if(!VIRTUAL){
			if (jsonObj.has("ResultCode"))
				ResultCode = jsonObj.getString("ResultCode");
		}
		return ResultCode;
	}

}
