/*
 * Loads a match's roster for review. The caller sets the match id, start posts it with the stored
 * access token under key "25004", and Gson maps the whole response onto MatchReceiptRosterBean.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.match.bean.MatchReceiptRosterBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检阅花名册
 */
public class MatchReceiptRosterThread extends BaseNetworkRequest {
    private String matchId;

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<>();
        // Put before the token lookup, so the id survives an exception there; a null id is stored
        // as is when setMatchId was skipped.
        map.put("MatchId",matchId);
        try {
            map.put("AccessToken", PreferencesUtils.getString(context,Constant.ACCESS_TOKEN));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "25004";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonObj.toString(), MatchReceiptRosterBean.class);
    }

    @Override
    public void start() {
        postData();
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }
}
