/*
 * Pays by a scanned code. It POSTs the access token with the PayCode given through setPayCode,
 * then converts ResultData into the resulting MallCashRecord.
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**刷码付款
 * */
public class ScanCashThread extends BaseNetworkRequest {

	/**
	 * Null until setPayCode runs; HashMap accepts a null value, so the parameter map is still
	 * built without it.
	 */
	private String PayCode;


	public ScanCashThread() {

	}

	public Map<String, String> setRequestParameters() {
		String AccessToken = Utils.replaceNullToEmpty( PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),"");

		Map<String, String> parms = new HashMap<String, String>();

		parms.put("AccessToken",AccessToken);
		parms.put("PayCode",PayCode);

		return parms;
	}


	public void setThreadKey(){
		threadKey = "23008";
	}


	public Object handleResult(JSONObject jsonObj) throws Exception {

		// A missing ResultData key throws JSONException out of handleResult.
		String	rsJson = jsonObj.getString("ResultData");

		DataConverter<MallCashRecord> orderItemDC = new DataConverter<MallCashRecord>();

		MallCashRecord info = orderItemDC.JsonToObject(rsJson, MallCashRecord.class);

		return info;
	}

	public void start() {
		postData();
	}

	public void setPayCode(String payCode) {
		PayCode = payCode;
	}
}
