/*
 * Builds a goods request from five fields set through the setters and sends it when start calls
 * the inherited getNetData. The JSON reply is returned as is.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSGoodsAddThread extends BaseMeiNetworkRequest {


	private String GoodName;

	private BigDecimal GoodPrice;

	private String AppUserID;

	private int ISVipDiscount;

	private BigDecimal Money;

	public void setGoodName(String goodName) {
		GoodName = goodName;
	}

	public void setAppUserID(String appUserID) {
		AppUserID = appUserID;
	}


	public void setGoodPrice(BigDecimal goodPrice) {
		GoodPrice = goodPrice;
	}

	public void setISVipDiscount(int ISVipDiscount) {
		this.ISVipDiscount = ISVipDiscount;
	}

	public void setMoney(BigDecimal money) {
		Money = money;
	}

	@Override
	public Map<String, Object> setRequestParameters() {
		// Keys match the field names exactly. GoodPrice and Money go as BigDecimal objects, or
		// null if unset, and ISVipDiscount defaults to 0.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppUserID",AppUserID);
		params.put("GoodName",GoodName);
		params.put("GoodPrice",GoodPrice);
		params.put("ISVipDiscount",ISVipDiscount);
		params.put("Money",Money);

		return params;
	}

	@Override
	public void setThreadKey() {
		// The address is fixed per class, so this thread can only target this one endpoint.
		threadKey = "http://203.0.113.28:8044/MeiYe/AddStoreGoods";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	public void start() {
		this.getNetData();
	}
}
