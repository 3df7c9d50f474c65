/*
 * Fetches the labels attached to one service and converts them to a list of ServiceLable beans.
 * getWebService sends a GET with the service id from setSid and the stored access token. When
 * ResultCode is "0", it reads the ResultListData string and deserialises it through DataConverter
 * with a Gson TypeToken, then passes the list to setReturnObj. Transport exceptions, JSON errors
 * and non-zero server codes become integer statuses, with 0 meaning success.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceLable;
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
 * description：获取服务标签
 */
public class GetServiceLablesThread extends NetApiThread {

	private String sid;//服务Id
	
	@Override
	protected int getWebService() {
		setThreadKey("http://203.0.113.10:8085/api/Service/QueryServiceLable?requestParms=REQUESTPARMS");
		String strUrl = "http://203.0.113.10:8085/api/Service/QueryServiceLable?requestParms=REQUESTPARMS";
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A null token becomes empty, so the map never carries a null token value.
		if(AccessToken == null)AccessToken = "";
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("sid", sid);
		parms.put("AccessToken", AccessToken);
		String result;
		try {
			result = NetworkTool.commonHttpRequest(
					"get", strUrl, parms);
		} catch (TimeoutException e1) {
			e1.printStackTrace();
			return 404;
		} catch (IOException e1) {
			e1.printStackTrace();
			return 400;
		} catch (ServerException e1) {
			e1.printStackTrace();
			return 500;
		} catch (EncryptionException e1) {
			e1.printStackTrace();
			return 401;
		} catch (AnalyticalException e1) {
			e1.printStackTrace();
			return 402;
		}
		int code = 0;
		try {
			JSONObject obj = new JSONObject(result);
			String ResultCode = obj.getString("ResultCode");
			if (ResultCode.equals("0")) {
				// getString requires ResultListData to be present; if it is missing, the
				// JSONException makes the call return 403 even though ResultCode was "0".
				String json = obj.getString("ResultListData");
				DataConverter<ServiceLable> da = new DataConverter<ServiceLable>();
				// The anonymous TypeToken subclass keeps the ArrayList<ServiceLable> element type
				// available at runtime, which Gson needs to build typed beans rather than generic
				// maps.
				List<ServiceLable> list = da.JsonToListObject(json,
						new TypeToken<ArrayList<ServiceLable>>() {}.getType());
				this.setReturnObj(list);
			}else {
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}
	/**
	 * 设置服务Id
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

}
