/*
 * Registers a new account. Eight setters fill the profile and verification fields, which
 * setRequestParameters sends with the device IMEI and AutoLogin "1"; start posts them through
 * postData. On success the reply's AccessToken becomes the stored token, and ResultData is
 * converted into a SysUser. On failure the result is the Message text or the ResultCode string.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.MachineInfo;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserRigsterThread extends BaseNetworkRequest {

    /**
     * Each field is sent under a key spelled like its name; any setter that is not called leaves a
     * null value in the map.
     */
    private String SpreadCode;
    private String SecurityCode;
    private String MobilePhone;
    private String Password;
    private String NickName;
    private String Birthday;
    private String Sex;
    private String UserPic;
    
    
    
    public void setSpreadCode(String spreadCode) {
        this.SpreadCode = spreadCode;
    }

    public void setSecurityCode(String securityCode) {
        this.SecurityCode = securityCode;
    }

    public void setMobilePhone(String mobilePhone) {
        this.MobilePhone = mobilePhone;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public void setBirthday(String birthday) {
        this.Birthday = birthday;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public void setUserPic(String userPic) {
        this.UserPic = userPic;
    }

    @Override
    public void start() {
        postData();
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "1001";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        // No stored AccessToken is read, so the request does not depend on an earlier login.
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("MobilePhone", MobilePhone);
        parms.put("SecurityCode", SecurityCode);
        parms.put("Password", Password);
        parms.put("SpreadCode", SpreadCode);
        parms.put("NickName", NickName);
        parms.put("Birthday", Birthday);
        parms.put("Sex", Sex);
        parms.put("UserPic", UserPic);
        parms.put("IMEI", MachineInfo.getImei(getContext()));
        // AutoLogin is always "1". handleResult reads AccessToken from a successful reply with
        // getString, which throws if that key is absent.
        parms.put("AutoLogin", "1");
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception{
        Object o;
        if (jsonObj.getString("ResultCode").equals("0")) {
            String accessToken = jsonObj.getString("AccessToken");
            // Saving happens before ResultData is parsed, so a conversion error leaves the new
            // token stored.
            PreferencesUtils.putString(getContext(), Constant.ACCESS_TOKEN, accessToken);
            DataConverter<SysUser> da = new DataConverter<SysUser>();
            o = da.JsonToObject(jsonObj.getString("ResultData"), SysUser.class);
        }else{
            o = jsonObj.has("Message") ? jsonObj.getString("Message") : jsonObj.getString("ResultCode");
        }
        return o;
    }

}
