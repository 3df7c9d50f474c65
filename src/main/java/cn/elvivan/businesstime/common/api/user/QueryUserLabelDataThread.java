/*
 * Looks up a user's labels through the QueryUserLable service. After setUid, getWebService reads
 * the stored token and sends uid and token with the "get" method. It maps timeout, I/O, server,
 * encryption and analysis failures to 404, 400, 500, 401 and 402. When ResultCode is "0", the
 * ResultListData string is converted into a list of UserLabelData and stored with setReturnObj.
 * Otherwise the numeric result code is returned as the status.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.UserLabelData;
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
 * 用户标签查询接口
 */
public class QueryUserLabelDataThread extends NetApiThread {

    // 用户id
    private String uid;

    /**
     * Returns 0 on success, -5 without a token, a local code for a transport or parse failure, or
     * the server's own nonzero ResultCode.
     */
    @Override
    protected int getWebService() {

        setThreadKey("http://203.0.113.10:8085/api/ServiceUser/QueryUserLable?requestParms=REQUESTPARMS");
        String strUrl = "http://203.0.113.10:8085/api/ServiceUser/QueryUserLable?requestParms=REQUESTPARMS";

        String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // A missing token aborts the call before any network request is made.
        if (token == null) {
            System.out.println("未登录过不请求");
            return -5;
        }

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("uid", uid);
        parms.put("AccessToken", token);

        // 开始请求
        String result = null;
        try {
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
                String json = obj.getString("ResultListData");
                DataConverter<UserLabelData> da = new DataConverter<>();
                // The anonymous TypeToken subclass keeps the generic type ArrayList<UserLabelData>
                // available at runtime, which lets the converter build typed elements. A plain
                // class literal would lose that type.
                List<UserLabelData> list = da.JsonToListObject(json,new TypeToken<ArrayList<UserLabelData>>(){}.getType());
                setReturnObj(list);
            } else {
                // getInt accepts numeric strings, so "6" returns status 6. A non-numeric
                // ResultCode ends in the 403 branch instead.
                return obj.getInt("ResultCode");
            }

        } catch (JSONException e) {
            // This branch is also reached when a successful response has no ResultListData.
            e.printStackTrace();
            return 403;
        }
        return 0;
    }


    public void setUid(String uid) { this.uid = uid; }




}
