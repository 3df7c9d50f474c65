/*
 * Sends a series number with the chosen numbers, count and unit. It returns the reply's order ID
 * when the result code is 0, and otherwise the code itself.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.out.packet.PacketPourOutEntity;

import java.util.Map;

import org.json.JSONObject;

public class PacketPourInThread extends AbsNaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		PacketPourOutEntity entity = (PacketPourOutEntity) mOutBase;
		params.put("SeriesNo", entity.getSeriesNo());
		params.put("ChooseNums", entity.getChooseNums());
		// Count and unit are turned into text by concatenation. Everything else is sent as the
		// entity returns it.
		params.put("ChooseCount", "" + entity.getChooseCount());
		params.put("ChooseUnit", "" + entity.getChooseUnit());

		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "22003";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		
		// Traced: a reply with ResultCode 0 returns its OrderId value, and ResultCode 3 returns
		// "3". With VIRTUAL true or no ResultCode key, it returns "0". A non-numeric ResultCode
		// makes getInt throw, and a missing OrderId makes getString throw.
		String ResultCode = "0";
		
		if (!VIRTUAL) {
			if(jsonObj.has("ResultCode")){
				ResultCode = jsonObj.getString("ResultCode");
				
				int resultCode = jsonObj.getInt("ResultCode");
				if(resultCode == 0 ){//领取成功
					//OrderId(领取时候返回订单ID（用进订单支付)
					ResultCode = jsonObj.getString("OrderId");
				}
				
			}
		}
		
		return ResultCode;
	}
	/**拆红包线程指定**/ 
	@Override
	public void start() {
		getData();
	}



}
