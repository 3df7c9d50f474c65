/*
 * Fetches a chat user's profile by username. getWebService sends the username and the stored
 * access token as a GET, turns the Entities field of a successful reply into a HuanXinUser passed
 * to setReturnObj, and returns 0. Transport and encoding exceptions map to fixed codes, a nonzero
 * ResultCode is returned as is, and a JSON error returns 403. The username comes from the field
 * set by setUsername.
 */
package cn.elvivan.businesstime.common.api;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.HuanXinUser;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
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
 * 获取环信用户信息的接口
 */
public class GetHuanXinNickNameThread extends NetApiThread {
	private String username;

	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.GET_HUANXIN_THREAD);
		String strUrl = ServerConfig.GET_HUANXIN_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A missing token is sent as an empty value rather than null.
		if(AccessToken==null){
			AccessToken="";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("username", username);
		parms.put("AccessToken", AccessToken);
		String result = null;
		try {
			result = NetworkTool.commonHttpRequest("get", strUrl, parms);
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
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			// ResultCode is read as a string; a missing field throws JSONException and yields 403.
			if (obj.getString("ResultCode").equals("0")) {
				// 将Entities数据转换成HuanXinUser实例
				String json = obj.getString("Entities");
				DataConverter<HuanXinUser> da = new DataConverter<HuanXinUser>();
				HuanXinUser huanXinUser = da.JsonToObject(json, HuanXinUser.class);
				setReturnObj(huanXinUser);
			} else {// 服务器返回错误码
				// A nonzero server code becomes the return value, and no object is set.
				return obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			LogUtils.printStackTrace(e);
			return 403;
		}
		return 0;
	}



	public void setUsername(String username) {
		this.username = username;
	}
	
}
