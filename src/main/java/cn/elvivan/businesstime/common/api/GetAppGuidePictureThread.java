/*
 * Requests the app's guide picture list. It sends a client sign and the installed version name,
 * then turns the response into a list of image paths. start sends the request through the base
 * class's getData.
 */
package cn.elvivan.businesstime.common.api;

import cn.elvivan.businesstime.common.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppGuidePictureThread extends BaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		String appVersion = AppUtils.getAppVersionName(getContext());
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("clientSign", "0");			//客户端标识
		parms.put("appVersion", appVersion);	//版本号
		return parms;
	}

	@Override
	public void setThreadKey() {
        // Sets the inherited threadKey field that the base class reads.
        threadKey = "17002";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		List<String> resultData = new ArrayList<String>();
		if (jsonObj.has("Images")){
			// "Images" holds JSON array text as a string, so it is parsed a second time. Each
			// element must have a "path" field, or getString throws out of handleResult.
			String PicUrlStr = jsonObj.getString("Images");
			JSONArray jsonArray = new JSONArray(PicUrlStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				 //遍历 jsonarray 数组，取出每个对象的图片路径
				String picUrl = jsonArray.getJSONObject(i).getString("path");
				resultData.add(picUrl);
			}
			return resultData;
		}
		// A response with no "Images" field gives an empty list, not null.
		return resultData;
	}

	public void start(){
		getData();
	}
}
