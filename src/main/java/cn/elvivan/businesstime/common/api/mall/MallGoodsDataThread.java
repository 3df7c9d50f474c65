/*
 * Requests a range of mall goods near a position. It picks coordinates from stored preferences and
 * sends them, together with the index range and type, through getData. It then parses
 * ResultListData into an ArrayList of MallGoodsInfo. Which coordinates go out depends on two
 * stored city strings, so results follow whichever of the selected city and the located city
 * applies.
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**获得商品列表
 * */
public class MallGoodsDataThread extends BaseNetworkRequest {

	/**
	 * Goods type sent as-is; set it with setType before the request starts.
	 */
	private int Type;

	private int StartIndex;
	private int EndIndex;


	public MallGoodsDataThread() {

	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String,String> params= new HashMap<>();
		// Both start at 0.0, and one of the two branches below always overwrites them.
		Double Longitude = 0.0;
		Double Latitude = 0.0;
		String curCity = PreferencesUtils.getString(getContext(),"CURRENT_CITY","");
		String locCity = PreferencesUtils.getString(getContext(),"LOCATION_CITY","");
		// Prefer the located position when it lies in the currently selected city
		if((locCity != null) && (locCity.startsWith(curCity))){
			// startsWith lets a located name such as "Shanghai City" match a selected "Shanghai".
			// A stored value that is not a number makes Double.valueOf throw
			// NumberFormatException.
			Longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LONGITUDE","0"));
			Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LATITUDE","0"));
		}else{
			// Otherwise the coordinates stored for the selected city are used; the default "0"
			// gives 0.0 when nothing is stored.
			Longitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LONGITUDE","0"));
			Latitude = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LATITUDE","0"));
		}
		// String.valueOf on a Double yields text such as "121.47" or "0.0".
		params.put("Longitude", String.valueOf(Longitude));
		params.put("Latitude", String.valueOf(Latitude));
		params.put("StartIndex", String.valueOf(StartIndex));
		params.put("EndIndex", String.valueOf(EndIndex));
		params.put("Type", String.valueOf(Type));
		return params;
	}

	/**
	 * 设置请求threadKey
	 */
	@Override
	public void setThreadKey() {
		threadKey = "23001";
	}

	/**
	 * 处理result 解析数据
	 */
	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {

		LogUtils.e("MallMainPresenter","==doResult()=========handleResult:"+jsonObj);

		String	rsJson = jsonObj.getString("ResultListData");

		DataConverter<MallGoodsInfo> dc = new DataConverter<MallGoodsInfo>();
		// The anonymous TypeToken subclass keeps the generic type ArrayList<MallGoodsInfo> at
		// runtime, which a plain class literal could not express.
		return dc.JsonToListObject(rsJson, new TypeToken<ArrayList<MallGoodsInfo>>() {}.getType());
	}

	@Override
	public void start() {
		getData();
	}

	public void setType(int type) {
		Type = type;
	}
}
