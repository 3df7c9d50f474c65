/*
 * Posts request 3002 to update one saved service address identified by UaddressID. It sends the
 * contact, address text, coordinates and default flag set through the setters, plus the stored
 * access token, and returns the server's ResultCode as an Integer.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 返回数据格式json
 {
 "ResultCode":"0"
 }
 */
public class ModifyServiceAddressThread extends BaseNetworkRequest {
    private String LinkPreson;//联系人
    private String LinkPhone;//联系电话
    private String LinkAddress;//联系地址
    private String AddressDetail;//联系地址详细信息
    private double Longitude;//经度
    private double Latitude;//纬度
    private int IsDefault;//是否是默认地址 0-非默认 1-默认
    /**
     * Identifies which saved address is changed; it is sent unchanged and is null if never set.
     */
    private String UaddressID;

    public void setLinkPreson(String linkPreson) {
        LinkPreson = linkPreson;
    }

    public void setLinkPhone(String linkPhone) {
        LinkPhone = linkPhone;
    }

    public void setLinkAddress(String linkAddress) {
        LinkAddress = linkAddress;
    }

    public void setAddressDetail(String addressDetail) {
        AddressDetail = addressDetail;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public void setUaddressID(String uaddressID) {
        UaddressID = uaddressID;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        String AccessToken=PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // A missing token becomes an empty string so the AccessToken key is always sent.
        if(AccessToken==null) {
            AccessToken="";
        }
        parms.put("AccessToken",AccessToken);
        // String fields that were never set are stored as null values in the map.
        parms.put("LinkPreson",LinkPreson);
        parms.put("LinkPhone",LinkPhone);
        parms.put("LinkAddress",LinkAddress);
        parms.put("AddressDetail",AddressDetail);
        // Numeric fields are sent as decimal text. Unset coordinates go out as "0.0", and an unset
        // IsDefault goes out as "0", i.e. not default.
        parms.put("Longitude",String.valueOf(Longitude));
        parms.put("Latitude",String.valueOf(Latitude));
        parms.put("IsDefault",String.valueOf(IsDefault));
        parms.put("UaddressID",UaddressID);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "3002";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // getInt accepts ResultCode as a number or a numeric string, e.g. "0" becomes 0, and
        // throws on a non-numeric value.
        return Integer.valueOf(jsonObj.getInt("ResultCode"));
    }

    @Override
    public void start() {
        postData();
    }
}
