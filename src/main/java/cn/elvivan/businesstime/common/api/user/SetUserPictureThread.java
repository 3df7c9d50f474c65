/*
 * Updates the user's profile picture through NetworkTool directly instead of the base request
 * class. getWebService builds the Uid, UserPic and AccessToken parameters, posts them, and reduces
 * every outcome to an int status. It stores a return object through setReturnObj only on success.
 * setUid and setUserPic must be called before getWebService runs, because it reads the fields at
 * that point.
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 设置用户头像
 */
public class SetUserPictureThread extends NetApiThread {

    private String Uid;
    /**
     * 用户图像
     */
    private String UserPic;

    @Override
    protected int getWebService() {
        // The URL constant doubles as the thread key.
        this.setThreadKey(ServerConfig.SET_USER_PICTURE);
        String strUrl = ServerConfig.SET_USER_PICTURE;
        int i;

        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // Only a null token stops the request with -5; an empty stored string is still sent.
        if (token == null) {
            System.out.println("未登录过不请求");
            i = -5;
            return i;
        } else {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("Uid", this.Uid);
            parms.put("UserPic", this.UserPic);
            parms.put("AccessToken", token);
            String result = "";

            try {
                // Each failure type maps to its own code: timeout 404, IO 400, server 500,
                // encryption 401, parse 402. A reply that is not valid JSON gives 403 below.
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
                String ResultCode = obj.getString("ResultCode");
                if (ResultCode.equals("0")) {
                    // The return object on success is the ResultCode string "0".
                    setReturnObj(ResultCode);
                    return 0;
                } else {
                    // A non-zero code is returned as an int; a code that is not numeric makes
                    // getInt throw a JSONException, which ends as 403.
                    return obj.getInt("ResultCode");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return 403;
            }
        }
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public void setUserPic(String userPic) {
        UserPic = userPic;
    }
}
