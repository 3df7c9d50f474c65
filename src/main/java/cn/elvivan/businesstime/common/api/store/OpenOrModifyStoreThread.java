/*
 * Submits the full set of service and shop fields for opening or changing a store. The caller
 * fills the fields through the setters, then start calls the inherited postData, which takes the
 * map from setRequestParameters and passes the reply to handleResult. Each value is turned into a
 * string before it goes in the map. The access token is read from preferences when parameters are
 * built, not supplied by the caller. The reply is reduced to a map holding only whichever of the
 * QR code and service time entries are present.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 开通或修改店铺信息接口
 * 
 */
public class OpenOrModifyStoreThread extends BaseNetworkRequest {

	private String ServiceId;
	private String ServiceName;
	private int ServiceUnit;
	private BigDecimal ServiceUnitPrice;
	private BigDecimal FirstPrice;
	private String ServiceIntroduction;
	private String ServiceImage;
	private String ShopName;
	private String ShopCategory;
	private String CustomerServiceNumber;
	private String ShopLocationAddress;
	private String ShopWriteAddress;
	private Double ShopLongitude;
	private Double ShopLatitude;
	private String ShopIntroduction;
	private String ShopImage;
	private int ShopType;
	private String IdImage;
	private String ShopOutImage;
	private String ShopInsideImage;
	private String BusinessLicenseImage;

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN),
				"");// AccessToken
		
		params.put("AccessToken", AccessToken);
		// ServerType is the fixed string 0 for this request, whatever the fields hold.
		params.put("ServerType", "0");
		// ServiceSalePrice and ServiceUnitPrice both carry the unit price. toPlainString keeps the
		// fraction, so 12.80 is sent as 12.80. ServiceUnitPrice and FirstPrice must be set before
		// sending, or these calls throw NullPointerException.
		params.put("ServiceSalePrice", ServiceUnitPrice.toPlainString());
		params.put("ServiceId", ServiceId);
		params.put("ServiceName", ServiceName);
		// ServiceUnit and ShopType are ints that default to 0, so an unset value is sent as "0"
		// rather than left out.
		params.put("ServiceUnit", String.valueOf(ServiceUnit));
		params.put("ServiceUnitPrice", ServiceUnitPrice.toPlainString());
		// FirstPrice is sent separately from the unit price. toPlainString never uses an exponent:
		// a BigDecimal of scale -1 whose toString is "1E+1" is sent as "10".
		params.put("FirstPrice", FirstPrice.toPlainString());
		// String fields left unset go into the map as null values.
		params.put("ServiceIntroduction", ServiceIntroduction);
		params.put("ServiceImage", ServiceImage);
		params.put("ShopName", ShopName);
		params.put("ShopCategory", ShopCategory);
		params.put("CustomerServiceNumber", CustomerServiceNumber);
		params.put("ShopLocationAddress", ShopLocationAddress);
		params.put("ShopWriteAddress", ShopWriteAddress);
		// ShopLongitude and ShopLatitude are boxed Doubles, so String.valueOf takes the Object
		// overload. An unset coordinate becomes the text "null", and 116.4 becomes "116.4".
		params.put("ShopLongitude", String.valueOf(ShopLongitude));
		params.put("ShopLatitude", String.valueOf(ShopLatitude));
		params.put("ShopIntroduction", ShopIntroduction);
		params.put("ShopImage", ShopImage);
		params.put("ShopType", String.valueOf(ShopType));
		params.put("IdImage", IdImage);
		params.put("ShopOutImage", ShopOutImage);
		params.put("ShopInsideImage", ShopInsideImage);
		params.put("BusinessLicenseImage", BusinessLicenseImage);

		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "5022";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		// Returns null when jsonObj is null. Otherwise it returns a map with zero, one or both of
		// ShopQrCode and ShopServiceTime, copying only keys the reply contains, so a missing key
		// is absent rather than mapped to null.
		Map map = null;
		if (jsonObj != null) {
			map = new HashMap();
			if (jsonObj.has("ShopQrCode")) {
				map.put("ShopQrCode", jsonObj.getString("ShopQrCode"));
			}
			if (jsonObj.has("ShopServiceTime")) {
				map.put("ShopServiceTime",
						jsonObj.getString("ShopServiceTime"));
			}

		}
		return map;
	}

	public void start() {
		// Sends through the inherited postData, as the collect/cancel request does, rather than
		// getData.
		postData();

	}

	public void setServiceId(String ServiceId) {
		this.ServiceId = ServiceId;
	}

	public void setServiceName(String ServiceName) {
		this.ServiceName = ServiceName;
	}

	public void setServiceUnit(int ServiceUnit) {
		this.ServiceUnit = ServiceUnit;
	}

	/**
	 * Setters only store values with no checks, so a null price reaches setRequestParameters
	 * unchanged.
	 */
	public void setServiceUnitPrice(BigDecimal ServiceUnitPrice) {
		this.ServiceUnitPrice = ServiceUnitPrice;
	}

	public void setFirstPrice(BigDecimal FirstPrice) {
		this.FirstPrice = FirstPrice;
	}

	public void setServiceIntroduction(String ServiceIntroduction) {
		this.ServiceIntroduction = ServiceIntroduction;
	}

	public void setServiceImage(String ServiceImage) {
		this.ServiceImage = ServiceImage;
	}

	public void setShopName(String ShopName) {
		this.ShopName = ShopName;
	}

	public void setShopCategory(String ShopCategory) {
		this.ShopCategory = ShopCategory;
	}

	public void setCustomerServiceNumber(String CustomerServiceNumber) {
		this.CustomerServiceNumber = CustomerServiceNumber;
	}

	public void setShopLocationAddress(String ShopLocationAddress) {
		this.ShopLocationAddress = ShopLocationAddress;
	}

	public void setShopWriteAddress(String ShopWriteAddress) {
		this.ShopWriteAddress = ShopWriteAddress;
	}

	public void setShopLongitude(Double ShopLongitude) {
		this.ShopLongitude = ShopLongitude;
	}

	public void setShopLatitude(Double ShopLatitude) {
		this.ShopLatitude = ShopLatitude;
	}

	public void setShopIntroduction(String ShopIntroduction) {
		this.ShopIntroduction = ShopIntroduction;
	}

	public void setShopImage(String ShopImage) {
		this.ShopImage = ShopImage;
	}

	public void setShopType(int ShopType) {
		this.ShopType = ShopType;
	}

	public void setIdImage(String IdImage) {
		this.IdImage = IdImage;
	}

	public void setShopOutImage(String ShopOutImage) {
		this.ShopOutImage = ShopOutImage;
	}

	public void setShopInsideImage(String ShopInsideImage) {
		this.ShopInsideImage = ShopInsideImage;
	}

	public void setBusinessLicenseImage(String BusinessLicenseImage) {
		this.BusinessLicenseImage = BusinessLicenseImage;
	}

}
