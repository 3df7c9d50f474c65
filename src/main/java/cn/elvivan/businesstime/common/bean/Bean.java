/*
 * Result of a daily sign-in: whether the user has signed in, the amount received and the current
 * time as a string.
 */
package cn.elvivan.businesstime.common.bean;

//每日签到用
public class Bean {
	// 是否已签到
	private boolean isSignin;
	// 领取的金额
	private int ReceiveNumber;
	// 当前时间
	private String ReceiveDate;
	
	public String getReceiveDate() {
		return ReceiveDate;
	}
	public void setReceiveDate(String receiveDate) {
		ReceiveDate = receiveDate;
	}
	public int getReceiveNumber() {
		return ReceiveNumber;
	}
	public void setReceiveNumber(int receiveNumber) {
		ReceiveNumber = receiveNumber;
	}
	/**
	 * The getter is isSignin and the setter setSignin, so bean tools see a boolean property named
	 * signin.
	 */
	public boolean isSignin() {
		return isSignin;
	}
	public void setSignin(boolean isSignin) {
		this.isSignin = isSignin;
	}

}
