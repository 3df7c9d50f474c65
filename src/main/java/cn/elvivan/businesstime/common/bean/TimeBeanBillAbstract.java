/*
 * Summary row of a time-bean bill: entry number, bean count, deal type, deal time as text, and
 * state. Ints start at 0 and strings at null. TimeBeanBillDetail declares these same five fields
 * again and adds the shop and deal-party details.
 */
package cn.elvivan.businesstime.common.bean;

public class TimeBeanBillAbstract {
	private String EntryNumber;
	private int TimeBeans;
	private int DealType;
	private String DealTime;
	private int State;

	public String getEntryNumber() {
		return EntryNumber;
	}

	public void setEntryNumber(String entryNumber) {
		EntryNumber = entryNumber;
	}

	public int getTimeBeans() {
		return TimeBeans;
	}

	public void setTimeBeans(int timeBeans) {
		TimeBeans = timeBeans;
	}

	public int getDealType() {
		return DealType;
	}

	public void setDealType(int dealType) {
		DealType = dealType;
	}

	public String getDealTime() {
		return DealTime;
	}

	public void setDealTime(String dealTime) {
		DealTime = dealTime;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}
}
