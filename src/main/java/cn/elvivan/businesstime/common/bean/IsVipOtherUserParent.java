/*
 * Pairs the recharge user id with a SysUser record for that user's parent. Both values are set and
 * read only through their getter and setter.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 用户是vip时，充值时要绑定上线
 */
public class IsVipOtherUserParent {
	
	/**
	 * 上级用户ID
	 */	
	private String RechargeUserId;
	/**
	 * 用户上线信息
	 */
	private SysUser ParentInfo;
	
	public String getRechargeUserId() {
		return RechargeUserId;
	}
	
	public void setRechargeUserId(String rechargeUserId) {
		RechargeUserId = rechargeUserId;
	}
	
	public SysUser getParentInfo() {
		return ParentInfo;
	}
	public void setParentInfo(SysUser parentInfo) {
		ParentInfo = parentInfo;
	}
	
	
}
