/*
 * Asks the server under key 17003 for updated category and home-page configuration data, sending
 * the version strings last saved in preferences. handleResult compares each version in the reply
 * with the one sent. Where they differ and the matching list is present, it parses the list into
 * the result map and saves the new version, so later requests carry it. The fields ClassifyVersion
 * and AppConfigVersion carry the sent versions from setRequestParameters to handleResult, so
 * setRequestParameters must run first. The map ends up holding zero, one or both of the keys
 * CategoryDataList and AppConfig.
 */
package cn.elvivan.businesstime.common.api.classify;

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
 * 获取子分类
 */
public class GetClassifyDataThread extends BaseNetworkRequest {
 
    /**
     * Holds the version sent with the request and is compared with the reply later; it is null
     * until setRequestParameters runs.
     */
    String ClassifyVersion; //分类版本
    String AppConfigVersion;//首页配置版本

    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        threadKey = "17003";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        // When no version is saved, the fixed fallback string is sent instead, and it is also the
        // value handleResult compares against.
        ClassifyVersion = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.LAST_UPDATETIME_CLASSIFY), "19000110132359");
        AppConfigVersion = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.LAST_UPDATETIME_APPCONFIG),"19000110132426");

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("ClassifyVersion", ClassifyVersion);
        // The key is spelled CongfigVersion here and in the reply field read below, so both
        // spellings have to stay matched.
        parms.put("CongfigVersion", AppConfigVersion);
        parms.put("ClientDBSign", "1");
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        HashMap<String, Object> rMap;
        // In virtual mode the reply is ignored and an empty map is returned, so no version is
        // saved.
        if (VIRTUAL) {
            rMap = getFalseData();
        } else {
            rMap = new HashMap<String, Object>();           
            // Any ResultCode other than "0" yields an empty map and leaves both saved versions
            // unchanged.
            if (jsonObj.getString("ResultCode").equals("0")) {
                //分类
                if (jsonObj.has("ClassifyVersion")) {
                    // If the reply's version equals the one sent, nothing is added for categories;
                    // for example, if v1 was sent and v2 came back, the list is parsed and v2 is
                    // saved.
                    String reLastUpdateTime = jsonObj.getString("ClassifyVersion");
                    // The new version is saved only once CategoryDataList is read. If the list is
                    // missing or fails to parse, later requests still carry the old version.
                    if (!ClassifyVersion.equals(reLastUpdateTime)) {
                        if (jsonObj.has("CategoryDataList")) {
                            String json = jsonObj.getString("CategoryDataList");//CategoryDataList
                            DataConverter<SysClassify> dcCategoryBean = new DataConverter<SysClassify>();
                            List<SysClassify> listCa = dcCategoryBean.JsonToListObject(json, new TypeToken<ArrayList<SysClassify>>() {
                            }.getType());

                            // The value is a List of SysClassify, so callers reading the map must
                            // cast it from Object.
                            rMap.put("CategoryDataList", listCa);
                            PreferencesUtils.putString(getContext(), Constant.LAST_UPDATETIME_CLASSIFY, reLastUpdateTime);
                        }
                    }
                }
                //配置
                if (jsonObj.has("CongfigVersion")) {
                    String reLastUpdateTime = jsonObj.getString("CongfigVersion");
                    // Same rule as for the classification: add AppConfig to the map only if it
                    // is present, and only then save the version.
                    if (!AppConfigVersion.equals(reLastUpdateTime)) {
                        if (jsonObj.has("AppConfig")) {
                            String json = jsonObj.getString("AppConfig");//AppConfig
                            DataConverter<AppConfig> dcAppConfig = new DataConverter<AppConfig>();
                            List<AppConfig> listAppConfig = dcAppConfig.JsonToListObject(json, new TypeToken<ArrayList<AppConfig>>() {
                            }.getType());

                            // Stored as a List of AppConfig, because the AppConfig field is parsed
                            // as an array.
                            rMap.put("AppConfig", listAppConfig);
                            PreferencesUtils.putString(getContext(), Constant.LAST_UPDATETIME_APPCONFIG, reLastUpdateTime);
                        }
                    }
                }
            }
        }
        return rMap;
    }

    /**获取分类假数据*/
    private HashMap<String, Object> getFalseData() {
        // An empty map, the same result as a reply with nothing new.
        return new HashMap<String, Object>();
    }

}
