/*
 * Sends a POST that sets the real-time display state of a service identified by Uid and sid, and
 * reports the outcome as an int code. The setters fill the three fields before the thread runs
 * getWebService. With no stored access token, nothing is sent and -5 is returned. On ResultCode
 * "0", the Sid from the reply becomes the return object.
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
 * 功能描述：设置实时展示
 */
public class SetServiceShowThread extends NetApiThread {
	private String Uid;
	private String sid;
	/**
	 * state defaults to 0 and is sent as "0" if setShowState is never called.
	 */
	private int state;

	@Override
	protected int getWebService() {
		this.setThreadKey(ServerConfig.SET_SERVICE_SHOW_THREAD);

		String strUrl = ServerConfig.SET_SERVICE_SHOW_THREAD;
		String token = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
		int i;
		// Only a null token skips the request. An empty stored token is still sent.
		if (token == null) {
			System.out.println("未登录过不请求");
			i = -5;
		} else {

			Map<String, String> parms = new HashMap<String, String>();
			parms.put("Uid", Uid);
			parms.put("sid", sid);
			parms.put("state", String.valueOf(state));
			parms.put("AccessToken", token);
			String result;
			try {
				// Transport failures return at once with the same local codes the other threads
				// use, so i is never assigned on those paths.
				result = NetworkTool.commonHttpRequest("post", strUrl, parms);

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
				if (obj.getString("ResultCode").equals("0")) {
					// This local sid shadows the field, so the field keeps the caller's value and
					// only the server's Sid is returned.
					String sid = obj.getString("Sid");
					this.setReturnObj(sid);
					i = 0;
				} else {
					// A non-numeric non-zero ResultCode throws JSONException here and ends as 403.
					i = obj.getInt("ResultCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				i = 403;
			}
		}
		return i;

	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Writes the field that is sent under the parameter name "state".
	 */
	public void setShowState(int state) {
		this.state = state;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

}
