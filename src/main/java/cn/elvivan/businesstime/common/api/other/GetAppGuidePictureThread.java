/*
 * Fetches guide page images with a GET that carries the client sign and the app version.
 * handleResult parses the Images value as a JSON array and collects each element's path into a
 * list of strings.
 */
package cn.elvivan.businesstime.common.api.other;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取引导页图片api
 */
public class GetAppGuidePictureThread extends BaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		String appVersion = AppUtils.getAppVersionName(getContext());
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("clientSign", "0"); // 客户类型(0安卓，1iOS)
		parms.put("appVersion", appVersion);
		return parms;
	}

	@Override
	public void setThreadKey() {
		threadKey = "17002";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		List<String> resultData = new ArrayList<String>();
		// When Images is absent the result is an empty list, not null.
		if (jsonObj.has("Images")) {
			String PicUrlStr = jsonObj.getString("Images");
			// Images is read as a string and parsed again; each element must be an object holding
			// "path", or getString throws.
			JSONArray jsonArray = new JSONArray(PicUrlStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				String picUrl = jsonArray.getJSONObject(i).getString("path");
				resultData.add(picUrl);
			}
		}
		return resultData;
	}

	@Override
	public void start() {
		getData();
	}

}
