/*
 * Sends one message-state change to the server with a POST and reports the outcome. getWebService
 * reads the saved access token and posts the message ids, the new state, the message type and the
 * token. It sets a three-element array as the return object for any reply that parses. It returns
 * 0 whether or not the server accepted the change, and transport or JSON failures give their own
 * codes.
 */
package cn.elvivan.businesstime.common.api.message;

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
 * 更新消息状态接口
 **/
public class UpdateMessageStateThreadOld extends NetApiThread {
	
	/**
	 * The message ids, sent exactly as given.
	 */
	private String msgIdStr;
	private int state1;
	private int MsgType;

	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.UPDATE_MESSGAGE_STATE);
		String strUrl = ServerConfig.UPDATE_MESSGAGE_STATE;
		
		String AccessToken=PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			// Unlike the notice query, a missing token does not stop the request; an empty token
			// is posted instead.
			AccessToken="";
		}

		Map<String,String> parms = new HashMap<String, String>();
		parms.put("msgIdStr", msgIdStr);
		parms.put("state", String.valueOf(state1));
		parms.put("MsgType", String.valueOf(MsgType));
		parms.put("AccessToken", AccessToken);
		
		String result = null;
		try {
			// Failures map as in the other requests here: timeout 404, I/O 400, server 500,
			// encryption 401, parse 402.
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
		
		JSONObject obj;
		try {			
			obj = new org.json.JSONObject(result);
			if(obj.getString("ResultCode").equals("0")){
				// The array holds the success flag, the state sent and the message ids; callers
				// must read the flag, since the method returns 0 either way.
				Object[] rs=new Object[3];
				rs[0]=true;
				rs[1]=state1;
				rs[2]=msgIdStr;
				System.out.println("添加成功");
				setReturnObj(rs);
				return 0;
			}else{
				Object[] rs=new Object[3];
				rs[0]=false;
				rs[1]=state1;
				// On rejection the third slot holds a fixed failure text in place of the ids.
				rs[2]="添加失败";
				System.out.println("添加失败");
				setReturnObj(rs);
				return 0;
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not JSON, or has no ResultCode, gives 403 and sets no return object.
			return 403;
		}
	}

	public void setMsgIdStr(String msgIdStr) {
		this.msgIdStr = msgIdStr;
	}

	public void setState1(int state1) {
		this.state1 = state1;
	}

}
