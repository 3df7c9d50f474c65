/*
 * Requests the agent's system commission totals and decodes the ResultData string into a
 * SysAndReceiveMoneyBean. It implements the BaseNetworkRequest hooks: the parameter map carries
 * the access token from preferences, the thread key is "12010", start delegates to getData, and
 * handleResult performs the conversion.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 代理佣金-> 系统提成： 已提和未提，系统返回总额SysTotalMoney， 已提ReceiveMoney，未提=SysTotalMoney
 * -ReceiveMoney
 * 
 */
public class GetSysAndReceiveMoneyThread extends BaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		final String ACCESS_TOKEN = Constant.ACCESS_TOKEN;
		String AccessToken = PreferencesUtils
				.getString(getContext(), ACCESS_TOKEN);
		// A missing token is sent as an empty string, so the AccessToken parameter is always
		// present.
		AccessToken = AccessToken == null ? "" : AccessToken;
		parms.put("AccessToken", AccessToken);
		return parms;
	}

	@Override
	public void setThreadKey() {
		threadKey = "12010";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String json = jsonObj.getString("ResultData");
		SysAndReceiveMoneyBean bean = null;
		if (json == null) {
			bean = null;
		} else {
			DataConverter<SysAndReceiveMoneyBean> advertiseDC = new DataConverter<SysAndReceiveMoneyBean>();
			bean = advertiseDC.JsonToObject(json, SysAndReceiveMoneyBean.class);
		}
		return bean;

	}

	@Override
	public void start() {
		// start only triggers getData; the request flow itself lives in the base class.
		getData();
	}

}
