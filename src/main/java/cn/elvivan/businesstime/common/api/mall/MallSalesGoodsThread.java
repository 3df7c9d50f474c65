/*
 * Fetches the paid goods list for the current user. The only parameter is the access token, read
 * from preferences through the application context. The request goes out through getData, and
 * ResultListData is converted into a list of MallGoodsInfo. The class declares no fields, so it
 * keeps no request state beyond what the base class holds.
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**获得已支付的商品列表
 * */
public class MallSalesGoodsThread extends BaseNetworkRequest {


	public MallSalesGoodsThread() {

	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> params= new HashMap<>();

		// Reads preferences through MyApplication's application-wide context rather than the
		// inherited getContext().
		String AccessToken = Utils.replaceNullToEmpty( PreferencesUtils.getString(MyApplication.getInstance().getApplicationContext(), Constant.ACCESS_TOKEN),"");

		params.put("AccessToken", AccessToken);

		return params;
	}


	/**
	 * 设置请求threadKey
	 */
	@Override
	public void setThreadKey() {
		threadKey = "23005";
	}

	/**
	 * 处理result 解析数据
	 */
	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {

		DataConverter<MallGoodsInfo> dc = new DataConverter<MallGoodsInfo>();
		// getString throws when ResultListData is absent; the TypeToken supplies the element type
		// MallGoodsInfo for the conversion.
		List<MallGoodsInfo> info = dc.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<MallGoodsInfo>>() {}.getType());

		return info;
	}

	@Override
	public void start() {
		getData();
	}

}
