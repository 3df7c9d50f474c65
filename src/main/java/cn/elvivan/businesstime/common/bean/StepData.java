/*
 * Holds one user's step count for one date string. The three-argument constructor fills every
 * field at once. The empty one leaves uid and dateStr null and stepCount 0, to be filled through
 * setters.
 */
package cn.elvivan.businesstime.common.bean;

public class StepData {
	private String uid ;//用户id
	private int stepCount;//步数
	private String dateStr;//日期
	
	public StepData() {
		super();
	}
	
	public StepData(String uid, int stepCount, String dateStr) {
		super();
		this.uid = uid;
		this.stepCount = stepCount;
		this.dateStr = dateStr;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getStepCount() {
		return stepCount;
	}
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}


	
	
	
	
}
