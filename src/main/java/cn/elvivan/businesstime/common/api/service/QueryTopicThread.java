/*
 * Fetches the list of featured topics and turns the JSON reply into a list of SearchHistory items,
 * or into the server's numeric result code. start() hands straight to getData(). setThreadKey
 * supplies the service key and the VIRTUAL switch that handleResult checks before it touches the
 * reply. When VIRTUAL is true, a fixed nine-item sample list is returned instead of parsed data.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SearchHistory;
import cn.elvivan.businesstime.common.utils.DataConverter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：获取推荐展示的专题信息列表
 */
public class QueryTopicThread extends BaseNetworkRequest {

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		// Turning VIRTUAL off here makes handleResult parse the real reply rather than return
		// sample data.
		threadKey = "5018";
		
		VIRTUAL = false;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		// The request carries no parameters of its own. The map is returned empty rather than
		// null.
		return new HashMap<String, String>();
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Object rt = null;
		// On the sample path jsonObj is never read, so a null or malformed reply does not matter
		// there.
		if (VIRTUAL) {
			rt = getFalseData();
		} else {
			// The result is either a List or an Integer, and callers must check which. A
			// non-numeric non-zero ResultCode makes getInt throw JSONException, which propagates
			// through the throws clause.
			if(jsonObj.getString("ResultCode").equals("0")){
				String json = jsonObj.getString("ResultListData");
				DataConverter<SearchHistory> da = new DataConverter<SearchHistory>();
				rt = da.JsonToListObject(json, new TypeToken<ArrayList<SearchHistory>>(){}.getType());
			}else{
				rt = jsonObj.getInt("ResultCode");
			}
		}
		return rt;
	}
	
	/**
	 * 虚拟数据
	 */
	private List<SearchHistory> getFalseData(){
		// Builds nine entries whose search types cycle 1, 2, 3, with keywords numbered 1 to 9 in
		// insertion order.
		List<SearchHistory> sList = new ArrayList<SearchHistory>();
		SearchHistory sh1 = new SearchHistory();
		sh1.setSearchType("1");
		sh1.setHotKeyWord("测试1");
		sList.add(sh1);
		SearchHistory sh2 = new SearchHistory();
		sh2.setSearchType("2");
		sh2.setHotKeyWord("测试2");
		sList.add(sh2);
		SearchHistory sh3 = new SearchHistory();
		sh3.setSearchType("3");
		sh3.setHotKeyWord("测试3");
		sList.add(sh3);
		SearchHistory sh4 = new SearchHistory();
		sh4.setSearchType("1");
		sh4.setHotKeyWord("测试4");
		sList.add(sh4);
		SearchHistory sh5 = new SearchHistory();
		sh5.setSearchType("2");
		sh5.setHotKeyWord("测试5");
		sList.add(sh5);
		SearchHistory sh6 = new SearchHistory();
		sh6.setSearchType("3");
		sh6.setHotKeyWord("测试6");
		sList.add(sh6);
		SearchHistory sh7 = new SearchHistory();
		sh7.setSearchType("1");
		sh7.setHotKeyWord("测试7");
		sList.add(sh7);
		SearchHistory sh8 = new SearchHistory();
		sh8.setSearchType("2");
		sh8.setHotKeyWord("测试8");
		sList.add(sh8);
		SearchHistory sh9 = new SearchHistory();
		sh9.setSearchType("3");
		sh9.setHotKeyWord("测试9");
		sList.add(sh9);
		return sList;
	}

}
