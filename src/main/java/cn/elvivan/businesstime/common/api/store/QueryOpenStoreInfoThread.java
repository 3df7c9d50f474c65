/*
 * Fetches the opened-store information for the current account. start calls the inherited getData
 * with the stored access token as the only parameter, and handleResult turns the reply's
 * ResultData string into an OpenStoreInfo through DataConverter.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.OpenStoreInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 查询开通店铺信息接口
 * 
 */
public class QueryOpenStoreInfoThread extends BaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> params = new HashMap<String,String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");// AccessToken

		params.put("AccessToken", AccessToken);
	
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "5023";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		 // This instance is replaced by the converter's result, so the method returns whatever
		 // JsonToObject gives back.
		 OpenStoreInfo openStoreInfoResult = new OpenStoreInfo();
		DataConverter<OpenStoreInfo> dc = new DataConverter<OpenStoreInfo>();
		// getString throws JSONException when ResultData is absent, so the caller gets an
		// exception rather than an empty object.
		openStoreInfoResult = dc.JsonToObject(
				jsonObj.getString("ResultData"),
				OpenStoreInfo.class);
		return openStoreInfoResult;
	}

	public void start() {		
		getData();
	}

}
