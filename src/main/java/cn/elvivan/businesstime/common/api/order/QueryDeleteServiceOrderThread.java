/*
 * Requests a list of service orders under key 4005, sending the stored access token and the Type
 * chosen through setType. handleResult parses the ResultListData array into OrderItem objects and
 * returns them wrapped in an OrderItemListClass. start() issues the request through getData().
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.bean.OrderItemListClass;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QueryDeleteServiceOrderThread extends BaseNetworkRequest {

    /**
     * Sent as text; it stays 0 if setType is never called.
     */
    private int Type;
    public void setType(int Type){
        this.Type= Type;
    }
    
    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN),"");
        params.put("AccessToken", AccessToken);
        params.put("Type", String.valueOf(Type));
        return params;
    }
    
    @Override
    public void setThreadKey() {
        threadKey = "4005";
    }
    
    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        List<OrderItem> serviceOrderlist = new ArrayList<OrderItem>();
        OrderItemListClass orderItemListClass = new OrderItemListClass();

        DataConverter<OrderItem>  orderItemDC = new DataConverter<OrderItem>();
        // ResultCode is not checked here; a missing ResultListData raises JSONException from
        // getString.
        List<OrderItem> orderItemList = orderItemDC.JsonToListObject(jsonObj.getString("ResultListData"),
                new TypeToken<ArrayList<OrderItem>>() {
                }.getType());
        orderItemListClass.setOrderItemList(orderItemList);
        return orderItemListClass;
    }
    
    public void start() {
        getData();
    }
    
}
