/*
 * Posts one service address for a user to the server and turns the outcome into an integer status.
 * A caller fills the fields through the setters, then getWebService checks the city, builds a
 * parameter map with the stored access token, sends it and reads ResultCode from the JSON reply.
 * Zero means success, and that code is also passed to setReturnObj; each transport exception maps
 * to a fixed code, and any other server code is returned unchanged.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceAddressThread extends NetApiThread {
	private String uid;
	private double longitude;
	private double latitude;
	private String address;
	private String city;
	private int default_sign;
	private int server_range;

	@Override
	protected int getWebService() {
		// The same endpoint text serves as the thread key and as the request target, so a change
		// to the endpoint means editing both lines.
		setThreadKey("http://203.0.113.10:8085/api/Service/AddServiceAddress");
		String strUrl = "http://203.0.113.10:8085/api/Service/AddServiceAddress";
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		int code = 0;
		// An empty city returns 400 before any request is made, the same status an IOException
		// gives below.
		if (Utils.isEmpty(city)||Utils.isEmpty(String.valueOf(longitude))||Utils.isEmpty(String.valueOf(latitude))) {
			return 400;
		}

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", uid);
		parms.put("longitude", String.valueOf(longitude));
		parms.put("latitude", String.valueOf(latitude));
		parms.put("address", address);
		parms.put("server_range", String.valueOf(server_range));
		parms.put("city", city);
		parms.put("default_sign", String.valueOf(default_sign));
		parms.put("AccessToken", AccessToken);
		String result;
		try {
			result = NetworkTool.commonHttpRequest(
					"post", strUrl, parms);
		} catch (TimeoutException e1) {
			e1.printStackTrace();
			return 404;
		} catch (IOException e1) {
			e1.printStackTrace();
			return 400;
		} catch (ServerException e1) {
			e1.printStackTrace();
			return 500;
		} catch (EncryptionException e1) {
			e1.printStackTrace();
			return 401;
		} catch (AnalyticalException e1) {
			e1.printStackTrace();
			return 402;
		}
		try {
			JSONObject obj = new JSONObject(result);
			String ResultCode = obj.getString("ResultCode");
			// ResultCode is read as text, and "0" leaves code at 0; otherwise getInt converts the
			// same value, so "7" returns 7, while a non-numeric value throws JSONException and
			// yields 403.
			if (ResultCode.equals("0")) {
				this.setReturnObj(ResultCode);
			}else {
				code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDefault_sign(int default_sign) {
		this.default_sign = default_sign;
	}

	public void setServer_range(int server_range) {
		this.server_range = server_range;
	}

}
