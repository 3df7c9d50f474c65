/*
 * Holds first-order status for a store order as three ints. IsFirstOrder and FirstOrderSwitch
 * default to 0.
 */
package cn.elvivan.businesstime.common.bean;

public class StoreOrderCheckIsFirstPay {
	
	private int IsFirstOrder=0;
	private int FirstOrderSwitch=0;
	/**
	 * Starts at 100, not 0, when no value is set.
	 */
	private int FirstOrderDiscount=100;
	
	public int getIsFirstOrder() {
		return IsFirstOrder;
	}
	public void setIsFirstOrder(int isFirstOrder) {
		IsFirstOrder = isFirstOrder;
	}
	public int getFirstOrderSwitch() {
		return FirstOrderSwitch;
	}
	public void setFirstOrderSwitch(int firstOrderSwitch) {
		FirstOrderSwitch = firstOrderSwitch;
	}
	public int getFirstOrderDiscount() {
		return FirstOrderDiscount;
	}
	public void setFirstOrderDiscount(int firstOrderDiscount) {
		FirstOrderDiscount = firstOrderDiscount;
	}
	
}
