/*
 * Posts a reply to an existing evaluation and returns the server's result code. Callers set the
 * buyer ID, evaluation ID and reply text before start, because setRequestParameters reads those
 * fields when it builds the map with the stored access token.
 */
package cn.elvivan.businesstime.common.api.apprise;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价加回复接口
 */
public class IEvalReplyThread extends BaseNetworkRequest {
	private String BuyUserId;//评价的用户ID
	private String AppriseId;//评价的ID
	private String AppriseContent;//回复的内容
	
	public void setBuyUserId(String buyUserId) {
		BuyUserId = buyUserId;
	}

	public void setAppriseId(String appriseId) {
		AppriseId = appriseId;
	}

	public void setAppriseContent(String appriseContent) {
		AppriseContent = appriseContent;
	}

	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "9003";
		// With VIRTUAL forced off here, handleResult reads the real ResultCode rather than the
		// sample value.
		this.VIRTUAL = false;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("BuyUserId", BuyUserId);
		parms.put("AppriseId", AppriseId);
		parms.put("AppriseContent", AppriseContent);
		parms.put("AccessToken",Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN),""));
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// The sample branch yields an Integer 0 while the real branch yields a String such as "0",
		// so callers can receive either type.
		Object ResultCode =null;
		if (VIRTUAL) {
			ResultCode = 0;
		} else {
			ResultCode=jsonObj.getString("ResultCode");
		}
		return ResultCode;
	}
}
