/*
 * Asks the WalletRecharge service to create a wallet record for the logged-in user and returns
 * that record as a WalletRewardDetail. The setters fill in the deal type, amount and related id.
 * getWebService then posts them with the stored token and maps transport exceptions to local
 * status codes. On ResultCode "0" it converts ResultData through DataConverter and stores the
 * result with setReturnObj. Any other result code is returned as the status itself, with no return
 * object set.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.WalletRewardDetail;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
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

public class GenerateChargeWalletDetailThread extends NetApiThread {

    // 充值
    private int dealType;
    /**
     * Defaults to 0.0 if setMoney is never called.
     */
    private double money;
    /**
     * Optional, because a null value is replaced by an empty string before sending.
     */
    private String relativeId;

    @Override
    protected int getWebService() {
        setThreadKey("http://203.0.113.10:8085/api/Wallet/WalletRecharge?requestParms=REQUESTPARMS");
        String strUrl = "http://203.0.113.10:8085/api/Wallet/WalletRecharge?requestParms=REQUESTPARMS";

        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if (token == null) {
            System.out.println("未登录过不请求");
            return -5;
        }
        // The replacement is written back to the field, so a reused instance keeps sending ""
        // until setRelativeId is called again.
        if (relativeId == null){
            relativeId = "";
        }

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("accessToken", token);
        // dealType defaults to 0 when unset and is sent in decimal form.
        parms.put("dealType", String.valueOf(dealType));
        // String.valueOf on a double always includes a fractional part: 10 becomes "10.0" and 12.5
        // stays "12.5". Ten million or more switches to exponent form, so 1e7 becomes "1.0E7".
        parms.put("money", String.valueOf(money));
        parms.put("relativeId", relativeId);

        // 开始请求
        String result = null;
        try {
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

                // 返回Object
                String json = obj.getString("ResultData");
                DataConverter<WalletRewardDetail> da = new DataConverter<>();
                WalletRewardDetail walletRewardDetail = da.JsonToObject(json, WalletRewardDetail.class);
                setReturnObj(walletRewardDetail);

            } else {
                // getInt also accepts a numeric string, so ResultCode "2" returns status 2. A
                // non-numeric code throws JSONException and yields 403.
                return obj.getInt("ResultCode");
            }

        } catch (JSONException e) {
            LogUtils.printStackTrace(e);
            return 403;
        }

        return 0;
    }

    public void setDealType(int dealType) { this.dealType = dealType; }

    public void setMoney(double money) { this.money = money; }

    public void setRelativeId(String relativeId) { this.relativeId = relativeId; }


}
