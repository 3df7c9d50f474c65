/*
 * Fetches the list of bargain activities using the stored access token and turns the reply into an
 * ArrayList of BarGain. start() delegates to the inherited getData(). setThreadKey picks the
 * request key and sets the inherited VIRTUAL flag to false. handleResult either parses
 * ResultListData or, while VIRTUAL is true, returns a fixed sample list.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.BarGain;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ***************************************************************************
 * 
 * 功能：获取砍价活动
 ******************************************************************************
 */
public class QueryBarGainThread extends BaseNetworkRequest {

	
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		threadKey = "18001";
		// With VIRTUAL false, handleResult parses the server reply instead of returning
		// getFalseData().
		VIRTUAL = false;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(),
						Constant.ACCESS_TOKEN), "");
		Map<String, String> parms = new HashMap<String, String>();
		// The key is spelled AccessToken here, capitalised differently from the accessToken sent
		// by the wallet request.
		parms.put("AccessToken", token);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Object o = null;
		// The sample list is returned before the JSON is inspected, so in that mode the reply's
		// contents are ignored.
		if (VIRTUAL) {
			return getFalseData();
		} else {
			// 判断是否获取成功
			if (jsonObj.getString("ResultCode").equals("0")) {

			
				// 获取resultData数据
				String json = jsonObj.getString("ResultListData");
				DataConverter<BarGain> da = new DataConverter<BarGain>();
				// A Gson TypeToken carries the full ArrayList<BarGain> type, which a plain class
				// literal cannot express after erasure; on a non-"0" code the ResultCode is
				// returned as a String, unlike the Integer of the wallet request.
				o = da.JsonToListObject(
						json,
						new TypeToken<ArrayList<BarGain>>() {
						}.getType());

			} else {

				// 请求失败
				o = jsonObj.getString("ResultCode");
			}
		}
		return o;
	}

	/**
	 * Builds three hard-coded BarGain entries with ids 1 to 3 and one shared image address,
	 * returned only while VIRTUAL is true.
	 */
	private ArrayList<BarGain> getFalseData() {
		ArrayList<BarGain> bgList = new ArrayList<>();
		BarGain bg = new BarGain();
		bg.setInforId("1");
		bg.setInforTitle("洁诺洗衣");
		bg.setInforImgs("http://cdn.duitang.com/uploads/item/201207/18/20120718215150_QyFQZ.jpeg");
		bg.setInforContent("净如人意，让你的衣服干净靓丽，洁诺洗衣");
		bgList.add(bg);

		BarGain bg1 = new BarGain();
		bg1.setInforId("2");
		bg1.setInforTitle("味之缘");
		bg1.setInforImgs("http://cdn.duitang.com/uploads/item/201207/18/20120718215150_QyFQZ.jpeg");
		bg1.setInforContent("激发你的味蕾，无尽的享受美味");
		bgList.add(bg1);

		BarGain bg2 = new BarGain();
		bg2.setInforId("3");
		bg2.setInforTitle("缘");
		bg2.setInforImgs("http://cdn.duitang.com/uploads/item/201207/18/20120718215150_QyFQZ.jpeg");
		bg2.setInforContent("缘，秒不可言，相亲交友");
		bgList.add(bg2);

		return bgList;
	}
}
