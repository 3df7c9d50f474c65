/*
 * Changes the state of one service order with a POST carrying oid, opearType, duration, TotalFree,
 * Parameter and the access token. With no stored token it returns -5 before building the request.
 * On ResultCode "0" it passes an array of oid and opearType to setReturnObj, so the caller can
 * tell which order and operation succeeded. Other codes are returned unchanged, transport failures
 * map to 404, 400, 500, 401 and 402, and an unparsable reply gives 403.
 */
package cn.elvivan.businesstime.common.api.order;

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

public class UpdateServiceOrderStateThread extends NetApiThread {

	private String oid;

	private int opearType;

	private int duration;
	private double TotalFree;
	private String Parameter;


	@Override
	protected int getWebService() {
		this.setThreadKey("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState");
		String strUrl="http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState";
		String accessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);

		if(accessToken == null){
			System.out.println("未登录过不请求");
			return -5;
		}
		// For opearType 1 Parameter is forced to "", overwriting any value from setParameter; the
		// field keeps "" for later runs of this instance.
		if (opearType == 1){
			Parameter = "";
		}

		Map<String,String> parms=new HashMap<>();//请求参数
		parms.put("oid", oid);
		parms.put("opearType",String.valueOf(opearType));
		parms.put("duration",String.valueOf(duration));
		// Formatted by String.valueOf(double), so 12.5 becomes "12.5" and 30 becomes "30.0".
		parms.put("TotalFree",String.valueOf(TotalFree));
		parms.put("AccessToken", accessToken);
		// Null if setParameter was never called and opearType is not 1.
		parms.put("Parameter",Parameter);
		String result="";
		try {
			result=NetworkTool.commonHttpRequest("post",strUrl, parms);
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
			String ResCode=obj.getString("ResultCode");
			// The array is filled before the code is checked but is handed over only on success.
			Object o[]=new Object[2];
			o[0] =oid;
			o[1] =opearType;
						if(ResCode.equals("0")){
							setReturnObj(o);
							return 0;
						}else {
							// A non-numeric ResultCode makes getInt throw, so the method returns
							// 403.
							return obj.getInt("ResultCode");
						}
		} catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setOpearType(int opearType) {
		this.opearType = opearType;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setTotalFree(double totalFree) {
		TotalFree = totalFree;
	}

	public void setParameter(String parameter) {
		Parameter = parameter;
	}

}
