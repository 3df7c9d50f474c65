/*
 * Requests MyPacketInEntity items bounded by StartIndex and EndIndex and returns the parsed
 * ResultListData list. start calls getData, and the indexes come from the MyPacketOutEntity in
 * mOutBase.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.in.packet.MyPacketInEntity;
import cn.elvivan.businesstime.mall.main.out.packet.MyPacketOutEntity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetMyPacketList extends AbsNaseNetworkRequest {
	

	@Override
	public Map<String, String> setRequestParameters() {
		MyPacketOutEntity entity = (MyPacketOutEntity) mOutBase;

		// Concatenating with an empty string turns the ints into text. For example, StartIndex 0
		// and EndIndex 9 are sent as "0" and "9". Their order is not checked.
		params.put("StartIndex", "" + entity.getStartIndex());
		params.put("EndIndex", "" + entity.getEndIndex());


		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "22004";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// A reply without ResultListData makes getString throw JSONException.
		String rsJson = jsonObj.getString("ResultListData");
		DataConverter<MyPacketInEntity> dc = new DataConverter<MyPacketInEntity>();

		List<MyPacketInEntity> list = dc.JsonToListObject(rsJson,
				new TypeToken<ArrayList<MyPacketInEntity>>() {
				}.getType());

		return list;
	}
	/**商城我的红包列表的接口编号为22004**/ 
	@Override
	public void start() {
		getData();
	}

}
