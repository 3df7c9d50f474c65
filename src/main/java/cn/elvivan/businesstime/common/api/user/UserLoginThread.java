/*
 * Logs in with a phone number and password. setRequestParameters picks coordinates from
 * preferences, records through isAddAddress whether they are non-zero, and builds the map with
 * device details and any saved token; start passes it to getData. On success handleResult saves
 * the new AccessToken and converts ResultData to a SysUser. On failure it returns the Message or
 * the ResultCode string.
 */
package cn.elvivan.businesstime.common.api.user;

import android.content.Context;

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
 * 根据手机和密码登陆接口
 */
public class UserLoginThread extends BaseNetworkRequest {

//  1.AccessToken 系统生成的Token
//  2.MobilePhone：手机号
//  3.Password: 密码
//  4.IMEI: IMEI
//  5.Longitude: 经度
//  6.Latitude ：纬度
//  7.ClientVersion:用户版本
//  8.ClientType:安卓用户
//  9.PhoneModel:手机型号
//  10.SystemVersion 系统版本
//  11ClientType安卓1
    private String account;
    private String password;


    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "1002";
        VIRTUAL = false;
    }

    
    
    /**
     * Stores IS_ADD_ADDRESS as true only when both coordinates are non-zero; (0.0, 30.5) stores
     * false, and a null context writes nothing.
     */
    public static void isAddAddress(Context context,Double longitude,Double latitude){
        if (context != null) {
            if (longitude!=0&&latitude!=0) {
                PreferencesUtils.putBoolean(context, "IS_ADD_ADDRESS", true);
            }else {
                PreferencesUtils.putBoolean(context, "IS_ADD_ADDRESS", false);
            }
        }
        
    }
    
    @Override
    public Map<String, String> setRequestParameters() {
        Double longitude = 0.0;
        Double latitude = 0.0;
        String curCity = PreferencesUtils.getString(getContext(),
                "CURRENT_CITY", "");
        String locCity = PreferencesUtils.getString(getContext(),
                "LOCATION_CITY", "");
        // The saved location coordinates are used only when the located city starts with the
        // current city. With CURRENT_CITY unset, its default "" matches any non-null located city,
        // so the LOCATION_ values are chosen. A located "Hangzhou City" against a current
        // "Hangzhou" picks the location pair, while a current "Shanghai" picks the CURRENT_ pair.
        if (locCity!=null&&locCity.startsWith(curCity)) {
            
            // Coordinates are stored as strings and parsed with Double.valueOf. A missing key
            // defaults to "0", and text that is not a number throws NumberFormatException.
            longitude = Double.valueOf(PreferencesUtils.getString(getContext(),
                    "LOCATION_LONGITUDE", "0"));
            latitude = Double.valueOf(PreferencesUtils.getString(getContext(),
                    "LOCATION_LATITUDE", "0"));
        }else {
            longitude = Double.valueOf(PreferencesUtils.getString(getContext(),
                    "CURRENT_LONGITUDE", "0"));
            latitude = Double.valueOf(PreferencesUtils.getString(getContext(),
                    "CURRENT_LATITUDE", "0"));
        }
        // The flag is written while the parameters are built, so it changes on every login
        // attempt, even one that later fails.
        isAddAddress(getContext(),longitude, latitude);
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("MobilePhone", account);
        parms.put("Password", password);
        parms.put("Longitude", String.valueOf(longitude));
        parms.put("Latitude", String.valueOf(latitude));
        parms.put("AccessToken", Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), ""));
        parms.put("IMEI", MachineInfo.getImei(getContext()));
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
            String accessToken = jsonObj.getString("AccessToken");
            // The returned token overwrites the stored one before ResultData is parsed, so later
            // requests read the new token from preferences even if conversion throws.
            PreferencesUtils.putString(getContext(), Constant.ACCESS_TOKEN, accessToken);
            DataConverter<SysUser> da = new DataConverter<SysUser>();
            o = da.JsonToObject(jsonObj.getString("ResultData"), SysUser.class);
        }else{
            o = jsonObj.has("Message") ? jsonObj.getString("Message") : jsonObj.getString("ResultCode");
        }
        return o;
    }

}
