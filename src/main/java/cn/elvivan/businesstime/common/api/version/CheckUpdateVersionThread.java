/*
 * Checks for a newer app version by sending appVersion, clientSign and the stored access token to
 * the update URL and parsing the reply. getWebService returns an int status: 0 on success with the
 * parsed AppVersion stored through setReturnObj, a fixed local code for each transport or parsing
 * exception, or the server's own ResultCode. The setters should be called before the request runs;
 * unset ints are sent as "0".
 */
package cn.elvivan.businesstime.common.api.version;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.AppVersion;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 检查是否有新版本
 */
public class CheckUpdateVersionThread extends NetApiThread {

    private int clientSign;
    private int appVersion; // App内部版本信息

    @Override
    protected int getWebService() {
        setThreadKey(ServerConfig.CHECK_UPDATE_SERVER_URL);
        String strUrl = ServerConfig.CHECK_UPDATE_SERVER_URL;
        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if (token == null) {
            token = "";
        }
        Map<String, String> parms = new HashMap<>();
        parms.put("appVersion", String.valueOf(appVersion));
        parms.put("clientSign", String.valueOf(clientSign));
        parms.put("AccessToken", token);
        String result;
        try {
            // Each failure of the HTTP call maps to its own return code: timeout 404, IO 400,
            // server 500, encryption 401, analytical 402; nothing is parsed in these cases.
            result = NetworkTool.commonHttpRequest("get", strUrl, parms);
        } catch (TimeoutException e) {
            e.printStackTrace();
            return 404;
        } catch (IOException e1) {
            e1.printStackTrace();
            return 400;
        } catch (ServerException e1) {
            e1.printStackTrace();
            return 500;
        } catch (EncryptionException e1) {
            e1.printStackTrace();
            return 401;
        } catch (AnalyticalException e1) {
            e1.printStackTrace();
            return 402;
        }
        try {
            JSONObject obj = new JSONObject(result);
            String requestResultCode = obj.getString("ResultCode");
            // ResultCode is compared as text, so only exactly "0" counts as success; any other
            // value is returned as an int, e.g. "3" returns 3, while a non-numeric code makes
            // getInt throw and ends in 403.
            if (requestResultCode.equals("0")) {
                String json = obj.getString("ResultData");
                DataConverter<AppVersion> da = new DataConverter<AppVersion>();
                AppVersion version = da.JsonToObject(json, AppVersion.class);
                setReturnObj(version);
            } else {
                return obj.getInt("ResultCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 403;
        }
        return 0;
    }

    public void setClientSign(int clientSign) {
        this.clientSign = clientSign;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

}
