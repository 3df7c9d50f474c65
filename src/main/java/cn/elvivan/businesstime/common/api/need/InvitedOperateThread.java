/*
 * Posts one operation on an invitation for a need, with the Type value choosing which operation,
 * together with NeedId, InvitedId, CancelReason, NeedQuantity and the token. On ResultCode "0" the
 * reply's Type, NeedState and InvitedId are packed into a three-slot Object array and stored
 * through setReturnObj. Otherwise the server's code or a fixed local failure code is returned.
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
 * 撤销应征,拒绝,选定
 * 
 * 
 */
public class InvitedOperateThread extends NetApiThread {
	
	private String NeedId;
	private String InvitedId;
	private String CancelReason;
	/**
	 * Sent as decimal text; the reply carries its own Type field, which is read separately below.
	 */
	private int Type;
	/**
	 * Sent as "0" unless setNeedQuantity is called.
	 */
	private int NeedQuantity;

	@Override
	protected int getWebService() {
		// 设置线程名 ThreadKey
		setThreadKey(ServerConfig.INVITED_OPERATE_THREAD);
		// 请求地址
		String strUrl = ServerConfig.INVITED_OPERATE_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken="";
		}
		// 请求参数
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("NeedId", NeedId);
		parms.put("InvitedId", InvitedId);
		parms.put("CancelReason", CancelReason);
		parms.put("Type", String.valueOf(Type));
		parms.put("NeedQuantity", String.valueOf(NeedQuantity));
		parms.put("AccessToken", AccessToken);
		// 服务返回数据
		String result;
		// 服务返回状态
		int code;
		try {
			// 服务放回数据
			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404;
		} catch (IOException e) {
			e.printStackTrace();
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			// 因服务返回状态不正确抛出此异常
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			// 解析服务返回 json 字符串
			JSONObject obj = new JSONObject(result);
			// 服务返回 Code
			String resultCode = obj.getString("ResultCode");
			if (resultCode.equals("0")) {
				// Slot 0 holds the reply's Type as an Integer, slot 1 NeedState as an Integer, and
				// slot 2 the reply's InvitedId string.
				Object[] SobjectArray = new Object[3];
				int svType = obj.getInt("Type");
				SobjectArray[0] = svType;
				int needState = obj.getInt("NeedState");
				SobjectArray[1] = needState;
				// This local InvitedId hides the field of the same name, so the stored value is
				// the one the server returned, not the one that was sent.
				String InvitedId = obj.getString("InvitedId");
				SobjectArray[2] = InvitedId;
				// Stored only after all three reads succeed; any missing key yields 403 with no
				// array stored.
				this.setReturnObj(SobjectArray);
				code = 0;
			} else {
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	private String Uid;
	
	
	public void setNeedQuantity(int needQuantity) {
		NeedQuantity = needQuantity;
	}

	public void setInvitedId(String invitedId) {
		InvitedId = invitedId;
	}

	public void setNeedId(String needId) {
		NeedId = needId;
	}

	public void setCancelReason(String cancelReason) {
		CancelReason = cancelReason;
	}

	public void setType(int type) {
		Type = type;
	}
}
