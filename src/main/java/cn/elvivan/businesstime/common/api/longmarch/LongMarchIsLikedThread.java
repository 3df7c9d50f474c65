/*
 * Asks whether the current user has liked one item, chosen by Id and Type, and returns the
 * server's State value as an Integer. Both setters belong before start(), since unset fields go
 * out as "0".
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 是否喜欢
 * 
 *
 */
public class LongMarchIsLikedThread extends BaseNetworkRequest {
    private int Id, Type;
    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        params.put("Type", String.valueOf(Type));
        params.put("Id", String.valueOf(Id));
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "210016";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // There is no ResultCode check. State is read directly, and getInt throws if it is missing
        // or not numeric.
        return jsonObj.getInt("State");
    }

    @Override
    public void start() {
        getData();
    }

    public void setType(int type) {
        Type = type;
    }

    public void setId(int id) {
        Id = id;
    }
}
