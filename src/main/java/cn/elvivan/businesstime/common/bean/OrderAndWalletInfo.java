/*
 * Holds two wallet balances, counts of orders in four waiting states, time-bean and cash-coupon
 * counts, a bean expiry string and a VIP display flag. The four order counts have getters only;
 * nothing in this class writes them, so they read 0 unless filled by field-level means.
 */
package cn.elvivan.businesstime.common.bean;

import java.math.BigDecimal;

/**
 *
 * 首页消息弹窗数量及钱包总金额
 *
 */
public class OrderAndWalletInfo {


    /**
     * Balances are BigDecimal and stay null until set, so adding them needs a null check first.
     */
    private BigDecimal IncomeBalance;
    private BigDecimal RechargeBalance;
    // 待支付、待接单、待服务、待评价的订单数
    private int WaitPay;
    private int WaitOrders;
    private int WaitServer;
    private int WaitAppraise;
    /**
     * TimeBeans and CashCouponCount are int counts that read 0 until set.
     */
    private int TimeBeans;
    private int CashCouponCount;
    /**
     * Kept as an unparsed string; no date handling happens here.
     */
    private String BeansExpireTime;
    private int VipSpreadSign;
    
    

    public String getBeansExpireTime() {
		return BeansExpireTime;
	}

	public void setBeansExpireTime(String beansExpireTime) {
		BeansExpireTime = beansExpireTime;
	}

	public int getVipSpreadSign() {
        return VipSpreadSign;
    }

    public void setVipSpreadSign(int vipSpreadSign) {
        VipSpreadSign = vipSpreadSign;
    }

    public BigDecimal getIncomeBalance() {
        return IncomeBalance;
    }

    public void setIncomeBalance(BigDecimal incomeBalance) {
        IncomeBalance = incomeBalance;
    }

    public int getTimeBeans() {
        return TimeBeans;
    }

    public void setTimeBeans(int timeBeans) {
        TimeBeans = timeBeans;
    }

    public int getCashCouponCount() {
        return CashCouponCount;
    }

    public void setCashCouponCount(int cashCouponCount) {
        CashCouponCount = cashCouponCount;
    }

    public BigDecimal getRechargeBalance() {
        return RechargeBalance;
    }

    public void setRechargeBalance(BigDecimal rechargeBalance) {
        RechargeBalance = rechargeBalance;
    }

    public int getWaitPay() {
        return WaitPay;
    }

    public int getWaitOrders() {
        return WaitOrders;
    }

    public int getWaitServer() {
        return WaitServer;
    }

    public int getWaitAppraise() {
        return WaitAppraise;
    }
}
