/*
 * Asks the server, by GET, whether a user has taken part in a need, and hands the parsed answer to
 * the caller as the thread's return object. The caller sets Uid and NeedId, then getWebService
 * adds the saved access token, sends all three through NetworkTool and turns each caught request
 * exception into a fixed code. A ResultCode of "0" yields 0 and a three-slot array; any other code
 * becomes the result instead.
 */
package cn.elvivan.businesstime.common.api.need;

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

public class IsInvitedThread extends NetApiThread {
	// 需求ID
	private String NeedId;
	//参与请求UID
	private String Uid;
	@Override
	protected int getWebService() {	
		setThreadKey(ServerConfig.IS_INVITED_THREAD);
		String strUrl = ServerConfig.IS_INVITED_THREAD;
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		// A missing token is sent as an empty string, so the AccessToken entry is never null.
		if(token==null){
			token = "";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		parms.put("NeedId", NeedId);
		parms.put("AccessToken", token);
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
		try {
			JSONObject obj = new JSONObject(result);
			if(obj.getString("ResultCode").equals("0")){//判断状态码
				// Slot 0 holds Is_invited and slot 1 Invited_state; slot 2 gets Invited_id only
				// when Is_invited is 0 and stays null otherwise.
				Object[] rs = new Object[3];
				rs[0] = obj.getInt("Is_invited");
				rs[1] = obj.getInt("Invited_state");
				if((Integer) rs[0] == 0){//参与过
					rs[2] = obj.getString("Invited_id");
				}
				setReturnObj(rs);
				return 0;
			}else{
				// The code is read as text and parsed, so a reply with ResultCode "5" makes the
				// method return 5.
				return Integer.parseInt(obj.getString("ResultCode"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public void setNeedId(String needId) {
		NeedId = needId;
	}
}
