/*
 * Enrols the user in a match: start posts the match id and the stored access token under key
 * "24006", and handleResult turns a zero ResultCode into "success", otherwise returning the code.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchEnrolThread extends BaseNetworkRequest {
    private String matchId;

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<>();
        // MatchId goes in before the try, so it is still sent if the token lookup throws; it is
        // null when setMatchId was never called.
        map.put("MatchId", matchId);
        try {
            map.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "24006";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        return (int) jsonObj.get("ResultCode") == 0 ? "success" : jsonObj.get("ResultCode");
    }

    @Override
    public void start() {
        postData();
    }
}
