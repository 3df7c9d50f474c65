/*
 * Changes the pay password by posting request 1006 with the stored token and the old and new
 * passwords given through the setters.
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
 * 修改支付密码
 返回数据格式json
 {
 "ResultCode":"0"
 }
 */
public class ModifyPayPwdThread extends BaseNetworkRequest {
    private String OldpayPassword;
    private String NewPayPassword;

    public void setOldpayPassword(String oldpayPassword) {
        OldpayPassword = oldpayPassword;
    }

    public void setNewPayPassword(String newPayPassword) {
        NewPayPassword = newPayPassword;
    }

    @Override
    public void start() {
        postData();
    }

    @Override
    public void setThreadKey() {
        threadKey = "1006";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", token);
        parms.put("NewPayPassword", NewPayPassword);
        // The key is spelled OldpayPassword, matching the field, so renaming it changes what the
        // server receives.
        parms.put("OldpayPassword", OldpayPassword);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Success yields Integer 0. Otherwise the Message text is returned if present, else the
        // ResultCode string, e.g. {"ResultCode":"5","Message":"wrong"} gives "wrong" and
        // {"ResultCode":"5"} gives "5".
        return jsonObj.getString("ResultCode").equals("0") ? 0 : jsonObj.getString(jsonObj.has("Message") ? "Message" : "ResultCode");
    }
}
