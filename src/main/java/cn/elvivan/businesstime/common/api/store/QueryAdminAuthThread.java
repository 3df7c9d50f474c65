/*
 * Queries the administrator's authority. The request sends only the access token through getData,
 * and handleResult converts ResultData into an AdminAuthRight with DataConverter.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.AdminAuthRight;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryAdminAuthThread extends BaseNetworkRequest{

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "20004";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        DataConverter<AdminAuthRight> dc = new DataConverter<AdminAuthRight>();
        // getString throws JSONException when ResultData is missing, and that exception propagates
        // out of handleResult.
        return dc.JsonToObject(jsonObj.getString("ResultData"),AdminAuthRight.class);
    }

    @Override
    public void start() {
        getData();
    }
}
