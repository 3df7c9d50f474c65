/*
 * Posts a status change for a need, from BeforeType to Type, with the user id, an optional cancel
 * reason and the saved access token. Callers set the fields, then getWebService sends them through
 * NetworkTool and maps caught request exceptions to fixed codes, with unparsable JSON giving 403.
 * Unlike the other need calls, any reply that parses returns 0, and the server's ResultCode
 * travels inside the two-slot return array, so callers must read slot 0 to tell success from
 * refusal.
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
 * 更新需求接口
 */
public class UpdateNeedThread extends NetApiThread {

	private String NeedId;// 需求Id

	private String Uid;// 用户Uid

	/**
	 * Sent as given; left unset it goes into the map as null.
	 */
	private String CancelReason;// 取消需求的原因

	private int Type;// 去修改的需求状态

	private int BeforeType;//修改前需求状态

	public void setBeforeType(int beforeType) {
		BeforeType = beforeType;
	}
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.UPDATE_NEED_THREAD);
		String strUrl = ServerConfig.UPDATE_NEED_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken = "";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		parms.put("NeedId", NeedId);
		parms.put("CancelReason", CancelReason);
		parms.put("Type", String.valueOf(Type));
		parms.put("BeforeType", String.valueOf(BeforeType));
		parms.put("AccessToken", AccessToken);
		Object[] rs = new Object[2];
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
			// On "0" slot 1 is the integer Type; on any other code it is the Message string, so
			// its runtime type depends on slot 0.
			if (obj.getString("ResultCode").equals("0")) {
				rs[0]=obj.getString("ResultCode");
				rs[1]=obj.getInt("Type");
			} else {
				rs[0]=obj.getString("ResultCode");
				rs[1]=obj.getString("Message");
			}
			setReturnObj(rs);
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
	}
	public void setNeedId(String needId) {
		NeedId = needId;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public void setCancelReason(String cancelReason) {
		CancelReason = cancelReason;
	}
	public void setType(int type) {
		Type = type;
	}
}
