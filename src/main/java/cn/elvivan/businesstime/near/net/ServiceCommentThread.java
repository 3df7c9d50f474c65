/*
 * Requests a range of comments for one service, sending the service id with a start and end index,
 * and maps the JSON reply onto a ServiceCommentBean with Gson.
 */
package cn.elvivan.businesstime.near.net;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.near.bean.ServiceCommentBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务评价
 */
public class ServiceCommentThread extends BaseNetworkRequest {

	private String serviceId;

	private String startIndex;

	private String endIndex;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("ServiceId", serviceId);
		// Both indexes are held as strings and sent exactly as the caller set them, with no
		// parsing or range check here.
		parms.put("StartIndex", startIndex);
		parms.put("EndIndex", endIndex);
		return parms;
	}

	@Override
	public void setThreadKey() {
		threadKey = "9005";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		ServiceCommentBean serviceCommentBean = gson.fromJson(
				jsonObj.toString(), ServiceCommentBean.class);
		return serviceCommentBean;
	}

	@Override
	public void start() {
		// The fields keep their values between runs, so a reused instance resends the last service
		// id and range unless the setters are called again.
		this.getData();
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}
}
