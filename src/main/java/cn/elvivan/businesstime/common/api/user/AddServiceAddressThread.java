/*
 * Posts a new service address under key "3001". The setters fill the contact name, phone, address
 * text and coordinates. setRequestParameters sends these with the stored access token, and
 * handleResult returns the reply's ResultCode as an Integer. setRequestParameters reads the fields
 * when it runs, so the setters must be called first.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 功能描述：添加服务地址
 * 
 */
public class AddServiceAddressThread extends BaseNetworkRequest {

	private String LinkPreson;// 联系人

	private String LinkPhone;// 电话

	private String LinkAddress;// 地址

	private String AddressDetail;// 详细地址

	private double Longitude;// 经度

	private double Latitude;// 纬度

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A null token is sent as an empty string, so the AccessToken key is still present.
		if (AccessToken == null) {
			AccessToken = "";
		}
		parms.put("AccessToken", AccessToken);
		// String fields that were never set go into the map as null.
		parms.put("LinkPreson", LinkPreson);
		parms.put("LinkPhone", LinkPhone);
		parms.put("LinkAddress", LinkAddress);
		parms.put("AddressDetail", AddressDetail);
		// Coordinates go out as Java double text, so 116.4 is sent as "116.4" and an unset
		// coordinate as "0.0".
		parms.put("Longitude", String.valueOf(Longitude));
		parms.put("Latitude", String.valueOf(Latitude));

		return parms;
	}

	@Override
	public void setThreadKey() {

		threadKey = "3001";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// getInt throws JSONException when ResultCode is absent or not numeric, and that exception
		// propagates through the throws clause.
		return Integer.valueOf(jsonObj.getInt("ResultCode"));
	}

	@Override
	public void start() {
		postData();
	}

	public void setLinkPreson(String linkPreson) {
		this.LinkPreson = linkPreson;
	}

	public void setLinkPhone(String linkPhone) {
		this.LinkPhone = linkPhone;
	}

	public void setLinkAddress(String linkAddress) {
		this.LinkAddress = linkAddress;
	}

	public void setAddressDetail(String addressDetail) {
		this.AddressDetail = addressDetail;
	}

	public void setLongitude(double longitude) {
		this.Longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.Latitude = latitude;
	}
}
