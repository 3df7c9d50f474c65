/*
 * Target type that GetSysAndReceiveMoneyThread passes to DataConverter.JsonToObject; its fields
 * have getters only.
 */
package cn.elvivan.businesstime.common.api.extend;

public class SysAndReceiveMoneyBean {
	private double SysTotalMoney;
	private double ReceiveMoney;
	public double getSysTotalMoney() {
		return SysTotalMoney;
	}
	public double getReceiveMoney() {
		return ReceiveMoney;
	}
	
}
