/*
 * Loads the details of one service, identified by sid, with a GET request built and run in
 * getWebService. It sends sid, the access token and a position chosen the same way as in
 * GetRecommendThread. It then maps transport failures and reply codes to a single int status. On
 * ResultCode "0" it parses ResultData into a ServiceDetail, stores it with setReturnObj and
 * returns 0; setSid must be called before the request runs.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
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
 * 服务详情
 */
public class GetServiceDetailThread extends NetApiThread {
    private String sid;
    public GetServiceDetailThread () {
        
    }
    @Override
    protected int getWebService() {
        // The same ServerConfig constant serves as both the thread key and the request URL.
        setThreadKey(ServerConfig.GET_SERVICE_DETAIL_THREAD);
        String strUrl = ServerConfig.GET_SERVICE_DETAIL_THREAD;
        // The status returned to NetApiThread is 0 on success, the server's own code on a reply
        // error, or a local code for a failure.
        int i;
        // Unlike in ServiceCloseThread, a missing token does not stop the request; it is sent as
        // an empty string.
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if(AccessToken == null){
            AccessToken = "";
        }
        Double Longitude = 0d;
        Double Latitude = 0d;
        String curCity = PreferencesUtils.getString(getContext(), "CURRENT_CITY", "");
        String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY", "");

        // Same rule as in GetRecommendThread: the located city is prefix-matched against the
        // current city, and an empty current city always matches.
        if (locCity != null && locCity.startsWith(curCity)) {//定位城市等于当前城市
            Longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LONGITUDE", "0"));
            Latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LATITUDE", "0"));
        } else {
            Longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LONGITUDE", "0"));
            Latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE", "0"));
        }

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("sid", sid);
        parms.put("longitude", String.valueOf(Longitude));
        parms.put("latitude", String.valueOf(Latitude));
        parms.put("AccessToken", AccessToken);
        String result = null;
        try {
            // Each exception type maps to its own code (timeout 404, IO 400, server 500,
            // encryption 401, parse 402), and each returns before any parsing.
            result = NetworkTool.commonHttpRequest("get", strUrl, parms);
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
            // A non-zero code is returned as an int; for example, "3" gives 3. If ResultCode is
            // not numeric, getInt throws JSONException and the status becomes 403.
            if (obj.getString("ResultCode").equals("0")) {
                String json = obj.getString("ResultData");
                DataConverter<ServiceDetail> da = new DataConverter<ServiceDetail>();
                ServiceDetail serviceDetail = da.JsonToObject(json,
                        ServiceDetail.class);
                this.setReturnObj(serviceDetail);
                i = 0;
            } else {
                i = obj.getInt("ResultCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Status 403 covers a reply that is not valid JSON or lacks the expected fields; no
            // return object is set in that case.
            i = 403;
        }

        return i;
    }
    public void setSid (String sid) {
        this.sid = sid;
    }
}
