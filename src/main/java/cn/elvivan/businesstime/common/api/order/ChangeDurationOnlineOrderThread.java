/*
 * Posts a call duration for an online service order and returns the charge detail the server
 * reports. Callers set oid and duration; getWebService then reads the saved token, posts the three
 * parameters through NetworkTool and, on ResultCode "0", parses ResultData into a
 * WalletRewardDetail that it passes on through setReturnObj. It uses the same code scheme as the
 * service-order request: -5 without a token, a fixed code for each exception type, the server's
 * ResultCode on refusal and 403 for a reply that cannot be parsed.
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.WalletRewardDetail;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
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
 * 获取线上服务实时扣费
 */
public class ChangeDurationOnlineOrderThread extends NetApiThread {
	private String oid;// 服务订单Id
	/**
	 * Sent as text, so 90 becomes "90".
	 */
	private int duration;// 通话时长

	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.CHANGE_DURATION_ONLINE_ORDER_THREAD);

		String strUrl = ServerConfig.CHANGE_DURATION_ONLINE_ORDER_THREAD;
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		
		if (AccessToken == null) {
			System.out.println("未登录过不请求");
			return -5;
		}
		
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("oid", oid);
		parms.put("duration", String.valueOf(duration));
		parms.put("AccessToken", AccessToken);
		String string = null;
		try {
			string = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			return 404; // 超时
		} catch (IOException e) {
			e.printStackTrace();
			return 400; // 服务器连接失败
		} catch (ServerException e) {
			e.printStackTrace();
			return 500; // 服务器端错误
		} catch (EncryptionException e) {
			e.printStackTrace();
			return 401; // 返回数据加密异常
		} catch (AnalyticalException e) {
			e.printStackTrace();
			return 402; // 返回数据解析异常
		}

		try {
			JSONObject jsonObj = new JSONObject(string);
			if (jsonObj.getString("ResultCode").equals("0")) {
				// ResultData is read as a string and converted in a separate step, so it must hold
				// JSON text that the converter can map to WalletRewardDetail; a missing ResultData
				// key ends in 403.
				String json = jsonObj.getString("ResultData");
				DataConverter<WalletRewardDetail> da = new DataConverter<WalletRewardDetail>();
				WalletRewardDetail walletRewardDetail = da.JsonToObject(json, WalletRewardDetail.class);
				this.setReturnObj(walletRewardDetail);
				
				return 0;
			} else {
				return jsonObj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403; // 返回数据解析异常
		}
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
