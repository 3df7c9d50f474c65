/*
 * Fetches the sales cash records for one goods item. It sends the access token and the GoodsId
 * given through setGoodsId by getData, then converts the ResultListData array into a list of
 * MallCashRecord. GoodsId is a primitive int, so an id that was never set goes out as "0".
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**获得商品销售记录
 * */
public class MallSalesCashRecordsThread extends BaseNetworkRequest {

	private int GoodsId;

	public MallSalesCashRecordsThread() {

	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> params= new HashMap<>();

		// A null token becomes an empty string, so the AccessToken key never maps to null.
		String AccessToken = Utils.replaceNullToEmpty( PreferencesUtils.getString(MyApplication.getInstance().getApplicationContext(), Constant.ACCESS_TOKEN),"");

		params.put("AccessToken", AccessToken);
		params.put("GoodsId", String.valueOf(GoodsId));

		return params;
	}

	/**
	 * 设置请求threadKey
	 */
	@Override
	public void setThreadKey() {
		threadKey = "23006";
	}

	/**
	 * 处理result 解析数据
	 */
	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {

		DataConverter<MallCashRecord> dc = new DataConverter<MallCashRecord>();
		// A missing ResultListData key makes getString throw; handleResult does not catch it, so
		// the exception propagates. The TypeToken carries the element type MallCashRecord for the
		// list conversion.
		List<MallCashRecord> info = dc.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<MallCashRecord>>() {}.getType());


		return info;

	}

	@Override
	public void start() {
		getData();
	}

	public void setGoodsId(int goodsId) {
		this.GoodsId = goodsId;
	}
}
