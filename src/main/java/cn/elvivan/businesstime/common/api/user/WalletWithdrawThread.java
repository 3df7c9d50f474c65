/*
 * Sends a wallet withdrawal request: callers fill the six fields through the setters, then call
 * start, which hands off to the inherited postData. setRequestParameters turns the fields plus the
 * stored access token into a string map, handleResult yields null so a success carries no parsed
 * object, and handleFaile prefers a server-supplied ParamsName over the inherited failure
 * handling. The setters must run before the parameters are built, since the map reads the fields
 * at that moment.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletWithdrawThread extends BaseNetworkRequest {
    private String PayPassword;
    private int DealType;
    private String Channel;
    private double Money;
    private String BankAccount;
    private String RealName;


    public void setPayPassword(String PayPassword) {
        this.PayPassword = PayPassword;
    }

    public void setDealType(int DealType) {
        this.DealType = DealType;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public void setMoney(double Money) {
        this.Money = Money;
    }

    public void setBankAccount(String BankAccount) {
        this.BankAccount = BankAccount;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    @Override
    public Map<String, String> setRequestParameters() {

        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        AccessToken = Utils.replaceNullToEmpty(AccessToken, "");
        params.put("AccessToken", AccessToken);
        // String fields whose setters were never called are put as null values, which HashMap
        // accepts.
        params.put("PayPassword", PayPassword);
        // DealType becomes a string by concatenation, so 2 is sent as "2"; unset, it is sent as
        // "0".
        params.put("DealType", DealType + "");
        params.put("Channel", Channel);
        // Money goes through Double's string form, so 100 is sent as "100.0" and 12.5 as "12.5".
        params.put("Money", Money + "");
        params.put("BankAccount", BankAccount);
        params.put("RealName", RealName);

        return params;
    }

    @Override
    public void setThreadKey() {

        this.threadKey = "2005";

    }

    @Override
    public Object handleResult(JSONObject obj) throws Exception {
        return null;
    }


    @Override
    public void handleFaile(String tKey, int resultCode, String searchKey, JSONObject resultDataObj) {
        if (resultDataObj.has("ParamsName")) {
            try {
                String paramsName = resultDataObj.getString("ParamsName");
                // The value counts only when it is non-empty and not the word null in any case
                // after trimming, so "NULL" or " null " falls back to the inherited handler; a
                // real value goes to the listener as the third argument.
                if (!Utils.isEmpty(paramsName) && !paramsName.trim().toLowerCase(Locale.CHINESE).equals("null"))
                    gettListener().onNetApiFail(tKey, resultCode, resultDataObj.getString("ParamsName"));
                else super.handleFaile(tKey, resultCode, searchKey);
            } catch (JSONException e) {
                // A ParamsName that cannot be read as a string still reports the failure through
                // the inherited handler before logging under this request's thread key.
                super.handleFaile(tKey, resultCode, searchKey);
                e.printStackTrace();
                LogUtils.e(getThreadKey(), e.getMessage());
            }
        } else super.handleFaile(tKey, resultCode, searchKey);

    }

    @Override
    public void start() {
        this.postData();
    }
}
