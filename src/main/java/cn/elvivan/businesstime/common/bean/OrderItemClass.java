/*
 * Pairs one OrderItem with a SysTimeStr string; both start null and are set separately, and unlike
 * OrderItem this class is not Serializable.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 我的订单列表中订单的包装类
 */
public class OrderItemClass {

    private String SysTimeStr;

    private OrderItem orderItem;

    public String getSysTimeStr() {
        return SysTimeStr;
    }

    public void setSysTimeStr(String sysTimeStr) {
        SysTimeStr = sysTimeStr;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }
}
