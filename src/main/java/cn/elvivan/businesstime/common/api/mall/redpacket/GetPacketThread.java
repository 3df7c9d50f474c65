/*
 * Posts one ID and returns the reply's ResultCode as a string. It returns "0" when VIRTUAL is true
 * or the key is absent.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.out.packet.GetPacketOutEntity;

import java.util.Map;

import org.json.JSONObject;

public class GetPacketThread extends AbsNaseNetworkRequest {
	
	 

	@Override
	public Map<String, String> setRequestParameters() {
		GetPacketOutEntity entity = (GetPacketOutEntity) mOutBase;
		// The OrderId parameter is filled from the entity's getSeriesNo value.
		params.put("OrderId", entity.getSeriesNo());
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "22006";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		
		String ResultCode = "0";
		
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
