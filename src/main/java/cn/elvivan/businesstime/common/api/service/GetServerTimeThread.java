/*
 * Requests the server time by GET with the parameters Type, FromId, ToId and Count, and on success
 * hands back the whole parsed reply as a JSONObject. Unlike the sibling threads it puts no access
 * token into the parameters and has no not-logged-in exit, so it sends the request even when no
 * token is stored. Failure codes match theirs: 400, 401, 402, 404 or 500 for the request
 * exceptions, 403 for JSON errors, otherwise the ResultCode.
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
* @ClassName: GetServerTimeThread
* @Description: 获取服务器的时间
*/
public class GetServerTimeThread extends NetApiThread{

	/**
	 * These defaults apply when the setters are not called: Type and Count go out as "0", and
	 * FromId and ToId as empty strings.
	 */
	private int Type = 0;
	private String FromId = "";
	private String ToId = "";
	private int Count = 0;
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.GET_SERVER_TIME_THREAD);  //设置唯一标识
		String strUrl = ServerConfig.GET_SERVER_TIME_THREAD;
		int iRet = 0;
		PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);

		Map<String, String> parms = new HashMap<String, String>();
		// Ints are converted with String.valueOf, so setCount(20) sends "20".
		parms.put("Type", String.valueOf(Type));
		parms.put("FromId", FromId);
		parms.put("ToId", ToId);
		parms.put("Count", String.valueOf(Count));
		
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
		
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getString("ResultCode").equals("0")) {
				//返回的JSONObject对象需要那边根据字段自行获取
				setReturnObj(obj);
			} else {
				// A ResultCode such as "12" becomes the return value 12, and this method sets no
				// return object in that case.
				iRet = obj.getInt("ResultCode");
			}
		}catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

		return iRet;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		Type = type;
	}

	/**
	 * @param fromId the fromId to set
	 */
	public void setFromId(String fromId) {
		FromId = fromId;
	}

	/**
	 * @param toId the toId to set
	 */
	public void setToId(String toId) {
		ToId = toId;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		Count = count;
	}
	
}
