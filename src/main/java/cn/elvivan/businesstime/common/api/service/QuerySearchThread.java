/*
 * Builds a search request for SearchType and SearchStr with a coordinate pair chosen from stored
 * preferences, and decodes the whole reply into a NearBean with Gson. setThreadKey sets the key
 * "5016" and VIRTUAL to false, and start hands off to getData.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.near.bean.NearBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuerySearchThread extends BaseNetworkRequest {

	private String SearchType;
	private String SearchStr;
	
	public void setSearchType(String searchType) {
		SearchType = searchType;
	}

	public void setSearchStr(String searchStr) {
		SearchStr = searchStr;
	}

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "5016";
		this.VIRTUAL = false;

	}

	@Override
	public Map<String, String> setRequestParameters() {
		Double longitude;
		Double latitude;
		Double locLongitude = 0.0; 
		Double locLatitude = 0.0;
		Double curLongitude = 0.0; 
		Double curLatitude = 0.0;
		String curCity = PreferencesUtils
				.getString(getContext(), "CURRENT_CITY", "");
		String locCity = PreferencesUtils.getString(getContext(),"LOCATION_CITY", "");
		
		// If the stored location city starts with the current city name, the LOCATION_ coordinates
		// are used, otherwise the CURRENT_ ones. For example, current "Hangzhou" with location
		// "Hangzhou City" picks LOCATION_, while location "Shanghai" picks CURRENT_. An empty
		// current city matches every non-null location city.
		if(locCity==null||locCity.startsWith(curCity)==false){
			//切换了城市
		    locLongitude = Double.valueOf(PreferencesUtils.getString(getContext(),
							"CURRENT_LONGITUDE", "0"));
			locLatitude = Double.valueOf(PreferencesUtils.getString(getContext(),	
							"CURRENT_LATITUDE", "0"));
			longitude = locLongitude;
			latitude = locLatitude;
		}else{
		    curLongitude = Double.valueOf(PreferencesUtils
			     .getString(getContext(), "LOCATION_LONGITUDE", "0"));
			curLatitude = Double.valueOf(PreferencesUtils.getString(getContext(),
							"LOCATION_LATITUDE", "0"));
			longitude = curLongitude;
			latitude = curLatitude;
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("SearchType", SearchType);
		parms.put("SearchStr", SearchStr);
		parms.put("Longitude", String.valueOf(longitude));
		parms.put("Latitude", String.valueOf(latitude));

		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gosn = new Gson();
		// Gson maps the full response object, not one field of it, onto NearBean.
		return gosn.fromJson(jsonObj.toString(),NearBean.class);
	}

}
