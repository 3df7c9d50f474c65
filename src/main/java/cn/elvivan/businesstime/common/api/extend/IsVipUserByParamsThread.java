/*
 * Looks up a user by a type code and a parameter string, and returns either a SysUser or an error
 * string. setType and setParmsStr must be called before start, because setRequestParameters reads
 * both fields along with the stored access token. On ResultCode "0", handleResult converts
 * ResultData with DataConverter and then copies selected keys from the same object onto the
 * SysUser. Any other code yields the Message text, or the ResultCode string when no Message is
 * present.
 */
package cn.elvivan.businesstime.common.api.extend;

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
 * 检查是否是VIP账号
 * 
 */
public class IsVipUserByParamsThread extends BaseNetworkRequest {
    private int type;
    private String parmsStr;

    public void setType(int type) {
        this.type = type;
    }

    public void setParmsStr(String parmsStr) {
        this.parmsStr = parmsStr;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        threadKey = ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = PreferencesUtils.getString(getContext(),
                Constant.ACCESS_TOKEN);
        token = Utils.replaceNullToEmpty(token, "");
        Map<String, String> parms = new HashMap<String, String>();

        // The int type is sent as its decimal text, so 2 becomes "2".
        parms.put("type", String.valueOf(type));
        parms.put("parmsStr", parmsStr);
        parms.put("accessToken", token);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Object obj = null;
        if (jsonObj.getString("ResultCode").equals("0")) 
        {
            jsonObj.getString("ResultData");
            // getJSONObject throws if ResultData is not a JSON object, and handleResult passes
            // that exception on to its caller.
            JSONObject resultData = jsonObj.getJSONObject("ResultData");

            DataConverter<SysUser> da = new DataConverter<SysUser>();
            SysUser su = da.JsonToObject(jsonObj.getString("ResultData"),SysUser.class);
            obj = su;
            // If the converter yields null, a fresh SysUser is used so the field copies below
            // still have a target.
            if (obj == null) {
                su = new SysUser();
                obj = su;
            }
            // Each key below, when present, overwrites the matching SysUser property with the raw
            // value from ResultData. Vip_spread_sign, Credit_rating and Identity_state are read as
            // ints and the rest as strings. Absent keys leave what the converter set.
            if(resultData != null && resultData.has("Vip_spread_sign"))
            {
                su.setVipSpreadSign(resultData.getInt("Vip_spread_sign"));
            }
            if(resultData != null && resultData.has("User_pic"))
            {
                su.setUser_pic(resultData.getString("User_pic"));
            }
            
            if(resultData != null && resultData.has("Mobile_phone"))
            {
                su.setMobilePhone(resultData.getString("Mobile_phone"));
            }
            if(resultData != null && resultData.has("Credit_rating"))
            {
                su.setCreditRating(resultData.getInt("Credit_rating"));
            }
            if(resultData != null && resultData.has("Uid"))
            {
                su.setUserId(resultData.getString("Uid"));
            }
            if(resultData != null && resultData.has("Identity_state"))
            {
                su.setIdentityState(resultData.getInt("Identity_state"));
            }

            if(resultData != null && resultData.has("Nick_name"))
            {
                su.setNickName(resultData.getString("Nick_name"));
            }
            if(resultData != null && resultData.has("Sex"))
            {
                su.setSex(resultData.getString("Sex"));
            }
            
        } else {
            // The error branch returns a String either way, so a caller can tell success from
            // failure by checking for a SysUser.
            if(jsonObj.has("Message")){
                obj = jsonObj.getString("Message");
            }
            else
                obj = jsonObj.getString("ResultCode");
        }
        return obj;
    }
}
