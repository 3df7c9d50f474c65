/*
 * Fetches the system notices for one uid, asking only for those since the last time the server
 * reported for that uid. getWebService reads the saved access token, loads that time from
 * UserSystemInformTimeDao, and sends a GET request. On ResultCode "0" it saves the new time, turns
 * ResultListData into a list of UserSystemInform and sets it as the return object. Every outcome
 * is reported as an int code, 0 meaning success. setUid must be called before the request runs.
 */
package cn.elvivan.businesstime.common.api.message;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.dao.UserSystemInformTimeDao;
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

public class QueryUserSystemInformThreadOld extends NetApiThread {
	
	private String uid;

	@Override
	protected int getWebService() {
		// The request URL also serves as the thread key.
		setThreadKey(ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD);
		String strUrl = ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD;
		
		UserSystemInformTimeDao dao = new UserSystemInformTimeDao(getContext());
		
		String AccessToken=PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		// With no saved token, it stops with -5 before any network call or time lookup.
		if(AccessToken==null){
			System.out.println("未登录过不请求");
			return -5;
		}
		//查询时间
		String updateTimeStr = dao.getTimeStr(uid);
		// When no time is stored for this uid, the parameter is sent empty rather than null.
		if(updateTimeStr == null){
			updateTimeStr = "";
		}
		
		Map<String,String> parms = new HashMap<String, String>();
		parms.put("uid", uid);
		parms.put("updateTimeStr", updateTimeStr);
		parms.put("AccessToken", AccessToken);
		
		String result = null;
		try {
			// Each transport failure maps to its own code: timeout 404, I/O 400, server 500,
			// encryption 401, parse 402.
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
			obj = new org.json.JSONObject(result);
			// The ResultCode is compared as text, so a reply with no ResultCode falls to the 403
			// branch.
			if(obj.getString("ResultCode").equals("0")){
				//处理最后修改时间以供下次请求
				dao.insertLastTime(uid, obj.getString("UpdateTimeStr"));
				
				// The time is saved before the list is read, so it stays saved even if reading the
				// list then fails with 403.
				String json = obj.getString("ResultListData");
				DataConverter<UserSystemInform> da =new DataConverter<UserSystemInform>();
				List<UserSystemInform> list = da.JsonToListObject(json, new TypeToken<ArrayList<UserSystemInform>>() {}.getType());
				setReturnObj(list);
				return 0;
			}else{
				// Any other server code is passed on unchanged as the return value.
				return obj.getInt("ResultCode");
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
