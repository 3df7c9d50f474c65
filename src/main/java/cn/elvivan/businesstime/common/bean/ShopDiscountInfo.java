/*
 * Groups two unrelated nested data holders under an outer class that has no members of its own.
 * WalletInfo carries two BigDecimal balances and an int count. DiscountCoupon describes one cash
 * coupon tied to a shop and a service, with a selection flag. Two of the coupon's getters alter
 * their stored values when read.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShopDiscountInfo {

	/**
	 * Unlike DiscountCoupon it does not implement Serializable, and its balance getters return
	 * null until the setters run.
	 */
	public static class WalletInfo {

		/**
		 * 可用充值余额
		 */
		private BigDecimal RechargeBalance;
		/**
		 * 可用收入余额
		 */
		private BigDecimal IncomeBalance;
		/**
		 * 时间豆
		 */
		private int TimeBeans;

		/**
		 * @return the incomeBalance
		 */
		public BigDecimal getIncomeBalance() {
			return IncomeBalance;
		}

		/**
		 * @param availableBalance the incomeBalance to set
		 */
		public void setIncomeBalance(BigDecimal availableBalance) {
			this.IncomeBalance = availableBalance;
		}

		/**
		 * @return the rechargeBalance
		 */
		public BigDecimal getRechargeBalance() {
			return RechargeBalance;
		}

		/**
		 * @param canUseBalance the rechargeBalance to set
		 */
		public void setRechargeBalance(BigDecimal canUseBalance) {
			this.RechargeBalance = canUseBalance;
		}

		/**
		 * @return the timeBeans
		 */
		public int getTimeBeans() {
			return TimeBeans;
		}

		/**
		 * @param timeBeans the timeBeans to set
		 */
		public void setTimeBeans(int timeBeans) {
			this.TimeBeans = timeBeans;
		}

	}



	public static class DiscountCoupon implements Serializable {
		/**
		 * A fixed serialVersionUID keeps previously serialized coupons readable as long as the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 4245786210578416200L;
		private String CashCouponID;
		private String ShopId;
		private String ShopName;
		private String ShopImage;
		private String ServiceId;
		private String ServiceName;
		private BigDecimal CashCoupon;
		private String ExpireTime;

		/**
		 * Starts false and changes only through setSelected.
		 */
		private boolean isSelected=false;

		public String getShopImage() {
			return ShopImage;
		}

		public void setShopImage(String shopImage) {
			ShopImage = shopImage;
		}

		public String getCashCouponID() {
			return CashCouponID;
		}

		public void setCashCouponID(String cashCouponID) {
			CashCouponID = cashCouponID;
		}

		/**
		 * Replaces a null amount with zero and stores it, so later reads and serialization see
		 * zero rather than null.
		 */
		public BigDecimal getCashCoupon() {
			if (CashCoupon == null) {
				CashCoupon = new BigDecimal(0);
			}
			return CashCoupon;
		}

		public void setCashCoupon(BigDecimal cashCoupon) {
			CashCoupon = cashCoupon;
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

		/**
		 * Rewrites the stored value on read: text longer than 10 characters is cut to its first 10
		 * and given the 过期 suffix. A 19-character timestamp becomes 12 characters. A second call
		 * cuts those back to the same 10 and appends the suffix again, so repeated reads return
		 * the same text. Null and values of 10 characters or fewer are returned unchanged.
		 */
		public String getExpireTime() {
			// 只保留日期部分并追加“过期”
			ExpireTime = (ExpireTime != null && ExpireTime.length() > 10) ? ExpireTime.substring(0, 10).concat("过期")
					: ExpireTime;
			return ExpireTime;
		}

		public void setExpireTime(String expireTime) {
			ExpireTime = expireTime;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}




	}



}
