/*
 * Holds one mall order record as a plain bean with buyer, goods, payment, pickup store, shipping
 * and receiver details, plus a numeric status. Every field is private and has a getter and setter
 * that return or store the value unchanged. No method checks, converts or links one field to
 * another. Times are kept as strings and amounts as BigDecimal. Both amount fields start at zero,
 * so their getters return zero rather than null until they are set.
 */
package cn.elvivan.businesstime.common.api.mall.pojo;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every field declared here is a primitive, a String or a BigDecimal, and all of these types are
 * serializable.
 */
public class MallCashRecord extends InBaseEntity implements Serializable{

	/**
	 * The int IDs default to 0, so a record that was never filled reports 0 rather than a missing
	 * value.
	 */
	private int OrderID;
	// 商品ID
	private int GoodsId;
	private String BuyNickName;
	private int BuyUserID;
	private String BuyUserImg;
	private String CodeImg;
	private String PayCode;
	/**
	 * These times are plain strings. Nothing here parses or checks their format, so callers that
	 * order or compare them must use the format of the data that fills them.
	 */
	private String CreateTime;
	private String ExpireTime;
	private String PayTime;

	// 商品名称
	private String GoodsName;
	// 商品金额
	private BigDecimal Money = new BigDecimal(0);
	// 商品状态 1已支付,2领取商品,3兑换码过期,4退单成功,5退单失败,6退单审核中
	// 7已评价，8商品已发货，9确认收货
	private int Status;
	
	/**
	 * This is stored apart from Status. setStatus does not touch it, so callers must set both.
	 */
	private String StatusCompTime;
	// 提货点
	private String StoreName;
	// 提货点详情
	private String GetGoodsAddress;
	// 提货点经度
	private double Longitude;
	// 提货点纬度
	private double Latitude;
	/**
	 * Like the other int IDs, this is 0 until set.
	 */
	private int StoreUserID;
	// 联系人
	private String LinkMan;
	// 联系电话
	private String LinkPhone;
	// 到期时间
	private int TimeBean;
	// 商家分账金额
	private BigDecimal StoreMoney = new BigDecimal(0);
	/** 商品图 **/
	private String GoodsImg;
	
	/** 买家电话 **/
	private String BuyUserPhone;
	
	//商品类型（拆红包商品:31020001,电子消费券:31020002,实物商品:31020003,海淘:31020004,物品预售:31020005,抢购:31020006）
	private String MerchantType;
	
	//快递单号
	private String TrackingNumber;
	//快递公司代码
	private String CompanyCode;
	
	/** 收货人姓名 **/
	private String Name;
	/** 收货人电话 **/
	private String Phone;
	/** 收货人地址 **/
	private String Address;
	/** 快递公司名称 **/
	private String CompanyName;
	/** 备注 **/
	private String Back;

	public int getOrderID() {
		return OrderID;
	}

	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	public int getGoodsId() {
		return GoodsId;
	}

	public void setGoodsId(int goodsId) {
		GoodsId = goodsId;
	}

	public String getBuyNickName() {
		return BuyNickName;
	}

	public void setBuyNickName(String buyNickName) {
		BuyNickName = buyNickName;
	}

	public int getBuyUserID() {
		return BuyUserID;
	}

	public void setBuyUserID(int buyUserID) {
		BuyUserID = buyUserID;
	}

	public String getBuyUserImg() {
		return BuyUserImg;
	}

	public void setBuyUserImg(String buyUserImg) {
		BuyUserImg = buyUserImg;
	}

	public String getCodeImg() {
		return CodeImg;
	}

	public void setCodeImg(String codeImg) {
		CodeImg = codeImg;
	}

	public String getPayCode() {
		return PayCode;
	}

	public void setPayCode(String payCode) {
		PayCode = payCode;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getExpireTime() {
		return ExpireTime;
	}

	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public BigDecimal getMoney() {
		return Money;
	}

	/**
	 * Stores the given reference. Passing null replaces the zero default, and getMoney then
	 * returns null.
	 */
	public void setMoney(BigDecimal money) {
		Money = money;
	}

	public int getStatus() {
		return Status;
	}

	/**
	 * Accepts any int. A fresh record holds 0, which is outside the listed codes, and out-of-range
	 * codes are not rejected.
	 */
	public void setStatus(int status) {
		Status = status;
	}

	public String getStatusCompTime() {
		return StatusCompTime;
	}

	public void setStatusCompTime(String statusCompTime) {
		StatusCompTime = statusCompTime;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	/**
	 * The doubled Get comes from the field name GetGoodsAddress under the get-prefix convention.
	 * The bean property derived from this accessor is therefore getGoodsAddress.
	 */
	public String getGetGoodsAddress() {
		return GetGoodsAddress;
	}

	public void setGetGoodsAddress(String getGoodsAddress) {
		GetGoodsAddress = getGoodsAddress;
	}

	/**
	 * Returns 0.0 when never set, and that cannot be told apart from a real zero coordinate.
	 * getLatitude behaves the same way.
	 */
	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public int getStoreUserID() {
		return StoreUserID;
	}

	public void setStoreUserID(int storeUserID) {
		StoreUserID = storeUserID;
	}

	public String getLinkMan() {
		return LinkMan;
	}

	public void setLinkMan(String linkMan) {
		LinkMan = linkMan;
	}

	public String getLinkPhone() {
		return LinkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
	}

	public int getTimeBean() {
		return TimeBean;
	}

	public void setTimeBean(int timeBean) {
		TimeBean = timeBean;
	}

	public BigDecimal getStoreMoney() {
		return StoreMoney;
	}

	/**
	 * Stores the value as given, null included. It is never checked against or derived from Money.
	 */
	public void setStoreMoney(BigDecimal storeMoney) {
		StoreMoney = storeMoney;
	}

	public String getGoodsImg() {
		return GoodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		GoodsImg = goodsImg;
	}

	public String getBuyUserPhone() {
		return BuyUserPhone;
	}

	public void setBuyUserPhone(String buyUserPhone) {
		BuyUserPhone = buyUserPhone;
	}

	public String getMerchantType() {
		return MerchantType;
	}

	/**
	 * The codes are stored as text, so they must be compared with string equality, for example
	 * "31020003".equals(getMerchantType()), not numerically.
	 */
	public void setMerchantType(String merchantType) {
		MerchantType = merchantType;
	}

	public String getTrackingNumber() {
		return TrackingNumber;
	}

	public void setTrackingNumber(String trackingNumber) {
		TrackingNumber = trackingNumber;
	}

	public String getCompanyCode() {
		return CompanyCode;
	}

	public void setCompanyCode(String companyCode) {
		CompanyCode = companyCode;
	}

	/**
	 * Name, Phone and Address are separate from BuyNickName and BuyUserPhone. No method copies one
	 * set into the other.
	 */
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getBack() {
		return Back;
	}

	public void setBack(String back) {
		Back = back;
	}
	
	

}
