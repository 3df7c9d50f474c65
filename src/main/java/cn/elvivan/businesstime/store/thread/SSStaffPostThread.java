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
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/GetStorePost";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gosn = new Gson();
		SSStaffPostBean sSStaffPostBean = gosn.fromJson(jsonObj.toString(), SSStaffPostBean.class);
		return sSStaffPostBean;
	}

	public void start() {
		this.getNetData();
	}

}
