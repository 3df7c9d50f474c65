/*
 * Requests the wallet and asset data for one uid, authenticated with the access token held in
 * preferences. start() hands off to the inherited getData(), and the overridden hooks supply the
 * thread key, the request map and the parsing of the JSON reply. The parsed result is either a
 * UserAccountInfor or the numeric result code.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.UserAccountInfor;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ***************************************************************************
 * 〈获取用户钱包相关资产信息〉
 ***************************************************************************** 
 */
@Deprecated
public class GetUserWalletInforThread extends BaseNetworkRequest {
	/**
	 * Sent as the uid parameter; set it with setUid before start(), otherwise the map carries a
	 * null value.
	 */
	private String uid;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		threadKey = ServerConfig.GET_USER_WALLET_INFOR_THREAD;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(),
						Constant.ACCESS_TOKEN), "");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", uid);
		parms.put("accessToken", token);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Object o = null;
		// ResultCode "0" is success, and ResultData is parsed into a UserAccountInfor; any other
		// code comes back as an Integer, so callers must check the type of the returned Object.
		if (jsonObj.getString("ResultCode").equals("0")) {

			// 获取resultData数据
			String json = jsonObj.getString("ResultData");
			DataConverter<UserAccountInfor> da = new DataConverter<UserAccountInfor>();
			o = da.JsonToObject(json, UserAccountInfor.class);

		} else {
			o = jsonObj.getInt("ResultCode");
		}
		return o;
	}

}
