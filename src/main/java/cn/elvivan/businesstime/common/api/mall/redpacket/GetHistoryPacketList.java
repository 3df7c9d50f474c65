/*
 * Requests history entries after a LastOpenTime and returns them as a List of
 * PacketHistoryInEntity. start calls getData and setRequestParameters fills params. handleResult
 * parses ResultListData with DataConverter and a Gson TypeToken.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import android.text.TextUtils;

import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.in.packet.PacketHistoryInEntity;
import cn.elvivan.businesstime.mall.main.out.packet.HistoryPacketOutEntity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**商城红包历史列表的接口编号是22005**/
public class GetHistoryPacketList extends AbsNaseNetworkRequest {

	@Override
	public Map<String, String> setRequestParameters() {
		// Unlike its sibling requests, this one allows a null mOutBase. LastOpenTime is then sent
		// empty.
		if (mOutBase != null) {
			HistoryPacketOutEntity entity = (HistoryPacketOutEntity) mOutBase;
			// TextUtils.isEmpty catches null, so a null time is sent as an empty value instead of
			// null.
			params.put("LastOpenTime",
					TextUtils.isEmpty(entity.getLastOpenTime()) ? "" : entity
							.getLastOpenTime());
		} else {
			params.put("LastOpenTime", "");
		}

		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "22005";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String rsJson = jsonObj.getString("ResultListData");
		DataConverter<PacketHistoryInEntity> dc = new DataConverter<PacketHistoryInEntity>();

		// The anonymous TypeToken subclass keeps the ArrayList<PacketHistoryInEntity> element type
		// at runtime, which type erasure would otherwise lose.
		List<PacketHistoryInEntity> list = dc.JsonToListObject(rsJson,
				new TypeToken<ArrayList<PacketHistoryInEntity>>() {
				}.getType());

		return list;
	}

	@Override
	public void start() {
		getData();
	}

}
