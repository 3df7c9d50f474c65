/*
 * Holds two promotion totals, profit and reward, as doubles set and read back unchanged; neither
 * is derived from the other.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 推广金额Bean
 *
 */
public class ExtendMoneyBean {
	/*
	 * 总收益金额
	 */
	private double TotalProfitMoney;

	/**
	 * 总奖励金额
	 */
	private double TotalRewardMoney;

	public double getTotalRewardMoney() {
		return TotalRewardMoney;
	}

	public void setTotalRewardMoney(double totalRewardMoney) {
		TotalRewardMoney = totalRewardMoney;
	}

	public double getTotalProfitMoney() {
		return TotalProfitMoney;
	}

	public void setTotalProfitMoney(double totalProfitMoney) {
		TotalProfitMoney = totalProfitMoney;
	}
}
