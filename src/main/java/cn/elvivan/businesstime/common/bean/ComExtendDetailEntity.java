/*
 * One merchant settlement record: name, id, level, completion time, price and profit, with the
 * money values kept as doubles.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 入驻详情
 * 
 */
public class ComExtendDetailEntity {
	/**
	 * 商户名称
	 */
	private String SourceName;
	/**
	 * 商户编号
	 */
	private String SourceId;
	/**
	 * 商户等级 1:一级 2:二级
	 */
	private int SourceType;
	/**
	 * 入驻时间
	 */
	private String SourceCompleteTime;
	/**
	 * 入驻价格
	 */
	private double SourceMoney;
	/**
	 * 收益金额
	 */
	private double ProfitMoney;

	public String getSourceName() {
		return SourceName;
	}

	public void setSourceName(String sourceName) {
		SourceName = sourceName;
	}

	public String getSourceId() {
		return SourceId;
	}

	public void setSourceId(String sourceId) {
		SourceId = sourceId;
	}

	/**
	 * 1 is first level and 2 is second level, per the field comment; other ints pass through
	 * unchecked.
	 */
	public int getSourceType() {
		return SourceType;
	}

	public void setSourceType(int sourceType) {
		SourceType = sourceType;
	}

	public String getSourceCompleteTime() {
		return SourceCompleteTime;
	}

	public void setSourceCompleteTime(String sourceCompleteTime) {
		SourceCompleteTime = sourceCompleteTime;
	}

	public double getSourceMoney() {
		return SourceMoney;
	}

	public void setSourceMoney(double sourceMoney) {
		SourceMoney = sourceMoney;
	}

	/**
	 * Stored separately from SourceMoney; nothing here derives profit from price, so the two
	 * values are independent.
	 */
	public double getProfitMoney() {
		return ProfitMoney;
	}

	public void setProfitMoney(double profitMoney) {
		ProfitMoney = profitMoney;
	}



}
