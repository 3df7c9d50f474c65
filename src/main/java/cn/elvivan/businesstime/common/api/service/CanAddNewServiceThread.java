/*
 * Asks the server, by GET with the uid and the stored access token, whether another service may be
 * added, and reports the outcome as an int plus a return object. Zero means the reply was parsed,
 * and the return object is then either the integer Status or a server Message string. Other values
 * stand for failures: -5 when no token is stored; 400, 401, 402, 404 or 500 for the exceptions
 * caught around the request; 403 for a reply that is not usable JSON; otherwise the server's own
 * ResultCode.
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
* @ClassName: CanAddNewServiceThread
* @Description: 还能添加新服务
*/
public class CanAddNewServiceThread extends NetApiThread{

	private String uid;
	
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.CAN_ADD_NEW_SERVICE_THREAD);  //设置唯一标识
		String strUrl = ServerConfig.CAN_ADD_NEW_SERVICE_THREAD;
		int iRet = 0;
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		// Without a saved token the method stops here with -5, and no request is sent.
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", uid);
		parms.put("AccessToken", token);
		String result = null;
		try {
			result = NetworkTool.commonHttpRequest("get", strUrl, parms);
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
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			if (obj.getString("ResultCode").equals("0")) {
				int status = obj.getInt("Status");
				setReturnObj(status);
			} else if(obj.has("Message")){
				setReturnObj(obj.getString("Message"));
			}else{
				iRet = obj.getInt("ResultCode");
			}
		}catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

		return iRet;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

}
