/*
 * Builds a paged service-listing query from filter fields and stored coordinates, sends it as a
 * GET, and reduces the reply to an int status plus a two-element result. Callers set filters
 * through the setters before the thread runs getWebService; any filter not set keeps its default
 * and is sent unchanged. The coordinates come from preferences: the located pair when the located
 * city starts with the current city, otherwise the chosen city's pair. On ResultCode "0" the
 * return object is {HasNext, List<ServiceListBean>} and the method returns 0. Otherwise it returns
 * the server's code or a fixed local code for each kind of failure.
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

public class QueryServiceDataThread extends NetApiThread {
	
	private String TAG = "QueryServiceDataThread";
	private String cid ="ALL";
	/**
	 * 搜索范围 (半径:0.1~9999、地图：-1)
	 */
	private Double seekRange = -1.0;
	private String sex ="ALL";
	
	/**
	 * The price and age bounds are sent as "-1" when their setters are never called.
	 */
	private int lowPrice =-1;
	private int highPrice =-1;
	private int lowestAge =-1;
	private int highestAge =-1;
	private String orderBy ="Distance";
	/**
	 * 排序方式  ASC：升序   DESC：降序
	 */
	private String orderMethod = "ASC";
	/**
	 * 当前页数
	 */
	private int currentPage;
	private int pageSize;

	
	@Override
	protected int getWebService() {
		// The thread key and the request URL are the same constant.
		this.setThreadKey(ServerConfig.QUERY_SERVICE_DATA_THREAD);
		String strUrl = ServerConfig.QUERY_SERVICE_DATA_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		// A missing token becomes an empty string, so the request is still sent, unlike
		// SetServiceShowThread.
		if(AccessToken==null)AccessToken="";
		
		Double longitude = 0.0;
		Double latitude = 0.0;
		// Both city reads default to "", and startsWith("") is true. An empty current city
		// therefore selects the located coordinates whenever locCity is non-null. Example: locCity
		// "Shanghai City" with curCity "Shanghai" also takes the located branch.
		String curCity = PreferencesUtils.getString(getContext(),"CURRENT_CITY","");
		String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY","");
		// 当前城市即定位城市时使用定位坐标，否则使用所选城市坐标
		if(locCity != null && locCity.startsWith(curCity)){
			// A stored value that is not numeric makes Double.valueOf throw NumberFormatException,
			// which this method does not catch.
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LONGITUDE","0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LATITUDE","0"));
		}else{
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE", "0"));
		}
		
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("cid", cid);
		parms.put("longitude", String.valueOf(longitude));
		parms.put("latitude", String.valueOf(latitude));
		// The default -1.0 is sent as "-1.0". Passing null to setSeekRange would make this line
		// throw NullPointerException.
		parms.put("seekRange", seekRange.toString());
		parms.put("sex", sex);
		// The keys, including their mixed casing such as Low_price, are sent exactly as written
		// and must match what the server reads.
		parms.put("Low_price", String.valueOf(lowPrice));
		parms.put("High_price", String.valueOf(highPrice));
		parms.put("Low_age", String.valueOf(lowestAge));
		parms.put("High_age", String.valueOf(highestAge));
		parms.put("orderBy", orderBy);
		parms.put("orderMethod", orderMethod);
		parms.put("currentPage", String.valueOf(currentPage));
		parms.put("pageSize", String.valueOf(pageSize));
		parms.put("AccessToken", AccessToken);
		
		String result ;
		try {
			// Each transport failure maps to its own local code: timeout 404, I/O 400, server 500,
			// encryption 401, parsing 402.
			result = NetworkTool.commonHttpRequest("get", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404;
		} catch (IOException e){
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
		int i = -1;
		try {
			JSONObject obj = new JSONObject(result);
			// ResultCode is compared as a string for success, but any other value is read back as
			// an int. A non-numeric code throws JSONException, which ends as 403.
			if(obj.getString("ResultCode").equals("0")){
				Object[] rs = new Object[2];
				// HasNext is read as an int and stored in slot 0. The list goes in slot 1.
				rs[0] = obj.getInt("HasNext");
				String json = obj.getString("ResultListData");
				DataConverter<ServiceListBean> da = new DataConverter<ServiceListBean>();
				// The anonymous TypeToken subclass keeps the generic ArrayList<ServiceListBean>
				// type for Gson.
				List<ServiceListBean> list = da.JsonToListObject(json, new TypeToken<ArrayList<ServiceListBean>>(){}.getType());
				rs[1] = list;
				// The return object is set only on success, so callers should read it only when
				// the code is 0.
				this.setReturnObj(rs);
				i = 0;
			}else{
				i = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			i=403;
		}
		
		return i; 
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setSeekRange(Double seekRange) {
		this.seekRange = seekRange;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
	}
	/**
	 * @param orderBy
	 * 排序字段 ，“Distance”：距离 ，“Price”：价格 
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	/**
	 * @param orderMethod
	 * 排序方式  ASC：升序   DESC：降序
	 */
	public void setOrderMethod(String orderMethod) {
		this.orderMethod = orderMethod;
	}
	/**
	 * @param currentPage
	 * 当前页数
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	/**
	 * @param pageSize 
	 * 查询页大小
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setLowestAge(int lowestAge) {
		this.lowestAge = lowestAge;
	}

	public void setHighestAge(int highestAge) {
		this.highestAge = highestAge;
	}

}
