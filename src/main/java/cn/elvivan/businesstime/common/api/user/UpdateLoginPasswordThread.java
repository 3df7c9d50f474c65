/*
 * Changes the login password for the logged-in user. The old and new passwords from the setters
 * are posted through postData as OldPassword and NewPassword, together with the stored access
 * token. handleResult gives Integer 0 on success, or otherwise the Message, falling back to the
 * ResultCode string.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateLoginPasswordThread extends BaseNetworkRequest {

    private String password;
    private String newPassword;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public void start() {
        postData();
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "1009";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        // The field named password fills OldPassword, and newPassword fills NewPassword.
        parms.put("OldPassword", password);
        parms.put("NewPassword", newPassword);
        parms.put("AccessToken", token);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // No token is saved here; {"ResultCode":"2","Message":"wrong"} returns "wrong", and the
        // same reply without Message returns "2".
        if (jsonObj.getString("ResultCode").equals("0")) {
            return 0;
        }else{
            return jsonObj.has("Message") ? jsonObj.getString("Message") : jsonObj.getString("ResultCode");
        }
    }

}
