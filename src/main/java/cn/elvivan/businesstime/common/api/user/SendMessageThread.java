/*
 * Requests a verification text message for a phone number. setMobilePhone and setType fill the
 * fields that setRequestParameters sends along with the stored access token. start hands the
 * request to the base class through getData, and handleResult reduces the reply to Integer 0 on
 * success or to a string otherwise.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送验证短信的接口
 */
public class SendMessageThread extends BaseNetworkRequest {

//    - AccessToken
//    - mobilePhone
//    - Type
    
    private String mobilePhone;
    private String Type;
    
    
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setType(String type) {
        this.Type = type;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "13001";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        // A missing stored token is sent as an empty string, so the AccessToken key always has a
        // non-null value.
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("mobilePhone", mobilePhone);
        parms.put("Type", Type);
        parms.put("AccessToken", token);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Callers tell success from failure by the returned type, Integer 0 versus a String; for
        // {"ResultCode":"7"} with no Message this returns "7". org.json getString throws if
        // ResultCode is absent.
        if (jsonObj.getString("ResultCode").equals("0")) {
            return 0;
        }else{
            return jsonObj.has("Message") ? jsonObj.getString("Message") : jsonObj.getString("ResultCode");
        }
    }

}
