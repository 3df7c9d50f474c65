/*
 * Fetches the details of one receipt by pay code. setPayCode stores the code, setRequestParameters
 * sends it with the access token, and start calls postData. handleResult turns ResultData into an
 * OrderItem.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryReceiptDetailThread extends BaseNetworkRequest{

    private String PayCode;


    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        // The value is null when setPayCode was not called before start.
        params.put("PayCode",PayCode);
        return params;
    }

    @Override
    public void setThreadKey() {
        // A fixed key, different from the other request classes here.
        threadKey = "4007";

    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {

        DataConverter orderItemDC = new DataConverter<OrderItem>();
        // The DataConverter is raw, so the result is cast to OrderItem. A response without
        // ResultData makes getString throw.
        OrderItem orderItem = (OrderItem) orderItemDC.JsonToObject(jsonObj.getString("ResultData"),OrderItem.class);


        return orderItem;
    }

    @Override
    public void start() {
            postData();
    }

    public void setPayCode(String payCode) {
        PayCode = payCode;
    }
}
