/*
 * Fetches match application details with a GET under key "25001", sending only the stored access
 * token and mapping the whole response onto MatchApplyDetailBean with Gson.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.bean.MatchApplyDetailBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchApplyDetailThread extends BaseNetworkRequest {
    @Override
    public Map<String, String> setRequestParameters() {
        Map<String,String> map = new HashMap<>();
        try {
            // The stored token is passed through Utils.replaceNullToEmpty with "" as the second
            // argument; if the lookup throws, the trace is printed and the map goes out empty.
            map.put("AccessToken",Utils.replaceNullToEmpty(PreferencesUtils.getString(context, Constant.ACCESS_TOKEN),""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "25001";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonObj.toString(),MatchApplyDetailBean.class);
    }

    @Override
    public void start() {
        getData();
    }
}
