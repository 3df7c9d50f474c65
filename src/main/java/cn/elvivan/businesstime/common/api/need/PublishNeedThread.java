/*
 * Sends a reward need to the server to publish it: callers fill the need's details through
 * setters, and getWebService copies every field, plus the saved access token, into one POST
 * through NetworkTool. Numbers are turned into text with String.valueOf, and strings are sent as
 * they stand. Caught request exceptions map to fixed codes (404, 400, 500, 401, 402) and
 * unparsable JSON to 403. On a ResultCode of "0" the return object is the NeedId string the server
 * sends back; any other code is returned instead.
 */
package cn.elvivan.businesstime.common.api.need;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布悬赏
 */
public class PublishNeedThread extends NetApiThread implements Serializable{

	private String Uid;// 用户Uid
	private String NeedId;
	private String NeedTitle;
	/**
	 * Quantity, NeedType, NeedDays, StopTime and BeforeType are ints sent as decimal text, for
	 * example 4 becomes "4".
	 */
	private int Quantity;
	private String Need_Des;
	private int NeedType;
	private String NeedDate;
	private String NeedTime;
	private int NeedDays;
	private String Place;
	/**
	 * UnitPrice and TotalPrice are sent separately and nothing here derives the total from unit
	 * price and quantity; a unit price of 20.0 for 3 people still needs a total of 60.0 set by the
	 * caller, and an unset total goes out as "0.0".
	 */
	private double UnitPrice;
	private double TotalPrice;
	/**
	 * Coordinates are kept and sent as the strings given, with no parsing here.
	 */
	private String Longitude;// 经度
	private String Latitude;// 纬度
	private String EndTime;//活动截止日期时间
	private int StopTime;//活动截止提醒时间
	private int BeforeType;//发布前的状态
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.PUBLISH_NEEDS_THREAD);
		String strUrl = ServerConfig.PUBLISH_NEEDS_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken = "";
		}
		// A String field that was never set is put into the map as null.
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Longitude", Longitude);
		parms.put("Latitude", Latitude);
		parms.put("Uid", Uid);
		parms.put("NeedId", NeedId);
		parms.put("NeedTitle", NeedTitle);
		parms.put("Quantity", String.valueOf(Quantity));
		parms.put("Need_Des", Need_Des);
		parms.put("NeedType", String.valueOf(NeedType));
		parms.put("NeedDate", NeedDate);
		parms.put("NeedTime", NeedTime);
		parms.put("NeedDays", String.valueOf(NeedDays));
		parms.put("Place", Place);
		parms.put("UnitPrice", String.valueOf(UnitPrice));
		parms.put("AccessToken", AccessToken);
		parms.put("TotalPrice", String.valueOf(TotalPrice));
		parms.put("EndTime", EndTime);
		parms.put("StopTime",String.valueOf(StopTime));
		parms.put("BeforeType", String.valueOf(BeforeType));
		String result = null;
		try {
			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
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
				String needId = obj.getString("NeedId");
				// Unlike the array results of the other need calls, the return object is a single
				// NeedId string.
				setReturnObj(needId);
				return 0;
			}else{
				return obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}
	public void setBeforeType(int beforeType) {
		BeforeType = beforeType;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public void setNeedTitle(String needTitle) {
		NeedTitle = needTitle;
	}
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	public void setNeed_Des(String need_Des) {
		Need_Des = need_Des;
	}
	public void setNeedType(int needType) {
		NeedType = needType;
	}
	public void setNeedDate(String needDate) {
		NeedDate = needDate;
	}
	public void setNeedTime(String needTime) {
		NeedTime = needTime;
	}
	public void setNeedDays(int needDays) {
		NeedDays = needDays;
	}
	public void setPlace(String place) {
		Place = place;
	}
	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}
	public void setNeedId(String needId) {
		NeedId = needId;
	}
	/**
	 * The getters return the values as last set, or 0.0 and null before any setter call.
	 */
	public double getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setStopTime(int stopTime) {
		StopTime = stopTime;
	}

}
