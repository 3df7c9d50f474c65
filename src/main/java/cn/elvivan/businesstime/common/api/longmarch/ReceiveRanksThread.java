/*
 * Posts a bean count for one node with the access token through postData(). It returns the reply's
 * ResultCode as a String, or "0" when VIRTUAL is set or the key is absent.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传积分
 *
 */
public class ReceiveRanksThread extends BaseNetworkRequest {
	/**
	 * Unset values are sent as "0", so setBean and setNodeId belong before start().
	 */
	private int Bean, NodeId;

	public void setBean(int bean) {
		Bean = bean;
	}

	public void setNodeId(int nodeId) {
		NodeId = nodeId;
	}

	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		threadKey = "210005";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
		Map<String, String> parms = new HashMap<String, String>();

		parms.put("Bean", String.valueOf(Bean));
		parms.put("NodeId", String.valueOf(NodeId));
		parms.put("AccessToken", token);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {

		String ResultCode = "0";

		// With VIRTUAL set, the reply is not inspected at all and the default "0" is returned.
		if(!VIRTUAL){
			if (jsonObj.has("ResultCode"))
				ResultCode = jsonObj.getString("ResultCode");
		}
		return ResultCode;
	}

}
