/*
 * Posts request 1004 to change one profile field, whose name and value come from the constructor,
 * together with the stored access token, and returns the server's ResultCode as an Integer.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPersonInfoThread extends BaseNetworkRequest {
    private String key;
    private String value;

    public ModifyPersonInfoThread(String key,String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        String AccessToken=PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if(AccessToken==null) {
            AccessToken="";
        }
        parms.put("AccessToken",AccessToken);
        // This is put after the token, so a key of "AccessToken" would replace the token value.
        // HashMap also accepts a null key or value here.
        parms.put(key,value);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "1004";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // getInt also accepts a numeric string such as "0".
        return Integer.valueOf(jsonObj.getInt("ResultCode"));
    }

    @Override
    public void start() {
        postData();
    }
}
