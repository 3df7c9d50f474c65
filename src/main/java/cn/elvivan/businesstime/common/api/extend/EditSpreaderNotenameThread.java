/*
 * Changes the note name one user keeps for another by posting user_id, First_user_id,
 * First_user_notename and the stored access token. getWebService skips the request entirely and
 * returns -5 when no token is stored. Otherwise transport exceptions map to fixed codes and the
 * JSON body is read. The return object is "0" on success, else the server's Message when present,
 * else the raw ResultCode, and the method returns 0 in all three cases.
 */
package cn.elvivan.businesstime.common.api.extend;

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
 * 修改备注名称
 */
public class EditSpreaderNotenameThread extends NetApiThread {
	/**
	 * Sent under the key user_id.
	 */
	private String uid;
	private String First_user_id;
	private String  First_user_notename;


	@Override
	protected int getWebService() {
		int resultCode = 0;
		setThreadKey(ServerConfig.EDIT_SPREADER_NOTENAME_THREAD);
		String strUrl = ServerConfig.EDIT_SPREADER_NOTENAME_THREAD;
		String result = "";
		String token = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A null token means no login is stored. Nothing is sent, and -5 distinguishes this from
		// every network or parse failure.
		if (token == null) {
			resultCode = -5;
			System.out.println("未登录过不请求");
		} else {
			Map<String, String> parms = new HashMap<String, String>();

			parms.put("user_id", uid);
			parms.put("First_user_id", First_user_id);
			parms.put("First_user_notename", First_user_notename);
			parms.put("AccessToken", token);	

			// Uses POST, and failures map to timeout 404, I/O 400, server 500, encryption 401,
			// parsing 402.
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
				  // Success reaches callers only through the return object being "0", since
				  // resultCode stays 0 for every parsed reply.
				  if(ResultCode.equals("0")){
						setReturnObj(ResultCode);
					  
				  }
				    else if (obj.has("Message")) {
						 
						setReturnObj(obj.getString("Message"));
						
					} else {
						setReturnObj(ResultCode);
				}


			} catch (JSONException e) {
				// An unparseable body or a missing ResultCode ends with 403.
				e.printStackTrace();
				return 403;
			}
		}
		return resultCode;

	}

	public void setUid(String uid) {
		this.uid = uid;
	}



	public void setFirst_user_id(String first_user_id) {
		First_user_id = first_user_id;
	}

	public void setFirst_user_notename(String first_user_notename) {
		First_user_notename = first_user_notename;
	}

}
