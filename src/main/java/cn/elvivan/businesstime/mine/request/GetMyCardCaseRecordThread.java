/*
 * Request with thread key 26002 that fetches the spend records of one member card. It sends the
 * stored access token and MemberCardId. The ResultListData array from the response becomes a List
 * of VIPCardSpendBean, which is the value handed to the listener.
 */
package cn.elvivan.businesstime.mine.request;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mine.bean.VIPCardSpendBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetMyCardCaseRecordThread extends BaseNetworkRequest {
    private String MemberCardId;

    @Override
    public Map<String, String> setRequestParameters() {

        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", AccessToken);
        // setMemberCardId must be called before start, otherwise null goes into the map; HashMap
        // accepts it.
        parms.put("MemberCardId", MemberCardId);

        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "26002";

    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        DataConverter<VIPCardSpendBean> da = new DataConverter<VIPCardSpendBean>();
        // The TypeToken subclass captures ArrayList<VIPCardSpendBean> as a full generic Type,
        // which a plain class literal cannot express because of erasure.
        List<VIPCardSpendBean> result = da.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<VIPCardSpendBean>>() {
        }.getType());
        return result;
    }

    @Override
    public void start() {

        getData();
    }

    public void setMemberCardId(String MemberCardId) {
        this.MemberCardId = MemberCardId;
    }
}
