/*
 * Fetches a list of service orders with a GET request. Callers set UserType and Type, which are
 * sent with the saved token. handleResult turns ResultListData into a list of OrderItem objects
 * and wraps it, together with the reply's SysTimeStr, in an OrderItemListClass.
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

/**
 * [服务订单类] 功能：服务订单查询调用方法.
 */
public class QueryServiceOrderThread extends BaseNetworkRequest {

	private int UserType;// 用户类别
	private int Type;// 列表类别
	
	public void setUserType(int userType) {
		UserType = userType;
	}

	public void setType(int type) {
		Type = type;
	}

	@Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();

        // A missing token becomes an empty string instead of ending the request.
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),
                Constant.ACCESS_TOKEN), "");
        
        params.put("AccessToken", AccessToken);
        params.put("Type", String.valueOf(Type));
        params.put("UserType", String.valueOf(UserType));

        return params;
    }

	@Override
	public void setThreadKey() {
		threadKey = "4001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		List<OrderItem> orderItemList = new ArrayList<OrderItem>();
		OrderItemListClass orderItemListClass = new OrderItemListClass();
		DataConverter<OrderItem> orderItemDC = new DataConverter<OrderItem>();
		// The anonymous TypeToken subclass keeps the element type ArrayList<OrderItem> at run
		// time, which Gson needs because generic types are erased; a missing key makes getString
		// throw out of handleResult.
		orderItemList = orderItemDC.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<OrderItem>>() {}.getType());
		String sysTimeStr = jsonObj.getString("SysTimeStr");
		orderItemListClass.setOrderItemList(orderItemList);
		orderItemListClass.setSysTimeStr(sysTimeStr);
		return orderItemListClass;
	}

	@Override
	public void start() {
		// Unlike the add and delete requests, which post, this query uses getData.
		getData();
	}
}
