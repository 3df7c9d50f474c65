/*
 * Submits one feedback entry to the server as a POST and reports the outcome as an integer code.
 * Callers fill the fields through the setters before the thread runs. getWebService sends those
 * fields with the stored access token, using an empty token when none is stored, and turns
 * transport failures into fixed codes. On ResultCode "0" the return object is just that string,
 * because the reply carries no data. Other server codes are returned unchanged, and a reply that
 * cannot be parsed gives 403.
 */
package cn.elvivan.businesstime.common.api.feedBack;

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

public class UserAddFeedBackThread extends NetApiThread {
	/**
	 * 提交反馈
	 * 
	 * @param 
	 * 	Uid 			string 	用户id
		AppriseRecord 	string 	反馈内容  
		ApprisePicUrl 	string 	反馈图片  
		UserContact 	string 	联系方式  非必传
		FeedbackType 	int 	反馈类型
	    AccessToken		string 	访问令牌  
	 */
	
	private String Uid;
	/**
	 * Feedback text, sent as AppriseRecord.
	 */
	private String AppriseRecord;
	/**
	 * Image reference sent as ApprisePicUrl.
	 */
	private String ApprisePicUrl;
	private String UserContact;
	/**
	 * Sent as its decimal string; 0 when setFeedbackType is not called.
	 */
	private int FeedbackType;
	
	public UserAddFeedBackThread() {
	}
	
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.USER_ADD_FEEDBACK_THREAD);
		String strUrl = ServerConfig.USER_ADD_FEEDBACK_THREAD;
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		if(token == null){
			//用户未登陆
			token = "";
		}
		
		Map<String, String> parms = new HashMap<String, String>();
		// String fields that were never set are put into the map as null.
		parms.put("Uid", Uid);
		parms.put("AppriseRecord", AppriseRecord);
		parms.put("ApprisePicUrl", ApprisePicUrl);
		parms.put("UserContact", UserContact);
		parms.put("FeedbackType", String.valueOf(FeedbackType));
		parms.put("AccessToken", token);
		
		String result = "";
		try {
			// POST carries the feedback content. The exceptions below map to the same codes as the
			// read calls: 404, 400, 500, 401, 402.
			result = NetworkTool.commonHttpRequest("post",strUrl, parms);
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
					// Success stores only the code "0"; callers learn nothing else from the reply.
					this.setReturnObj(ResultCode);
					return 0;
				}else {
					// A non-numeric ResultCode makes getInt throw, which ends in 403.
					return obj.getInt("ResultCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		return 403;
	}



	public void setUid(String uid) {
		Uid = uid;
	}

	public void setAppriseRecord(String appriseRecord) {
		AppriseRecord = appriseRecord;
	}

	public void setApprisePicUrl(String apprisePicUrl) {
		ApprisePicUrl = apprisePicUrl;
	}

	public void setFeedbackType(int feedbackType) {
		FeedbackType = feedbackType;
	}

	
}
