/*
 * Request with thread key 1103 that checks whether a WXUserId or QQUserId is bound. handleResult
 * can return three kinds of value, and the listener must tell them apart by type and content. The
 * string "0" means ParamsName was "0". A SysUser means a bound user, and the access token has been
 * saved. Any other string is the Message or, without one, the ResultCode of a non-zero result.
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

public class UserIsBindingThread extends BaseNetworkRequest {
    private String QQUserId;
    private String WXUserId;

    public void setQQUserId(String QQUserId) {
        this.QQUserId = QQUserId;
    }

    public void setWXUserId(String WXUserId) {
        this.WXUserId = WXUserId;
    }


    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        threadKey = "1103";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("QQUserId", QQUserId);
        parms.put("WXUserId", WXUserId);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Object object = null;
        // ResultCode "0" is the success case; anything else takes the error branch.
        if (jsonObj.getString("ResultCode").equals("0")) {
            String ParamsName = jsonObj.getString("ParamsName");
            if (ParamsName != null && "0".equals(ParamsName))
                object = "0";
            else {
                // The token is saved before the user is parsed, so later requests that read
                // ACCESS_TOKEN, such as the card requests, use it even if parsing then fails.
                PreferencesUtils.putString(getContext(), Constant.ACCESS_TOKEN, jsonObj.getString("AccessToken"));
                DataConverter<SysUser> da = new DataConverter<SysUser>();
                object = da.JsonToObject(jsonObj.getString("ResultData"), SysUser.class);
            }

        } else {
            // The has check avoids the exception getString would throw on a missing Message.
            if (jsonObj.has("Message")) {
                object = jsonObj.getString("Message");
            } else {
                object = jsonObj.getString("ResultCode");
            }
        }
        return object;
    }
}
