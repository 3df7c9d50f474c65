/*
 * Sends a new state for the messages named by msgIdStr with a POST carrying msgIdStr, state and
 * the access token. Unlike the query threads it does not stop when no token is stored; it sends an
 * empty token instead. The server's ResultCode only fills a three-slot array passed to
 * setReturnObj: a success flag, the state that was sent, and either msgIdStr or a fixed failure
 * text. Any parsed reply returns 0, so callers must read slot 0 to learn whether the change was
 * accepted.
 */
package cn.elvivan.businesstime.common.api.message;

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

public class UpdateMessgageStateThread extends NetApiThread {

	private String msgIdStr;
	/**
	 * Sent as the "state" parameter; an int field, so it is "0" if setState1 is never called.
	 */
	private int state1;

	@Override
	protected int getWebService() {
		this.setThreadKey("http://203.0.113.10:8085/api/ServiceMessage/SetUserMessageState");
		String strUrl="http://203.0.113.10:8085/api/ServiceMessage/SetUserMessageState";
		String accessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		accessToken=accessToken==null?"":accessToken;

		Map<String,String> parms=new HashMap<>();//请求参数
		parms.put("msgIdStr", msgIdStr);
		parms.put("state",String.valueOf(state1));
		parms.put("AccessToken", accessToken);
		String result="";
		// Transport failures map to 404, 400, 500, 401 and 402 as in the other request threads,
		// with no return object set.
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
			Object o[]=new Object[3];
			if(ResCode.equals("0")){
				o[0]=true;
				o[1]=state1;
				o[2]=msgIdStr;
				System.out.println("添加成功");
			}else {
				o[0]=false;
				o[1]=state1;
				o[2]="添加失败";
				System.out.println("添加失败");
			}
			setReturnObj(o);
			// Here 0 only means the reply parsed; 403 below means it was not JSON or had no
			// ResultCode.
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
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
