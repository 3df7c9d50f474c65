package cn.elvivan.businesstime.mall.main.out;

/**
 * 给邮递领取的订单绑定收货地址：订单Id、收货人、电话、地址和备注。
 */
public class MallPostOrderAddressIDOutEntity extends OutBaseEntity {
    private String OrderId;
    private String Name;
    private String Phone;
    private String Address;
    private String Back;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBack() {
        return Back;
    }

    public void setBack(String back) {
        Back = back;
    }
}
