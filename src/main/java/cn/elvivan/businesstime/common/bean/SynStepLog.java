/*
 * Holds one day's step-sync record for one user: the sync date, the user's mobile phone, whether
 * that day's sync was active or passive, the steps and rs taken into the sync, and the time-of-day
 * bucket. The no-argument constructor leaves strings null and ints 0.
 */
package cn.elvivan.businesstime.common.bean;

public class SynStepLog {
	/**
	 * 当天人步记录同步时间
	 */
	private String	synDate;
	/**
	 * 用户凭证
	 */
	private String	mobilePhone;
	/**
	 * 当天同步该用户的是主动同步还是被动同步
	 * （0:主动同步；1:被动同步）
	 */
	private int		type;
	/**
	 * 参与同步的步数
	 */
	private int		steps;
	/**
	 * 参与同步的时长
	 */
	private int		rs;
	/**
	 * 用户同步时间什么段（早上、下午、晚上）
	 * （A(00:00:00 - 11:59:59)、12_00_00（12:00:00）、B(14:00:00 - 19:59:59)、20_00_00（20:00:00）、C(21:00:00 - 23:59:59)） 
	 */
	private String	timeStr;
	
	public SynStepLog(){
		super();
	}

	/**
	 * Each argument goes through its setter, in declaration order, so any logic later added to a
	 * setter also applies here. No value is checked, so null strings or a type other than 0 and 1
	 * are stored as given.
	 */
	public SynStepLog(String synDate, String mobilePhone, int type, int steps, int rs, String timeStr) {
		super();
		setSynDate(synDate);
		setMobilePhone(mobilePhone);
		setType(type);
		setSteps(steps);
		setRs(rs);
		setTimeStr(timeStr);
	}

	public String getSynDate() {
		return synDate;
	}

	public void setSynDate(String synDate) {
		this.synDate = synDate;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
	
}
