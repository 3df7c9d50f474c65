/*
 * Searches services by name, sending the search text, the stored current longitude and latitude,
 * and the access token, and turns a successful reply into a list of ServiceListBean. The overrides
 * give BaseNetworkRequest its key from ServerConfig, VIRTUAL set to false, and a log tag.
 * handleResult checks ResultCode itself, so a non-zero code comes back as the code string instead
 * of a list, and callers must check the type of the result.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: QueryServiceDataByNameThread
 * @Description: 按名称搜索新服务
 */
public class QueryServiceDataByNameThread extends BaseNetworkRequest {

	private String searchStr;
	private int pageSize;
	private String TAG = "QueryServiceDataByNameThread";

	@Override
	public String getTAG() {
		return TAG;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = (ServerConfig.QUERY_SERVICE_DATA_BY_NAME_THREAD);
		this.VIRTUAL = false;

	}

	@Override
	public Map<String, String> setRequestParameters() {
		// A null token is replaced with an empty string before it is sent.
		String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(
				getContext(), Constant.ACCESS_TOKEN), "");
		// The coordinates default to "0" when unset, so the request then carries "0.0"; a
		// non-numeric stored value throws NumberFormatException.
		Double longitude = Double.valueOf(PreferencesUtils.getString(
				getContext(), "CURRENT_LONGITUDE", "0"));
		Double latitude = Double.valueOf(PreferencesUtils.getString(
				getContext(), "CURRENT_LATITUDE", "0"));

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("name", searchStr);
		parms.put("longitude", String.valueOf(longitude));
		parms.put("latitude", String.valueOf(latitude));
		parms.put("AccessToken", token);

		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Object o;
		if (jsonObj.getString("ResultCode").equals(
				"0")) {
			String json = jsonObj.getString("ResultListData");
			DataConverter<ServiceListBean> da = new DataConverter<ServiceListBean>();
			o = da.JsonToListObject(json,
					new TypeToken<ArrayList<ServiceListBean>>() {
					}.getType());
		} else {
			// For example, a reply with ResultCode "3" yields the String "3" as the result object,
			// not an Integer.
			o = jsonObj.getString("ResultCode");
		}
		return o;
	}

}
