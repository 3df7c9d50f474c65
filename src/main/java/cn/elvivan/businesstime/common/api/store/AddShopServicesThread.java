/*
 * Adds shop services in one request. setServices stores the list, and setRequestParameters
 * serializes it under "Services" beside the access token. start calls postData, and handleResult
 * returns null for any response.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.store.base.AddStoreServiceBase;
import cn.elvivan.businesstime.store.base.StoreServiceBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddShopServicesThread extends BaseNetworkRequest {

    private List<AddStoreServiceBase> Services;



    public void setServices(List<AddStoreServiceBase> services) {
        Services = services;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        DataConverter dc = new DataConverter<List<StoreServiceBase.ResultListDataBean>>();
        // The whole list goes into one string parameter as JSON text produced by
        // DataConverter.ObjectToJson, not as separate fields.
        params.put("Services", dc.ObjectToJson(Services));
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "5005";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Callers get null whatever the response holds.
        return null;
    }

    @Override
    public void start() {
        postData();
    }
}
