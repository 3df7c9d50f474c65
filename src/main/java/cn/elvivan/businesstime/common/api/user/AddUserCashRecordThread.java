/*
 * Sends a cash-out request for the logged-in user to the AddUserCashRecord service and reports the
 * outcome through the NetApiThread base. The caller fills the five fields through the setters
 * before the request runs. getWebService then reads the stored access token, posts the fields
 * together with it, and turns transport failures into local status codes. Any response that parses
 * returns status 0, and the server's ResultCode (plus its Message when present) is handed to
 * setReturnObj. Callers must therefore check the returned object, not the status, to tell success
 * from a server-side rejection.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserCashRecordThread extends NetApiThread {

    private String channel;
    private String pay_id;
    /**
     * The amount is sent exactly as the caller formatted it, because no numeric conversion happens
     * here.
     */
    private String money;
    private String password;
    private String realName;
    @Override
    protected int getWebService() {
        // The thread key is the same string as the request URL.
        setThreadKey("http://203.0.113.10:8085/api/ServiceUser/AddUserCashRecord");
        String strUrl = "http://203.0.113.10:8085/api/ServiceUser/AddUserCashRecord";

        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // Without a stored token nothing is sent and -5 is returned.
        if (token == null) {
            System.out.println("未登录过不请求");
            return -5;
        }

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("channel", channel);
        parms.put("pay_id", pay_id);
        parms.put("money", money);
        // The password field goes out under the key payPassword.
        parms.put("payPassword", password);
        parms.put("realName", realName);

        parms.put("AccessToken", token);

        // 开始请求
        String result = null;
        try {
            // Each failure type gets its own status: timeout 404, I/O 400, ServerException 500,
            // EncryptionException 401 and AnalyticalException 402.
            result = NetworkTool.commonHttpRequest("post", strUrl, parms);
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
            String ResultCode = obj.getString("ResultCode");
            if (ResultCode.equals("0")) {
                setReturnObj(ResultCode);
            } else {
                // For ResultCode "3" with Message "x", the return object is "3，x", joined by a
                // full-width comma. Without a Message it is just "3".
                if (obj.has("Message")) {
                    setReturnObj(ResultCode+"，"+obj.getString("Message"));
                } else {
                    setReturnObj(ResultCode);
                }

            }


        } catch (JSONException e) {
            LogUtils.printStackTrace(e);
            // Malformed JSON or a missing ResultCode ends here with 403, and no return object is
            // set.
            return 403;
        }

        return 0;
    }
    public void setChannel(String channel) { this.channel = channel; }

    public void setPay_id(String pay_id) { this.pay_id = pay_id; }

    public void setMoney(String money) { this.money = money; }

    public void setPassword(String password) { this.password = password; }

    public void setRealName(String realName) { this.realName = realName; }


}
