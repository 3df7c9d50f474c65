/*
 * Describes one line item of an order: the service bought, its unit and prices, quantity, image,
 * line total, and member price and total. getServiceImage is the only accessor that changes what
 * it returns, handing back just the first entry of a comma-separated image string. Every price is
 * a BigDecimal that stays null until set, and nothing here computes a total from price and
 * quantity, so totals are taken as given.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.utils.EmptyUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderDetail implements Serializable {
    //ID
    private String OrderDetailId;
    //服务者类型
    private int ServerType;
    //服务数量
    private int Quantity;
    //服务ID
    private String ServiceId;
    //服务名称
    private String ServiceName;
    //服务简介
    private String ServiceIntroduction;
    //服务时间单位
    private int ServiceUnit;
    //单位售价
    private BigDecimal ServiceUnitPrice;
    //销售价格
    private BigDecimal ServiceSalePrice;
    //服务图片
    private String ServiceImage;
    //单品合计
    private BigDecimal OrderTotal;
    /**
     * MemberPrice and MemberTotal sit beside ServiceSalePrice and OrderTotal; no method here
     * chooses between them.
     */
    private BigDecimal MemberPrice;
    private BigDecimal MemberTotal;

    public String getOrderDetailId() {
        return OrderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        OrderDetailId = orderDetailId;
    }

    public int getServerType() {
        return ServerType;
    }

    public void setServerType(int serverType) {
        ServerType = serverType;
    }

    /**
     * Returned as stored; nothing here checks it against zero or negative values.
     */
    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getServiceIntroduction() {
        return ServiceIntroduction;
    }

    public void setServiceIntroduction(String serviceIntroduction) {
        ServiceIntroduction = serviceIntroduction;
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

    /**
     * Example: "a.png,b.png" returns "a.png", a value with no comma comes back whole, and ",b.png"
     * returns "" because the first split entry is empty. When EmptyUtil reports the field empty,
     * "" is returned.
     */
    public String getServiceImage() {
        return !EmptyUtil.isEmpty(ServiceImage) ? ServiceImage.split(",")[0] : "";
    }

    /**
     * Stores the full comma-separated string; only the getter cuts it down to the first entry.
     */
    public void setServiceImage(String serviceImage) {
        ServiceImage = serviceImage;
    }

    public BigDecimal getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(BigDecimal orderTotal) {
        OrderTotal = orderTotal;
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
}
