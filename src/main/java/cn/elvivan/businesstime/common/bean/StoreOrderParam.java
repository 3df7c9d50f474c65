/*
 * Holds one order line for a store service: the service's id, name, image and unit, its unit and
 * sale prices, member price and member total, quantity and order total. No field has a default, so
 * the BigDecimal fields stay null and the ints stay 0 until set. This differs from ShopServices,
 * whose prices start at zero. The totals are stored as given; nothing in this class works them out
 * from price and quantity.
 */
package cn.elvivan.businesstime.common.bean;

import java.math.BigDecimal;

public class StoreOrderParam {
	
	private String ServiceId;
	private String ServiceName;
	private String ServiceImage;
	/**
	 * An int unit code, the same type ShopServices uses for its ServiceUnit.
	 */
	private int    ServiceUnit;
	private BigDecimal ServiceUnitPrice;
	private BigDecimal ServiceSalePrice;
	private BigDecimal MemberPrice;
	private BigDecimal MemberTotal;
	private int Quantity;
	private BigDecimal OrderTotal;
	
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	public String getServiceImage() {
		return ServiceImage;
	}
	public void setServiceImage(String serviceImage) {
		ServiceImage = serviceImage;
	}
	public BigDecimal getMemberPrice() {
		return MemberPrice;
	}
	public void setMemberPrice(BigDecimal memberPrice) {
		MemberPrice = memberPrice;
	}
	public BigDecimal getMemberTotal() {
		return MemberTotal;
	}
	public void setMemberTotal(BigDecimal memberTotal) {
		MemberTotal = memberTotal;
	}
	public String getServiceId() {
		return ServiceId;
	}
	public void setServiceId(String serviceId) {
		ServiceId = serviceId;
	}
	public int getServiceUnit() {
		return ServiceUnit;
	}
	public void setServiceUnit(int serviceUnit) {
		ServiceUnit = serviceUnit;
	}
	public BigDecimal getServiceUnitPrice() {
		return ServiceUnitPrice;
	}
	public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
		ServiceUnitPrice = serviceUnitPrice;
	}
	public BigDecimal getServiceSalePrice() {
		return ServiceSalePrice;
	}
	public void setServiceSalePrice(BigDecimal serviceSalePrice) {
		ServiceSalePrice = serviceSalePrice;
	}
	public int getQuantity() {
		return Quantity;
	}
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	public BigDecimal getOrderTotal() {
		return OrderTotal;
	}
	public void setOrderTotal(BigDecimal orderTotal) {
		OrderTotal = orderTotal;
	}
	
}
