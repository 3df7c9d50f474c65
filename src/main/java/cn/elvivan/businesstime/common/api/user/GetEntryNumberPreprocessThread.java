/*
 * Prepares a third-party payment under key "2001". The setters hold the deal type, amount,
 * channel, related ID, first-order flag and discount. setRequestParameters posts these as text
 * with the stored access token, and handleResult maps the reply onto a PayEntry. The fields are
 * read when the parameters are built, so the setters must run first; unset ints go out as "0" and
 * unset strings as null.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.PayEntry;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 第三方支付预处理 */
public class GetEntryNumberPreprocessThread extends BaseNetworkRequest {

	/** 支付类型 */
	private int DealType;

	/** 交易金额 */
	private double Money;

	/** 支付渠道 */
	private String Channel;

	/** 交易关联ID */
	private String RetiveId;
	/** 是否有首单优惠 */
	private int isFirstOrder;
	/** 首单优惠金额 */
	private int FirstOrderDiscount;

	/**
	 * @param isFirstOrder
	 *            the isFirstOrder to set
	 */
	public void setIsFirstOrder(int isFirstOrder) {
		this.isFirstOrder = isFirstOrder;
	}

	public void setDealType(int dealType) {
		DealType = dealType;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	public void setRetiveId(String retiveId) {
		RetiveId = retiveId;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");

		params.put("AccessToken", AccessToken);
		params.put("DealType", String.valueOf(DealType));
		// Money goes out as Java double text, so 10 becomes "10.0", and values of 10^7 or more
		// switch to exponent form such as "1.0E7".
		params.put("Money", String.valueOf(Money));
		params.put("Channel", Channel);
		params.put("RetiveId", RetiveId);
		// The isFirstOrder field is sent under the capitalized key IsFirstOrder.
		params.put("IsFirstOrder", String.valueOf(isFirstOrder));
		params.put("FirstOrderDiscount", String.valueOf(FirstOrderDiscount));
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "2001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		DataConverter<PayEntry> da = new DataConverter<PayEntry>();
		// Turns the reply back into text and maps its fields onto PayEntry.
		return da.JsonToObject(jsonObj.toString(), PayEntry.class);
	}

	@Override
	public void start() {
		postData();
	}

	/**
	 * @param firstOrderDiscount
	 *            the firstOrderDiscount to set
	 */
	public void setFirstOrderDiscount(int firstOrderDiscount) {
		// The discount is an int, so only whole numbers can be sent.
		FirstOrderDiscount = firstOrderDiscount;
	}

}
