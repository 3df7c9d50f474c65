/*
 * Carries a shop's identity verification data: real name, corporation number, three image
 * references and a State code, plus one error message per image. Every member is a plain getter or
 * setter. Nothing links an image to its error message or checks State, so callers must keep them
 * consistent.
 */
package cn.elvivan.businesstime.common.bean;

public class ShopIdentityBean {
	
	private String ShopRealName;
	private String CorporationNum;
	private String BusinessLicenseImage;
	private String ShopOutImage;
	private String ShopInsideImage;
	//认证状态：0 ：正常 ； 1：审核未通过
	private int State;

	/**
	 * Each message field pairs by name with an image field above. They are set independently and
	 * start as null.
	 */
	private String BusinessLicenseImageErrorMsg;
	private String ShopOutImageErrorMsg;
	private String ShopInsideImageErrorMsg;

	public String getShopRealName() {
		return ShopRealName;
	}

	public void setShopRealName(String shopRealName) {
		ShopRealName = shopRealName;
	}

	public String getCorporationNum() {
		return CorporationNum;
	}

	public void setCorporationNum(String corporationNum) {
		CorporationNum = corporationNum;
	}
	

	/**
	 * Returns 0 until setState runs, which the field comment lists as the normal state.
	 */
	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getBusinessLicenseImage() {
		return BusinessLicenseImage;

	}

	public void setBusinessLicenseImage(String businessLicenseImage) {
		BusinessLicenseImage = businessLicenseImage;
	}


	public String getBusinessLicenseImageErrorMsg() {
		return BusinessLicenseImageErrorMsg;
	}

	public void setBusinessLicenseImageErrorMsg(String businessLicenseImageErrorMsg) {
		BusinessLicenseImageErrorMsg = businessLicenseImageErrorMsg;
	}

	public String getShopOutImage() {
		return ShopOutImage;
	}

	public void setShopOutImage(String shopOutImage) {
		ShopOutImage = shopOutImage;
	}

	public String getShopOutImageErrorMsg() {
		return ShopOutImageErrorMsg;
	}

	public void setShopOutImageErrorMsg(String shopOutImageErrorMsg) {
		ShopOutImageErrorMsg = shopOutImageErrorMsg;
	}

	public String getShopInsideImage() {
		return ShopInsideImage;
	}

	public void setShopInsideImage(String shopInsideImage) {
		ShopInsideImage = shopInsideImage;
	}

	public String getShopInsideImageErrorMsg() {
		return ShopInsideImageErrorMsg;
	}

	public void setShopInsideImageErrorMsg(String shopInsideImageErrorMsg) {
		ShopInsideImageErrorMsg = shopInsideImageErrorMsg;
	}

	


}
