/*
 * Fetches a match's stage penalty steps with a GET under key "210020", sending only the stored
 * access token and mapping the full response onto MatchPunishStepBean with Gson.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.match.bean.MatchPunishStepBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  赛事阶段惩罚步数
 */
public class MatchPunishStepThread extends BaseNetworkRequest{
    @Override
    public Map<String, String> setRequestParameters() {
        Map<String,String> parms = new HashMap<>();
        // Unlike the sibling requests, this lookup uses getContext() and has no try, so an
        // exception from it propagates out of setRequestParameters.
        parms.put("AccessToken", PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN));
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "210020";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonObj.toString(), MatchPunishStepBean.class);
    }

    @Override
    public void start() {
        getData();
    }
}
