/*
 * Posts a service's sid, its new state as a decimal string and the access token to the set-state
 * endpoint. The int result follows the same mapping as the other request threads here: 0 on
 * success and -5 with no stored token. 400, 401, 402, 404 or 500 come from the exceptions caught
 * around the request, and 403 from a reply that is not JSON with a ResultCode. Otherwise the
 * result is the ResultCode itself. On success the return object is just the string "0".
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
* @ClassName: ChangeServiceStateThread
* @Description: 设置该服务上下架状态
*/
public class ChangeServiceStateThread extends NetApiThread{

	private String sid;
	
	/**
	 * Sent through String.valueOf, so a state of 1 goes out as "1"; if the setter is never called,
	 * "0" is sent.
	 */
	private int serviceState;
	
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.SET_SERVICE_STATE_THREAD);  //设置唯一标识
		String strUrl = ServerConfig.SET_SERVICE_STATE_THREAD;
		int iRet = 0;
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("sid", sid);
		parms.put("state", String.valueOf(serviceState));
		parms.put("AccessToken", token);
		
		String result = null;
		try {

			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			iRet = 404;
			return iRet;
		} catch (IOException e) {
			e.printStackTrace();
			iRet = 400;
			return iRet;
		} catch (ServerException e) {
			e.printStackTrace();
			iRet = 500;
			return iRet;
		} catch (EncryptionException e) {
			e.printStackTrace();
			iRet = 401;
			return iRet;
		} catch(AnalyticalException e){
			e.printStackTrace();
			iRet = 402;
			return iRet;
		}
		
		try {
			JSONObject obj = new JSONObject(result);
			// Read as a string for the "0" test; on failure it is read again with getInt, which
			// throws JSONException, and so returns 403, if the code is not numeric.
			String ResultCode = obj.getString("ResultCode");
			if (ResultCode.equals("0")) {
				setReturnObj(ResultCode);
			} else {
				iRet = obj.getInt("ResultCode");
			}
		}catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

		return iRet;
	}

	/**
	 * @param sid the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * @param serviceState the serviceState to set
	 */
	public void setServiceState(int serviceState) {
		this.serviceState = serviceState;
	}
	
}
