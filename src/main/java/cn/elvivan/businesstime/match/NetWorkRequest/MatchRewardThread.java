/*
 * Posts the delivery details for a match reward, namely recipient name, address, telephone and
 * match id, together with the stored access token under key "25005". handleResult maps a zero
 * ResultCode to "success" and passes any other code through.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchRewardThread extends BaseNetworkRequest {

    private String ReceiveName;
    private String Address;
    private String Telephone;
    private String matchId;

    public void setReceiveName(String ReceiveName) {
        this.ReceiveName = ReceiveName;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<>();
        // The four caller fields go in before the try, so only AccessToken is lost if the
        // preference lookup throws; any field whose setter was not called is put as null.
        map.put("MatchId", matchId);
        map.put("Address", Address);
        map.put("ReceiveName", ReceiveName);
        map.put("Telephone", Telephone);
        try {
            map.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "25005";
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
