/*
 * Fetches a seller's service list by GET using the uid and the access token, and on success stores
 * it as a List of ServiceListBean. The reply's ResultListData string is handed to DataConverter
 * together with a Gson TypeToken, because the generic element type is erased at runtime and must
 * be passed explicitly. Errors return the shared codes: -5 with no token, 400, 401, 402, 404 or
 * 500 for the request exceptions, 403 for JSON errors, or else the server ResultCode.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.config.ServerConfig;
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
* @ClassName: GetSellerServiceDataThread
* @Description: 商家主页的新服务列表
*/
public class GetSellerServiceDataThread extends NetApiThread{

	private String uid;
	
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.QUERY_SELLER_SERVICE_THREAD);  //设置唯一标识
		String strUrl = ServerConfig.QUERY_SELLER_SERVICE_THREAD;
		int iRet = 0;
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", uid);
		parms.put("AccessToken", token);
		
		String result = null;
		try {
			result = NetworkTool.commonHttpRequest("get", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			iRet = 404;
			return iRet;
		} catch (IOException e) {
			e.printStackTrace();
			iRet = 400;
			return iRet;
		} catch (ServerException e) {
			e.printStackTrace();
			iRet = 500;
			return iRet;
		} catch (EncryptionException e) {
			e.printStackTrace();
			iRet = 401;
			return iRet;
		} catch(AnalyticalException e){
			e.printStackTrace();
			iRet = 402;
			return iRet;
		}

		JSONObject obj;
		try {
			obj = new JSONObject(result);
			if (obj.getString("ResultCode").equals("0")) {
				// getString requires ResultListData; if the key is absent it throws JSONException
				// and the method returns 403, even though ResultCode was 0.
				String json = obj.getString("ResultListData");
				DataConverter<ServiceListBean> da = new DataConverter<ServiceListBean>();
				// The anonymous TypeToken subclass captures ArrayList<ServiceListBean>, so the
				// converter receives the full element type.
				List<ServiceListBean> list = da.JsonToListObject(json, new TypeToken<ArrayList<ServiceListBean>>() {
				}.getType());
				setReturnObj(list);
			} else {
				iRet = obj.getInt("ResultCode");
			}

		}catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

		return iRet;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	

}
