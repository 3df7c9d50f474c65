/*
 * Loads the summary shown on a user's promotion and bonus page as one ExtendMainPageData. It
 * returns -5 without a request when no access token is stored. Otherwise it sends user_id,
 * Vip_spread_sign and accessToken by GET and maps transport exceptions to fixed codes. On
 * ResultCode "0" it converts ResultData and stores it. Otherwise it returns the code as an int.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ExtendMainPageData;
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
 * 获取推广和红利页面的数据
 */
public class GetExtendMainPageDataThread extends NetApiThread {
	private String uid;
	/**
	 * Sent as decimal text.
	 */
	private int Vip_spread_sign;


	@Override
	protected int getWebService() {
		int resultCode = 0;
		// One constant names both the thread key and the request URL.
		setThreadKey(ServerConfig.GET_EXTENDMAINPAGE_DATA_THREAD);
		String strUrl = ServerConfig.GET_EXTENDMAINPAGE_DATA_THREAD;
		String result = "";
		String token = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		if (token == null) {
			resultCode = -5;
			System.out.println("未登录过不请求");
		} else {
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("user_id", uid);
			parms.put("Vip_spread_sign", String.valueOf(Vip_spread_sign));
			parms.put("accessToken", token);

			// Timeout 404, I/O 400, server 500, encryption 401, parsing 402.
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
				String ResultCode = obj.getString("ResultCode");
				  if(ResultCode.equals("0")){
						// ResultData holds a single object, so it is converted with the class
						// literal rather than a TypeToken list type.
						String json = obj.getString("ResultData");
						DataConverter<ExtendMainPageData> da = new DataConverter<ExtendMainPageData>();
						ExtendMainPageData mainPageData = da.JsonToObject(json,
								ExtendMainPageData.class);
						setReturnObj(mainPageData);
					  
				  }
				    else {

						// Example: ResultCode "10001" returns 10001 with no return object, and a
						// non-numeric code throws and returns 403.
						resultCode = obj.getInt("ResultCode");
						
				}


			} catch (JSONException e) {
				// Malformed JSON or a missing ResultData on success returns 403.
				e.printStackTrace();
				return 403;
			}
		}
		return resultCode;

	}

	public void setUid(String uid) {
		this.uid = uid;
	}


}
