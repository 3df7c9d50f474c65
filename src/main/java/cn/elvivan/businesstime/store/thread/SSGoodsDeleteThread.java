/*
 * Sends a delete request for a list of goods ids under one merchant id. start runs the inherited
 * getNetData, and handleResult passes the JSON reply back unchanged.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SSGoodsDeleteThread extends BaseMeiNetworkRequest {


	private String AppUserID;  //商户Id

	private List<Integer> GoodsIds;  //删除的商品Id集合

	public void setGoodsIds(List<Integer> goodsIds) {
		GoodsIds = goodsIds;
	}

	public void setAppUserID(String appUserID) {
		AppUserID = appUserID;
	}

	@Override
	public Map<String, Object> setRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppUserID",AppUserID);
		// The caller's list object itself is stored in the map; an unset list is stored as null.
		params.put("GoodsIds",GoodsIds);

		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/DeleteGoods";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	public void start() {
		this.getNetData();
	}
}
