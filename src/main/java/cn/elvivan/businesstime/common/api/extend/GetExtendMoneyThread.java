/*
 * Fetches the user's bonus figures through the BaseNetworkRequest GET path, sending only the
 * stored access token, and converts the ResultData field into an ExtendMoneyBean. start triggers
 * getData, and the thread key is fixed in setThreadKey.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ExtendMoneyBean;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取我的红利
 * 
 */
public class GetExtendMoneyThread extends BaseNetworkRequest{

	@Override
	public Map<String, String> setRequestParameters() {
		String AccessToken;
		Map<String, String> parms = new HashMap<String, String>();
		AccessToken =PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		// A missing stored token is sent as an empty string rather than blocking the request.
		if(AccessToken==null){
			AccessToken="";
		}
		
		parms.put("AccessToken",AccessToken);
		return parms;
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "12011";

	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		
		ExtendMoneyBean bean;
		// ResultCode is not consulted, so the bean is built from ResultData whatever the code, and
		// an absent key throws out of handleResult.
		String  json = jsonObj.getString("ResultData");
        if(json==null){
        	bean = null;
        }else{
        	DataConverter<ExtendMoneyBean> advertiseDC = new DataConverter<ExtendMoneyBean>();
        	bean = advertiseDC.JsonToObject(json, ExtendMoneyBean.class);
        }
        
		return bean;
	}

	@Override
	public void start() {
		getData();
	}
   
}
