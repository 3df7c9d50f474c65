/*
 * Registers the device's push channel with the server with one POST. getWebService takes the
 * access token from preferences only when the application reports a login. It then posts the
 * token, the channel ids, the device type and the uid. Any reply that parses with a ResultCode
 * returns 0, and transport or JSON failures map to their own codes. The setters must be called
 * before the request runs.
 */
package cn.elvivan.businesstime.common.api.message;

import cn.elvivan.businesstime.MyApplication;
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

/**客户端token上传服务器接口**/
public class UploadBaiduPushChannelThreadOld extends NetApiThread {
	/**
	 * Package-visible and filled inside getWebService; when not logged in it keeps whatever value
	 * it already had.
	 */
	String token;
	private String Channel_id;
	private String Uid;
	private String Channel_uid;
	private int Device_Type;
	
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.UPLOAD_BAIDUPUSH_CHANNEL_THREAD);
		String strUrl = ServerConfig.UPLOAD_BAIDUPUSH_CHANNEL_THREAD;
		// With no login the token is not read at all, and the request still goes out with the
		// current token value.
		if(MyApplication.getInstance().islogin()){
			token= PreferencesUtils.getString(MyApplication.getInstance().getBaseContext(), Constant.ACCESS_TOKEN);
			// A login with no saved token stops the request with -5 before any network call.
			if(token==null){
				System.out.println("未登录过不请求");
				return -5;
			}
		}
		
		Map<String,String> parms = new HashMap<String, String>();
		// The key here is "accessToken" with a lowercase first letter, unlike the "AccessToken"
		// key in the other requests.
		parms.put("accessToken", token);
		parms.put("Channel_id", Channel_id);
		parms.put("Channel_uid", Channel_uid);
		parms.put("Device_Type", String.valueOf(Device_Type));
		parms.put("Uid", Uid);
		
		String result;
		try {
			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			// Failure codes follow the same scheme: timeout 404, I/O 400, server 500, encryption
			// 401, parse 402.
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
			// A missing ResultCode throws here and gives 403; any code that is present leads to a
			// return of 0.
			String code = obj.getString("ResultCode");
			if(code.equals("10011")){
			}
			
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}

	public void setChannel_id(String channel_id) {
		Channel_id = channel_id;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public void setDevice_Type(int device_Type) {
		// The device type is sent as its decimal text.
		Device_Type = device_Type;
	}
	
	

}
