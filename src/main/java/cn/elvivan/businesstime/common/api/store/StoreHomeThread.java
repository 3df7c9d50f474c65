/*
 * Loads the shop home data. Unlike the sibling requests, the access token comes only from
 * setAccessToken, not from stored preferences, and start issues getData. handleResult returns a
 * fixed sample ShopData when VIRTUAL is set; otherwise it converts the ResultData field of the
 * response into ShopData.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.utils.DataConverter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreHomeThread extends BaseNetworkRequest {

	private String AccessToken;

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "5001"; 
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", AccessToken);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		ShopData shopData = null;

		if (VIRTUAL) {
			shopData = new ShopData();
			shopData.setShopCategory("教育");
			shopData.setDistance(100.0);
			shopData.setShopName("红磨坊");
			shopData.setShopIntroduction("这是店铺简介");
			shopData.setShopState(0);
			// The sample images are packed into one comma-separated string of relative paths.
			shopData.setShopImage("service_img/20150725102707894.jpg,"
					+ "service_img/20150725102708121.jpg,"
					+ "service_img/2015092510431152010011.jpg,"
					+ "service_img/2015092510431227110011.jpg,"
					+ "service_img/2015092510431321610011.jpg");
		} else {
			DataConverter<ShopData> shopDataDC = new DataConverter<ShopData>();
			// ResultData is read as a string, and a missing key makes getString throw a
			// JSONException that leaves this method.
			shopData = shopDataDC.JsonToObject(jsonObj.getString("ResultData"),
					ShopData.class);
		}
		return shopData;
	}

}
