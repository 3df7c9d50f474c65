/*
 * Fetches the goods list for one merchant and converts the reply into an SSGoodBean with Gson.
 * start runs the inherited getNetData.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;
import cn.elvivan.businesstime.store.base.SSGoodBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取系统商品列表
 */
public class SSGoodsListThread extends BaseMeiNetworkRequest {


	private String AppUserID;	//	商户Id

	@Override
	public Map<String, Object> setRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The value set through setHUserID is sent under the key AppUserID.
		params.put("AppUserID", AppUserID);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/GetGoodsList";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gosn = new Gson();
		return gosn.fromJson(jsonObj.toString(), SSGoodBean.class);
	}

	public void start() {
		this.getNetData();
	}

	/**
	 * Despite its name, this setter fills AppUserID, the only request parameter.
	 */
	public void setHUserID(String HUserID) {
		this.AppUserID = HUserID;
	}
}
