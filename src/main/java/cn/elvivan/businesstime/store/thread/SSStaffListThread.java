/*
 * Requests the staff list for one shop and maps the JSON reply to an SSStaffBean with Gson. start
 * runs the inherited getNetData.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;
import cn.elvivan.businesstime.store.base.SSStaffBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSStaffListThread extends BaseMeiNetworkRequest {


	private String HUserID;

	@Override
	public Map<String, Object> setRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The value held in HUserID, set by setHUserID, is sent under the key ShopId.
		params.put("ShopId",HUserID);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/GetEmpleyees";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gosn = new Gson();
		// Any parse failure propagates, since handleResult declares Exception.
		SSStaffBean SSStaffBean = gosn.fromJson(jsonObj.toString(), SSStaffBean.class);
		return SSStaffBean;
	}

	public void start() {
		this.getNetData();
	}

	public void setHUserID(String hUserID) {
		HUserID = hUserID;
	}
}
