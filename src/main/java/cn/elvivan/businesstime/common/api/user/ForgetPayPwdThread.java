/*
 * Posts a new payment password under key "1007", together with the phone security code and the
 * stored access token. handleResult returns an Integer 0 when ResultCode is "0" and a String
 * otherwise, so callers must check the type before using the result.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 修改支付密码 */
public class ForgetPayPwdThread extends BaseNetworkRequest {

	/** 新支付密码 */
	private String NewPayPassword;
	/** 手机验证码 */
	private String SecurityCode;

	public void setNewPayPassword(String newPayPassword) {
		NewPayPassword = newPayPassword;
	}

	public void setSecurityCode(String securityCode) {
		SecurityCode = securityCode;
	}

	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		threadKey = "1007";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		// A null stored token is sent as an empty string.
		String token = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", token);
		parms.put("NewPayPassword", NewPayPassword);
		parms.put("SecurityCode", SecurityCode);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String ResultCode = jsonObj.getString("ResultCode");

		if (ResultCode.equals("0")) {
			return 0;
		} else {
			// On failure the Message text is preferred; without a Message, the ResultCode string
			// itself is returned, such as "5".
			return jsonObj.getString(jsonObj.has("Message") ? "Message"
					: "ResultCode");
		}
	}

}
