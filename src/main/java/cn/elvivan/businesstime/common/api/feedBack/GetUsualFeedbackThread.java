/*
 * Fetches one page of feedback entries from the server and hands the parsed list to the base
 * thread as its return object. Callers set the page fields through the setters before the thread
 * runs. getWebService then builds the query from those fields and the stored access token, sends a
 * GET through NetworkTool, and turns each transport exception into its own numeric status. A
 * ResultCode of "0" yields 0 and a List<MyFeedbackBean>, any other server code is returned
 * unchanged, and an unreadable reply yields 403.
 */
package cn.elvivan.businesstime.common.api.feedBack;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.MyFeedbackBean;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUsualFeedbackThread extends NetApiThread {
	/**
	 * 获取反馈列表
	 * 
	 * @return 类型 MyFeedbackBean
	 * @param 
	 * 
	 * 	Cur_page 	int 	页码
	 * 	Page_size 	int 	每页记录条数
	    AccessToken	string 	访问令牌  
	 */
	
	private int Cur_page;
	private int Page_size;
	
	public GetUsualFeedbackThread() {
	}
	
	@Override
	protected int getWebService() {
		// The endpoint constant serves as both the thread key and the request URL, so the two
		// always match.
		setThreadKey(ServerConfig.GET_USUAL_FEEDBACK_THREAD);
		String strUrl = ServerConfig.GET_USUAL_FEEDBACK_THREAD;
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		// Without a stored token the request is still sent, with an empty AccessToken.
		if(token == null){
			//用户未登录 时的处理
			token = "";
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Cur_page", String.valueOf(Cur_page));
		parms.put("Page_size", String.valueOf(Page_size));
		parms.put("AccessToken", token);
		
		String result = "";
		try {
			// Failures map to fixed codes: timeout 404, I/O 400, server 500, encryption 401,
			// parsing 402.
			result = NetworkTool.commonHttpRequest("get",strUrl, parms);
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
			// Other server codes pass straight through, so a reply with ResultCode "3" makes the
			// method return 3. A code that is not numeric makes getInt throw, and the method then
			// returns 403.
			if (ResultCode.equals("0")) {
					String json = obj.getString("ResultListData");
					DataConverter<MyFeedbackBean> da = new DataConverter<MyFeedbackBean>();
					// The anonymous TypeToken subclass carries the full ArrayList<MyFeedbackBean>
					// type at runtime, which a plain class literal cannot do.
					List<MyFeedbackBean> list = da.JsonToListObject(json,  
				            new TypeToken<ArrayList<MyFeedbackBean>>() {}.getType());
					this.setReturnObj(list);
					return 0;
				}
				else {
					return obj.getInt("ResultCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		// Reached only after a JSONException, for example a body that is not JSON or a reply
		// without ResultCode or ResultListData.
		return 403;
	}

	public void setCur_page(int cur_page) {
		Cur_page = cur_page;
	}

	public void setPage_size(int page_size) {
		Page_size = page_size;
	}





}
