/*
 * Fetches a shop's order details by ID through getData under thread key 27001. It converts the
 * JSON reply into a ShopOrderDetailBean with Gson.
 */
package cn.elvivan.businesstime.pay.net;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.pay.bean.ShopOrderDetailBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopOrderDetailThread extends BaseNetworkRequest {

    private String ShopID;

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<>();
        parms.put("ID", ShopID);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "27001";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        // The reply goes through toString because Gson parses text, not an org.json object. Bean
        // fields are matched to JSON keys by name.
        return gson.fromJson(jsonObj.toString(), ShopOrderDetailBean.class);
    }

    @Override
    public void start() {
        getData();
    }

    public void setShopID(String ShopID) {
        this.ShopID = ShopID;
    }
}
