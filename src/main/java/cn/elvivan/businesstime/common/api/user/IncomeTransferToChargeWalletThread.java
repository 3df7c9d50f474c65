/*
 * Posts request 2004 carrying the stored access token, a Money amount and a PayPassword, both set
 * through the setters before start. handleResult returns null for every response, so callers get
 * no parsed value from it.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form parm0: AccessToken
 * Form parm1: Money
 * Form parm2: PayPassword
 */
public class IncomeTransferToChargeWalletThread extends BaseNetworkRequest {
    private double Money;
    private String PayPassword;

    public void setMoney(double money) {
        Money = money;
    }

    public void setPayPassword(String payPassword) {
        PayPassword = payPassword;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(
                getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        // String.valueOf on the double gives Java's decimal form, e.g. 12.5 becomes "12.5" and 10
        // becomes "10.0". An amount that was never set is sent as "0.0".
        params.put("Money", String.valueOf(Money));
        params.put("PayPassword", PayPassword);
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "2004";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        return null;
    }

    @Override
    public void start() {
        postData();
    }
}
