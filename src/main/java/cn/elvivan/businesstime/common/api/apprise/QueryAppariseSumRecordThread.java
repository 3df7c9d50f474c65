/*
 * Fetches a user's evaluation totals, as seller or as buyer depending on AppriseSign, through the
 * inherited getData. handleResult returns a ServiceCountApprise when the reply's ResultCode is "0"
 * and the code as an Integer otherwise. When VIRTUAL is set it returns built-in sample totals
 * instead.
 */
package cn.elvivan.businesstime.common.api.apprise;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询个人评价汇总记录
 */
public class QueryAppariseSumRecordThread extends BaseNetworkRequest {
	private String UserId;
	/** 0:商家评价汇总 1:买家评价汇总 */
	private int AppriseSign;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setAppriseSign(int appriseSign) {
		AppriseSign = appriseSign;
	}

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "9004";
		// With VIRTUAL off, handleResult parses the real reply instead of the sample totals.
		this.VIRTUAL = false;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token =Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN),"");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AppriseSign", String.valueOf(AppriseSign));
		parms.put("UserId", UserId);
		parms.put("AccessToken", token);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		ServiceCountApprise sc = null;
		if (VIRTUAL) {
			sc = getFalseData();
		} else {
			if (jsonObj.getString("ResultCode").equals("0")) {
				String json = jsonObj.getString("ResultData");
				DataConverter<ServiceCountApprise> da = new DataConverter<ServiceCountApprise>();
				sc = da.JsonToObject(json, ServiceCountApprise.class);
			} else {
				// A non-zero code is read again with getInt, so "3" comes back as Integer 3;
				// callers tell it apart from a ServiceCountApprise by its type.
				return jsonObj.getInt("ResultCode");
			}
		}
		return sc;
	}

	private ServiceCountApprise getFalseData() {
		ServiceCountApprise sc = new ServiceCountApprise();
		// The sample totals depend only on AppriseSign: 0 gives 10, 9 and 8 for top, middle and
		// step, and any other value gives 5, 4 and 3.
		sc.setTopSum(AppriseSign == 0 ? 10 : 5);
		sc.setMiddleSum(AppriseSign == 0 ? 9 : 4);
		sc.setStepSum(AppriseSign == 0 ? 8 : 3);
		return sc;
	}

}
