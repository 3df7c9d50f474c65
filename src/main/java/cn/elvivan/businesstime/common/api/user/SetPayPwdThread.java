/*
 * Sets a new payment password for the logged-in user. The value given to setNewPayPassword is
 * posted through postData together with the stored access token. The reply is reduced to Integer 0
 * on success, or otherwise to the server's Message, falling back to the ResultCode string.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPayPwdThread extends BaseNetworkRequest {

//    AccessToken
//    newPayPassword

    private String NewPayPassword;
    
    

    public void setNewPayPassword(String newPayPassword) {
        this.NewPayPassword = newPayPassword;
    }

    @Override
    public void start() {
        postData();
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "1005";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        // replaceNullToEmpty with "" keeps the AccessToken entry non-null when no token has been
        // saved.
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "") ;
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", token);
        parms.put("newPayPassword", NewPayPassword);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception{
        // org.json getString throws a JSONException if ResultCode is missing, and it propagates
        // out of handleResult.
        if (jsonObj.getString("ResultCode").equals("0")) {
            return 0;
        }else{
            return jsonObj.has("Message") ? jsonObj.getString("Message") : jsonObj.getString("ResultCode");
        }
    }

}
