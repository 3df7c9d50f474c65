/*
 * Requests match campaign data with the access token and a fixed flag of "1", then maps the whole
 * reply object onto a MatchCampaignBean with Gson.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchCampaignThread extends BaseNetworkRequest {

    @Override
    public Map<String, String> setRequestParameters() {
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", AccessToken);
        parms.put("flag", "1");
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "24002";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        // The full reply, not a sub-field, is turned back into text and parsed, so the bean's
        // fields must mirror the top-level reply keys. Gson skips keys that have no matching
        // field.
        return gson.fromJson(jsonObj.toString(), MatchCampaignBean.class);
    }

    @Override
    public void start() {
        getData();
    }
}
