/*
 * Posts a seller's review of a buyer for one order and reports the outcome as an int status.
 * Callers fill the fields through the setters, then getWebService adds the stored access token,
 * sends the map through NetworkTool, turns each request exception into a fixed code and reads
 * ResultCode from the JSON reply. On "0" it passes "0" to setReturnObj and returns 0; otherwise it
 * returns the server's code.
 */
package cn.elvivan.businesstime.common.api.apprise;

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

/**
 *
 * [卖家评论买家]
 */
public class SellerAppraiseBuyerThread extends NetApiThread {
    /**
     * Each field is null until its setter runs, and it goes into the request map under the same
     * key name.
     */
    private String toUid;
    private String fromUid;
    private String oid;
    private String apprise_content;
    private String apprisePicStr;
    private String serviceLableStr;

    @Override
    protected int getWebService() {
        // Stays 0 unless the server reports a non-zero ResultCode, so 0 means success to the
        // caller.
        int result = 0;

        String key = "http://203.0.113.10:8085/api/ServiceAppraise/SetServiceAppraiseSeller";
        // 设置线程的标识
        setThreadKey(key);

        // WebService调用地址
        String strUrl = "http://203.0.113.10:8085/api/ServiceAppraise/SetServiceAppraiseSeller";

        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // A missing token becomes an empty string, so the review is still sent; the extend APIs
        // stop with -5 instead.
        AccessToken = (AccessToken == null) ? "" : AccessToken;


        // 要传递的参数
        Map<String, String> parms = new HashMap<>();
        parms.put("toUid", toUid);           //被评价身份的用户id
        parms.put("fromUid", fromUid);       //评价身份的用户id
        parms.put("oid", oid);           //被评价的订单id
        parms.put("apprise_content", apprise_content);           //评论内容
        parms.put("apprisePicStr", apprisePicStr);           //评论图片
        parms.put("serviceLableStr", serviceLableStr);           //评论标签
        parms.put("AccessToken", AccessToken);

        String post = null;

        try {
            // Each failure maps to its own status: timeout 404, connection failure 400, server
            // error 500, encryption error 401, AnalyticalException 402.
            post = NetworkTool.commonHttpRequest("post", strUrl, parms);
        } catch (TimeoutException e1) {
            e1.printStackTrace();
            // 请求超时
            return 404;
        } catch (IOException e1) {
            e1.printStackTrace();
            // 联网失败
            return 400;
        } catch (ServerException e) {
            e.printStackTrace();
            // 服务器异常
            return 500;
        } catch (EncryptionException e) {
            e.printStackTrace();
            // 加密异常
            return 401;
        } catch (AnalyticalException e) {
            e.printStackTrace();
            return 402;
        }

        try {
            // 解析JSONObject对象
            JSONObject obj = new JSONObject(post);

            String returnResultCode = obj.getString("ResultCode");
            if(returnResultCode.equals("0")){
                setReturnObj(returnResultCode);//请求成功
            }else{
                // getInt parses the textual code, so "ResultCode":"12" returns 12. A non-numeric
                // code throws JSONException and ends as 403, which also covers a reply that is not
                // JSON or lacks ResultCode.
                result = obj.getInt("ResultCode");//返回错误代码
            }

        } catch (JSONException e) {
            // Json解析异常
            e.printStackTrace();
            return 403;
        }
        return result;
    }

    public SellerAppraiseBuyerThread() {
        super();
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setApprise_content(String apprise_content) {
        this.apprise_content = apprise_content;
    }

    public void setApprisePicStr(String apprisePicStr) {
        this.apprisePicStr = apprisePicStr;
    }

    public void setServiceLableStr(String serviceLableStr) {
        this.serviceLableStr = serviceLableStr;
    }

}
