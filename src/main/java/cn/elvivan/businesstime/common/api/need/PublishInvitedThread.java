/*
 * Posts one user's offer to take part in a need, with the skill, price and service state, and
 * returns the server's count and the new invitation id. Callers set the five fields, then
 * getWebService adds the saved access token, empty when none is stored, and sends everything
 * through NetworkTool. Request exceptions and JSON parse failures become the same fixed codes as
 * the other need calls, and a nonzero ResultCode is returned as is.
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

public class PublishInvitedThread extends NetApiThread {
	// 需求请求发起者
	private String Uid;
	// 需求ID
	private String NeedId;
	// 参与技能
	private String Invited_skill;
	// 参与价格
	private double Invited_price;
	// 服务状态
	private int Invited_state;
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.PUBLISH_INVITED_THREAD);
		String strUrl = ServerConfig.PUBLISH_INVITED_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken = "";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		parms.put("NeedId", NeedId);
		// The price goes through String.valueOf(double), so 50 is sent as "50.0", while a state of
		// 1 is sent as "1".
		parms.put("Invited_price", String.valueOf(Invited_price));
		parms.put("Invited_skill", Invited_skill);
		parms.put("Invited_state", String.valueOf(Invited_state));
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
				// Slot 0 is the integer Count and slot 1 the Invited_id string; callers read them
				// back in that order.
				Object[] rs = new Object[2];
				rs[0] = obj.getInt("Count");
				rs[1] = obj.getString("Invited_id");
				setReturnObj(rs);
				return 0;
			}else{
				// getInt also accepts a code sent as numeric text, so "3" returns 3.
				return obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public void setNeedId(String needId) {
		NeedId = needId;
	}
	public void setInvited_skill(String invited_skill) {
		Invited_skill = invited_skill;
	}
	public void setInvited_price(double invited_price) {
		Invited_price = invited_price;
	}
	public void setInvited_state(int invited_state) {
		Invited_state = invited_state;
	}
}
