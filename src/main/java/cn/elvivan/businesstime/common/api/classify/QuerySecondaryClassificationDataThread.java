/*
 * Fetches the secondary classifications under one parent Id with an HTTP GET and splits the reply
 * into two SysClassify lists: entries that already have data and entries that do not.
 * getWebService reads Id and the stored access token into the parameters, maps each transport
 * exception to its own status code, then parses the JSON body. On ResultCode "0" both lists are
 * wrapped in a QuerySecondaryClassification and stored with setReturnObj. Otherwise the server's
 * Message string is stored instead, and the method still returns 0. setId has to be called before
 * the request runs, because Id is read only when the parameters are built.
 */
package cn.elvivan.businesstime.common.api.classify;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.QuerySecondaryClassification;
import cn.elvivan.businesstime.common.bean.SysClassify;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class QuerySecondaryClassificationDataThread extends NetApiThread {
    /**
     * Parent classification id, sent as the Id parameter; it stays null until setId is called.
     */
    private String Id;

    public void setId(String id) {
        Id = id;
    }

    @Override
    protected int getWebService() {
        // Stays 0 on every path that reaches the end, including a non-zero ResultCode, so only
        // exceptions produce other status values.
        int resultCode = 0;
        // The same constant serves both as this thread's key and as the request URL.
        setThreadKey(ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD);
        String strUrl = ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD;
        String result = "";

       String  AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // A missing stored token is sent as an empty string and the request still goes out, unlike
        // the extend threads, which return -5 without a token.
        if (AccessToken == null) {
            AccessToken = "";
        }

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("Id", Id);
        parms.put("AccessToken",AccessToken);

        // Each transport failure maps to a fixed status and the body is never read: timeout 404,
        // I/O 400, server 500, encryption 401, parsing 402.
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
        try {

            // A body that is not a JSON object, or one that lacks ResultCode, or lacks either list
            // key on success, throws JSONException and ends with 403.
            JSONObject obj = new JSONObject(result);
            String ResultCode = obj.getString("ResultCode");
            if (ResultCode.equals("0")) {

                List<SysClassify> resultListHaveData = new ArrayList<SysClassify>();
                List<SysClassify> resultListNoData = new ArrayList<SysClassify>();


                //已有数据的二级分类列表
                String jsonHaveData = obj.getString("ResultListHaveData");
                // The anonymous TypeToken subclass captures ArrayList<SysClassify>, so the
                // converter can build typed elements despite generic erasure.
                Type t = new TypeToken<ArrayList<SysClassify>>() {
                }.getType();
                DataConverter<SysClassify> da = new DataConverter<SysClassify>();
                resultListHaveData = da.JsonToListObject(jsonHaveData, t);

                //没有数据的二级分类列表
                String jsonNoData = obj.getString("ResultListNoData");
                t = new TypeToken<ArrayList<SysClassify>>() {
                }.getType();
                da = new DataConverter<SysClassify>();
                resultListNoData = da.JsonToListObject(jsonNoData, t);

                QuerySecondaryClassification qs = new QuerySecondaryClassification();
                qs.setHaveData(resultListHaveData);
                qs.setNoData(resultListNoData);

                setReturnObj(qs);

            } else {
                // On a non-zero ResultCode the return object is a String, not a
                // QuerySecondaryClassification, so callers must check its type before casting.
                setReturnObj(obj.getString("Message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return 403;
        }
        return resultCode;

    }
}
