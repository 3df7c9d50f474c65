/*
 * Network request that POSTs the stored access token and a goods id, then turns the response's
 * ResultData JSON into one MallCashRecord. setRequestParameters reads the GoodsId field, so call
 * setGoodsId before starting the request.
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateTempCashRecordThread extends BaseNetworkRequest {

	private int GoodsId;


	public CreateTempCashRecordThread() {

	}

	public Map<String, String> setRequestParameters() {
		// replaceNullToEmpty turns a missing token into an empty string, so the AccessToken key
		// always carries a non-null value.
		String AccessToken = Utils.replaceNullToEmpty( PreferencesUtils.getString(MyApplication.getInstance().getApplicationContext(), Constant.ACCESS_TOKEN),"");

		Map<String, String> parms = new HashMap<String, String>();

		parms.put("AccessToken",AccessToken);
		// Sent as "0" if setGoodsId was never called, because the field is a primitive int.
		parms.put("GoodsId",String.valueOf(GoodsId));

		return parms;
	}


	public void setThreadKey(){
		threadKey = "23007";
	}


	public Object handleResult(JSONObject jsonObj) throws Exception {

		// getString throws JSONException when ResultData is absent; handleResult declares
		// Exception, so that failure reaches whatever invoked it.
		String	rsJson = jsonObj.getString("ResultData");

		DataConverter<MallCashRecord> orderItemDC = new DataConverter<MallCashRecord>();

		MallCashRecord info = orderItemDC.JsonToObject(rsJson, MallCashRecord.class);

		return info;
	}

	public void start() {
		// Calls postData, whereas the list and detail queries in this package call getData.
		postData();
	}

	public void setGoodsId(int goodsId) {
		GoodsId = goodsId;
	}
}
