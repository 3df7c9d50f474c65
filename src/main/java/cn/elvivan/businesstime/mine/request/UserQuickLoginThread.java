/*
 * Request with thread key 1102 that logs in with a mobile phone and a security code. On ResultCode
 * "0" it saves the returned access token and returns the parsed SysUser. Otherwise it returns the
 * Message string, or the ResultCode when no Message is present.
 */
package cn.elvivan.businesstime.mine.request;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserQuickLoginThread extends BaseNetworkRequest {
    private String account;
    private String SecurityCode;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSecurityCode(String SecurityCode) {
        this.SecurityCode = SecurityCode;
    }


    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        threadKey = "1102";
        // This is the only request here that sets the inherited VIRTUAL flag; the others leave the
        // base class value.
        VIRTUAL = false;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        // The account is sent under the MobilePhone key.
        parms.put("MobilePhone", account);
        parms.put("SecurityCode", SecurityCode);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Object object = null;
        if (jsonObj.getString("ResultCode").equals("0")) {
            // The token is stored before ResultData is parsed, so a parsing exception still leaves
            // the new token saved.
            PreferencesUtils.putString(getContext(), Constant.ACCESS_TOKEN, jsonObj.getString("AccessToken"));
            DataConverter<SysUser> da = new DataConverter<SysUser>();
            object = da.JsonToObject(jsonObj.getString("ResultData"), SysUser.class);
        } else {
            // Error results come back as strings, so the listener gets either a SysUser or text.
            if (jsonObj.has("Message")) {
                object = jsonObj.getString("Message");
            } else {
                object = jsonObj.getString("ResultCode");
            }
        }
        return object;
    }
}
