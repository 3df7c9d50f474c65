/*
 * Creates a service category on the server from a name, parent id, user id and online flag, and
 * hands back the new category's id. getWebService posts these with the stored access token through
 * NetworkTool and turns each request exception into a fixed status. On ResultCode "0" it reads
 * Classify_Id from the reply and passes it to setReturnObj; other codes become the returned
 * status.
 */
package cn.elvivan.businesstime.common.api.classify;

import cn.elvivan.businesstime.common.Constant;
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
 *  添加服务分类
 */
public class AddServiceClassifyThread extends NetApiThread{
	
	private String Classify_Name;
	private String Parent_Id;
	private String Uid;
	/**
	 * Defaults to 0 when setOnLineSign is never called. It is sent as its decimal string under the
	 * key Online_Sign, which is spelled differently from the field, so 1 goes out as "1".
	 */
	private int OnLineSign;
	
	public AddServiceClassifyThread() {
		super();
	}

	@Override
	protected int getWebService() {
		int result = 0;
		
		String key = "http://203.0.113.10:8085/api/ServiceClassify/AddServiceCategory";
		//设置线程的标识
		setThreadKey(key);
		
		//WebService调用地址
		String strUrl = "http://203.0.113.10:8085/api/ServiceClassify/AddServiceCategory";
		
		String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		AccessToken = (AccessToken == null) ? "" : AccessToken;
		
		//要传递的参数
		Map<String, String> parms = new HashMap<>();
		parms.put("Classify_Name", Classify_Name);
		parms.put("Parent_Id", Parent_Id);
		parms.put("Uid", Uid);
		parms.put("Online_Sign", String.valueOf(OnLineSign));
		parms.put("AccessToken", AccessToken);
		
		String post = null;
		
		try {
			post = NetworkTool.commonHttpRequest("post", strUrl, parms);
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
		
		// 解析返回的数据
		try {
			// 解析JSONObject对象
			JSONObject obj = new JSONObject(post);
			
			String returnResultCode = obj.getString("ResultCode");
			// The empty value is never handed back. On success a missing Classify_Id throws
			// JSONException, and the call returns 403 with no id set.
			String ClassifyId = "";
			
			if(returnResultCode.equals("0")){				
				ClassifyId = obj.getString("Classify_Id");
				setReturnObj(ClassifyId);
			}else{
				// This branch does not call setReturnObj, so the status is the only result.
				result = obj.getInt("ResultCode");//返回错误代码
			}
			
		} catch (JSONException e) {
			// Json解析异常
			e.printStackTrace();
			return 403;
		}
		
		return result;
	}

	public void setClassify_Name(String classify_Name) {
		this.Classify_Name = classify_Name;
	}

	public void setParent_Id(String parent_Id) {
		this.Parent_Id = parent_Id;
	}

	public void setUid(String uid) {
		this.Uid = uid;
	}

	public void setOnLineSign(int onLineSign) {
		this.OnLineSign = onLineSign;
	}
}
