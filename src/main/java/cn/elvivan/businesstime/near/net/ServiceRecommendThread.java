/*
 * Requests recommendations related to a service, sending its id with a longitude and latitude, and
 * maps the JSON reply onto a ServiceRecommendBase with Gson. Coordinates are chosen the same way
 * as for the service detail request. The located position is used when the located city starts
 * with the current city; otherwise the current city's stored position is used.
 */
package cn.elvivan.businesstime.near.net;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.near.bean.ServiceRecommendBase;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 相关推荐
 */
public class ServiceRecommendThread extends BaseNetworkRequest {

	private String serviceId;

	@Override
	public Map<String, String> setRequestParameters() {
		Double longitude = Double.valueOf(0);
		Double latitude = Double.valueOf(0);
		
		// With both cities unset, both strings are empty and "".startsWith("") is true, so the
		// located branch runs and reads coordinates that default to "0".
		String curCity = PreferencesUtils.getString(getContext(), "CURRENT_CITY", "");
		String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY", "");
		
		// Use the located position only when the selected city is the located one
		if (locCity !=null && locCity.startsWith(curCity)) {
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LATITUDE", "0"));
		} else {
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE", "0"));
		}

		Map<String, String> parms = new HashMap<String, String>();
		// String.valueOf on a Double gives decimal text; for example, a stored "120" is sent as
		// "120.0".
		parms.put("Longitude", String.valueOf(longitude));
		parms.put("Latitude", String.valueOf(latitude));
		parms.put("ServiceId", serviceId);
		return parms;
	}

	@Override
	public void setThreadKey() {
		threadKey = "5027";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		ServiceRecommendBase serviceRecommendBase = gson.fromJson(
				jsonObj.toString(), ServiceRecommendBase.class);
		return serviceRecommendBase;
	}

	@Override
	public void start() {
		this.getData();
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

}
