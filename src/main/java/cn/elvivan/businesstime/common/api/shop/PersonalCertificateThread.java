/*
 * Submits personal certification data. The ID image and IdNumber fields are put into the map
 * beside the stored access token, and start sends them through the inherited postData.
 * handleResult reports only the response's ResultCode, as an Integer.
 */
package cn.elvivan.businesstime.common.api.shop;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalCertificateThread extends BaseNetworkRequest{

    private String IdNumber;

    public void setIdImage(String idImage) {
        IdImage = idImage;
    }

    private String IdImage;


    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        // A missing token is replaced by an empty string.
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);//从sp获取
        if (AccessToken == null ){
            AccessToken = "";
        }
        parms.put("AccessToken",AccessToken);
        parms.put("IdNumber",IdNumber);
        parms.put("IdImage",IdImage);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "5011";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Only ResultCode is read. getInt throws if the key is missing or its value is not
        // numeric.
        return Integer.valueOf(jsonObj.getInt("ResultCode"));
    }

    @Override
    public void start() {
        postData();
    }
}
