/*
 * Fetches one need's details by GET and converts the ResultData part of the reply into a
 * QueryAllNeed bean, which becomes the thread's return object. Before the request, getWebService
 * picks a coordinate pair from saved preferences depending on whether the located city matches the
 * chosen city, and sends it with the need id, invitation id and access token. Request exceptions
 * and JSON failures map to the same fixed codes as the other need calls, and a nonzero ResultCode
 * is returned as is.
 */
package cn.elvivan.businesstime.common.api.need;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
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
 * 需求详情接口
 */
public class QueryNeedDetailThread extends NetApiThread {

	private String NeedId;
	private String Invited_id;
	@Override
	protected int getWebService() {
		
		setThreadKey(ServerConfig.GET_NEED_DETAIL_THREAD);
		String strUrl = ServerConfig.GET_NEED_DETAIL_THREAD;
		Double longitude = 0.0;
		Double latitude = 0.0;
		
		String curCity = PreferencesUtils.getString(getContext(), "CURRENT_CITY", "");
		String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY", "");
		// Device coordinates are used only when the located city begins with the chosen city: with
		// LOCATION_CITY "Shanghai City" and CURRENT_CITY "Shanghai" the LOCATION_ pair is sent,
		// while CURRENT_CITY "Beijing" switches to the CURRENT_ pair.
		if(locCity!=null&&locCity.startsWith(curCity)){
			// Stored values are text parsed by Double.valueOf; an absent key falls back to "0" and
			// so to 0.0.
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LATITUDE", "0"));
		}else{
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE", "0"));
		}
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if(token==null){
			// The notice is only printed; the request still goes out with an empty token.
			System.out.println("未登录过不请求");
			token = "";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("NeedId", NeedId);
		parms.put("Invited_id", Invited_id);
		parms.put("Longitude", String.valueOf(longitude));
		parms.put("Latitude", String.valueOf(latitude));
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
			if(obj.getString("ResultCode").equals("0")){
				String json = obj.getString("ResultData");
				DataConverter<QueryAllNeed> da = new DataConverter<QueryAllNeed>();
				QueryAllNeed queryAllNeed = da.JsonToObject(json, QueryAllNeed.class);
				setReturnObj(queryAllNeed);
				return 0;
			}else{
				return obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}
	public void setNeedId(String needId) {
		NeedId = needId;
	}
	public void setInvited_id(String invited_id) {
		Invited_id = invited_id;
	}
}
