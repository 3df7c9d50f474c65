/*
 * Requests one page of need records for a user with a get request carrying Uid, CurrentPage,
 * PageSize and the access token, and no location. On ResultCode "0" the ResultListData string is
 * converted into a List<QueryAllNeed> and stored as the return object; any other code is returned
 * as the server's int. Request failures return fixed local codes, and JSON problems return 403.
 */
package cn.elvivan.businesstime.common.api.need;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的招易列表
 * 
 */
public class GetNeedMyThread extends NetApiThread {

	private String Uid;// @Uid 用户ID
	/**
	 * Sent as decimal text; a page that was never set is sent as "0".
	 */
	private int CurrentPage;// @CurrentPage Int 当前页
	private int PageSize;// @PageSize Int 每页显示记录数

	@Override
	protected int getWebService() {
	
		// 设置线程名 ThreadKey
		setThreadKey(ServerConfig.GET_NEED_MY_THREAD);
		// 请求地址
		String strUrl = ServerConfig.GET_NEED_MY_THREAD;
		
		
		// An absent token is sent as an empty string rather than left out.
		String AccessToken = PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN);
		if(AccessToken==null){
			AccessToken="";
		}
		// 请求参数
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("Uid", Uid);
		parms.put("CurrentPage",String.valueOf(CurrentPage));
		parms.put("PageSize",String.valueOf(PageSize));
		parms.put("AccessToken",AccessToken);
		// 服务返回数据
		String result;
		// 服务返回状态
		int code;
		try {
			// 服务放回数据
			result = NetworkTool.commonHttpRequest("get",strUrl,parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404;
		} catch (IOException e) {
			e.printStackTrace();
			return 400;
		} catch (ServerException e) {
			e.printStackTrace();
			// 因服务返回状态不正确抛出此异常
			return 500;
		} catch (EncryptionException e) {
			e.printStackTrace();
			return 401;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402;
		}
		try {
			// 解析服务返回 json 字符串
			JSONObject obj = new JSONObject(result);
			// 服务返回 Code
			String resultCode = obj.getString("ResultCode");
			if (resultCode.equals("0")) {
				String json2 = obj.getString("ResultListData");
				DataConverter<QueryAllNeed> da = new DataConverter<QueryAllNeed>();
				// The anonymous TypeToken subclass records the full ArrayList<QueryAllNeed> type
				// so the converter can build typed elements.
				Type type = new TypeToken<ArrayList<QueryAllNeed>>() {}.getType();
				List<QueryAllNeed> queryAllNeed = da
						.JsonToListObject(json2, type);
				// The list itself is the return object here, unlike the paged requests above that
				// wrap it with a HasNext flag in an array.
				this.setReturnObj(queryAllNeed);
				code = 0;
			} else {
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}

	public void setUid(String Uid) {
		this.Uid = Uid;
	}

	public void setCurrentPage(int CurrentPage) {
		this.CurrentPage = CurrentPage;
	}

	public void setPageSize(int PageSize) {
		this.PageSize = PageSize;
	}
}
