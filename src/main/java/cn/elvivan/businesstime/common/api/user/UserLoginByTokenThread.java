/*
 * Logs in again with the saved access token. start passes the request to getData, and
 * setRequestParameters adds the device IMEI, model, system version, app version code and the
 * coordinates from the setters. On success handleResult turns ResultData into a SysUser. Unlike
 * password login, it neither stores a new token nor reads Message on failure, and returns the
 * ResultCode string instead.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.MachineInfo;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据Token登陆接口
 */
public class UserLoginByTokenThread extends BaseNetworkRequest {

//  1.AccessToken 系统生成的Token
//  2.IMEI: IMEI
//  3.Longitude: 经度
//  5.Latitude ：纬度
//  6.ClientVersion:用户版本
//  7.PhoneModel:手机型号
//  8.SystemVersion 系统版本
//  9ClientType安卓1
    private double longitude;   //经度
    /**
     * Both coordinates stay 0.0 unless set and are sent through String.valueOf, so an unset value
     * goes out as "0.0".
     */
    private double latitude;    //纬度
    

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "1003";
        // The inherited VIRTUAL flag is cleared together with setting the key for this request.
        VIRTUAL = false;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", token);
        parms.put("IMEI", MachineInfo.getImei(getContext()));
        parms.put("Longitude", String.valueOf(longitude));
        parms.put("Latitude", String.valueOf(latitude));
        parms.put("ClientVersion", String.valueOf(AppUtils.getAppVersionCode(getContext())));
        parms.put("PhoneModel", MachineInfo.getPhoneModel());
        parms.put("SystemVersion", MachineInfo.getPhoneSystemVersion());
        parms.put("ClientType", "1");
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Object o;
        if (jsonObj.getString("ResultCode").equals("0")) {
            String json = jsonObj.getString("ResultData");
            DataConverter<SysUser> da = new DataConverter<SysUser>();
            o = da.JsonToObject(json, SysUser.class);
        }else{
            // Failure returns only the code, for example "5"; any Message in the reply is ignored.
            o = jsonObj.getString("ResultCode");
        }
        return o;
    }

}
