/*
 * Loads the prize-winner list for one draw record. The caller sets the record id, the parameters
 * pair it with the stored access token, and the JSON reply is mapped onto
 * MotionLuckDrawWinningBean with Gson. start triggers getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawWinningBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动中奖列表线程
 */
public class MotionLuckDrawWinningListThread extends BaseNetworkRequest {
	// 中奖记录id
	private int RecordId;

	public void setRecordId(int recordId) {
		RecordId = recordId;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		// Concatenating with an empty string turns the int into text, so record id 15 is sent as
		// "15". If setRecordId is never called, the field stays 0 and "0" is sent.
		params.put("RecordId", RecordId + "");
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "28204";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		MotionLuckDrawWinningBean mMotionLuckDrawWinningBean = gson.fromJson(
				jsonObj.toString(), MotionLuckDrawWinningBean.class);
		return mMotionLuckDrawWinningBean;
	}

	@Override
	public void start() {
		getData();
	}

}
