/*
 * Reads one page of service orders for uid and type, bounded by startIndex and endIndex.
 * getWebService returns -5 without a request when no access token is stored. It sends a GET with
 * uid, type, both indices and the token. On ResultCode "0" it passes a two-slot array to
 * setReturnObj: slot 0 is the HasNext int and slot 1 is the List<ServiceOrderDetail> from
 * ResultListData. Callers read the slots by position and use HasNext to decide whether to ask for
 * the next range.
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceOrderDetail;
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

public class QueryUserServiceOrderThread extends NetApiThread {

	private String uid;
	private int type;
	private int startIndex;
	/**
	 * All four request fields are plain ints or a String; unset ints are sent as "0".
	 */
	private int endIndex;

	@Override
	protected int getWebService() {
		this.setThreadKey("http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleBuyOrder?requestParms=REQUESTPARMS");
		String strUrl="http://203.0.113.10:8085/api/ServiceOrder/QueryServiceSaleBuyOrder?requestParms=REQUESTPARMS";
		String accessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);

		if(accessToken == null){
			System.out.println("未登录过不请求");
			return -5;
		}

		Map<String,String> parms=new HashMap<>();//请求参数
		parms.put("uid", uid);
		parms.put("type",String.valueOf(type));
		// The indices are sent unchanged as decimal strings, so a range of 10 to 19 becomes "10"
		// and "19".
		parms.put("startIndex",String.valueOf(startIndex));
		parms.put("endIndex",String.valueOf(endIndex));
		parms.put("AccessToken", accessToken);
		String result="";
		try {
			// Transport exceptions map to 404, 400, 500, 401 and 402 as in the other threads.
			result=NetworkTool.commonHttpRequest("get",strUrl, parms);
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
			if(ResCode.equals("0")){
				Object o[]=new Object[2];
				// HasNext is read before the list, so a missing or non-numeric HasNext gives 403
				// without converting the list.
				o[0]=obj.getInt("HasNext");
				String json = obj.getString("ResultListData");
				DataConverter<ServiceOrderDetail> da=new DataConverter<ServiceOrderDetail>();
				// The TypeToken subclass keeps the ServiceOrderDetail element type at runtime for
				// Gson.
				List<ServiceOrderDetail> list=da.JsonToListObject(json, new TypeToken<ArrayList<ServiceOrderDetail>>(){}.getType());//集合泛型很重要
				o[1]=list;
				setReturnObj(o);
				return 0;
			}else {
				// Any other code is returned; getInt on a non-numeric code throws and leads to
				// 403.
				return obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

}
