/*
 * Records one user's step count for one date string. The three-argument constructor fills every
 * field; the empty one leaves uid and dateStr null and stepCount 0 until the setters run.
 */
package cn.elvivan.businesstime.common.bean;

public class MatchUsetStepData{
	private String uid;
	private int stepCount;
	private String dateStr;
	public MatchUsetStepData() {
		
	}
	public MatchUsetStepData(String uid,int stepCount, String dateStr) {
		super();
		this.uid  = uid;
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
