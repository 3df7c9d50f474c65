/*
 * Requests spread bonus details under thread key "12005", using the token from setAccessToken, and
 * converts the reply into a SpreadBonusDetail.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.SpreadBonusDetail;
import cn.elvivan.businesstime.common.utils.DataConverter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpreadBonusThread extends BaseNetworkRequest {

    private String AccessToken;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("AccessToken", AccessToken);
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "12005";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        DataConverter<SpreadBonusDetail> da = new DataConverter<SpreadBonusDetail>();
        // The whole response object is turned back into text and mapped, rather than a nested
        // ResultData field, so the converter sees the top-level reply keys.
        return da.JsonToObject(jsonObj.toString(), SpreadBonusDetail.class);
    }

    @Override
    public void start() {
        getData();
    }
}
