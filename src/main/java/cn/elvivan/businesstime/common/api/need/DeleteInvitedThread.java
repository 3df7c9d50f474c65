/*
 * Posts a user id and an invited-id string to the delete-invited endpoint and turns the outcome
 * into an int status code. getWebService builds the request from values given earlier through
 * setUid and setInvitedIdStr, then returns a fixed local code for each request failure or the
 * server's ResultCode.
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
 * 删除单个或多个应征
 * 
 */
public class DeleteInvitedThread extends NetApiThread {
	
	private String Uid;
	/**
	 * Passed to the server unchanged; joining several ids into this one string is left to the
	 * caller.
	 */
	private String InvitedIdStr;
	
	@Override
	protected int getWebService() {
		// 设置线程名 ThreadKey
		setThreadKey(ServerConfig.DELETE_INVITED_THREAD);
		// 请求地址
		String strUrl = ServerConfig.DELETE_INVITED_THREAD;
		// A null token becomes an empty string, so AccessToken always has a value in the map.
		String AccessToken = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken="";
		}
		// 请求参数
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		parms.put("InvitedIdStr", InvitedIdStr);
		parms.put("AccessToken", AccessToken);
		// 服务返回数据
		String result;
		// 服务返回状态
		int code;
		// Each request failure returns at once with its own local code: timeout 404, IO 400, bad
		// server status 500, encryption 401, parsing 402.
		try {
			// 服务放回数据
			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404;
		} catch (IOException e) {
			e.printStackTrace();
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			// 因服务返回状态不正确抛出此异常
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			// 解析服务返回 json 字符串
			JSONObject obj = new JSONObject(result);
			// 服务返回 Code
			String resultCode = obj.getString("ResultCode");
			// "0" means success; any other value is read again as an int and returned, e.g. "3"
			// yields 3, while a non-numeric code throws and ends as 403.
			if (resultCode.equals("0")) {
				code = 0;
			} else {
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

	public void setInvitedIdStr(String invitedIdStr) {
		InvitedIdStr = invitedIdStr;
	}
}
