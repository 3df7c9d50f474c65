/*
 * Fetches a count for the user given through setUid with a get request, and stores it as the
 * thread's return object. getWebService sends Uid and the stored access token, maps request
 * failures to fixed local codes, and on ResultCode "0" reads the Count field.
 */
package cn.elvivan.businesstime.common.api.need;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我有效发布的需求
 * 
 * 
 */
public class GetMyValidNeedThread extends NetApiThread {

	private String Uid;

	@Override
	protected int getWebService() {

		// The endpoint URL doubles as the thread key, so both come from one constant.
		setThreadKey(ServerConfig.GET_NEED_VALID_COUNT_THREAD);

		String strUrl = ServerConfig.GET_NEED_VALID_COUNT_THREAD;

		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		if (AccessToken == null) {
			AccessToken = "";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		parms.put("AccessToken", AccessToken);
		String result;

		int code;
		try {
			result = NetworkTool.commonHttpRequest("get", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404;
		} catch (IOException e) {
			e.printStackTrace();
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			JSONObject obj = new JSONObject(result);
			String resultCode = obj.getString("ResultCode");
			if (resultCode.equals("0")) {
				// If Count is absent, getInt throws before setReturnObj runs, so the call ends as
				// 403 with no count stored; on success the count is boxed as an Integer.
				Integer count = obj.getInt("Count");
				this.setReturnObj(count);
				code = 0;
			} else {
				// A non-zero code is returned as the server's number, and no return object is set.
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}

	public void setUid(String uid) {
		this.Uid = uid;
	}

}
