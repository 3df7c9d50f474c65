/*
 * Requests the service classifications under one parent id through the BaseNetworkRequest GET path
 * and turns a success reply into a list of SysClassify. start triggers getData. This class
 * supplies the thread key, the AccessToken and cid parameters, and the parsing of the reply.
 */
package cn.elvivan.businesstime.common.api.classify;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QueryServiceClassifiesByPidThread extends BaseNetworkRequest {
	
	private String cid;
	
	public void setCid(String cid){
		this.cid=cid;
	}
	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		// Among the BaseNetworkRequest subclasses in this document, only this one assigns VIRTUAL,
		// setting it to false.
		this.threadKey=ServerConfig.QUERY_SERVICE_CLASSIFY_BY_PID_THREAD; 
		this.VIRTUAL=false;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token="";
		// A null stored token becomes an empty string, so the request is still sent when no login
		// is stored.
		token=Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),"");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", token);
		parms.put("cid", cid);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Object o;
		// On success the result is a List<SysClassify>, and on any other code the ResultCode
		// string itself is returned, so callers tell the two apart by type.
		if (jsonObj.getString("ResultCode").equals("0")) {
			List<SysClassify> scList=new ArrayList<SysClassify>();
			// A missing ResultListData key throws JSONException, which leaves handleResult through
			// its throws clause.
			String json = jsonObj.getString("ResultListData");
			Type t = new TypeToken<ArrayList<SysClassify>>() {
			}.getType();
			DataConverter<SysClassify> da = new DataConverter<SysClassify>();
			scList = da.JsonToListObject(json, t);
			o = scList;
		} else {
			o=jsonObj.getString("ResultCode");
		}
		return o;
	}

}
