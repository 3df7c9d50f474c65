/*
 * Sends a charge id, a channel and an entry number to the SyncWalletDetailFeedback service for the
 * logged-in user. Callers may set the three values in any order. getWebService fills in a default
 * for each unset value, posts them with the stored token and maps transport failures to local
 * status codes. ResultCode "0" is stored as the return object with status 0, and any other numeric
 * code is returned as the status.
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

public class SyncWalletDetailFeedbackThread extends NetApiThread {
    // 充值交易流水号
    private String chargeId;
    // 支付渠道，未设置时为 packet
    private String channel;
    /**
     * An empty string is sent when this is never set.
     */
    private String entry_number;

    @Override
    protected int getWebService() {
        setThreadKey("http://203.0.113.10:8085/api/Wallet/SyncWalletDetailFeedback");
        String strUrl = "http://203.0.113.10:8085/api/Wallet/SyncWalletDetailFeedback";

        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if (token == null) {
            // With no token there is no request, and the status is -5.
            System.out.println("未登录过不请求");
            return -5;
        }
        // The defaults are written back into the fields, so they persist across later runs of the
        // same instance until a setter replaces them.
        if (chargeId == null){
            chargeId = "";
        }
        if (channel == null){
            channel = "packet";
        }
        if (entry_number == null){
            entry_number = "";
        }

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("chargeId", chargeId);
        parms.put("channel", channel);
        parms.put("entry_number", entry_number);
        parms.put("AccessToken", token);

        // 开始请求
        String result = null;
        try {
            // Timeout, I/O, server, encryption and analysis failures map to 404, 400, 500, 401 and
            // 402.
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
            String resultCode = obj.getString("ResultCode");
            if (resultCode.equals("0")) {
                setReturnObj(resultCode);
            } else {
                // ResultCode "9", for example, returns status 9 with no return object. A
                // non-numeric code lands in the 403 branch.
                return obj.getInt("ResultCode");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return 403;
        }
        return 0;
    }

    public void setEntry_number(String entry_number) { this.entry_number = entry_number; }

    public void setChannel(String channel) { this.channel = channel; }

    public void setChargeId(String chargeId) { this.chargeId = chargeId; }
}
