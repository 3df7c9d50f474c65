/*
 * Posts a batch choice for a need: its id, how many people are paid for and the chosen invitation
 * ids, with the saved access token. Setters fill the three fields before the thread runs
 * getWebService, which sends them through NetworkTool. Caught request exceptions map to fixed
 * codes: timeout 404, I/O 400, server 500, encryption 401, analytical 402, and unparsable JSON
 * 403. A ResultCode of "0" returns 0 with a two-slot array of Type and Message; otherwise that
 * code is returned.
 */
package cn.elvivan.businesstime.common.api.need;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择多人接口
 */
public class NeedBatchPayThread extends NetApiThread {
	//支付人数
	private int NeedQuantity;
	//需求ID
	private String NeedId;
	//选中ID,使用,分割
	private String InvitedIdStr;
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.NEED_BATCH_PAY_THREAD);
		String strUrl = ServerConfig.NEED_BATCH_PAY_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken = "";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("NeedId", NeedId);
		// The count goes as decimal text, so 3 is sent as "3".
		parms.put("NeedQuantity", String.valueOf(NeedQuantity));
		parms.put("InvitedIdStr", InvitedIdStr);
		parms.put("AccessToken", AccessToken);
		String result = null;
		try {
			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404;
		} catch (IOException e) {
			e.printStackTrace();
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			JSONObject obj = new JSONObject(result);
			if(obj.getString("ResultCode").equals("0")){
				Object[] rs = new Object[2];
				rs[0] = obj.getInt("Type");
				rs[1] = obj.getString("Message");
				setReturnObj(rs);
				return 0;
			}else{
				// Here the code is read with getInt, so numeric text such as "7" returns 7, while
				// text that is not a number raises JSONException and ends in 403.
				return obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}
	
	public void setInvitedIdStr(String invitedIdStr) {
		InvitedIdStr = invitedIdStr;
	}
	public void setNeedQuantity(int needQuantity) {
		NeedQuantity = needQuantity;
	}
	public void setNeedId(String needId) {
		NeedId = needId;
	}
}
