/*
 * Posts a request that deletes service orders in one call. Callers set the list of order entries
 * and a Type value. setRequestParameters sends the token, the list as one JSON string and Type,
 * and start posts them. handleResult returns null, so no payload comes back even on success.
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.pojo.DeleteOrderPo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * [服务订单类] 功能：删除服务订单调用方法.
 */
public class DeleteServiceOrderThread extends BaseNetworkRequest {

	private List<DeleteOrderPo> OrderIds;// 服务订单Id数组
	private int Type;// 处理类型
	
	public void setOrderIds(List<DeleteOrderPo> orderIds) {
		OrderIds = orderIds;
	}

	public void setType(int type) {
		Type = type;
	}

	@Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();

        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),
                Constant.ACCESS_TOKEN), "");
        
        params.put("AccessToken", AccessToken);
        DataConverter<List<DeleteOrderPo>> dc = new DataConverter<List<DeleteOrderPo>>();
        // The whole list is serialized into one OrderIds string, so several orders go in a single
        // request.
        params.put("OrderIds", dc.ObjectToJson(OrderIds));
        params.put("Type", String.valueOf(Type));

        return params;
    }

	@Override
	public void setThreadKey() {
		threadKey = "4006";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return null;
	}

	@Override
	public void start() {
		postData();
	}
}
