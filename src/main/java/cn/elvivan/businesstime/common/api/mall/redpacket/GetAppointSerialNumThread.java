/*
 * Sends one SeriesNo and turns the reply into a GetAppointPacketNumInEntity. start calls getData,
 * and setRequestParameters reads SeriesNo from the AppointPacketOutEntity in mOutBase and logs it.
 * handleResult converts the ResultData text with DataConverter.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.in.packet.GetAppointPacketNumInEntity;
import cn.elvivan.businesstime.mall.main.out.packet.AppointPacketOutEntity;

import java.util.Map;

import org.json.JSONObject;

public class GetAppointSerialNumThread extends AbsNaseNetworkRequest{

	 

	@Override
	public Map<String, String> setRequestParameters() {
		// There is no null check. mOutBase must hold an AppointPacketOutEntity before parameters
		// are built.
		AppointPacketOutEntity entity = (AppointPacketOutEntity) mOutBase;
		params.put("SeriesNo", entity.getSeriesNo());
		LogUtils.e("GetAppointSerialNumThread", "==request===SeriesNo===" + entity.getSeriesNo());
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "22002";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// getString throws JSONException when ResultData is absent, so such a reply fails instead
		// of returning null.
		String rsJson = jsonObj.getString("ResultData");

		DataConverter<GetAppointPacketNumInEntity> orderItemDC = new DataConverter<GetAppointPacketNumInEntity>();

		GetAppointPacketNumInEntity info = orderItemDC.JsonToObject(rsJson, GetAppointPacketNumInEntity.class);

		return info;
	}
	/**
     *指定拆红包的接口编号为22002
     */ 
	@Override
	public void start() {
		getData();
	}

	 
}
