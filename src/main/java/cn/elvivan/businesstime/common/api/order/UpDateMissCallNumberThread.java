/*
 * Reports one missed call by posting a fixed number of 1 with the stored access token, the sid and
 * the loseType to the URL held in ServerConfig. It then turns the outcome into an integer status
 * for NetApiThread. setSid and setErrorState supply the sid and loseType values and should be
 * called before the request runs. getWebService returns 0 when a JSON reply was read, -5 when no
 * token is stored, a fixed code for each exception type, and 403 when the reply is not valid JSON.
 */
package cn.elvivan.businesstime.common.api.order;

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
 * 减少未完成订单数量
 */
public class UpDateMissCallNumberThread extends NetApiThread {

	private String errorState;
	private String sid;
	
	@Override
	protected int getWebService() {
		// The same ServerConfig constant serves as both the thread key and the request URL.
		setThreadKey(ServerConfig.Up_Date_Miss_Call_Number_THREAD);
		String strUrl = ServerConfig.Up_Date_Miss_Call_Number_THREAD;
		int err = 0;		
		String token=PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);		
		// A null token means the user never logged in, so no network call is made and -5 is
		// returned.
		if(token ==null){
			System.out.println("未登录过不请求");
			err=-5;
		}else{			
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("number", "1");
			parms.put("AccessToken", token);
			parms.put("sid", sid);
			parms.put("loseType", errorState);
			String result = "";
			// Each transport failure returns at once with its own code and skips the JSON step:
			// timeout gives 404, IO gives 400, server gives 500, encryption gives 401 and the
			// parse error gives 402.
			try {
				result = NetworkTool.commonHttpRequest(
						"post", strUrl, parms);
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
				// A missing ResultCode throws JSONException and yields 403. For example,
				// {"ResultCode":"3","Message":"x"} sets the return object to "x".
				if (obj.getString("ResultCode").equals("0")) {
					setReturnObj(obj.getString("ResultCode"));
				}else{
					if(obj.has("Message")){
						setReturnObj(obj.getString("Message"));
					}else{
						setReturnObj(obj.getString("ResultCode"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				err = 403;						
			}				
		}
		// err stays 0 even when ResultCode is not "0", so callers tell success from failure by the
		// return object.
		return err;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public void setErrorState(String errorState){
		this.errorState=errorState;
	}
	
}
