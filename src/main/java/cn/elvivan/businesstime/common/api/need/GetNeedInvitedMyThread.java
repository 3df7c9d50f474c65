/*
 * Requests one page of need records for a user with a get request carrying the user id, page
 * number, page size, a list type and a longitude/latitude pair. getWebService picks the
 * coordinates from stored preferences, sends the request, and on success stores a two-slot Object
 * array: slot 0 holds the HasNext flag as an Integer, slot 1 the parsed list. Uid, CurrentPage and
 * PageSize should be set before the thread runs; Type is optional.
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

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我应征过的需求
 * 
 * 
 */
public class GetNeedInvitedMyThread extends NetApiThread {

	private String Uid;// @Uid 用户ID

	/**
	 * Sent as "0" unless setType is called.
	 */
	private int Type=0;// 列表类型

	private int CurrentPage;// @CurrentPage 当前页

	private int PageSize;// @PageSize 每页显示记录数

	@Override
	protected int getWebService() {

		setThreadKey(ServerConfig.GET_NEED_INVITED_MY_THREAD);

		String strUrl = ServerConfig.GET_NEED_INVITED_MY_THREAD;

		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		if (AccessToken == null) {
			AccessToken = "";
		}

		// 获得当前位置和定位位置
		Double Longitude = 0.0;
		Double Latitude = 0.0;
		String currentCity = PreferencesUtils.getString(getContext(),
				"CURRENT_CITY", "");
		String locationCity = PreferencesUtils.getString(getContext(),
				"LOCATION_CITY", "");
		// The located coordinates are used when the located city name starts with the current city
		// name, otherwise the current ones; e.g. current "Hangzhou" and located "Hangzhou City"
		// pick LOCATION_*. An empty current city matches any non-null located city.
		if (locationCity != null && locationCity.startsWith(currentCity)) {
			Longitude = Double.valueOf(PreferencesUtils.getString(
					getContext(), "LOCATION_LONGITUDE", "0"));
			Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),
					"LOCATION_LATITUDE", "0"));
		} else {
			Longitude = Double.valueOf(PreferencesUtils.getString(
					getContext(), "CURRENT_LONGITUDE", "0"));
			Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),
					"CURRENT_LATITUDE", "0"));
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		// String.valueOf on a Double gives decimal text, e.g. 0.0 becomes "0.0".
		parms.put("Longitude", String.valueOf(Longitude));
		parms.put("Latitude", String.valueOf(Latitude));
		parms.put("CurrentPage", String.valueOf(CurrentPage));
		parms.put("PageSize", String.valueOf(PageSize));
		parms.put("Type", String.valueOf(Type));
		parms.put("AccessToken", AccessToken);
		String result;

		int code;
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
			String resultCode = obj.getString("ResultCode");
			if (resultCode.equals("0")) {
				// The slot order is fixed: readers cast slot 0 to Integer and slot 1 to
				// List<QueryAllNeed>.
				Object[] SobjectArray = new Object[2];

				int HasNext = obj.getInt("HasNext");
				SobjectArray[0] = HasNext;

				String json2 = obj.getString("ResultListData");
				DataConverter<QueryAllNeed> da = new DataConverter<QueryAllNeed>();
				// Type here resolves to java.lang.reflect.Type, not the int field, because it
				// stands in a type position; the anonymous TypeToken subclass keeps the
				// ArrayList<QueryAllNeed> element type that erasure would drop.
				Type type = new TypeToken<ArrayList<QueryAllNeed>>() {
				}.getType();
				List<QueryAllNeed> queryAllNeed = da.JsonToListObject(json2,
						type);
				SobjectArray[1] = queryAllNeed;

				// This runs only after both fields parse, so a missing HasNext or ResultListData
				// leaves no return object and yields 403.
				this.setReturnObj(SobjectArray);
				code = 0;
			} else {
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}
	public void setType(int Type){
		this.Type=Type;
	}
	public void setUid(String Uid) {
		this.Uid = Uid;
	}

	public void setCurrentPage(int CurrentPage) {
		this.CurrentPage = CurrentPage;
	}

	public void setPageSize(int PageSize) {
		this.PageSize = PageSize;
	}

}
