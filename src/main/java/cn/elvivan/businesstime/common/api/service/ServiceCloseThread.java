/*
 * Closes a service by posting sid, uid and the access token to the SERVICE_CLOSE_THREAD URL, and
 * returns an int status to NetApiThread. With no stored token it sends nothing and returns -5.
 * Transport failures map to the same codes as in GetServiceDetailThread. On ResultCode "0" the
 * string "0" becomes the return object and the status is 0; any other code is returned as an int.
 * setSid and setUid must be called before the request runs.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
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

public class ServiceCloseThread extends NetApiThread {
    private String sid;
    private String uid;
    public ServiceCloseThread() {
        
    }
    @Override
    protected int getWebService() {
        setThreadKey(ServerConfig.SERVICE_CLOSE_THREAD);
        String strUrl = ServerConfig.SERVICE_CLOSE_THREAD;
        int i;
        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // Only null counts as logged out; an empty stored token is still sent.
        if(token == null){
            System.out.println("未登录过不请求");
            i = -5;
        }else{
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("sid", sid);
            parms.put("uid", uid);
            parms.put("AccessToken", token);
            String result = null;
            try {
                // Uses POST, unlike the GET used for service details.
                result = NetworkTool.commonHttpRequest("post", strUrl, parms);
            } catch (TimeoutException e) {
                // 超时
                e.printStackTrace();
                return 404;
            } catch (IOException e) {
                // 网络异常
                e.printStackTrace();
                return 400;
            } catch (ServerException e) {
                // 服务器未知异常
                e.printStackTrace();
                return 500;
            } catch (EncryptionException e) {
                e.printStackTrace();
                return 401;
            } catch (AnalyticalException e) {
                e.printStackTrace();
                return 402;
            }
            
            /* 解析数据 */
            // 采用JSon解析
            try {
                JSONObject obj = new JSONObject(result);
                    // ResultCode is read first as text; a missing key throws JSONException and
                    // gives 403.
                    String ResultCode = obj.getString("ResultCode");
                if (ResultCode.equals("0")) {
                    setReturnObj(ResultCode);
                    i = 0;
                } else {
                    // The code is read a second time as an int; for example, "2" gives 2, and a
                    // non-numeric code also ends in 403.
                    i = obj.getInt("ResultCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                i = 403;
            }
        }
        return i;
    }
    
    public void setSid(String sid) {
        this.sid = sid;
    }
    public void setUid (String uid) {
        this.uid = uid;
    }
}
