/*
 * Coupon record with the coupon id, shop and service details, threshold, amount, type, validity
 * flag, times, shop image and phone. Every accessor passes its value straight through except
 * getExpireTime, which shortens the stored expiry text for display.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 优惠券相关数据Bean
 *
 */
public class DiscountCouponBean {

	private String CashCouponID;
	
	private String ShopName;
	
	private String ShopId;
	
	private String ServiceId;
	
	private String ServiceName;
	
	private double Condition;
	
	private double CashCoupon;
	
	private int Type;
	
	private int IsValid;
	
	private String ExpireTime;
	
	private String CreateTime;

	private String ShopImage;

	private String MobilePhone;

	public String getShopImage() {
		return ShopImage;
	}

	public void setShopImage(String shopImage) {
		ShopImage = shopImage;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getCashCouponID() {
		return CashCouponID;
	}

	public void setCashCouponID(String cashCouponID) {
		CashCouponID = cashCouponID;
	}

	public String getShopId() {
		return ShopId;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getServiceId() {
		return ServiceId;
	}

	public void setServiceId(String serviceId) {
		ServiceId = serviceId;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public double getCondition() {
		return Condition;
	}

	public void setCondition(double condition) {
		Condition = condition;
	}

	public double getCashCoupon() {
		return CashCoupon;
	}

	public void setCashCoupon(double cashCoupon) {
		CashCoupon = cashCoupon;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getIsValid() {
		return IsValid;
	}

	public void setIsValid(int isValid) {
		IsValid = isValid;
	}

	public String getExpireTime() {
		// Rewrites the field itself. Text longer than 10 characters keeps its first 10 and gets
		// "过期" appended. A 19-character value shaped like yyyy-MM-dd HH:mm:ss becomes 12
		// characters. A second call cuts those back to 10 and appends again, giving the same
		// string, so repeated calls are stable. Null, or text of 10 characters or fewer, is
		// returned unchanged.
		ExpireTime=ExpireTime!=null&&ExpireTime.length()>10?ExpireTime.substring(0, 10).concat("过期"):ExpireTime;
		return ExpireTime;
	}

	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
