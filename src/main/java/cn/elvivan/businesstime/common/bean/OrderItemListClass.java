/*
 * Pairs an order list with a server time string. Both are plain settable fields, and the getter
 * returns the stored list itself.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

/**
 * 订单列表及服务器时间
 */
public class OrderItemListClass {

	private String SysTimeStr;
	private List<OrderItem> orderItemList;

	public String getSysTimeStr() {
		return SysTimeStr;
	}

	public void setSysTimeStr(String sysTimeStr) {
		SysTimeStr = sysTimeStr;
	}

	public List<OrderItem> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(List<OrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}
}
