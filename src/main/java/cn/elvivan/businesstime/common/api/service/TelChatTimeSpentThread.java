/*
 * Asks the server for the accumulated call time for a uid and sid pair and reports the outcome as
 * an int code. On ResultCode "0", the TotalTime value, read as an int, becomes the return object.
 * Every transport or JSON failure returns a fixed local code instead.
 */
package cn.elvivan.businesstime.common.api.service;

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
 * 获取通话累计时长
 *
 */
public class TelChatTimeSpentThread extends NetApiThread {
	private String uid;
	private String sid;
	
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.GET_TELEPHONE_TIME_THREAD);
		String strUrl = ServerConfig.GET_TELEPHONE_TIME_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A missing token becomes an empty string, and the request is still made.
		if (AccessToken == null)
			AccessToken = "";
		Map<String, String> parms = new HashMap<String, String>();

		parms.put("uid", uid);
		parms.put("sid", sid);
    
		parms.put("AccessToken", AccessToken);
		String result;
		int resultcode;
		// Parsing sits in the same try as the request, so JSON errors map to 403 next to the
		// transport codes.
		try {
			result = NetworkTool.commonHttpRequest("get", strUrl, parms);
			JSONObject json = new JSONObject(result);
			// Example: ResultCode "0" gives 0 and "12" gives 12. A non-numeric non-zero code
			// throws JSONException and returns 403.
			resultcode = json.getString("ResultCode").equals("0") ? 0
					: json.getInt("ResultCode");
			if(resultcode==0){
				// If TotalTime is absent or not an int, JSONException returns 403 and no return
				// object is set.
				setReturnObj(json.getInt("TotalTime"));
			}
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
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

		// resultcode is always assigned here, because every exception path has already returned.
		return resultcode;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}

}
