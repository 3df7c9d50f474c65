/*
 * Adds a third-party payment account by doing the whole request inside getWebService. It checks
 * for a stored token, builds the form fields and posts them through NetworkTool.commonHttpRequest.
 * The outcome is reported three ways: an int status returned to NetApiThread, a value stored with
 * setReturnObj, and calls on the AddCardDataInterface callback. A ThirdCashAccount is filled from
 * the same fields so that, on success, it can go to the callback with the server's Pay_id as its
 * id. setCallBack and the field setters must be called before the thread runs.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ThirdCashAccount;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.mine.add.AddCardDataInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddThirdCashAccountThread extends NetApiThread {

	private String Channel;
	private String Third_account;
	private String realName; 
	private String Parms1;
	private String Parms2;
	private String Parms3;
	private String Parms4;
	private String Parms5; 

	private AddCardDataInterface callBack;

	@Override
	protected int getWebService() {
		// The same ServerConfig constant serves as both the thread key and the request URL.
		setThreadKey(ServerConfig.ADD_THIRDCASHACCOUNT_THREAD);

		String strUrl = ServerConfig.ADD_THIRDCASHACCOUNT_THREAD;
		String token = PreferencesUtils.getString(this.getContext(),
				Constant.ACCESS_TOKEN);
		int code;
		String result = null;
		// Only a null token stops the call. It returns -5 with no request and no callback, while
		// an empty token is still sent.
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Channel", this.Channel);
		parms.put("Third_account", this.Third_account);
		parms.put("realName", this.realName);
		parms.put("Parms1", this.Parms1);
		parms.put("Parms2", this.Parms2);
		parms.put("Parms3", this.Parms3);
		parms.put("Parms4", this.Parms4);
		parms.put("Parms5", this.Parms5);
		parms.put("AccessToken", token);
		

		ThirdCashAccount mAccount = new ThirdCashAccount();
		mAccount.setChannel(this.Channel);
		mAccount.setThird_account(this.Third_account); 
		mAccount.setParms1(this.Parms1);
		mAccount.setParms2(this.Parms2);
		mAccount.setParms3(this.Parms3);
		mAccount.setParms4(this.Parms4);
		mAccount.setParms5(this.Parms5); 
		
		// Each transport failure maps to a local code, which is passed to callBack.onError and
		// returned: timeout 404, IO 400, server 500, encryption 401, parse 402.
		try {
			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			this.callBack.onError(404);
			return 404;
		} catch (IOException e) {
			e.printStackTrace();
			this.callBack.onError(400);
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			this.callBack.onError(500);
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			this.callBack.onError(401);
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			this.callBack.onError(402);
			return 402;
		}

		try {
			JSONObject obj = new JSONObject(result);
			String ResultCode = obj.getString("ResultCode");
			// On "0", the stored result is "0" and the callback receives the account. If Pay_id is
			// absent, getString throws, and the JSONException branch reports 403 after the result
			// has already been stored.
			if (ResultCode.equals("0")) {
				setReturnObj(ResultCode);
				mAccount.setId(obj.getString("Pay_id")); 	
				this.callBack.doResult(mAccount); 
			}else {
				if (obj.has("Message")) {
					// For any other code the stored result is "code,message" when a Message
					// exists, so ResultCode "3" with Message "fail" gives "3,fail". The callback
					// is not called in this branch.
					setReturnObj(ResultCode+","+obj.getString("Message"));
				}else {
					setReturnObj(ResultCode);
				}
			}
			// 0 means only that the reply was parsed, not that the server accepted it; callers
			// read the stored result for that.
			code = 0;
		} catch (JSONException e) {
			LogUtils.printStackTrace(e);
			this.callBack.onError(403);
			code = 403;
		}

		return code;
	}

	public void setChannel(String channel) {
		Channel = channel;
	} 

	public void setThird_account(String third_account) {
		Third_account = third_account;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setCallBack(AddCardDataInterface callBack) {
		this.callBack = callBack;
	} 
}
