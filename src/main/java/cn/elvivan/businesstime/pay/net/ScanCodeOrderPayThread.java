/*
 * Posts a scan-code order payment carrying the stored access token and the five values set through
 * the setters. setRequestParameters reads the fields as they stand, so every setter should be
 * called before start, or the value goes into the map as null. Thread key 27003 is the key
 * ScanCodePayPresenter matches to send success to setTimePaySuccess. The response is handed on as
 * raw JSON.
 */
package cn.elvivan.businesstime.pay.net;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanCodeOrderPayThread extends BaseNetworkRequest {

    private String PayPassword;
    private String BillType;
    private String BillNumber;
    private String BillMoney;
    private String Channel;

    public void setPayPassword(String payPassword) {
        PayPassword = payPassword;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public void setBillMoney(String billMoney) {
        BillMoney = billMoney;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public void setBillType(String billType) {
        BillType = billType;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", Utils.replaceNullToEmpty(PreferencesUtils.getString(context, Constant.ACCESS_TOKEN), ""));
        parms.put("PayPassword", PayPassword);
        parms.put("BillType", BillType);
        parms.put("BillNumber", BillNumber);
        parms.put("BillMoney", BillMoney);
        parms.put("Channel", Channel);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "27003";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Returns the response JSON itself, so the listener receives a JSONObject, not a bean.
        return jsonObj;
    }

    @Override
    public void start() {
        // Sent with postData, whereas the shop detail lookup uses getData.
        postData();
    }
}
