/*
 * Sends a parent phone, a phone string and a token under thread key "12009", then flattens the
 * reply into a Map<String,String> with a fixed set of keys. Callers set all three fields before
 * start, because setRequestParameters copies them as they are at that moment. Every path through
 * handleResult that returns puts the same five keys. A missing ParentCheckRs becomes "-1" and
 * every other missing value becomes an empty string, so readers of the map need no containsKey
 * checks.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  检查是否是VIP账号
 *          
 */
public class IsVipOtherUserParentNewThread extends BaseNetworkRequest {
    private String ParentMobilePhone;
    private String MobilePhoneStr;
    private String AccessToken;

    public void setParentMobilePhone(String parentMobilePhone) {
        ParentMobilePhone = parentMobilePhone;
    }

    public void setMobilePhoneStr(String mobilePhoneStr) {
        MobilePhoneStr = mobilePhoneStr;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }
    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ParentMobilePhone", ParentMobilePhone);
        map.put("MobilePhoneStr", MobilePhoneStr);
        map.put("AccessToken", AccessToken);
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "12009";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Map<String,String> map = new HashMap<String, String>();
        if(jsonObj.has("ResultData")){
            JSONObject ResultData = jsonObj.getJSONObject("ResultData");

            if(ResultData.has("ParentCheckRs"))
            {
                // A missing ParentCheckRs is reported as "-1" rather than an empty string.
                map.put("ParentCheckRs", ResultData.getString("ParentCheckRs"));
            }else {
                map.put("ParentCheckRs", "-1");
            }
            if(ResultData.has("ParentUserId")){
                map.put("ParentUserId",ResultData.getString("ParentUserId"));
            }else {
                map.put("ParentUserId", "");
            }
            if(ResultData.has("CheckRsStr")){
               String CheckRsStr =  ResultData.getString("CheckRsStr");
                // An empty CheckRsStr gives three empty parts, the same as when the key is absent.
                if(Utils.isEmpty(CheckRsStr)){
                    map.put("ParentCheckRs1", "");
                    map.put("ParentCheckRs2", "");
                    map.put("ParentCheckRs3", "");
                }
                else {
                    // The limit of 3 caps the split at three parts: "1,0,1" gives "1", "0", "1",
                    // while "1,0,1,1" gives "1", "0" and "1,1" as the third entry.
                    String[] ary = CheckRsStr.split(",", 3);
                    map.put("ParentCheckRs1", ary[0]);
                    map.put("ParentCheckRs2", ary[1]);
                    map.put("ParentCheckRs3", ary[2]);
                }
            }else{
                map.put("ParentCheckRs1", "");
                map.put("ParentCheckRs2", "");
                map.put("ParentCheckRs3", "");
            }
            
        }else {
            // With no ResultData at all, the map gets the same defaults as the missing-key
            // branches above.
            map.put("ParentCheckRs", "-1");
            map.put("ParentUserId", "");
            map.put("ParentCheckRs1", "");
            map.put("ParentCheckRs2", "");
            map.put("ParentCheckRs3", "");
        }

        return map;
    }

    @Override
    public void start() {
        getData();
    }
}
