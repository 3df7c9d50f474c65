/*
 * Fetches the details of one service order with a GET request and pairs them with the server's
 * time string. Callers set OrderId, UserType and OrderState, which are sent along with the saved
 * token. handleResult then builds an OrderItemClass from the ResultData and SysTimeStr fields of
 * the reply.
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.bean.OrderItemClass;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * [服务订单类] 功能：服务订单详情查询调用方法.
 */
public class QueryOrderDetailThread extends BaseNetworkRequest {

	private String OrderId;// 服务订单Id
	private int UserType;// 用户类别
	private int OrderState;// 订单状态
	
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public void setOrderState(int orderState) {
		OrderState = orderState;
	}

	@Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();

        // A missing token is replaced by an empty string rather than stopping the request.
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),
                Constant.ACCESS_TOKEN), "");
        
        params.put("AccessToken", AccessToken);
        params.put("OrderId", OrderId);
        params.put("UserType", String.valueOf(UserType));
        params.put("OrderState", String.valueOf(OrderState));

        return params;
    }

	@Override
	public void setThreadKey() {
		threadKey = "4002";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		OrderItem orderItem = new OrderItem();
		OrderItemClass orderItemClass = new OrderItemClass();
		DataConverter<OrderItem> orderItemDC = new DataConverter<OrderItem>();
		// getString throws if ResultData or SysTimeStr is missing, so the exception leaves
		// handleResult instead of producing a partial result.
		orderItem = orderItemDC.JsonToObject(jsonObj.getString("ResultData"), OrderItem.class);
		String sysTimeStr = jsonObj.getString("SysTimeStr");
		orderItemClass.setOrderItem(orderItem);
		// The server time string is stored unparsed, exactly as received.
		orderItemClass.setSysTimeStr(sysTimeStr);
		return orderItemClass;
	}

	@Override
	public void start() {
		getData();
	}
}
