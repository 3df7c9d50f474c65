/*
 * Moves a user's referral earnings into their purse by posting the user id, amount and payment
 * password with the stored access token. It returns -5 without sending anything when no token is
 * stored. The server's answer goes out through setReturnObj: "0" on success, otherwise the server
 * message with the code in brackets, or just the code.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.LogUtils;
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
 * 推广取现 API
 */
public class ExtendWithDrawalThread extends NetApiThread {
	
	private String uid;
	
	/**
	 * Sent via String.valueOf, so 12.5 goes out as "12.5" and 100 as "100.0".
	 */
	private double money;
	
	private String payPwd;

	@Override
	protected int getWebService() {
		int result = 0;
		//地址key 标记接口
		String key = "http://203.0.113.10:8085/api/Extend/ExtendMoneyToPurse";
		//设置线程的标识
		setThreadKey(key);
		
		//WebService调用地址
		String strUrl = "http://203.0.113.10:8085/api/Extend/ExtendMoneyToPurse";
		
		// 用于获取toke验证
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		
		
		if(token == null){
			System.out.println("未登录过不请求");
			return -5;
		}
		//要传递的参数
		Map<String, String> parms = new HashMap<>();
		parms.put("accessToken", token);
		
		parms.put("user_id", uid);
		
		parms.put("money", String.valueOf(money));
		
		parms.put("pay_pwd", payPwd);
		
		String post = null;
		try {
			post =NetworkTool.commonHttpRequest("post", strUrl, parms);	
		} catch (TimeoutException e1) {
			e1.printStackTrace();
			//请求超时
			return 404;
		} catch (IOException e1) {
			e1.printStackTrace();
			//联网失败
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			//服务器异常
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			//加密异常
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			JSONObject obj = new JSONObject(post);
			
			// The returned status stays 0 both on success and on server-reported errors, so
			// callers must read the return object to tell them apart. Only request failures and
			// 403 change the status.
			if(obj.getString("ResultCode").equals("0")){	
				setReturnObj(obj.getString("ResultCode"));
			}else{
				if(obj.has("Message")){
					// For example, Message "Insufficient balance" with ResultCode "6" gives
					// "Insufficient balance(6)".
					setReturnObj(obj.getString("Message") + "(" + obj.getString("ResultCode")+ ")");
				}else{
					setReturnObj(obj.getString("ResultCode"));
				}
				
			}
			
		} catch (JSONException e) {
			LogUtils.printStackTrace(e);
			return 403;
		}
		return result;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	
}
