/*
 * Fetches the shop's service list for the signed-in user. start calls getData, and
 * setRequestParameters sends only the stored access token. handleResult maps the whole response
 * object into a StoreServiceBase with Gson and returns it. The thread key is fixed at 5008.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.store.base.StoreServiceBase;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryShopServicesThread extends
        BaseNetworkRequest {

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // A missing stored token is sent as an empty string rather than null, so the AccessToken
        // entry is always present.
        String AccessToken = Utils.replaceNullToEmpty(
                PreferencesUtils.getString(getContext(),
                        Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "5008";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gosn = new Gson();
        StoreServiceBase ssb = null;
        // Any parse or logging failure is printed and then passed on to the caller as an
        // exception.
        try {
            // The full response is mapped, not a nested field, and Gson leaves out any keys it
            // cannot match to StoreServiceBase.
            ssb = gosn.fromJson(jsonObj.toString(), StoreServiceBase.class);
            LogUtils.e("bai","获取服务json"+ssb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return ssb;
    }

    @Override
    public void start() {
        getData();
    }

}
