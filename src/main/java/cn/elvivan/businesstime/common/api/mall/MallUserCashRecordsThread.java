/*
 * Fetches the current user's consumption records. It sends only the access token through getData,
 * logs the raw response, and converts the ResultListData array into an ArrayList of
 * MallCashRecord. The token comes from preferences through the inherited getContext(); a missing
 * token is sent as an empty string.
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**获得消费记录 已支付的商品列表
 * */
public class MallUserCashRecordsThread extends BaseNetworkRequest {

	public MallUserCashRecordsThread() {

	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> params= new HashMap<>();
		String AccessToken = Utils.replaceNullToEmpty( PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),"");

		params.put("AccessToken", AccessToken);
		return params;
	}

	/**
	 * 设置请求threadKey
	 */
	@Override
	public void setThreadKey() {
		threadKey = "23004";
	}

	/**
	 * 处理result 解析数据
	 */
	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {

		// Logs the whole response at error level under a presenter tag before parsing, so the raw
		// JSON is visible even when conversion then fails.
		LogUtils.e("MallPostTransportMsgPresenter", "=====onResult====result:"+jsonObj);
		DataConverter<MallCashRecord> dc = new DataConverter<MallCashRecord>();
		// The result is returned directly as the converted list; a missing ResultListData key
		// throws out of this method.
		return dc.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<MallCashRecord>>() {}.getType());
	}

	@Override
	public void start() {
		getData();
	}

}
