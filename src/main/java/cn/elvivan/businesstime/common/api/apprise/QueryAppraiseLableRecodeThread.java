/*
 * Fetches one page of appraisal records for a label with a GET request, keyed by salId and a sign
 * value. It returns them as a List of ServiceApprise through NetApiThread's return object. The
 * setters supply every query field before the thread runs, and the access token is read from
 * preferences inside getWebService. Failures are reported only through the int return: fixed codes
 * for each transport exception, 403 for an unreadable reply, and the server's own ResultCode
 * otherwise.
 */
package cn.elvivan.businesstime.common.api.apprise;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: QueryAppraiseLableRecodeThread
 * @Description:查询标签评价记录数据
 */
public class QueryAppraiseLableRecodeThread extends NetApiThread {
	
	private String salId;
	/**
	 * Sent as its decimal string. Its meaning is fixed by the server, and an unset value goes out
	 * as "0".
	 */
	private int sign;
	/**
	 * Page bounds, sent as decimal strings; unset bounds are both "0".
	 */
	private int startIndex;
	private int endIndex;
	     
    
    @Override
    protected int getWebService() {
       //设置 对应的key
    	setThreadKey("http://203.0.113.10:8085/api/ServiceAppraise/QueryAppraiseLableRecode?requestParms=REQUESTPARMS");
        
    	String strUrl = "http://203.0.113.10:8085/api/ServiceAppraise/QueryAppraiseLableRecode?requestParms=REQUESTPARMS";
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// An absent token becomes an empty string rather than null, so the request map always
		// holds a value for it.
		if(AccessToken == null)
			AccessToken = "";
		
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("salId", salId);
		parms.put("sign", String.valueOf(sign));
		parms.put("startIndex", String.valueOf(startIndex));
		parms.put("endIndex", String.valueOf(endIndex));
		parms.put("AccessToken", AccessToken);
		
		String result=null;
		// Timeout gives 404, IO 400, server 500, encryption 401, analytical 402. Each is logged
		// before returning.
		try {
			result=NetworkTool.commonHttpRequest("get", strUrl, parms);
			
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
			// Only the string "0" counts as success. The list is then parsed from ResultListData
			// and 0 is returned.
			if(ResultCode.equals("0")){//表示正确
				String json=obj.getString("ResultListData");
				DataConverter<ServiceApprise> da = new DataConverter<ServiceApprise>();
				// TypeToken carries the full generic type ArrayList of ServiceApprise to the
				// converter, so each element is built as a ServiceApprise.
				List<ServiceApprise> list = da.JsonToListObject(json,new TypeToken<ArrayList<ServiceApprise>>() {}.getType());	
				setReturnObj(list);
				return 0;
			}else{
				// Any other code is returned as an int. For example, "5" gives 5, and a code that
				// is not a number throws and becomes 403.
				return obj.getInt("ResultCode");
			}
			
		} catch (JSONException e) {
			// Reached when the reply is not a JSON object or lacks ResultCode or ResultListData.
			e.printStackTrace();
			return 403;
		}
    }
    
    public void setSalId(String salId) {
		this.salId = salId;
	}
    
    public void setSign(int sign) {
		this.sign = sign;
	}
    
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
}
