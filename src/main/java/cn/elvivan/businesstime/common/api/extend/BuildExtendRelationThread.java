/*
 * Registers a referral relation on the server from an invite string, posting it with the stored
 * access token. When no token is stored, getWebService returns -5 without sending any request.
 * Request exceptions map to fixed statuses. On ResultCode "0" the string "0" goes to setReturnObj;
 * any other code is returned as the status.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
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

/**
 * 建立推荐关系 API
 */
public class BuildExtendRelationThread extends NetApiThread {

	// 邀请关系字符串
	private String InviteStr;

	@Override
	protected int getWebService() {

		int result = 0;
		// 地址key 标记接口
		String key = "http://203.0.113.10:8085/api/Extend/BuildExtendRelation?requestParms=REQUESTPARMS";
		// 设置线程的标识
		setThreadKey(key);

		// WebService调用地址
		String strUrl = "http://203.0.113.10:8085/api/Extend/BuildExtendRelation?requestParms=REQUESTPARMS";
		String token = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);

		// Only null stops the call; an empty stored token is still sent.
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}
		// 要传递的参数
		Map<String, String> parms = new HashMap<>();
		// The key is lowercase accessToken here, while the appraise and classify requests use
		// AccessToken.
		parms.put("accessToken", token);
		parms.put("InviteStr", InviteStr);

		String post = null;
		try {
			post = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e1) {
			e1.printStackTrace();
			// 请求超时
			return 404;
		} catch (IOException e1) {
			e1.printStackTrace();
			// 联网失败
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			// 服务器异常
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			// 加密异常
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			JSONObject obj = new JSONObject(post);

			String ResultCode = obj.getString("ResultCode");
			if (ResultCode.equals("0")) {
				setReturnObj(ResultCode);
			} else {
				// A numeric code such as "3" returns 3; a non-numeric one throws and returns 403.
				result = obj.getInt("ResultCode");// 返回错误代码
			}

		} catch (JSONException e) {
			// Json解析异常
			LogUtils.printStackTrace(e);
			return 403;
		}

		return result;
	}

	public void setInviteStr(String inviteStr) {
		InviteStr = inviteStr;
	}

}
