/*
 * Registers push channel identifiers Channel_id and Channel_uid for user Uid with a POST request.
 * The token is read from preferences only when MyApplication reports a login, and in that case a
 * missing token stops the run with -5. When islogin is false the request is still sent with
 * whatever token the field already holds, null on a fresh instance. The reply is parsed only to
 * check that it is JSON with a ResultCode; every such reply yields 0 and no return object is set.
 */
package cn.elvivan.businesstime.common.api.message;

import cn.elvivan.businesstime.MyApplication;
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

public class UploadBaiduPushChannelThread extends NetApiThread {


	private String Channel_id;
	private String Channel_uid;
	private String Uid;
	/**
	 * A field rather than a local, so a token read in an earlier run of the same instance is
	 * reused when islogin is false.
	 */
	String token;


	@Override
	protected int getWebService() {
		this.setThreadKey("http://203.0.113.10:8085/api/PushMessage/AddMessagePush?requestParms=REQUESTPARMS");
		String strUrl="http://203.0.113.10:8085/api/PushMessage/AddMessagePush?requestParms=REQUESTPARMS";

		if(MyApplication.getInstance().islogin()){
			// Reads through the application's base context instead of getContext.
			token = PreferencesUtils.getString(MyApplication.getInstance().getBaseContext(), Constant.ACCESS_TOKEN);
			if(token == null){
				System.out.println("未登录过不请求");
				return -5;//未登录不请求服务器
			}
		}

		Map<String,String> parms=new HashMap<>();//请求参数
		parms.put("accessToken",token);
		parms.put("Channel_id", Channel_id);
		parms.put("Channel_uid", Channel_uid);
		parms.put("Uid", Uid);
		String result="";
		// Transport failures map to 404, 400, 500, 401 and 402, matching the other request
		// threads.
		try {
			result=NetworkTool.commonHttpRequest("post",strUrl, parms);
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
			String ResCode=obj.getString("ResultCode");
			if(ResCode.equals("10011")){

			}
			// Returned for every ResultCode, zero, 10011 or any other.
			return 0;
		} catch (JSONException e) {
			// Only a non-JSON reply or one without ResultCode reaches 403.
			e.printStackTrace();
			return 403;
		}

	}

	public void setChannel_id(String channel_id) {
		Channel_id = channel_id;
	}

	public void setChannel_uid(String channel_uid) {
		Channel_uid = channel_uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}
}
