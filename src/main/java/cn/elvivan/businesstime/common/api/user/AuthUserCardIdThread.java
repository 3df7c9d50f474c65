/*
 * Submits identity verification. getWebService checks for a stored token and posts it with the
 * uid, real name, sex, ID card number, ID card image URL, phone number and security code. It then
 * turns the outcome into an int status for NetApiThread. There is no callback: success returns 0
 * and stores "0" via setReturnObj, while a server rejection returns the server's own ResultCode as
 * the status.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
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

public class AuthUserCardIdThread extends NetApiThread {

	private String uid;// 用户id
	/** 真实姓名 */
	private String realName;
	/** 性别 */
	private String sex;
	/** 身份证号码 */
	private String idCard;
	/** 身份证上传地址 */
	private String idCardUrl;
	/** 手机号码 */
	private String mobilePhone;
	/** 手机验证码 */
	private String securityCode;

	public AuthUserCardIdThread() {

	}

	@Override
	protected int getWebService() {
		// The ServerConfig constant serves both as the thread key and as the URL.
		setThreadKey(ServerConfig.AUTH_USER_CARD_ID_THREAD);

		String strUrl = ServerConfig.AUTH_USER_CARD_ID_THREAD;
		String token = PreferencesUtils.getString(this.getContext(),
				Constant.ACCESS_TOKEN);
		int code;
		String result = null;
		// A null token returns -5 without sending, while an empty token is still sent.
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", this.uid);
		parms.put("realName", this.realName);
		parms.put("sex", this.sex);
		parms.put("idCard", this.idCard);
		parms.put("idCardUrl", this.idCardUrl);
		parms.put("mobilePhone", this.mobilePhone);
		parms.put("securityCode", this.securityCode);
		parms.put("AccessToken", token);
		// Transport failures become local codes: timeout 404, IO 400, server 500, encryption 401,
		// parse 402.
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
			String ResultCode = obj.getString("ResultCode");
			if (ResultCode.equals("0")) {
				setReturnObj(ResultCode);
				code = 0;
			} else {
				// Nonzero codes become the status, so ResultCode "12" returns 12. A non-numeric
				// code makes getInt throw and yields 403. setReturnObj is not called on this path.
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			LogUtils.printStackTrace(e);
			code = 403;
		}
		return code;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setIdCardUrl(String idCardUrl) {
		this.idCardUrl = idCardUrl;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

}
