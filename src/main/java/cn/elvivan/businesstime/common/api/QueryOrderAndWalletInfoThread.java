/*
 * Fetches order and wallet summary data for the signed-in user. It sends the access token stored
 * in preferences, then turns the response's "ResultData" into an OrderAndWalletInfo through
 * DataConverter. start sends the request through the base class's postData.
 */
package cn.elvivan.businesstime.common.api;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryOrderAndWalletInfoThread extends BaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		//AccessToken  accessToken 门票
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
		// The token is passed through Utils.replaceNullToEmpty with an empty default, so a missing
		// preference is sent as that default rather than null.
		params.put("AccessToken",AccessToken);
		return params;
	}

	@Override
	public void setThreadKey() {
        // Sets the inherited threadKey field that the base class reads.
        this.threadKey = "17001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		OrderAndWalletInfo orderAndWalletInfo = new OrderAndWalletInfo();
		DataConverter<OrderAndWalletInfo> OrderAndWalletInfoDC = new DataConverter<OrderAndWalletInfo>();
		// "ResultData" is read as a string and converted into the bean. If the field is missing,
		// getString throws a JSONException, which leaves this method through its throws clause.
		orderAndWalletInfo = OrderAndWalletInfoDC.JsonToObject(jsonObj.getString("ResultData"), OrderAndWalletInfo.class);
		return orderAndWalletInfo;
	}

	public void start(){
		postData();
	}
}
