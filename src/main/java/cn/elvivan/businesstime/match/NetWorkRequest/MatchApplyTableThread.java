/*
 * Submits a match application form. The caller sets name, phone, company, expected count and match
 * type, then start posts them with the stored access token under key "25002". handleResult reports
 * "success" for a zero ResultCode and otherwise returns the raw code.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchApplyTableThread extends BaseNetworkRequest {

    private String Name;
    private String Phone;
    private String Company;
    private String PreJoinCnt;
    private String MatchType;

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public void setPreJoinCnt(String PreJoinCnt) {
        this.PreJoinCnt = PreJoinCnt;
    }

    public void setMatchType(String MatchType) {
        this.MatchType = MatchType;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<>();
        // All six puts share one try and the token comes first, so if reading it throws, none of
        // the form fields reach the map and an empty map is returned.
        try {
            map.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
            map.put("Name", Name);
            map.put("Phone", Phone);
            map.put("Company", Company);
            map.put("PreJoinCnt", PreJoinCnt);
            map.put("MatchType", MatchType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "25002";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // The result is either the String "success" or the code object itself; for example
        // ResultCode 3 yields 3, not a string.
        return (int) jsonObj.get("ResultCode") == 0 ? "success" : jsonObj.get("ResultCode");
    }

    @Override
    public void start() {
        postData();
    }
}
