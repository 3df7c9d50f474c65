/*
 * Attaches a receiver address to a mall order through a posted request. The constructor places the
 * entity in the inherited mOutBase. setRequestParameters copies the order ID, receiver fields and
 * stored access token into the inherited params map. handleResult reduces the reply to its
 * ResultCode string.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.out.MallPostOrderAddressIDOutEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 给商城的订单绑定收货地址
 */
public class BindAddressForOrderThread extends AbsNaseNetworkRequest {
	
	
	/**
	 * setRequestParameters casts mOutBase to this entity type, so any other type stored there
	 * throws ClassCastException.
	 */
	public BindAddressForOrderThread(MallPostOrderAddressIDOutEntity mOutEntity){
		super.mOutBase = mOutEntity;
	}
	

	@Override
	public Map<String, String> setRequestParameters() {
		MallPostOrderAddressIDOutEntity entity = (MallPostOrderAddressIDOutEntity) mOutBase;
		// The token is read through getContext(), so a context must be available when parameters
		// are built.
		params.put("AccessToken", PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN));
		params.put("OrderId", entity.getOrderId());
		params.put("Name", entity.getName());
		params.put("Phone", entity.getPhone());
		params.put("Address", entity.getAddress());
		params.put("Back", entity.getBack());
		
		return params;
	}
	
	/**
	 * 绑定收货地址的接口编号为23009
	 */
	@Override
	public void setThreadKey() {
		threadKey = "23009";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		
		// Stays "0" when VIRTUAL is true or the reply has no ResultCode key.
		String ResultCode ="0";
		
		if (!VIRTUAL) {
			if(jsonObj.has("ResultCode")){
				ResultCode = jsonObj.getString("ResultCode");
			}
		}
		
		return ResultCode;
	}
	
	@Override
	public void start() {
		postData();
	}


}
