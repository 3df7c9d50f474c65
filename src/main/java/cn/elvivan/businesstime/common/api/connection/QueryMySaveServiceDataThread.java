/*
 * Fetches the user's saved services with a GET and returns them as a list of ServiceListBean.
 * getWebService sends the query sign, user id, service id string, the last stored coordinates and
 * the access token through NetworkTool, and maps request exceptions to fixed statuses. On
 * ResultCode "0" it converts the ResultListData array string into the list with DataConverter and
 * a Gson TypeToken, then passes the list to setReturnObj.
 */
package cn.elvivan.businesstime.common.api.connection;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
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
 * 查询我保存的服务清单
 */
public class QueryMySaveServiceDataThread extends NetApiThread {
	/**
	 * Sent as its decimal string; it defaults to 0 if setSign is never called.
	 */
	private int Sign;		    //查询标识
	private String uid;			//用户 id
	private String sidStr;		//查询的服务 id
	
	public void setSign(int sign) {
		Sign = sign;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setSidStr(String sidStr) {
		this.sidStr = sidStr;
	}


	public QueryMySaveServiceDataThread() {
		super();
	}


	@Override
	protected int getWebService() {
		int result = 0;
		
		String key = "http://203.0.113.10:8085/api/ServiceCollect/QueryUserCollect?requestParms=REQUESTPARMS";
		//设置线程的标识
		setThreadKey(key);
				
		//WebService调用地址
		String strUrl = "http://203.0.113.10:8085/api/ServiceCollect/QueryUserCollect?requestParms=REQUESTPARMS";
						
		 // 用于获取toke验证
		String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		AccessToken = (AccessToken == null) ? "" : AccessToken;
		
		// Coordinates are read from preferences as strings. Double.valueOf throws if a value is
		// absent or not a number, and this method does not catch that, so a location must already
		// be stored. A stored "121.5" is sent back as "121.5".
		Double longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LONGITUDE"));
	    Double latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE"));
		
		//要传递的参数
		Map<String, String> parms = new HashMap<>();
		parms.put("Sign", String.valueOf(Sign));
		parms.put("uid", uid);
		parms.put("sidStr", sidStr);
		
		parms.put("latitude", String.valueOf(latitude));
		parms.put("longitude", String.valueOf(longitude));
		
		parms.put("AccessToken", AccessToken);
		
		String post = null;
		
		try {
			post = NetworkTool.commonHttpRequest("get", strUrl, parms);
		} catch (TimeoutException e1) {
			e1.printStackTrace();
			//请求超时
			return 404;
		} catch (IOException e1) {
			e1.printStackTrace();
			//联网失败
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			//服务器异常
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			//加密异常
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		
		
		// 解析返回的数据
		try {
			JSONObject obj = new JSONObject(post);
			
			// 获取返回码
			String ResultCode = obj.getString("ResultCode");	
			if(ResultCode.equals("0")){
				String resultListData = obj.getString("ResultListData");
				DataConverter<ServiceListBean> da = new DataConverter<ServiceListBean>();
				// The anonymous TypeToken subclass keeps the full generic type
				// ArrayList<ServiceListBean> at runtime, so the converter receives the element
				// type and not only a raw list.
				List<ServiceListBean>  serviceList=da.JsonToListObject(resultListData, new TypeToken<ArrayList<ServiceListBean>>() {}.getType());
				setReturnObj(serviceList);					
			}else{
				result = obj.getInt("ResultCode");//返回错误代码
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// This branch assigns result instead of returning, but the caller still gets 403.
			result =403;
		}		
		return result;
	}

}
