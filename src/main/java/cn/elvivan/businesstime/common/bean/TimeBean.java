/*
 * Holds one month's result: a result code, a receive flag, a list of Bean entries, and the year
 * and month. The getter returns the stored list itself, not a copy, so changes a caller makes to
 * it show in this object.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

public class TimeBean {
	private String ResultCode;
	private int ReceiveSign;
	private List<Bean> ResultListData;
	private int Year;
	private int Month;

	public String getResultCode() {
		return ResultCode;
	}

	public void setResultCode(String resultCode) {
		ResultCode = resultCode;
	}

	public int getReceiveSign() {
		return ReceiveSign;
	}

	public void setReceiveSign(int receiveSign) {
		ReceiveSign = receiveSign;
	}

	public List<Bean> getResultListData() {
		return ResultListData;
	}

	public void setResultListData(List<Bean> mResultListData) {
		ResultListData = mResultListData;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}
}
