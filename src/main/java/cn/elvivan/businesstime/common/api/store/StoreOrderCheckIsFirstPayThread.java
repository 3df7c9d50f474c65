/*
 * Sends the caller-supplied access token and ShopId through the inherited getData, then converts
 * the whole reply into a StoreOrderCheckIsFirstPay.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.StoreOrderCheckIsFirstPay;
import cn.elvivan.businesstime.common.utils.DataConverter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询在该店铺下单是否首次支付
 */

public class StoreOrderCheckIsFirstPayThread extends BaseNetworkRequest{
	/**
	 * Both fields are set only by the caller, and unset ones go into the parameter map as null.
	 */
	private String AccessToken;
	private String ShopId;
	
	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}
	
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		threadKey = "5020";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", AccessToken);
		parms.put("ShopId", ShopId);
		
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		DataConverter<StoreOrderCheckIsFirstPay> shopDataDC = new DataConverter<StoreOrderCheckIsFirstPay>();
		// Unlike the requests here that read ResultData, this one serializes and converts the
		// whole reply, so StoreOrderCheckIsFirstPay is filled from top-level keys.
		StoreOrderCheckIsFirstPay storeOrderCheckIsFirstPay = shopDataDC.JsonToObject(jsonObj.toString(), StoreOrderCheckIsFirstPay.class);
	
		return storeOrderCheckIsFirstPay;
	}

}
