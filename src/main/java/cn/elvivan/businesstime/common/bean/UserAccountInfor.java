/*
 * Deprecated snapshot of a member's account. It holds the wallet id, wallet balance, promotion
 * balance, frozen amount, total and withdrawn promotion amounts, and a state flag where 0 is
 * normal and 1 is frozen. Amounts are doubles stored as set, with no rounding or range checks. No
 * getter derives one amount from another; for example, nothing here subtracts the frozen amount
 * from the wallet balance.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 账户信息
 */
@Deprecated
public class UserAccountInfor
{
     //钱包ID
	private String Wallet_id;
	//钱包余额
	private double Wallet_money;
	//推广金余额
	private double Extend_money;
	//钱包冻结金额
	private double Wallet_frozen_money;
	//推广总金额
	private double Total_extend_money;
	//已提现推广金
	private double Out_extend_money;
	//状态 0：正常 1：冻结
	private int State;
	public String getWallet_id() {
		return Wallet_id;
	}
	public void setWallet_id(String wallet_id) {
		Wallet_id = wallet_id;
	}
	public double getWallet_money() {
		return Wallet_money;
	}
	public void setWallet_money(double wallet_money) {
		Wallet_money = wallet_money;
	}
	public double getExtend_money() {
		return Extend_money;
	}
	public void setExtend_money(double extend_money) {
		Extend_money = extend_money;
	}
	public double getWallet_frozen_money() {
		return Wallet_frozen_money;
	}
	public void setWallet_frozen_money(double wallet_frozen_money) {
		Wallet_frozen_money = wallet_frozen_money;
	}
	public double getTotal_extend_money() {
		return Total_extend_money;
	}
	public void setTotal_extend_money(double total_extend_money) {
		Total_extend_money = total_extend_money;
	}
	public double getOut_extend_money() {
		return Out_extend_money;
	}
	public void setOut_extend_money(double out_extend_money) {
		Out_extend_money = out_extend_money;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}

}
