/*
 * Requests one user's base profile by Uid with the stored access token via getData. It returns
 * either a SysUser built from ResultData or, on failure, the numeric ResultCode. setUid must be
 * called before start, otherwise a null Uid goes into the parameters, and callers must check the
 * result's type to tell success from failure.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form parm0: Uid
 */
public class GetUserBaseInfoThread extends BaseNetworkRequest {
    private String Uid;
    public void setUid(String uid) {
        Uid = uid;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        threadKey = ServerConfig.GET_USER_BASE_INFO;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("Uid", Uid);
        parms.put("AccessToken", token);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Object result;
        // ResultCode is compared as text: "0" gives a SysUser, and any other value is read with
        // getInt and returned as an Integer.
        if(jsonObj.getString("ResultCode").equals("0")){
            String json = jsonObj.getString("ResultData");
            // The same ResultData is read twice, as text for the converter and as a JSONObject for
            // the key checks below.
            JSONObject resultDataJson = jsonObj.getJSONObject("ResultData");
            DataConverter<SysUser> da = new DataConverter<SysUser>();
            SysUser user=da.JsonToObject(json,SysUser.class);
            result = user;
            // These two keys are copied by hand from the raw JSON onto the same object already
            // stored in result. When a key is absent, the value the converter produced is kept.
            if(resultDataJson.has("Mobile_phone")){
                user.setMobilePhone(resultDataJson.getString("Mobile_phone"));
            }
            if(resultDataJson.has("Vip_spread_sign")){
                user.setVipSpreadSign(resultDataJson.getInt("Vip_spread_sign"));
            }
        }else{
            result = jsonObj.getInt("ResultCode");
        }
        return result;
    }
}
