/*
 * Sends a request built from seven card fields that the caller fills through the setters.
 * setRequestParameters copies them into a map under keys equal to the field names, and start hands
 * off to the inherited getNetData. handleResult returns the JSON reply unparsed.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSCardAddThread extends BaseMeiNetworkRequest {

	private String CardName;
	private String UserId;
	private String Amount;//需要充值的金额
	private BigDecimal NeedMoney;//赠送的金额
	private int Type;//使用限制范围
	private int Effective;//有效期
	private String EffectiveDays;//使用期限


	@Override
	public Map<String, Object> setRequestParameters() {
		// Fields that were never set go into the map as null (the strings and NeedMoney) or 0
		// (Type and Effective); nothing here checks them.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CardName",CardName);
		params.put("UserId",UserId);
		params.put("Amount",Amount);
		params.put("NeedMoney",NeedMoney);
		params.put("Type",Type);
		params.put("Effective",Effective);
		params.put("EffectiveDays",EffectiveDays);

		return params;
	}

	@Override
	public void setThreadKey() {
		// threadKey is set to this request's fixed service address.
		threadKey = "http://203.0.113.28:8044/MeiYe/SetCardTemp";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	public void start() {
		this.getNetData();
	}



	public void setCardName(String cardName) {
		CardName = cardName;
	}


	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setNeedMoney(BigDecimal needMoney) {
		NeedMoney = needMoney;
	}


	public void setType(int type) {
		Type = type;
	}

	public void setEffective(int effective) {
		Effective = effective;
	}

	public void setEffectiveDays(String effectiveDays) {
		EffectiveDays = effectiveDays;
	}
}
