/*
 * Builds a query for advertisements near the device's current location and turns the reply into a
 * list of Advertisement objects. setRequestParameters gathers longitude, latitude, an empty
 * UserType and the saved city. start runs the inherited getData. handleResult parses the reply's
 * list field, or returns one fixed sample entry when the inherited VIRTUAL flag is set.
 */
package cn.elvivan.businesstime.common.api.advertisement;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.Advertisement;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告查询
 */
public class QueryAdvertisementDataThread extends BaseNetworkRequest {

	/**
	 * Nothing in this class assigns it, so UserType is always sent as an empty string.
	 */
	private String UserType="";

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("longitude",String.valueOf(LocationUtil.getInstance().getLocationLongitude(context)));
		parms.put("latitude",String.valueOf(LocationUtil.getInstance().getLocationLatitude(context)));
		parms.put("UserType",UserType);
		// The third argument is the fallback city used when no CURRENT_CITY value is stored.
		parms.put("City", PreferencesUtils.getString(context, "CURRENT_CITY", "北京"));
		return parms;
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "16001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		List<Advertisement> advertiseList = new ArrayList<Advertisement>();
		if (VIRTUAL) {
			Advertisement ad = new Advertisement();
			ad.setImagePath("http://img1.cache.netease.com/catchpic/7/7F/7F94DEF3BC21BE270E16A1C5FF6715F9.jpg");
			ad.setTitle("星空");
			ad.setUrl("http://movie.douban.com/subject/5993185/");
			advertiseList.add(ad);
		} else {
			DataConverter<Advertisement> advertiseDC = new DataConverter<Advertisement>();
			// The anonymous TypeToken subclass keeps the ArrayList<Advertisement> generic type at
			// runtime for Gson; getString throws a JSONException if ResultListData is absent.
			advertiseList = advertiseDC.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<Advertisement>>() {
			}.getType());
		}
		return advertiseList;
	}

	@Override
	public void start() {
		getData();
	}

}
