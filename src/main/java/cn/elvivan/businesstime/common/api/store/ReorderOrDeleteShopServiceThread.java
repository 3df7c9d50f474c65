/*
 * Sends a list of service id and number pairs with an operation type, so the server can reorder or
 * delete the shop's services. Callers set both values and then call start, which posts the form.
 * Nothing comes back from the response, because handleResult returns null.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ServiceIdNo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReorderOrDeleteShopServiceThread extends
		BaseNetworkRequest {
	private List<ServiceIdNo> ServiceIds;
	private int OperationType;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(),
						Constant.ACCESS_TOKEN), "");
		params.put("AccessToken", AccessToken);
		DataConverter<List<ServiceIdNo>> dc = new DataConverter<List<ServiceIdNo>>();
		// The whole list travels as one JSON string in a single form field rather than as repeated
		// parameters.
		params.put("ServiceIds", dc.ObjectToJson(ServiceIds));

		// The operation type is sent as its decimal text, and it is 0 when never set.
		params.put("OperationType", String.valueOf(OperationType));
		return params;
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "5007";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return null;
	}

	@Override
	public void start() {
		postData();
	}

	public void setServiceIds(List<ServiceIdNo> serviceIds) {
		ServiceIds = serviceIds;
	}

	public void setOperationType(int operationType) {
		OperationType = operationType;
	}

}
