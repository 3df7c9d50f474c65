/*
 * Reports the user's working state to the server through NetworkTool instead of the base request
 * class. getWebService chooses a token, posts Working_state and AccessToken, and returns an int
 * status. On success the state that was sent becomes the return object. setState and setToken must
 * be called before the request runs.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDateWorkingSateThread extends NetApiThread {

    /**工作状态*/
    private String state = "-1";
   /**
    * An explicit token from setToken takes precedence over the stored one. The state field above
    * defaults to "-1", which is sent if setState is never called.
    */
   private String token;
   


    public void setState(String state) {
       this.state = state;
    }
    
    public void setToken(String token) {
       this.token = token;
    }

  

    @Override
    protected int getWebService() {
        this.setThreadKey(ServerConfig.UPDATE_WORKING_SATE_THREAD);
        String strUrl = ServerConfig.UPDATE_WORKING_SATE_THREAD;

        int i;
        // When Utils.isEmpty reports the field empty, the stored token is loaded; a null result
        // there ends the call with -5 before any network traffic.
        if(Utils.isEmpty(this.token)){
            this.token = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
        }
        if (this.token == null) {
            System.out.println("未登录过不请求");
            i = -5;
            return i;
        } else {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("Working_state", this.state);
            parms.put("AccessToken", this.token);
            String result = "";

            try {
                // Error codes: timeout 404, IO 400, server 500, encryption 401, parse 402. A reply
                // that is not JSON gives 403, and a non-numeric ResultCode also ends as 403
                // through getInt.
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

            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("ResultCode").equals("0")) {
                    // The return object is the state string that was sent, for example "1" after
                    // setState("1"), not data from the reply.
                    setReturnObj(this.state);
                    return 0;
                } else {
                    return obj.getInt("ResultCode");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return 403;
            }
        }
    }

}
