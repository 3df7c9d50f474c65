/*
 * Asks the server, via getData on request 1010, whether the mobile phone number set through
 * setMobilePhone is already registered, sending the stored access token alongside it.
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
 * 返回数据格式json
 * {
 *     "ResultCode":"0"
 * }
 */
public class IsExistPhoneThread extends BaseNetworkRequest {
    private String mobilePhone;

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        threadKey = "1010";
        // Clears the inherited VIRTUAL flag for this request whenever the key is set.
        VIRTUAL = false;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("mobilePhone", mobilePhone);
        parms.put("AccessToken", token);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // On ResultCode "0" the result is the Boolean IsExist. Otherwise the ResultCode itself is
        // returned as a String, so callers tell the two cases apart by type.
        return jsonObj.getString("ResultCode").equals("0") ? jsonObj.getBoolean("IsExist") : jsonObj.getString("ResultCode");
    }
}
