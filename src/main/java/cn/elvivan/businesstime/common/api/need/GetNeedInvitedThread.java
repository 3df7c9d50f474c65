/*
 * Requests one page of invitation entries for a need with a get request carrying NeedId, paging
 * values, an OnlySelected flag and a coordinate pair chosen from preferences. getWebService sends
 * the request, maps failures to fixed local codes, and on success packs the list and six integer
 * fields into a seven-slot Object array stored through setReturnObj. The four fields should be set
 * through their setters before the thread runs.
 */
package cn.elvivan.businesstime.common.api.need;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.NeedInvitedListBean;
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

public class GetNeedInvitedThread extends NetApiThread {

	private String NeedId;
	private int CurrentPage;
	private int PageSize;
	/**
	 * Sent as decimal text, and as 0 unless setOnlySelected is called.
	 */
	private int OnlySelected;
	
	@Override
	protected int getWebService() {
		// 设置线程名 ThreadKey
		setThreadKey(ServerConfig.GET_NEEDINVITED_THREAD);
		// 请求地址
    	String strUrl = ServerConfig.GET_NEEDINVITED_THREAD;
    	// A null token is replaced with an empty string before it goes into the map.
    	String AccessToken = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken="";
		}
    	// 获得当前位置和定位位置
    	Double Longitude = 0.0;
		Double Latitude = 0.0;
		String currentCity = PreferencesUtils.getString(getContext(),"CURRENT_CITY", "");
		String locationCity = PreferencesUtils.getString(getContext(),"LOCATION_CITY", "");
		// Same city test as the other location-aware requests: the located coordinates win when
		// LOCATION_CITY starts with CURRENT_CITY, so an empty current city selects them whenever a
		// located city is stored.
		if(locationCity != null && locationCity.startsWith(currentCity)){
			Longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LONGITUDE", "0"));
			 Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LATITUDE", "0"));
		}else{
			Longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LONGITUDE", "0"));
			Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LATITUDE", "0"));
		}
		// 请求参数
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Longitude",String.valueOf(Longitude));
		parms.put("Latitude", String.valueOf(Latitude));
		parms.put("NeedId", NeedId);
		parms.put("CurrentPage",String.valueOf(CurrentPage));
		parms.put("PageSize",String.valueOf(PageSize));
		parms.put("OnlySelected",String.valueOf(OnlySelected));
		parms.put("AccessToken",AccessToken);
		// 服务返回数据
		String result;
		// 服务返回状态
		int code;
		try {
			// 服务放回数据
			result = NetworkTool.commonHttpRequest("get",strUrl,parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404;
		} catch (IOException e) {
			e.printStackTrace();
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			// 因服务返回状态不正确抛出此异常
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			// 解析服务返回 json 字符串
			JSONObject obj = new JSONObject(result);
			// 服务返回 Code
			String resultCode = obj.getString("ResultCode");
			if (resultCode.equals("0")) {
				// Slot layout: 0 is the list of NeedInvitedListBean, 1 Count, 2 HasNext, 3
				// Choose_num, 4 Is_delete, 5 Select_num, 6 Need_state; the ints are boxed as
				// Integer.
				Object[] SobjectArray = new Object[7];
				String json = obj.getString("ResultListData");
				DataConverter<NeedInvitedListBean> da = new DataConverter<NeedInvitedListBean>();
				Type type = new TypeToken<ArrayList<NeedInvitedListBean>>() {
				}.getType();
				List<NeedInvitedListBean> invites = da.JsonToListObject(json, type);
				SobjectArray[0] = invites;
				// Every one of these getInt reads is required; one missing key throws
				// JSONException before setReturnObj, so the result is 403 and no partial array is
				// stored.
				int Count = obj.getInt("Count");
				SobjectArray[1] = Count;
				int HasNext = obj.getInt("HasNext");
				SobjectArray[2] = HasNext;
				int Choose_num = obj.getInt("Choose_num");
				SobjectArray[3] = Choose_num;
				int Is_delete = obj.getInt("Is_delete");
				SobjectArray[4] = Is_delete;
				int Select_num = obj.getInt("Select_num");
				SobjectArray[5] = Select_num;
				int Need_state = obj.getInt("Need_state");
				SobjectArray[6] = Need_state;
				
				this.setReturnObj(SobjectArray);
				code = 0;
			} else {
				// Failure codes come straight from the server, e.g. ResultCode 2 returns 2, and
				// nothing is stored.
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}
	
	public void setNeedId(String needId) {
		NeedId = needId;
	}

	public void setCurrentPage(int currentPage) {
		CurrentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setOnlySelected(int onlySelected) {
		OnlySelected = onlySelected;
	}
}
