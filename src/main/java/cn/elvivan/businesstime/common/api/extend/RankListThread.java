/*
 * Fetches a rank list under thread key "12004", using the AccessToken set through setAccessToken,
 * and returns it as a List<RankList>. handleResult reads ResultDataList as a JSON string and hands
 * it to DataConverter with a Gson TypeToken, so the list keeps its element type.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.RankList;
import cn.elvivan.businesstime.common.utils.DataConverter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RankListThread extends BaseNetworkRequest {
    private String AccessToken;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // setAccessToken must be called before start, otherwise the map carries a null value.
        map.put("AccessToken", AccessToken);
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "12004";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        DataConverter<RankList> da = new DataConverter<RankList>();
        // org.json's getString throws if ResultDataList is absent, and that exception leaves
        // handleResult.
        List<RankList> list = da.JsonToListObject(jsonObj.getString("ResultDataList"),new TypeToken<ArrayList<RankList>>(){}.getType());

        return list;
    }

    @Override
    public void start() {
        getData();
    }
}
