/*
 * Requests the details of one shop, identified by the ShopId set before start, along with the
 * coordinates the server should measure from. setRequestParameters chooses between the device's
 * located position and the position of the currently chosen city, and it also reads the stored
 * access token. handleResult converts the response into a StoreBean through DataConverter.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.near.bean.StoreBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryStoreDetailThread extends BaseNetworkRequest {
	private String ShopId;

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "5014";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Double longitude = 0.0d;
		Double latitude = 0.0d;
		String curCity = PreferencesUtils.getString(
				getContext(), "CURRENT_CITY", "");
		String locCity = PreferencesUtils.getString(
				getContext(), "LOCATION_CITY", "");
		 
		// The located coordinates are used only when the location city begins with the chosen
		// city; for example, chosen "Hangzhou" and located "Hangzhou City" takes the LOCATION_
		// values. An empty chosen city matches any non-null location city. Missing coordinate
		// entries fall back to "0", which gives 0.0.
		if (locCity != null && locCity.startsWith(curCity)) {
			longitude = Double.valueOf(PreferencesUtils
					.getString(getContext(), "LOCATION_LONGITUDE",
							"0"));
			latitude = Double.valueOf(PreferencesUtils.getString(
					getContext(), "LOCATION_LATITUDE", "0"));
		} else {
			longitude = Double
					.valueOf(PreferencesUtils
							.getString(getContext(), "CURRENT_LONGITUDE", "0"));
			latitude = Double.valueOf(PreferencesUtils
					.getString(getContext(), "CURRENT_LATITUDE", "0"));
		}
		String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(
				getContext(), Constant.ACCESS_TOKEN), "");

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", token);
		parms.put("Longitude", String.valueOf(longitude));
		parms.put("Latitude", String.valueOf(latitude));
		// ShopId is put as is, so it stays null when setShopId was never called.
		parms.put("ShopId", ShopId);

		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		DataConverter<StoreBean> da = new DataConverter<StoreBean>();
		return da.JsonToObject(jsonObj.toString(), StoreBean.class);
	}

}
