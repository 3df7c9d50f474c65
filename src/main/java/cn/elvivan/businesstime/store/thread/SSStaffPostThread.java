/*
 * Fetches data with no request parameters and maps the JSON reply to an SSStaffPostBean with Gson.
 * start runs the inherited getNetData.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;
import cn.elvivan.businesstime.store.presenter.SSStaffPostBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSStaffPostThread extends BaseMeiNetworkRequest {


	@Override
	public Map<String, Object> setRequestParameters() {
		// An empty map is returned on each call, so the request carries no parameters and needs no
		// setup before start.
		return new HashMap<String, Object>();
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/GetStorePost";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gosn = new Gson();
		return gosn.fromJson(jsonObj.toString(), SSStaffPostBean.class);
	}

	public void start() {
		this.getNetData();
	}

}
