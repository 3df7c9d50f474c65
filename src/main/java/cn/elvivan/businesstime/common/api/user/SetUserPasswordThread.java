/*
 * Resets the login password using a phone number, new password and verification code, sent through
 * postData without any access token. On success the reply's AccessToken replaces the stored token,
 * and ResultData is converted into a SysUser that becomes the result. On failure the result is the
 * Message or the ResultCode string.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetUserPasswordThread extends BaseNetworkRequest {

//    1、MobilePhone：手机号码
//      2、NewPassword：新密码
//    3、SecurityCode：验证码
    
    
    private String MobilePhone;
    private String NewPassword;
    private String SecurityCode;
    
    

    public void setMobilePhone(String mobilePhone) {
        this.MobilePhone = mobilePhone;
    }

    public void setNewPassword(String newPassword) {
        this.NewPassword = newPassword;
    }

    public void setSecurityCode(String securityCode) {
        this.SecurityCode = securityCode;
    }

    @Override
    public void start() {
        postData();
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "1008";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        // No AccessToken is read or added here; fields whose setters were not called go into the
        // map as null.
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("MobilePhone", MobilePhone);
        parms.put("NewPassword", NewPassword);
        parms.put("SecurityCode", SecurityCode);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception{
        Object o;
        if (jsonObj.getString("ResultCode").equals("0")) {
            // The token is saved before ResultData is parsed, so if conversion throws, the new
            // token is already stored; a reply lacking AccessToken throws before anything is
            // saved.
            String accessToken = jsonObj.getString("AccessToken");
            PreferencesUtils.putString(getContext(), Constant.ACCESS_TOKEN, accessToken);
            DataConverter<SysUser> da = new DataConverter<SysUser>();
            o = da.JsonToObject(jsonObj.getString("ResultData"), SysUser.class);
        }else{
            // A failure result is a String while success is a SysUser, so callers branch on the
            // returned type.
            o = jsonObj.has("Message") ? jsonObj.getString("Message") : jsonObj.getString("ResultCode");
        }
        return o;
    }

}
