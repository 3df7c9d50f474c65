/*
 * Mutable holder pairing a user id and a date string with an integer initStep value. The fields
 * are package-private, so code in the same package can also read and set them without the
 * accessors.
 */
package cn.elvivan.businesstime.common.bean;

public class InitStepData {
	String uid;
	int initStep;
	String dateStr;
	public String getUid() {
		return uid;
	}



	public void setUid(String uid) {
		this.uid = uid;
	}

	public InitStepData() {

	}

	/**
	 * Fills all three fields at once; the empty constructor leaves both strings null and initStep
	 * 0.
	 */
	public InitStepData(String uid,int initStep, String dateStr) {
		this.uid  = uid;
		this.initStep = initStep;
		this.dateStr = dateStr;
	}


	public int getInitStep() {
		return initStep;
	}

	public void setInitStep(int initStep) {
		this.initStep = initStep;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
}
