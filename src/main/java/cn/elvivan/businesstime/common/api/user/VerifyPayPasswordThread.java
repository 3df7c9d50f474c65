/*
 * Checks a payment password. The uid and password from the setters go out with the stored token
 * through getData, and handleResult converts the whole reply into a VerifyPayPassword object.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.VerifyPayPassword;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyPayPasswordThread extends BaseNetworkRequest {

    private String uid;
    private String payPassword;

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void setThreadKey() {
        // The key comes from a ServerConfig constant rather than a literal string.
        this.threadKey = ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("Uid", uid);
        parms.put("PayPassword", payPassword);
        parms.put("AccessToken", token);
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // ResultCode is not inspected here: the full JSON text, status fields included, is mapped.
        // Success and failure both return a VerifyPayPassword, so callers must read its fields to
        // tell them apart.
        DataConverter<VerifyPayPassword> da = new DataConverter<VerifyPayPassword>();
        VerifyPayPassword verifyPayPassword = da.JsonToObject(jsonObj.toString(),
                VerifyPayPassword.class);
        return verifyPayPassword;
    }
}
