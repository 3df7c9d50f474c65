/*
 * Loads one page of promotion reward change records for a user. Without a stored token it returns
 * -5 and sends nothing. Otherwise it sends accessToken, user_id, cur_page, page_size and
 * Vip_spread_sign by GET, and maps transport exceptions to fixed status codes. On ResultCode "0"
 * it stores a two-slot array of HasNext and the ExtendDetailEntity list and returns 0. Any other
 * code is returned as an int with no return object set.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ExtendDetailEntity;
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
 * 推广奖励变动详情列表
 */
public class GetExtendDetailEntityThread extends NetApiThread {
	
	private String uid;
	/**
	 * Page fields are sent as decimal text, so unset values go out as "0".
	 */
	private int curPage;
	private int pageSize;
	/**
	 * Sent as Vip_spread_sign in decimal text.
	 */
	private int Vip_spread_sign;

	@Override
	protected int getWebService() {
		int resultCode = 0;
		// The same constant is used as the thread key and the URL.
		setThreadKey(ServerConfig.GET_EXTEND_DETAIL_ENTITY_THREAD);
		String strUrl = ServerConfig.GET_EXTEND_DETAIL_ENTITY_THREAD;
		String result = "";
		String token = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		if (token == null) {
			resultCode = -5;
			System.out.println("未登录过不请求");
		} else {
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("accessToken", token);
			parms.put("user_id", uid);
			parms.put("cur_page", String.valueOf(curPage));
			parms.put("page_size", String.valueOf(pageSize));
			parms.put("Vip_spread_sign", String.valueOf(Vip_spread_sign));

			// Timeout returns 404, I/O 400, server 500, encryption 401 and parsing 402.
			try {
				result = NetworkTool.commonHttpRequest("get", strUrl, parms);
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
				  if(ResultCode.equals("0")){
						// The array layout matches the common profit detail request, so one caller
						// routine can read both by position.
						Object[] rs = new Object[2];
						//是否有下一页
						rs[0]=obj.getInt("HasNext");
						//解析实体类列表
						String json = obj.getString("ResultListData");
						// The anonymous TypeToken subclass captures the list's element type for
						// conversion.
						Type t = new TypeToken<ArrayList<ExtendDetailEntity>>() {
						}.getType();
						DataConverter<ExtendDetailEntity> da = new DataConverter<ExtendDetailEntity>();
						List<ExtendDetailEntity> list = da.JsonToListObject(
								json, t);
						rs[1] = list;
						setReturnObj(rs);
					  
				  }
				    else {

						// Example: ResultCode "20001" returns 20001, and a non-numeric code makes
						// getInt throw, yielding 403.
						resultCode = obj.getInt("ResultCode");
						
				}


			} catch (JSONException e) {
				// Malformed JSON, or a missing HasNext or ResultListData on success, ends here
				// with 403.
				e.printStackTrace();
				return 403;
			}
		}
		return resultCode;

	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
