/*
 * Builds the parameters for the service detail request and turns its JSON reply into a
 * NearServiceDetailBean with Gson. Coordinates come from stored preferences. The located position
 * is used when the located city name starts with the current city name; otherwise the current
 * city's stored position is used.
 */
package cn.elvivan.businesstime.near.net;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.near.bean.NearServiceDetailBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearServiceDetailThread extends BaseNetworkRequest {

	private String serviceId;

	@Override
	public Map<String, String> setRequestParameters() {
		Double longitude = Double.valueOf(0);
		Double latitude = Double.valueOf(0);
		// Both cities default to an empty string, and every string starts with "", so an unset
		// CURRENT_CITY selects the located coordinates.
		String curCity = PreferencesUtils.getString(getContext(), "CURRENT_CITY", "");
		String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY", "");

		// Use the located position only when the selected city is the located one
		if (locCity !=null && locCity.startsWith(curCity)) {
			// Stored values are parsed with Double.valueOf, which throws NumberFormatException for
			// non-numeric text; a missing key gives 0, which is sent as "0.0".
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LATITUDE", "0"));
		} else {			
			longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE", "0"));
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Longitude", String.valueOf(longitude));
		parms.put("Latitude", String.valueOf(latitude));
		parms.put("ServiceId", serviceId);
		return parms;
	}

	@Override
	public void setThreadKey() {
		threadKey = "5026";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		NearServiceDetailBean serviceBean = gson.fromJson(jsonObj.toString(),
				NearServiceDetailBean.class);
		return serviceBean;
	}

	@Override
	public void start() {
		this.getData();
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

}
