/*
 * Describes one row of a shop list: shop identity, location and verification codes, together with
 * one service's name, prices, sales count and images. getDiscount derives a discount string from
 * the unit and sale prices instead of storing one. The two image-list getters split
 * comma-separated values and convert bare keys into OSS resource URLs at the fixed E_345w_250h
 * style.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.imageserver.OSSClientHelp;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 *  商店列表Item项
 */
public class ShopListItemBean {

	/**
	 * 店铺唯一id
	 */
	private String ShopId;

	/**
	 * 店铺名称
	 */
	private String ShopName;

	/**
	 * 店铺类别
	 */
	private String ShopCategory;

	/**
	 * 被推荐 0.不推荐 ，1推荐
	 */
	private int IsRecommend = 0;// 是否推荐 0不推荐,1推荐
	/**
	 * 纬度
	 */
	private double Latitude;
	/**
	 * 经度
	 */
	private double Longitude;

	/**
	 * 店铺形象
	 */
	private String ShopImage;
	/**
	 * 折扣
	 */
	private String Discount;
	/**
	 * 商家身份认证
	 */
	private int IdentityState;

	/**
	 * 商家认证
	 */
	private int ShopIdentityState;

	/**
	 * 距离
	 */
	private double Distance;

	/**
	 * 产品名
	 */
	private String ServiceName;

	/**
	 * 产品原价
	 */
	private BigDecimal ServiceUnitPrice;

	/**
	 * 产品售价
	 */
	private BigDecimal ServiceSalePrice;
	/**
	 * 首单价
	 */
	private BigDecimal FirstPrice;
	/**
	 * 已售数量
	 */
	private int BuyNumber;
	/**
	 * 服务单位
	 */
	private int ServiceUnit = 0;

	/**
	 * 商品图片
	 */
	private String ServiceImage;

	/**
	 * Computes the sale price times 10 divided by the unit price, rounded half up to one decimal,
	 * and returns it only when it is strictly between 0 and 10. Every other case, including a
	 * missing price, gives "0". For example, unit 100 and sale 85 give 850 / 100 = 8.5, returned
	 * as 8.5. Sale 99.99 gives 9.999, which rounds to 10.0 and so yields 0.
	 */
	public String getDiscount() {

		String discount = "0";

		if (ServiceUnitPrice == null || ServiceSalePrice == null) {
			return discount;
		}

		// Only a positive difference continues, so a sale price equal to or above the unit price
		// returns 0.
		double price = MoneyCalculate.subtract(ServiceUnitPrice.doubleValue(), ServiceSalePrice.doubleValue());
		if (price > 0) {
			BigDecimal bm = new BigDecimal(10);
			bm = ServiceSalePrice.multiply(bm);
			// Scale 1 with ROUND_HALF_UP fixes the quotient to one decimal place, so a whole
			// result such as 8 is returned as 8.0.
			bm = bm.divide(ServiceUnitPrice, 1, BigDecimal.ROUND_HALF_UP);
			double m = bm.doubleValue();

			if (m > 0 && m < 10) {
				discount = String.valueOf(bm.doubleValue());
			}
		}

		return discount;
	}

	/**
	 * The argument is ignored and the Discount field is never assigned; getDiscount always
	 * recomputes from the prices.
	 */
	public void setDiscount(String discount) {

	}

	public void setBuyNumber(int buyNumber) {
		BuyNumber = buyNumber;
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

	public int getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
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

	public String getShopCategory() {
		return ShopCategory;
	}

	public void setShopCategory(String shopCategory) {
		ShopCategory = shopCategory;
	}

	public String getShopImage() {
		return ShopImage;
	}

	public void setShopImage(String shopImage) {
		ShopImage = shopImage;
	}

	public int getIdentityState() {
		return IdentityState;
	}

	public void setIdentityState(int identityState) {
		IdentityState = identityState;
	}

	public int getShopIdentityState() {
		return ShopIdentityState;
	}

	public void setShopIdentityState(int shopIdentityState) {
		ShopIdentityState = shopIdentityState;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public int getServiceUnit() {
		return ServiceUnit;
	}

	public void setServiceUnit(int serviceUnit) {
		ServiceUnit = serviceUnit;
	}

	public BigDecimal getServiceUnitPrice() {
		return ServiceUnitPrice;
	}

	public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
		ServiceUnitPrice = serviceUnitPrice;
	}

	public BigDecimal getServiceSalePrice() {
		return ServiceSalePrice;
	}

	public void setServiceSalePrice(BigDecimal serviceSalePrice) {
		ServiceSalePrice = serviceSalePrice;
	}

	public String getServiceImage() {
		return ServiceImage;
	}

	/**
	 * Returns null until setFirstPrice runs, since the field has no initial value.
	 */
	public BigDecimal getFirstPrice() {
		return FirstPrice;
	}

	public void setFirstPrice(BigDecimal firstPrice) {
		FirstPrice = firstPrice;
	}

	public int getBuyNumber() {
		return BuyNumber;
	}

	/**
	 * Uses the same conversion as getShopImgList but over ServiceImage. It returns a new list per
	 * call, empty when ServiceImage is empty, keeping URL-prefixed entries and mapping other keys
	 * to OSS URLs.
	 */
	public ArrayList<String> getServiceImgList() {
		ArrayList<String> ImgData = new ArrayList<String>();
		if (!EmptyUtil.isEmpty(ServiceImage)) {
			String arr[] = ServiceImage.split(",");
			for (String key : arr) {
				if (key.startsWith("file://") || key.startsWith("http://") || key.startsWith("https://") || "上传图片".equals(key)) {
					ImgData.add(key);
					continue;
				}

				// 图片key转换为OSS资源地址
				ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.E_345w_250h.getName()));
			}
		}
		return ImgData;
	}

	/**
	 * Unlike ShopData.getShopImgList, this version takes no style argument and also keeps the 上传图片
	 * placeholder as is.
	 */
	public ArrayList<String> getShopImgList() {
		ArrayList<String> ImgData = new ArrayList<String>();
		if (!EmptyUtil.isEmpty(ShopImage)) {
			String arr[] = ShopImage.split(",");
			for (String key : arr) {
				if (key.startsWith("file://") || key.startsWith("http://") || key.startsWith("https://") || "上传图片".equals(key)) {
					ImgData.add(key);
					continue;
				}

				// 图片key转换为OSS资源地址
				ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.E_345w_250h.getName()));
			}
		}
		return ImgData;
	}

	public void setServiceImage(String serviceImage) {
		ServiceImage = serviceImage;
	}


}
