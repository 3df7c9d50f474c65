/*
 * Builds the parameters for an order state update and posts them under thread key "4004".
 * handleResult returns null, so callers get no parsed data back. The setters fill the fields that
 * setRequestParameters reads, so they should run before start.
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateOrderStateThread extends BaseNetworkRequest {

	private String BuyerUserId;
	private String OrderId;
	private int OrderType;
	private String Parameter;

	public void setBuyerUserId(String BuyerUserId) {
		this.BuyerUserId = BuyerUserId;
	}

	public void setOrderId(String OrderId) {
		this.OrderId = OrderId;
	}

	public void setOrderType(int OrderType) {
		this.OrderType = OrderType;
	}

	public void setParameter(String Parameter) {
		this.Parameter = Parameter;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		// A missing token becomes an empty string, and the request is still sent.
		String AccessToken=Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),"");
		params.put("AccessToken", AccessToken);
		// The BuyerUserId field goes out under the key "BuyUserId".
		params.put("BuyUserId", BuyerUserId);
		params.put("OrderId", OrderId);
		// OrderType is an int, so it is sent as "0" when setOrderType was never called.
		params.put("OrderType", String.valueOf(OrderType));
		params.put("Parameter", Parameter);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "4004";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return null;
	}

	@Override
	public void start() {
		postData();
	}

}
