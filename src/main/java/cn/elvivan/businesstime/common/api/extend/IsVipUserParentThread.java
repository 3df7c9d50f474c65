/*
 * Sends the stored access token under thread key "12001" and returns either a three-element array
 * or an error code. On ResultCode "0" the result is Object[] {VipSpreader as String, VipSpreadType
 * as Integer, VipPhone as String or null}. Otherwise it is the ResultCode read as an Integer.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 判断是否是vip用户
 *          
 */
public class IsVipUserParentThread extends BaseNetworkRequest {

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        threadKey = "12001";
    }

    @Override
    public Map<String, String> setRequestParameters() {

        String token = PreferencesUtils.getString(getContext(),
                Constant.ACCESS_TOKEN);
        // A missing token is replaced before it goes into the parameter map.
        token = Utils.replaceNullToEmpty(token, "");

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("accessToken", token);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Object obj = null;
        if (jsonObj.getString("ResultCode").equals("0")) {
            obj = new Object[] { 
                    jsonObj.getString("VipSpreader"),
                    jsonObj.getInt("VipSpreadType"),
                    jsonObj.isNull("VipPhone") ? null : jsonObj.getString("VipPhone")
            };
        } else {
            obj = jsonObj.getInt("ResultCode");
        }
        return obj;
    }

}
