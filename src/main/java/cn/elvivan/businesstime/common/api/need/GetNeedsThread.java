/*
 * Searches needs with a get request built from filter fields, paging, a need state and a
 * coordinate pair taken from preferences. The fields are filled through the setters; getWebService
 * then reads the token, chooses the coordinates, puts every field in the parameter map, and on
 * ResultCode "0" stores the parsed List<QueryAllNeed> through setReturnObj. Request failures
 * return fixed local codes, JSON errors return 403, and other server codes return their own value.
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
 * 按条件查询需求列表
 * 
 */
public class GetNeedsThread extends NetApiThread {

	private String SearchStr;// @SearchStr Varchar 查询的条件
	/**
	 * Sent as decimal text, e.g. setSeekRange(5) is sent as "5.0".
	 */
	private double SeekRange; // 检索半径
	private String Sex;// @Sex Varchar 性别
	/**
	 * Low_price and High_price are sent as given, with no ordering check between them, and as "0"
	 * when never set.
	 */
	private int Low_price;// @Low_price int 最低价格
	private int High_price;// @High_price int 最高价格
	/**
	 * String filters that are never set stay null and go into the map as null values, which
	 * HashMap accepts.
	 */
	private String OrderBy;// @OrderBy Varchar 排序字段
	private String OrderMethod;// @OrderMethod Varchar 排序方式
	private int CurrentPage;// @CurrentPage int 当前页
	private int PageSize;// @PageSize int 每页显示记录数
	private int Need_state;// 招易状态

	@Override
	protected int getWebService() {
		// 设置线程名 ThreadKey
		setThreadKey(ServerConfig.GET_NEEDS_THREAD);
		// 请求地址
    	String strUrl = ServerConfig.GET_NEEDS_THREAD;
    	String AccessToken = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken="";
		}
		
		// 获得当前位置和定位位置
		Double Longitude = 0.0;
		Double Latitude = 0.0;
		String currentCity = PreferencesUtils.getString(getContext(),"CURRENT_CITY", "");
		String locationCity = PreferencesUtils.getString(getContext(),"LOCATION_CITY", "");
		// The located coordinates are used when LOCATION_CITY starts with CURRENT_CITY, e.g.
		// "Beijing" and "Beijing Shi"; otherwise the CURRENT_* coordinates are used. Each is read
		// with "0" passed as its default.
		if(locationCity != null && locationCity.startsWith(currentCity)){
			Longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LONGITUDE", "0"));
			 Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LATITUDE", "0"));
		}else{
			Longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LONGITUDE", "0"));
			Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LATITUDE", "0"));
		}
		// 请求参数
		Map<String, String> parms = new HashMap<String, String>();
		// The map gets a key for every field whether or not it was set; the numeric fields fall
		// back to their zero defaults.
		parms.put("SearchStr", SearchStr);
		parms.put("SeekRange", String.valueOf(SeekRange));
		parms.put("Longitude",String.valueOf(Longitude));
		parms.put("Latitude",String.valueOf(Latitude));
		parms.put("Sex", Sex);
		parms.put("Low_price",String.valueOf(Low_price));
		parms.put("High_price",String.valueOf(High_price));
		parms.put("OrderBy", OrderBy);
		parms.put("OrderMethod", OrderMethod);
		parms.put("CurrentPage",String.valueOf(CurrentPage));
		parms.put("PageSize",String.valueOf(PageSize));
		parms.put("Need_state",String.valueOf(Need_state));
		parms.put("AccessToken",AccessToken);
		
		// 服务返回数据
		String result;
		// 服务返回状态
		int code;
		try {
			// 服务放回数据
			result = NetworkTool.commonHttpRequest("get", strUrl, parms);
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
		// ResultCode is first compared as the string "0"; any other code is read again with
		// getInt, so a non-numeric code falls into the JSONException branch and returns 403.
		try {
			// 解析服务返回 json 字符串
			JSONObject obj = new JSONObject(result);
			// 服务返回 Code
			String resultCode = obj.getString("ResultCode");
			if (resultCode.equals("0")) {
				String json2 = obj.getString("ResultListData");
				DataConverter<QueryAllNeed> da = new DataConverter<QueryAllNeed>();
				Type type = new TypeToken<ArrayList<QueryAllNeed>>() {
				}.getType();
				List<QueryAllNeed> queryAllNeed = da.JsonToListObject(json2,
						type);
				// Reached only after ResultListData has been read and converted, so a missing list
				// key leaves nothing stored.
				this.setReturnObj(queryAllNeed);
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

	public void setSearchStr(String SearchStr) {
		this.SearchStr = SearchStr;
	}
	public void setSeekRange(double seekRange) {
		this.SeekRange = seekRange;
	}
	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public void setLow_price(int Low_price) {
		this.Low_price = Low_price;
	}

	public void setHigh_price(int High_price) {
		this.High_price = High_price;
	}

	public void setOrderBy(String OrderBy) {
		this.OrderBy = OrderBy;
	}

	public void setOrderMethod(String OrderMethod) {
		this.OrderMethod = OrderMethod;
	}

	public void setCurrentPage(int CurrentPage) {
		this.CurrentPage = CurrentPage;
	}

	public void setPageSize(int PageSize) {
		this.PageSize = PageSize;
	}

	public void setNeed_state(int Need_state) {
		this.Need_state = Need_state;
	}
}
