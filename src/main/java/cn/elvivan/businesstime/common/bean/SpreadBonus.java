/*
 * Plain record of one bonus entry: an int user id plus phone, type, creation time and total amount
 * as strings, with only getters and setters.
 */
package cn.elvivan.businesstime.common.bean;

public class SpreadBonus {
	private int UserId;
	private String MobilePhone;
	private String Types;
	private String CreateTime;
	/**
	 * The total is kept as text, so any arithmetic on it needs parsing first.
	 */
	private String TotalMoney;
	
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getTypes() {
		return Types;
	}
	public void setTypes(String types) {
		Types = types;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getTotalMoney() {
		return TotalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}
	
}
