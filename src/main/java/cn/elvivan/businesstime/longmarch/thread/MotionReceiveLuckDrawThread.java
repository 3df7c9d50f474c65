/*
 * Claims wheel-draw chances for the current user and returns the granted count as an Integer. The
 * flag set by the caller is sent as text with the stored access token under a fixed key. start
 * runs getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动领取转盘抽奖机会
 */
public class MotionReceiveLuckDrawThread extends BaseNetworkRequest {
	private int flag;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("Flag", flag + "");
		return params;
	}

	@Override
	public void setThreadKey() {
			threadKey = "28108";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		int resultCnt = 0;
		// With ResultCode "0" and ResultCnt 3 the result is 3. Any other code returns 0, so a zero
		// can come from either path.
		if("0".equals(jsonObj.getString("ResultCode"))){
			resultCnt = jsonObj.getInt("ResultCnt");
		}
		
		return resultCnt;
	}

	@Override
	public void start() {
		getData();
	}

}
