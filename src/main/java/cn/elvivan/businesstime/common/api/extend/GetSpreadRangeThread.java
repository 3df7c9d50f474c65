/*
 * Fetches the logged-in user's spread range list with a GET request and reports the outcome as an
 * int status, storing the decoded payload through setReturnObj. It reads the access token from
 * preferences, calls NetworkTool.commonHttpRequest, then parses the reply with org.json. When
 * ResultCode is "0", ResultDataList becomes a List<SpreadRange>; otherwise the server's Message
 * string becomes the return object. Each kind of failure maps to its own status code.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.SpreadRange;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LogUtils;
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
 * 查找当前用户的推广范围
 * @type get
 * @reqparam accessToken
 * @return List<SpreadRange>
 */
public class GetSpreadRangeThread extends NetApiThread {

	@Override
	protected int getWebService() {
		// The thread key and the request URL are the same ServerConfig constant here.
		setThreadKey(ServerConfig.GET_SPREAD_RANGE_THREAD);
		String strUrl = ServerConfig.GET_SPREAD_RANGE_THREAD;
		String token = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// Without a stored token no request is sent and -5 is returned, leaving the return object
		// unset.
		if (token == null) {
			System.out.println("未登录过不请求");
			return -5;
		}

		Map<String, String> parms = new HashMap<String, String>();

		parms.put("accessToken", token);
		String result;
		try {
			// Each transport or decoding exception has a distinct code after its stack trace is
			// printed: timeout 404, IO 400, ServerException 500, EncryptionException 401,
			// AnalyticalException 402.
			result = NetworkTool.commonHttpRequest(
					"get", strUrl, parms);
		} catch (TimeoutException e2) {
			e2.printStackTrace();
			return 404;
		} catch (IOException e2) {
			e2.printStackTrace();
			return 400;
		} catch (ServerException e2) {
			e2.printStackTrace();
			return 500;
		} catch (EncryptionException e2) {
			e2.printStackTrace();
			return 401;
		} catch (AnalyticalException e2) {
			e2.printStackTrace();
			return 402;
		}

		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getString("ResultCode").equals("0")) {
				String json = obj.getString("ResultDataList");
				DataConverter<SpreadRange> da = new DataConverter<SpreadRange>();
				// The anonymous TypeToken subclass keeps the generic ArrayList<SpreadRange> type
				// at runtime, so the converter can build typed elements.
				List<SpreadRange> list = da.JsonToListObject(json,
						new TypeToken<ArrayList<SpreadRange>>() {
						}.getType());
				setReturnObj(list);
			} else {
				setReturnObj(obj.getString("Message"));
			}

		} catch (JSONException e) {
			// A malformed reply, or a missing ResultCode, ResultDataList or Message key, ends here
			// with 403.
			LogUtils.printStackTrace(e);
			return 403;
		}
		// 0 is returned for both the list and the Message outcome, so callers tell them apart by
		// the type of the return object.
		return 0;
	}
}
