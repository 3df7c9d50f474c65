/*
 * Fetches third-party cash account records by running its own HTTP GET inside getWebService,
 * instead of the parameter and result hooks the other request classes here override. Every outcome
 * maps to an int code: -5 when no token is stored, and 404, 400, 500, 401 and 402 for the five
 * caught request exceptions in order. It returns 403 when the response is not the expected JSON,
 * and 0 on success with the parsed list handed to setReturnObj. Otherwise it returns the server's
 * own ResultCode.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ThirdCashAccount;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form parm0: AccessToken 用户token
 * Form channel: 第三方账户类型别名，空字符串为获取所有的第三方账目信息
 */
public class QueryThirdCashAccountDataThread extends NetApiThread {

    /**
     * This account type alias is sent as the channel parameter. It stays null if setChannel is
     * never called, and the map then carries a null value.
     */
    private String channel;

    @Override
    protected int getWebService() {
        // The same constant serves as both the thread key and the request URL.
        this.setThreadKey(ServerConfig.QUERY_THIRD_CASH_ACCOUNT_DATA_THREAD);
        int resultCode;
        String strUrl = ServerConfig.QUERY_THIRD_CASH_ACCOUNT_DATA_THREAD;
        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // Only a null token skips the request; an empty stored token is still sent.
        if (token == null) {
            System.out.println("未登录过不请求");
            resultCode = -5;
        } else {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("channel", channel);
            parms.put("AccessToken", token);
            String result = null;
            try {
                // Each caught failure returns at once with its own code, e.g. a TimeoutException
                // yields 404 and never reaches JSON parsing.
                result = NetworkTool.commonHttpRequest("get", strUrl, parms);
            } catch (TimeoutException e) {
                e.printStackTrace();
                resultCode = 404;
                return resultCode;
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = 400;
                return resultCode;
            } catch (ServerException e) {
                e.printStackTrace();
                resultCode = 500;
                return resultCode;
            } catch (EncryptionException e) {
                e.printStackTrace();
                resultCode = 401;
                return resultCode;
            } catch (AnalyticalException e) {
                e.printStackTrace();
                resultCode = 402;
                return resultCode;
            }
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("ResultCode").equals("0")) {
                    String json = obj.getString("ResultListData");
                    DataConverter<ThirdCashAccount> da = new DataConverter<ThirdCashAccount>();
                    List<ThirdCashAccount> list = da.JsonToListObject(json, new TypeToken<ArrayList<ThirdCashAccount>>() {
                    }.getType());
                    this.setReturnObj(list);
                    resultCode = 0;
                } else {
                    // A non-zero ResultCode is returned directly, e.g. "7" gives 7, and no return
                    // object is set.
                    resultCode = obj.getInt("ResultCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // This covers malformed text, a missing key, or a non-numeric ResultCode on the
                // failure branch.
                resultCode = 403;
            }
        }
        return resultCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
