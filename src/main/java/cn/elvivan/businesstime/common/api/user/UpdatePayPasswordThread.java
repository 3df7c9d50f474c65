/*
 * Sends a pay-password change to the server and turns the outcome into an int status code. The
 * caller fills the phone number, current and new pay password and security code through the
 * setters before getWebService runs. That method reads the stored access token and posts all five
 * values as form parameters through NetworkTool. It then parses the JSON reply, passing a non-zero
 * server ResultCode through as the return value.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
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
 * 修改支付密码
 */
public class UpdatePayPasswordThread extends NetApiThread {
	/**
	 * Each stays null until its setter runs; HashMap accepts null values, so a missing setter call
	 * is not caught here.
	 */
	private String payPassword;
	private String newPayPassword;
	private String securityCode;
	private String mobilePhone;

	@Override
	protected int getWebService() {
		setThreadKey("http://203.0.113.10:8085/api/ServiceUser/UpdateUserPayPassword?requestParms=REQUESTPARMS");
		String strUrl = "http://203.0.113.10:8085/api/ServiceUser/UpdateUserPayPassword?requestParms=REQUESTPARMS";

		int returnCode;

		// 获取权限令牌
		String strAccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// Without a stored token no request is sent and -5 is returned, a code no other branch
		// produces.
		if (strAccessToken == null) {
			System.out.println("未登录过不请求");
			returnCode = -5;
			return returnCode;
		}

		Map<String, String> RequestParams = new HashMap<>();
		RequestParams.put("mobilePhone", mobilePhone);
		RequestParams.put("payPassword", payPassword);
		RequestParams.put("newPayPassword", newPayPassword);
		RequestParams.put("securityCode", securityCode);
		RequestParams.put("AccessToken", strAccessToken);
		String result;
		try {
			// Each exception type maps to its own code: timeout 404, I/O 400, server 500,
			// encryption 401 and analytical 402; a reply that fails JSON parsing adds 403.
			result = NetworkTool.commonHttpRequest("post", strUrl,
					RequestParams);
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
		// 解析数据
		try {
			JSONObject object = new JSONObject(result);
			String resultcode = object.getString("ResultCode");
			// The string "0" counts as success and is stored as the return object. Any other code
			// is reread as an int, so a non-numeric ResultCode throws JSONException and ends as
			// 403.
			if (resultcode.equals("0")) {// 成功返回信息
				setReturnObj(resultcode);
				returnCode = 0;
			} else {
				returnCode = object.getInt("ResultCode");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			returnCode = 403;
		}
		return returnCode;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public void setNewPayPassword(String newPayPassword) {
		this.newPayPassword = newPayPassword;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}
}
