/*
 * Deletes a third-party payment account. getWebService checks for a stored token and posts
 * Third_account and Uid with it. It reports through an int status returned to NetApiThread and
 * through the ResultCode stored via setReturnObj. Status 0 means only that a ResultCode was read;
 * whether the server accepted the deletion is in the stored code.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteThirdCashAccountThread extends NetApiThread {

	/** 账户 */
	private String Third_account;

	private String Uid;

	public DeleteThirdCashAccountThread() {

	}

	@Override
	protected int getWebService() {
		// The ServerConfig constant is used both as the thread key and as the URL.
		setThreadKey(ServerConfig.DELETE_USERCASHRECORD_THREAD);

		String strUrl = ServerConfig.DELETE_USERCASHRECORD_THREAD;
		String token = PreferencesUtils.getString(this.getContext(),
				Constant.ACCESS_TOKEN);
		int code;
		String result = null;
		// A null token returns -5 with no request, while an empty token is still sent.
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Third_account", this.Third_account);
		parms.put("Uid", this.Uid);
		parms.put("AccessToken", token);
		// Transport failures map to local codes: timeout 404, IO 400, server 500, encryption 401,
		// parse 402.
		try {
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
			String ResultCode = obj.getString("ResultCode");
			// Both branches store the ResultCode text, such as "0" or "7", so callers must compare
			// the stored value.
			if (ResultCode.equals("0")) {
				setReturnObj(ResultCode);
			} else {
				setReturnObj(ResultCode);
			}
			code = 0;
		} catch (JSONException e) {
			LogUtils.printStackTrace(e);
			code = 403;
		}
		return code;
	}

	public void setThird_account(String third_account) {
		Third_account = third_account;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

}
