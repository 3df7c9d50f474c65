/*
 * Carries an order id and a buyer user id, both set through setters only.
 */
package cn.elvivan.businesstime.common.pojo;

public class DeleteOrderPo {
	String OrderId;
	String BuyerUserId;

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setBuyerUserId(String buyerUserId) {
		BuyerUserId = buyerUserId;
	}

}
