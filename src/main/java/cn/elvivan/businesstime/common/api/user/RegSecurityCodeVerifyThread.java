/*
 * Checks a security code for a mobile phone number against the SecurityCodeVerify service. Unlike
 * the calls that return -5, it goes ahead without a login and sends an empty token instead.
 * Transport failures map to local status codes. Any response that parses returns status 0, and the
 * return object holds the ResultCode, or "code,message" when a Message is present. Callers must
 * therefore decide success from the returned text.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

// 验证码验证接口
public class RegSecurityCodeVerifyThread extends NetApiThread {

    //手机号
    private String mobilePhone;
    // 验证码
    private String securityCode;


    @Override
    protected int getWebService() {

        setThreadKey("http://203.0.113.10:8085/api/Message/SecurityCodeVerify?requestParms=REQUESTPARMS");
        String strUrl = "http://203.0.113.10:8085/api/Message/SecurityCodeVerify?requestParms=REQUESTPARMS";

        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if (token == null) {
            // An absent token becomes "" instead of aborting, so the check can run before login.
            token = "";
        }

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("mobilePhone", mobilePhone);
        parms.put("securityCode", securityCode);
        parms.put("AccessToken", token);

        // 开始请求
        String result = null;
        try {
            // Transport failures map to the same local codes as the other calls: 404, 400, 500,
            // 401 and 402.
            result = NetworkTool.commonHttpRequest("get", strUrl, parms);
        } catch (TimeoutException e) {
            e.printStackTrace();
            return 404;
        } catch (IOException e) {
            e.printStackTrace();
            return 400;
        } catch (ServerException e) {
            e.printStackTrace();
            return 500;
        } catch (EncryptionException e) {
            e.printStackTrace();
            return 401;
        } catch (AnalyticalException e) {
            e.printStackTrace();
            return 402;
        }

        // 开始解析结果
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getString("ResultCode").equals("0")) {
                setReturnObj(obj.getString("ResultCode"));
            } else {
                // For ResultCode "5" with Message "m", the return object is "5,m", joined by an
                // ASCII comma.
                if (obj.has("Message")) {
                    setReturnObj(obj.getString("ResultCode") + "," + obj.getString("Message"));
                } else {
                    setReturnObj(obj.getString("ResultCode"));
                }
            }
        } catch (JSONException e) {
            // Reached for an unparseable body or a missing ResultCode, with no return object set.
            e.printStackTrace();
            return 403;
        }

        return 0;
    }

    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }

    public void setSecurityCode(String securityCode) { this.securityCode = securityCode; }



}
