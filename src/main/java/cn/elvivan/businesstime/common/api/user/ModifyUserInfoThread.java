/*
 * Posts request 1004 with a caller-supplied map of profile fields plus the stored access token,
 * and returns the server's ResultCode as an Integer.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户信息
返回数据格式json
{
"ResultCode":"0"
}
 */
public class ModifyUserInfoThread extends BaseNetworkRequest {
    /**
     * The constructor replaces this initial empty map with its argument, so the request sends
     * exactly the caller's entries.
     */
    Map<String, String> parms = new HashMap<String, String>();

    public ModifyUserInfoThread(Map<String,String> parms) {
        this.parms = parms;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String AccessToken=PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if(AccessToken==null) {
            AccessToken="";
        }
        // This writes into the caller's own map, so after the call that map also holds
        // AccessToken, overwriting any entry of that name.
        parms.put("AccessToken",AccessToken);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "1004";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        return Integer.valueOf(jsonObj.getInt("ResultCode"));
    }

    @Override
    public void start() {
        postData();
    }
}
