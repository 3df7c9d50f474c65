/*
 * Supplies BaseNetworkRequest's overrides for the online-service list query: the parameter map,
 * the fixed thread key "6001", and the conversion of the reply. The parameters are the access
 * token plus ClassifyId, SearchStr, orderBy and orderMethod as set, and unset fields are put as
 * null values. handleResult turns ResultListData into a List of OlineServiceListBean.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.OlineServiceListBean;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QueryOnlineServiceThread extends BaseNetworkRequest{
	private String ClassifyId;
	private String SearchStr;
	private String orderBy;
	private String orderMethod;
	
	public void setClassifyId(String classifyId){
		ClassifyId = classifyId;
	}
	
	public void setSearchStr(String SearchStr){
		this.SearchStr = SearchStr;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setOrderMethod(String orderType) {
		this.orderMethod = orderType;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		String AccessToken = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
		// A missing token is sent as an empty string rather than put as null.
		if (AccessToken == null) {
			AccessToken = "";
		}
		parms.put("AccessToken", AccessToken);
		parms.put("ClassifyId", ClassifyId);
		parms.put("SearchStr", SearchStr);
		parms.put("orderBy", orderBy);
		parms.put("orderMethod", orderMethod);
		
		return parms;
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "6001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		List<OlineServiceListBean> manageList = new ArrayList<OlineServiceListBean>();
		DataConverter<OlineServiceListBean> advertiseDC = new DataConverter<OlineServiceListBean>();
		// getString throws if ResultListData is absent, so handleResult passes on an exception
		// instead of returning an empty list.
		manageList = advertiseDC.JsonToListObject(jsonObj.getString("ResultListData"),
						new TypeToken<ArrayList<OlineServiceListBean>>() {
				}.getType());
		return manageList;
	}

	@Override
	public void start() {
		getData();
	}

}
