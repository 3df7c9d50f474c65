/*
 * Loads the details of one goods item. The access token and the string GoodsId go out through
 * getData, and the ResultData object is converted into a single MallGoodsInfo.
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**查询一件商品的详细信息
 * */
public class QueryMallGoodsInfoThread extends BaseNetworkRequest {

	/**
	 * Initialised to an empty string rather than null, so the GoodsId key always has a value
	 * unless setGoodsId(null) is called.
	 */
	private String GoodsId = "";
	public QueryMallGoodsInfoThread() {

	}

	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}

	public Map<String, String> setRequestParameters() {
		String AccessToken = Utils.replaceNullToEmpty( PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),"");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken",AccessToken);
		parms.put("GoodsId",GoodsId);
		return parms;
	}


	public void setThreadKey(){
		threadKey = "23002";
	}


	public Object handleResult(JSONObject jsonObj) throws Exception {

		// getString throws JSONException if ResultData is missing, so no partially built
		// MallGoodsInfo is ever returned.
		String	rsJson = jsonObj.getString("ResultData");

		DataConverter<MallGoodsInfo> orderItemDC = new DataConverter<MallGoodsInfo>();

		MallGoodsInfo info = orderItemDC.JsonToObject(rsJson, MallGoodsInfo.class);

		return info;
	}

	public void start() {
		getData();
	}
}
