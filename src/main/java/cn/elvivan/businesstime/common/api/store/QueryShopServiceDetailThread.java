/*
 * Loads one service's details for the ServiceId the caller sets, with the stored access token, via
 * the inherited getData. handleResult reads the ResultData string twice. DataConverter maps it to
 * a ShopServices, and a second JSONObject parse pulls three per-field message strings into a
 * ShopServicesErrorMessage that is attached to that ShopServices.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ShopServices;
import cn.elvivan.businesstime.common.bean.ShopServicesErrorMessage;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询服务详细信息
 */
public class QueryShopServiceDetailThread  extends BaseNetworkRequest {
	private String ServiceId;

	public void setServiceId(String ServiceId) {
	
		this.ServiceId = ServiceId;
	}
	
	
	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");// AccessToken
		
		params.put("AccessToken",AccessToken);
		params.put("ServiceId",ServiceId);

		return params;
	}
	
	@Override
	public void setThreadKey() {
		threadKey = "5009";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		DataConverter<ShopServices> dc = new DataConverter<ShopServices>();
		ShopServices shopServices=dc.JsonToObject(
				jsonObj.getString("ResultData"), ShopServices.class);
		
		//解析错误信息
		ShopServicesErrorMessage NotSuccess=new ShopServicesErrorMessage();
		
		// ResultData is parsed again as a JSONObject so each message key can be checked with has
		// and read with getString; a malformed string throws JSONException here.
		JSONObject json=new JSONObject(jsonObj.getString("ResultData"));
		
		//服务图片错误信息
		if(json.has("ServiceImageMsg")){
			NotSuccess.setServiceImageMsg(json.getString("ServiceImageMsg"));
		}
		else{
			// Absent messages become empty strings, so all three message fields are non-null once
			// this method returns.
			NotSuccess.setServiceImageMsg("");	
		}
		//服务名称错误信息
		if(json.has("ServiceNameMsg")){
			NotSuccess.setServiceNameMsg(json.getString("ServiceNameMsg"));
		}
		else{
			NotSuccess.setServiceNameMsg("");	
		}
		//服务介绍错误信息
		if(json.has("ServiceIntroductionMsg")){
			NotSuccess.setServiceIntroductionMsg(json.getString("ServiceIntroductionMsg"));
		}
		else{
			NotSuccess.setServiceIntroductionMsg("");	
		}
		
		// The messages reach the caller only through this setNotSuccess call on the converted
		// object.
		shopServices.setNotSuccess(NotSuccess);
		
		return shopServices ;
	}

	public void start() {		
		getData();
	}

}
