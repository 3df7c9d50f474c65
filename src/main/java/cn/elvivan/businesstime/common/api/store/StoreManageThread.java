/*
 * Submits a shop application. The caller fills in the shop's details, images and type through the
 * setters, then calls start, which posts every field as one form built by setRequestParameters.
 * handleResult reduces the reply to the ReviewSign string, which the inline comment maps to
 * success, failure or an existing application.
 */
package cn.elvivan.businesstime.common.api.store;

import android.text.TextUtils;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请店铺
 * 
 */
public class StoreManageThread extends BaseNetworkRequest {

	private String ShopName;// 店铺名称
	private String ShopCategory;// 经营类目
	private String CustomerServiceNumber;// 店铺客服电话
	private String ShopLocationAddress;// 店铺定位地址
	private String ShopWriteAddress;// 店铺手写地址
	private Double ShopLongitude;// 经度
	private Double ShopLatitude;// 纬度
	private String ShopServiceTime;// 店铺营业时间
	private String ShopIntroduction;// 店铺介绍
	private String ShopImage;// 店铺图片
	private String accessToken;// 调用方给的登录凭证，为空时读取本地保存的
	private int FirstOrderSwitch = 0;// 是否开启首单优惠（0 否 1 是）
	private int FirstOrderDiscount = 100;// 首单优惠折扣
	private int ShopType;// 店铺类型 0个人店 1企业店
	private String IdImage;// 法人身份证照片 如果是个人店，只有这个
	private String ShopOutImage;// 店铺门头图
	private String ShopInsideImage;// 店铺内部图
	private String BusinessLicenseImage;// 营业执照图片

	@Override
	public void start() {
		postData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "5004";
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		String AccessToken = Utils.replaceNullToEmpty(
				PreferencesUtils.getString(getContext(),
						Constant.ACCESS_TOKEN), "");
		// A token passed through setAccessToken takes precedence over the stored one. Otherwise
		// the stored token is sent, or an empty string when none is stored.
		if (!Utils.isEmpty(accessToken)) AccessToken = accessToken;
		params.put("AccessToken", AccessToken);
		String locationCity = PreferencesUtils.getString(getContext(),
				"LOCATION_CITY", "");
		// The 市 suffix is added when it appears nowhere in the name; for example, 杭州 becomes 杭州市,
		// and an empty location city becomes just 市.
		if (!locationCity.contains("市")) {
			locationCity = locationCity + "市";
		}
		params.put("ShopName", ShopName);
		params.put("ShopCategory", ShopCategory);
		params.put("CustomerServiceNumber", CustomerServiceNumber);
		params.put("ShopLocationAddress", ShopLocationAddress);
		params.put("ShopWriteAddress", ShopWriteAddress);
		// An unset Double coordinate is sent as the text "null", since String.valueOf turns a null
		// reference into that word.
		params.put("ShopLongitude", String.valueOf(ShopLongitude));
		params.put("ShopLatitude", String.valueOf(ShopLatitude));
		params.put("ShopCity", locationCity);
		params.put("ShopServiceTime", ShopServiceTime);
		params.put("ShopIntroduction", ShopIntroduction);
		params.put("ShopImage", ShopImage);
		// FirstOrderSwitch and FirstOrderDiscount have no setters in this class, so they are sent
		// as their defaults, 0 and 100.
		params.put("FirstOrderSwitch", String.valueOf(FirstOrderSwitch));
		params.put("FirstOrderDiscount", String.valueOf(FirstOrderDiscount));
		// ShopType is an int, so an unset type is sent as 0, which the field comment marks as a
		// personal shop.
		params.put("ShopType", String.valueOf(ShopType));
		params.put("IdImage", IdImage);
		params.put("ShopOutImage", ShopOutImage);
		params.put("ShopInsideImage", ShopInsideImage);
		params.put("BusinessLicenseImage", BusinessLicenseImage);

		return params;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String ResultCode = "-1";// 默认失败
		// ResultCode stays "-1" when the response is null or has no ReviewSign key, so a missing
		// field reads as failure.
		if (jsonObj != null && jsonObj.has("ReviewSign")) {
			ResultCode = jsonObj.getString("ReviewSign");// 获取返回值
														// 0成功 -1 失败 1已经申请过店铺（不必再跳转到完善界面）
		}
		return ResultCode;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public void setShopCategory(String shopCategory) {
		ShopCategory = shopCategory;
	}

	public void setCustomerServiceNumber(String customerServiceNumber) {
		CustomerServiceNumber = customerServiceNumber;
	}

	public void setShopLocationAddress(String shopLocationAddress) {
		ShopLocationAddress = shopLocationAddress;
	}

	public void setShopWriteAddress(String shopWriteAddress) {
		ShopWriteAddress = shopWriteAddress;
	}

	public void setShopLongitude(Double shopLongitude) {
		ShopLongitude = shopLongitude;
	}

	public void setShopLatitude(Double shopLatitude) {
		ShopLatitude = shopLatitude;
	}

	public void setShopServiceTime(String shopServiceTime) {
		ShopServiceTime = shopServiceTime;
	}

	public void setShopIntroduction(String shopIntroduction) {
		ShopIntroduction = shopIntroduction;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 店铺图片列表，逗号分隔后作为 ShopImage
	 */
	public void setShopImageList(List<String> shopImageList) {
		// The list is joined with commas, so [a.jpg, b.jpg] becomes "a.jpg,b.jpg". This shares the
		// field with setShopImage, and whichever of the two is called later decides what is sent.
		this.ShopImage = TextUtils.join(",", shopImageList);
	}

	public String getShopImage() {
		return ShopImage;
	}

	public void setShopImage(String shopImage) {
		ShopImage = shopImage;
	}

	public void setShopType(int shopType) {
		ShopType = shopType;
	}

	public void setIdImage(String idImage) {
		IdImage = idImage;
	}

	public void setShopOutImage(String shopOutImage) {
		ShopOutImage = shopOutImage;
	}

	public void setShopInsideImage(String shopInsideImage) {
		ShopInsideImage = shopInsideImage;
	}

	public void setBusinessLicenseImage(String businessLicenseImage) {
		BusinessLicenseImage = businessLicenseImage;
	}

}
