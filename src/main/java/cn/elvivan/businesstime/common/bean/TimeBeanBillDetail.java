/*
 * Full record of one time-bean bill entry. It has the same entry number, bean count, deal type,
 * deal time and state as TimeBeanBillAbstract, plus shop name, remarks, deal name and deal
 * account.
 */
package cn.elvivan.businesstime.common.bean;

public class TimeBeanBillDetail {
	private String EntryNumber;
	/**
	 * This class does not extend TimeBeanBillAbstract, so the shared fields are declared again
	 * here and no code in this class converts a summary into a detail. Ints start at 0 and strings
	 * at null, and no setter checks its input.
	 */
	private String ShopName;
	private int TimeBeans;
	private int DealType;
	private String DealTime;
	private int State;
	private String Remarks;
	private String DealName;
	private String DealAccount;

	public String getEntryNumber() {
		return EntryNumber;
	}

	public void setEntryNumber(String entryNumber) {
		EntryNumber = entryNumber;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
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

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public String getDealName() {
		return DealName;
	}

	public void setDealName(String dealName) {
		DealName = dealName;
	}

	public String getDealAccount() {
		return DealAccount;
	}

	public void setDealAccount(String dealAccount) {
		DealAccount = dealAccount;
	}
}
