/*
 * Posts the stored access token under thread key "17001". It converts the ResultData text of the
 * reply into one OrderAndWalletInfo through DataConverter.
 */
package cn.elvivan.businesstime.common.api.other;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户订单和钱包信息
 */
public class QueryOrderAndWalletInfoThread extends BaseNetworkRequest{

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		// A missing token is sent as an empty string rather than being left out.
		String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN), "");
		params.put("AccessToken", AccessToken);
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey="17001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		OrderAndWalletInfo orderAndWalletInfo=new OrderAndWalletInfo();
		DataConverter<OrderAndWalletInfo> OrderAndWalletInfoDC=new DataConverter<OrderAndWalletInfo>();
		// getString throws when ResultData is absent, and the exception passes out of handleResult
		// to the base class.
		orderAndWalletInfo=OrderAndWalletInfoDC.JsonToObject(jsonObj.getString("ResultData"), OrderAndWalletInfo.class);
		return orderAndWalletInfo;
	}

	@Override
	public void start() {
		postData();
	}

}
