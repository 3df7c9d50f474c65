/*
 * Requests a list for one user id and turns the JSON reply into an SSCaredBean with Gson. Callers
 * set HUserID, then call start, which runs the inherited getNetData.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;
import cn.elvivan.businesstime.store.base.SSCaredBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSCardListThread extends BaseMeiNetworkRequest {


	private String HUserID;

	@Override
	public Map<String, Object> setRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("HUserID",HUserID);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/GetCardTempList";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gosn = new Gson();
		// handleResult declares Exception, so a Gson parse error propagates to whoever calls it.
		return gosn.fromJson(jsonObj.toString(), SSCaredBean.class);
	}

	public void start() {
		this.getNetData();
	}

	public void setHUserID(String hUserID) {
		HUserID = hUserID;
	}
}
