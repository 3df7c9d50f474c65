/*
 * Sends a new custom label name for a user to the server and reports the outcome as an integer
 * status. After setUid and setLableName, getWebService posts both with the stored access token and
 * reads ResultCode from the JSON reply. On success it passes an array holding true and the label
 * name to setReturnObj; failures map to fixed codes or to the server's own code.
 */
package cn.elvivan.businesstime.common.api.service;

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
 * description：添加自定义标签
 */
public class AddServiceDIYLableThread extends NetApiThread {
	private String Uid;
	private String LableName;

	@Override
	protected int getWebService() {
		setThreadKey("http://203.0.113.10:8085/api/Service/AddServiceDIYLable");
		String strUrl = "http://203.0.113.10:8085/api/Service/AddServiceDIYLable";
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A missing token is sent as an empty string rather than a null value in the map.
		if (AccessToken == null)
			AccessToken = "";
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		parms.put("LableName", LableName);
		parms.put("AccessToken", AccessToken);
		String result;
		try {
			result = NetworkTool.commonHttpRequest(
					"post", strUrl, parms);
		} catch (TimeoutException e1) {
			e1.printStackTrace();
			return 404;
		} catch (IOException e1) {
			e1.printStackTrace();
			return 400;
		} catch (ServerException e1) {
			e1.printStackTrace();
			return 500;
		} catch (EncryptionException e1) {
			e1.printStackTrace();
			return 401;
		} catch (AnalyticalException e1) {
			e1.printStackTrace();
			return 402;
		}
		int code = 0;
		try {
			JSONObject obj = new JSONObject(result);
			String ResultCode = obj.getString("ResultCode");
			if (ResultCode.equals("0")) {
				// Element 0 is a success flag, and element 1 is the label name as set before the
				// call, not a value taken from the reply.
				this.setReturnObj(new Object[] {true, LableName});
			} else {
				// Any non-zero ResultCode becomes the status; a non-numeric one makes getInt
				// throw, which turns into 403.
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}

	/**
	 * 设置个人id
	 * 
	 * @param uid
	 */
	public void setUid(String uid) {
		Uid = uid;
	}

	/**
	 * 设置标签名称
	 */
	public void setLableName(String _LableName) {
		LableName = _LableName;
	}

}
