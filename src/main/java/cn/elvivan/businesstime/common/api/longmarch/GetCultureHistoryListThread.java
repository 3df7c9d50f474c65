/*
 * Requests the culture-heritage list for one node. The caller sets the node id, then start()
 * issues the request through getData() with the access token and node id. The reply's
 * ResultListData string is converted into a list of CultureHistory items.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.longmarch.pojo.CultureHistory;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文化遗产列表请求
 *
 */
public class GetCultureHistoryListThread extends BaseNetworkRequest {
	/**
	 * Node whose list is requested. It stays 0 unless setNodeId is called before start(), and is
	 * then sent as "0".
	 */
	private int NodeId;

	public void setNodeId(int nodeId) {
		NodeId = nodeId;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		// A missing saved token is sent as an empty string rather than null.
		String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");
		params.put("AccessToken", AccessToken);
		params.put("NodeId", String.valueOf(NodeId));
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "210006";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		DataConverter<CultureHistory> dc = new DataConverter<CultureHistory>();
		// There is no ResultCode check. getString throws a JSONException when ResultListData is
		// absent, and handleResult lets it propagate.
		return dc.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<CultureHistory>>() {
		}.getType());
	}

	@Override
	public void start() {
		getData();
	}

}
