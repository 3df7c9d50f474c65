/*
 * Sends a buyer's appraisal of a service to the server as a POST request and turns the outcome
 * into one int status for NetApiThread. The setters must be called before the thread runs.
 * getWebService reads those fields and adds the access token from preferences. A failed request is
 * mapped to a fixed code for each kind of exception. A reply that cannot be parsed gives 403.
 * ResultCode "0" gives 0, and any other ResultCode is returned as its int.
 */
package cn.elvivan.businesstime.common.api.apprise;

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

/**
 * @ClassName: BuyerServiceAppraiseThread
 * @Description:买家评价接口
 */
public class BuyerServiceAppraiseThread extends NetApiThread {

	/**
	 * All request fields are strings sent as given. Any that is never set goes into the request
	 * map as null.
	 */
	private String uid;
	private String sid;
	private String oid;
	private String apprise_content;
	private String apprisePicStr;
	private String serviceLableStr;

    @Override
    protected int getWebService() {
    	//设置 对应的key
    	setThreadKey("http://203.0.113.10:8085/api/ServiceAppraise/SetServiceAppariseBuyer");
        
    	String strUrl = "http://203.0.113.10:8085/api/ServiceAppraise/SetServiceAppariseBuyer";
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A missing token is sent as an empty string, so the request still goes out and the server
		// decides what to do.
		if(AccessToken == null)
			AccessToken = "";
		
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", uid);
		parms.put("sid", sid);
		parms.put("oid", oid);
		parms.put("apprise_content", apprise_content);
		parms.put("apprisePicStr", apprisePicStr);
		parms.put("serviceLableStr", serviceLableStr);
		parms.put("AccessToken", AccessToken);
		
		String result=null;
		// Each failure kind gets its own code: timeout 404, IO 400, server 500, encryption 401,
		// analytical 402. The caller can tell them apart from the return value.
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
			String ResultCode=obj.getString("ResultCode");
			// For a reply with ResultCode "0", the string "0" becomes the return object and the
			// method returns 0.
			if(ResultCode.equals("0")){//表示正确
				setReturnObj(ResultCode);
				return 0;
			}else{
				// getInt reads the code even when it is sent as a numeric string, so a ResultCode
				// of "12" gives 12. A non-numeric code throws JSONException and falls through to
				// 403.
				return obj.getInt("ResultCode");
				
			}
	      
		} catch (JSONException e) {
			// 403 covers a reply that is not a JSON object or that has no ResultCode.
			e.printStackTrace();
			//出错解析失败
			return 403;
		}
    }

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	public void setApprise_content(String apprise_content) {
		this.apprise_content = apprise_content;
	}
	
	public void setApprisePicStr(String apprisePicStr) {
		this.apprisePicStr = apprisePicStr;
	}
	
	public void setServiceLableStr(String serviceLableStr) {
		this.serviceLableStr = serviceLableStr;
	}
    
}
