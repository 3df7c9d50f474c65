/*
 * Fetches the home-screen data in one request that carries only the access token, and unpacks the
 * reply into a fixed ten-slot Object array that callers read by index. Slot 0 holds whether
 * ResultCode was "0"; on failure the other slots stay null. On success each remaining field is
 * read as a string and either parsed or replaced by a default. Callers then see an empty object or
 * list instead of null when the server sends an empty value.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.longmarch.pojo.DynamicNew;
import cn.elvivan.businesstime.common.api.longmarch.pojo.NodeGetBean;
import cn.elvivan.businesstime.common.api.longmarch.pojo.ResultSingleNews;
import cn.elvivan.businesstime.common.api.longmarch.pojo.ResultTheme;
import cn.elvivan.businesstime.common.api.longmarch.pojo.ResultUserInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取首页的所有数据
 *
 */
public class GetLongMarchDataThread extends BaseNetworkRequest {
	@Override
	public Map<String, String> setRequestParameters() {
		String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", AccessToken);
		return parms;
	}

	@Override
	public void setThreadKey() {
		threadKey = "210003";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// Slots are: 0 success flag, 1 map image name, 2 node name, 3 ResultTheme, 4
		// ResultSingleNews, 5 ResultUserInfo, 6 one-week list, 7 DynamicNew list, 8 NodeGetBean, 9
		// node info list. Callers depend on this order.
		Object[] rs = new Object[10];
		// Each getString below throws when its key is absent. A success reply must therefore carry
		// all nine fields, or the exception propagates and no array is returned.
		if (jsonObj.getString("ResultCode").equals("0")) {
			rs[0] = true;
			String imgMap = jsonObj.getString("imgMap");
			if (Utils.isEmpty(imgMap)) {
				// Fixed fallback image name, used when imgMap is empty.
				rs[1] = "map_01.png";
			} else {
				rs[1] = imgMap;
			}
			String NodeName = jsonObj.getString("NodeName");
			if (Utils.isEmpty(NodeName)) {
				rs[2] = "瑞金";
			} else {
				rs[2] = NodeName;
			}
			String ResultThemeJson = jsonObj.getString("ResultTheme");
			if (Utils.isEmpty(ResultThemeJson)) {
				rs[3] = new ResultTheme();
			} else {
				DataConverter<ResultTheme> orderItemDC = new DataConverter<ResultTheme>();
				ResultTheme node = orderItemDC.JsonToObject(ResultThemeJson, ResultTheme.class);
				rs[3] = node;
			}
			String ResultSingleNewsJson = jsonObj.getString("ResultSingleNews");
			if (Utils.isEmpty(ResultSingleNewsJson)) {
				rs[4] = new ResultSingleNews();
			} else {
				DataConverter<ResultSingleNews> orderItemDC = new DataConverter<ResultSingleNews>();
				ResultSingleNews node = orderItemDC.JsonToObject(ResultSingleNewsJson, ResultSingleNews.class);
				rs[4] = node;
			}
			String ResultUserInfoJson = jsonObj.getString("ResultUserInfo");
			if (Utils.isEmpty(ResultUserInfoJson)) {
				rs[5] = new ResultUserInfo();
			} else {
				DataConverter<ResultUserInfo> orderItemDC = new DataConverter<ResultUserInfo>();
				ResultUserInfo node = orderItemDC.JsonToObject(ResultUserInfoJson, ResultUserInfo.class);
				rs[5] = node;
			}
			String ResultOneWeekJson = jsonObj.getString("ResultOneWeek");
			if (Utils.isEmpty(ResultOneWeekJson)) {
				rs[6] = new ArrayList<Object>();
			} else {
				// Uses a raw DataConverter with Object as the element type, so the one-week
				// entries are requested with no bean type; slot 9 is built the same way.
				DataConverter da = new DataConverter();
				List list = da.JsonToListObject(ResultOneWeekJson, new TypeToken<ArrayList<Object>>() {
				}.getType());
				rs[6] = list;
			}
			String DynamicNewJson = jsonObj.getString("ResultDynamicNew");
			if (Utils.isEmpty(DynamicNewJson)) {
				rs[7] = new ArrayList<Object>();
			} else {
				DataConverter<DynamicNew> da = new DataConverter<DynamicNew>();
				List<DynamicNew> list = da.JsonToListObject(DynamicNewJson, new TypeToken<ArrayList<DynamicNew>>() {
				}.getType());
				rs[7] = list;
			}
			String NodeGetBeanJson = jsonObj.getString("NodeGetBean");
			if (Utils.isEmpty(NodeGetBeanJson)) {
				rs[8] = new NodeGetBean();
			} else {
				DataConverter<NodeGetBean> orderItemDC = new DataConverter<NodeGetBean>();
				NodeGetBean node = orderItemDC.JsonToObject(NodeGetBeanJson, NodeGetBean.class);
				rs[8] = node;
			}
			String ResultNodeInfoListJson = jsonObj.getString("ResultNodeInfoList");
			if (Utils.isEmpty(ResultNodeInfoListJson)) {
				rs[9] = new ArrayList<Object>();
			} else {
				DataConverter da = new DataConverter();
				List list = da.JsonToListObject(ResultNodeInfoListJson, new TypeToken<ArrayList<Object>>() {
				}.getType());
				rs[9] = list;
			}
		} else {
			// Only the flag is set, and slots 1 to 9 stay null, so callers must check slot 0
			// before reading any other slot.
			rs[0] = false;
		}
		return rs;
	}

	@Override
	public void start() {
		getData();
	}
}
