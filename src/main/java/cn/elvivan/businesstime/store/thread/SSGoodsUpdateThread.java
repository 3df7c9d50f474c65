/*
 * Sends an update for one goods item. The six fields are set through setters, setRequestParameters
 * places them in a map under their own names, and start runs the inherited getNetData.
 * handleResult returns the JSON reply unparsed.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSGoodsUpdateThread extends BaseMeiNetworkRequest {


	private String GoodName; //商品名称

	public void setGoodID(int goodID) {
		GoodID = goodID;
	}


	private int GoodID;  //商品ID
	private BigDecimal GoodPrice;  //商品价格
	private String AppUserID;  //商户ID
	private int ISVipDiscount;  //是否会员折扣
	private BigDecimal Money;


	public void setAppUserID(String appUserID) {
		AppUserID = appUserID;
	}

	public void setGoodPrice(BigDecimal goodPrice) {
		GoodPrice = goodPrice;
	}

	public void setGoodName(String goodName) {
		GoodName = goodName;
	}

	public void setISVipDiscount(int ISVipDiscount) {
		this.ISVipDiscount = ISVipDiscount;
	}

	public void setMoney(BigDecimal money) {
		Money = money;
	}

	@Override
	public Map<String, Object> setRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppUserID",AppUserID);
		params.put("GoodName",GoodName);
		params.put("GoodPrice",GoodPrice);
		params.put("ISVipDiscount",ISVipDiscount);
		params.put("Money",Money);
		// GoodID picks the item. Being an int, it is sent as 0 when setGoodID was never called,
		// and the same default applies to ISVipDiscount.
		params.put("GoodID",GoodID);

		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/UpdateGoods";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	public void start() {
		this.getNetData();
	}
}
