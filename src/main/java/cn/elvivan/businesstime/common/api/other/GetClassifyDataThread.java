/*
 * Syncs category and app config data by version. The request sends the last stored version of
 * each, and handleResult parses a list only when the reply's version differs from the one sent,
 * then stores that new version so the next request sends it. The two fields carry the sent
 * versions from setRequestParameters to handleResult, so the parameters must be built before a
 * reply is handled. When VIRTUAL is set the reply is ignored and an empty map is returned.
 */
package cn.elvivan.businesstime.common.api.other;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.AppConfig;
import cn.elvivan.businesstime.common.bean.SysClassify;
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
 * 获取分类数据
 */
public class GetClassifyDataThread extends BaseNetworkRequest {

	/**
	 * Both fields are set in setRequestParameters and later compared against the reply's versions.
	 */
	String ClassifyVersion;
	String AppConfigVersion;

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "17003";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		// When no version has been stored, a fixed default stamp is sent in its place.
		ClassifyVersion=Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.LAST_UPDATETIME_CLASSIFY),"19000110132359");
		AppConfigVersion=Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.LAST_UPDATETIME_APPCONFIG),"19000110132426");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("ClassifyVersion", ClassifyVersion);
		// The key is spelled "CongfigVersion", and the same spelling is read back from the reply.
		parms.put("CongfigVersion", AppConfigVersion);
		parms.put("ClientDBSign", "1"); // 0:IOS 1:Android
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		HashMap<String, Object> resultData;
		// VIRTUAL is an inherited flag; when it is true the reply is not read at all.
		if (VIRTUAL) {
			resultData = getFalseData();
		} else {
			resultData = new HashMap<String, Object>();
			String code = jsonObj.getString("ResultCode");
			// A ResultCode other than "0" returns an empty map and leaves both stored versions
			// unchanged.
			if (code.equals("0")) {
				if (jsonObj.has("ClassifyVersion")) {
					String reLastUpdateTime = jsonObj.getString("ClassifyVersion");
					// For example, if "A" was sent and the reply holds "B" with a list, the map
					// gets CategoryDataList and the stored version becomes "B". If the reply holds
					// "A", nothing is added.
					if(!ClassifyVersion.equals(reLastUpdateTime)){
						// The new version is saved only once the list is read, so a reply without
						// CategoryDataList leaves the old version to be sent again.
						if (jsonObj.has("CategoryDataList")) {
							String json=jsonObj.getString("CategoryDataList");
							DataConverter<SysClassify> dcCategoryBean=new DataConverter<SysClassify>();
							List<SysClassify> listCa=dcCategoryBean.JsonToListObject(json, new TypeToken<ArrayList<SysClassify>>() {}.getType());
							resultData.put("CategoryDataList", listCa);
							PreferencesUtils.putString(getContext(), Constant.LAST_UPDATETIME_CLASSIFY, reLastUpdateTime);
						}
					}
				}
				if (jsonObj.has("CongfigVersion")) {
					String reLastUpdateTime = jsonObj.getString("CongfigVersion");
					// This branch works the same way as the category one, but fills the
					// "AppConfig" key and the config version.
					if(!AppConfigVersion.equals(reLastUpdateTime)){
						if (jsonObj.has("AppConfig")) {
							String json=jsonObj.getString("AppConfig");
							DataConverter<AppConfig> dcAppConfig=new DataConverter<AppConfig>();
							List<AppConfig> listAppConfig=dcAppConfig.JsonToListObject(json, new TypeToken<ArrayList<AppConfig>>() {}.getType());
							resultData.put("AppConfig", listAppConfig);
							PreferencesUtils.putString(getContext(), Constant.LAST_UPDATETIME_APPCONFIG, reLastUpdateTime);
						}
					}
				}
			}
		}
		// The map may hold neither key, one key or both, so callers must check for each key.
		return resultData;
	}

	private HashMap<String, Object> getFalseData() {
		return new HashMap<String, Object>();
	}
}
