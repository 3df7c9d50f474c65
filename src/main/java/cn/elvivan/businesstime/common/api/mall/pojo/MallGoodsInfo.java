/*
 * Holds one mall goods listing as a plain bean with the goods, quantities, price, store location
 * and contacts, type, status and audit data. Each field has a getter and setter that return or
 * store the value unchanged, with no validation or derived values. Price and StoreMoney start at
 * zero instead of null. The only boolean uses the is-prefix getter.
 */
package cn.elvivan.businesstime.common.api.mall.pojo;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;

public class MallGoodsInfo extends InBaseEntity implements Serializable{

	/**
	 * Its accessors are isClick and setClick, so the bean property is click, not isClick.
	 */
	private boolean isClick;
	/** 商品ID **/
	private int GoodsID;
	/** 用户ID **/
	private int UserID;
	/** 商品名称 **/
	private String GoodsName;
	/** 商品图片 **/
	private String GoodsImage;
	/** 商品描述 **/
	private String GoodsInfo;
	/** 份数 **/
	private int Quantity;
	/** 剩余份数 **/
	private int RemainQuantity;
	/** 当前红包价格 **/
	private BigDecimal Price = new BigDecimal(0);
	/** 倒计时 **/
	private int PriceTimeBean;
	/** 商家保证金 **/
	private BigDecimal StoreMoney = new BigDecimal(0);
	/** 商家名称 **/
	private String StoreName;
	/** 领取地址 **/
	private String GetGoodsAddress;
	/** 经度 **/
	private double Longitude;
	/** 纬度 **/
	private double Latitude;
	/** 联系人 **/
	private String LinkMan;
	/** 联系电话 **/
	private String LinkPhone;
	/** 距离 **/
	private double Distance;
	/** 商家电话 **/
	private String MbilePhone;
	/** 1 红包，2优惠券，3实物商品 **/
	private int Type;
	/** 状态 BONEST_AUDITING .... **/
	private int Status;
	/** 创建时间 **/
	private String CreateTime;
	/** 是否其他商品 **/
	private int IsOtherGoods;
	/** 商品审核ID **/
	private int AduitID;
	/** 商品审核人 **/
	private String AduitName;
	/** 商品审核时间 **/
	private String AduitTime;
	/** 是否拆红包 **/
	private int IsCompact;
	/**兑换码有效期月份**/
	private String Exprice;
	/** 红包已兑换次数 **/
	private int ExchangeCnt;
	/** 商户简介 **/
	private String MerchantInfo;
	
	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	/**
	 * This class spells it GoodsID while MallCashRecord uses GoodsId. Code moving an ID between
	 * the two must call differently named accessors.
	 */
	public int getGoodsID() {
		return GoodsID;
	}

	public void setGoodsID(int goodsID) {
		GoodsID = goodsID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getGoodsImage() {
		return GoodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		GoodsImage = goodsImage;
	}

	public String getGoodsInfo() {
		return GoodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		GoodsInfo = goodsInfo;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	/**
	 * Nothing ties this to Quantity, so a remaining count above the total is accepted as stored.
	 */
	public int getRemainQuantity() {
		return RemainQuantity;
	}

	public void setRemainQuantity(int remainQuantity) {
		RemainQuantity = remainQuantity;
	}

	public BigDecimal getPrice() {
		return Price;
	}

	/**
	 * Stores the reference as given. Passing null replaces the zero default and getPrice then
	 * returns null. setStoreMoney behaves the same way.
	 */
	public void setPrice(BigDecimal price) {
		Price = price;
	}

	public int getPriceTimeBean() {
		return PriceTimeBean;
	}

	public void setPriceTimeBean(int priceTimeBean) {
		PriceTimeBean = priceTimeBean;
	}

	public BigDecimal getStoreMoney() {
		return StoreMoney;
	}

	public void setStoreMoney(BigDecimal storeMoney) {
		StoreMoney = storeMoney;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getGetGoodsAddress() {
		return GetGoodsAddress;
	}

	public void setGetGoodsAddress(String getGoodsAddress) {
		GetGoodsAddress = getGoodsAddress;
	}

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

	/**
	 * Distance is stored, not computed from Longitude and Latitude. It stays 0.0 unless set.
	 */
	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	/**
	 * The accessor names follow the field spelling MbilePhone. Renaming either side changes the
	 * name callers use.
	 */
	public String getMbilePhone() {
		return MbilePhone;
	}

	public void setMbilePhone(String mbilePhone) {
		MbilePhone = mbilePhone;
	}

	/**
	 * This int type is unrelated to the string MerchantType codes in MallCashRecord. No mapping
	 * between the two exists here.
	 */
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * This flag is held as an int, not a boolean, and no range is checked. IsCompact works the
	 * same way.
	 */
	public int getIsOtherGoods() {
		return IsOtherGoods;
	}

	public void setIsOtherGoods(int isOtherGoods) {
		IsOtherGoods = isOtherGoods;
	}

	public int getAduitID() {
		return AduitID;
	}

	public void setAduitID(int aduitID) {
		AduitID = aduitID;
	}
	public String getAduitName() {
		return AduitName;
	}

	public void setAduitName(String aduitName) {
		AduitName = aduitName;
	}

	public String getAduitTime() {
		return AduitTime;
	}

	public void setAduitTime(String aduitTime) {
		AduitTime = aduitTime;
	}

	public int getIsCompact() {
		return IsCompact;
	}

	public void setIsCompact(int isCompact) {
		IsCompact = isCompact;
	}

	/**
	 * Held as a string, so any month arithmetic must first parse it and handle null.
	 */
	public String getExprice() {
		return Exprice;
	}

	public void setExprice(String exprice) {
		Exprice = exprice;
	}

	/**
	 * There is no increment method, so callers replace the whole count.
	 */
	public int getExchangeCnt() {
		return ExchangeCnt;
	}

	public void setExchangeCnt(int exchangeCnt) {
		ExchangeCnt = exchangeCnt;
	}

	public String getMerchantInfo() {
		return MerchantInfo;
	}

	public void setMerchantInfo(String merchantInfo) {
		MerchantInfo = merchantInfo;
	}
	
	
	
	
}
