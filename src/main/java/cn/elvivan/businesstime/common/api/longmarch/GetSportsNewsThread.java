/*
 * Fetches the sports news list, sending only the access token. The reply's ResultListData string
 * is converted into a list of DynamicNew items, the same item type the home-screen request uses
 * for its dynamic-news slot.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.longmarch.pojo.DynamicNew;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取运动资讯列表
 * 
 *
 */
public class GetSportsNewsThread extends BaseNetworkRequest {
    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "210009";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        DataConverter<DynamicNew> dc = new DataConverter<DynamicNew>();
        // There is no ResultCode check, so the list is parsed whatever the code. A missing
        // ResultListData key makes getString throw out of handleResult.
        return dc.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<DynamicNew>>() {
        }.getType());
    }

    @Override
    public void start() {
        getData();
    }

}
