/*
 * Loads one page of the user's referral earnings details with a GET and returns whether more pages
 * exist together with that page's items. getWebService returns -5 before any request when no token
 * is stored. Otherwise it sends type, user id, page number and page size through NetworkTool and
 * maps request exceptions to fixed statuses. On ResultCode "0" it packs HasNext and the converted
 * ExtendRewardDetail list into a two-element array for setReturnObj.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ExtendRewardDetail;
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

/**
 * 收益明细 API
 */
public class GetExtendDetailDataThread extends NetApiThread {
	
	
	private String uid;
	
	/**
	 * type, curPage and pageSize default to 0 if unset and are sent as decimal strings; for
	 * example, page 2 of size 20 sends cur_page "2" and page_size "20".
	 */
	private int type;
	
	private int curPage;
	
	private int pageSize;
	
	@Override
	protected int getWebService() {
		int result = 0;
		
		String key = "http://203.0.113.10:8085/api/Extend/GetExtendMoneyDetail?requestParms=REQUESTPARMS";
		
		setThreadKey(key);
		
		String strUrl = "http://203.0.113.10:8085/api/Extend/GetExtendMoneyDetail?requestParms=REQUESTPARMS";
		
		String token = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
		
		if(token == null){
			System.out.println("未登录过不请求");
			return -5;
		}
		
		Map<String, String> parms = new HashMap<>();
		
		parms.put("accessToken", token);
		
		parms.put("type", String.valueOf(type));
		
		parms.put("user_id", uid);
		
		parms.put("cur_page", String.valueOf(curPage));
		
		parms.put("page_size", String.valueOf(pageSize));
		
		String post = null;
		
		try {
			post = NetworkTool.commonHttpRequest("get", strUrl, parms);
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
		
		try {
			JSONObject obj = new JSONObject(post);
			
			if(obj.getString("ResultCode").equals("0")){
				
				// Index 0 holds HasNext as an Integer and index 1 holds the list. Callers cast
				// each element by its position, so this order must not change.
				Object[] rs = new Object[2];
				// HasNext must be numeric. A missing or non-numeric value throws, and the call
				// returns 403 without setting a return object.
				rs[0] = obj.getInt("HasNext");
				String json = obj.getString("ResultListData");
				DataConverter<ExtendRewardDetail> da = new DataConverter<>();
				List<ExtendRewardDetail> list = da.JsonToListObject(json, new TypeToken<ArrayList<ExtendRewardDetail>>() {}.getType());
				
				rs[1] = list;
				
				setReturnObj(rs);
			
			}else{
				result = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}
		
		return result;
	}
	
	

	public void setUid(String uid) {
		this.uid = uid;
	}



	public void setType(int type) {
		this.type = type;
	}



	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}



	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
