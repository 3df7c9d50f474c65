/*
 * Sends a shop id as the only parameter and parses the JSON reply into a ServiceBean with Gson;
 * start only calls the inherited getData.
 */
package cn.elvivan.businesstime.near.net;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.near.bean.ServiceBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearServiceListThread extends BaseNetworkRequest {

	private String shopId;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> map = new HashMap<String, String>();
		// A null shopId goes into the map as is, since HashMap accepts null values.
		map.put("ShopId", shopId);
		return map;
	}

	@Override
	public void setThreadKey() {
		threadKey = "5025";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		ServiceBean serviceBean = gson.fromJson(jsonObj.toString(),
				ServiceBean.class);
		return serviceBean;
	}

	@Override
	public void start() {
		this.getData();
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

}
