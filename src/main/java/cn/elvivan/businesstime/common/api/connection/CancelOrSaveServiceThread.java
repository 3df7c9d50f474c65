/*
 * Posts a collect-or-cancel action for one user and a string of service ids, and reports the
 * outcome as a two-element array. The parameters are uid, sidStr, type as decimal text and the
 * stored access token (empty if none). start sends them through postData. handleResult turns the
 * server's ResultCode into a success flag and a Chinese message.
 */
package cn.elvivan.businesstime.common.api.connection;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelOrSaveServiceThread extends BaseNetworkRequest {
	private String uid;
	private String sidStr;
	/**
	 * Sent as its decimal text and defaults to 0 if setType is never called.
	 */
	private int type;
	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey=ServerConfig.CANCEL_SAVE_SERVICE_THREAD;
	}
	public void setUid(String uid){
		this.uid=uid;
	}
	
	public void setSidStr(String sidStr){
		this.sidStr=sidStr;
	}
	public void setType(int type){
		this.type=type;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token="";
		token=Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),"");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", uid);
		parms.put("sidStr", sidStr);
		parms.put("type", String.valueOf(type));
		parms.put("AccessToken", token);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String ResultCode = jsonObj.getString("ResultCode");
		// rs[0] is a Boolean success flag and rs[1] a user-facing message, and only code "0"
		// yields true.
		Object[] rs = new Object[2];
		// Example: ResultCode "10011" gives {false, "您已收藏"}. Any code other than 0, 10011 or 10001
		// leaves both slots null.
		if (ResultCode.equals("0")) {
			rs[0] = true;
			rs[1] = "收藏成功";

			System.out.println("添加成功");
		} else if (ResultCode.equals("10011")) {
			rs[0] = false;
			rs[1] = "您已收藏";
			System.out.println(rs[1]);
		} else if (ResultCode.equals("10001")) {
			rs[0] = false;
			rs[1] = "操作失败";
			System.out.println("添加失败");
		}
		return rs;
	}

}
