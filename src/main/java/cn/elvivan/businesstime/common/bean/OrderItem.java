/*
 * Holds one order for the user's order list: shop and counterpart details, state and sign flags,
 * time strings, money amounts, coordinates and a List2 of OrderDetail entries. There is no logic
 * here; each private field is read and written through a plain getter and setter, so callers may
 * fill fields in any order and unset ones keep their Java defaults. Serializing an instance also
 * walks List2 and its elements. No serialVersionUID is declared, so the JVM derives one from the
 * class shape, and adding, removing or retyping a field makes earlier serialized instances fail to
 * read back.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 我的订单列表的订单实体对象
 */
public class OrderItem implements Serializable {

    //region 私有成员变量
    private String OrderId;
    /**
     * Text fields such as ShopName, the user ids, phones, icons and addresses are null until set,
     * and the setters store whatever they receive, including null or empty strings.
     */
    private String ShopName;
    /**
     * OrderState and the other int state and sign fields start at 0 until set; nothing here limits
     * their range, so any int the setter receives, negatives included, is kept as is.
     */
    private int OrderState;
    private int BuyerAppraiseSign;
    private int SellerAppraiseSign;
    /**
     * Times such as OrderCreateTime, OrderPreTime, OrderCompleteTime and OrderPayTime are kept as
     * strings that nothing here parses or checks, so comparing or sorting orders by time needs
     * parsing first; text order matches time order only for a fixed-width format.
     */
    private String OrderCreateTime;
    private String BuyerCancelReason;
    private String SellerCancelReason;
    private String AddressDetail;
    private String LeaveMsg;
    /**
     * Null until setList2 is called, and the getter hands back this same list object, so adding or
     * removing entries through it changes this order's contents.
     */
    private List<OrderDetail> List2;
    private int IdentityState;
    private int ShopIdentityState;
    private String OrderPreTime;
    /**
     * Starts false; under JavaBeans naming the accessors isSelected and setSelected expose it as
     * the property selected, not isSelected.
     */
    private boolean isSelected;
    /**
     * OrderTotal and the other BigDecimal amounts are null until set, so arithmetic on them must
     * check for null first; BigDecimal keeps decimal amounts such as 0.10 exact.
     */
    private BigDecimal OrderTotal;
    private String BuyerUserId;
    private String SellerMobilePhone;
    private String SalerUserId;
    private String LinkPreson;
    private String LinkPhone;
    private String BuyerUserIcon;
    private String BuyerNickName;
    private String SalerUserIcon;
    private String SalerNickName;
    private int RefundSign;
    private String OrderCompleteTime;
    private BigDecimal OrderPayTotal;
    private int MemberCardPay;
    private BigDecimal MemberTotal;
    private int BuyDelSign;
    private int SaleDelSign;
    private int TimeBeans;
    private BigDecimal DeductMoney;
    private String PayCode;
    private String PayQrCode;
    private String ShopLocationAddress;
    private String ShopWriteAddress;
    /**
     * The four coordinate fields are boxed Double initialised to 0.0, so their getters return 0.0
     * rather than null until a setter runs; a setter given null stores null, and unboxing that
     * into a double then throws NullPointerException.
     */
    private Double ShopLongitude = 0.0;
    private Double ShopLatitude = 0.0;
    private String OrderPayTime;
    private Double Longitude = 0.0;
    private Double Latitude = 0.0;
    private String CustomerServiceNumber;
    //endregion

    //region getter and setter
    public String getOrderPayTime() {
        return OrderPayTime;
    }

    public void setOrderPayTime(String orderPayTime) {
        OrderPayTime = orderPayTime;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }
    public String getCustomerServiceNumber() {
        return CustomerServiceNumber;
    }

    public void setCustomerServiceNumber(String customerServiceNumber) {
        CustomerServiceNumber = customerServiceNumber;
    }

    public String getShopLocationAddress() {
        return ShopLocationAddress;
    }

    public void setShopLocationAddress(String shopLocationAddress) {
        ShopLocationAddress = shopLocationAddress;
    }

    public String getShopWriteAddress() {
        return ShopWriteAddress;
    }

    public void setShopWriteAddress(String shopWriteAddress) {
        ShopWriteAddress = shopWriteAddress;
    }

    public Double getShopLongitude() {
        return ShopLongitude;
    }

    public void setShopLongitude(Double shopLongitude) {
        ShopLongitude = shopLongitude;
    }

    public Double getShopLatitude() {
        return ShopLatitude;
    }

    public void setShopLatitude(Double shopLatitude) {
        ShopLatitude = shopLatitude;
    }

    public String getPayQrCode() {
        return PayQrCode;
    }

    public void setPayQrCode(String payQrCode) {
        PayQrCode = payQrCode;
    }

    public String getPayCode() {
        return PayCode;
    }

    public void setPayCode(String payCode) {
        PayCode = payCode;
    }

    public BigDecimal getDeductMoney() {
        return DeductMoney;
    }

    public void setDeductMoney(BigDecimal deductMoney) {
        DeductMoney = deductMoney;
    }

    /**
     * Returns 0 both when TimeBeans was never set and when it was set to zero, since an int field
     * has no unset marker; the other int getters behave the same way.
     */
    public int getTimeBeans() {
        return TimeBeans;
    }

    public void setTimeBeans(int timeBeans) {
        TimeBeans = timeBeans;
    }

    public String getOrderCompleteTime() {
        return OrderCompleteTime;
    }

    public void setOrderCompleteTime(String orderCompleteTime) {
        OrderCompleteTime = orderCompleteTime;
    }

    public String getLinkPhone() {
        return LinkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        LinkPhone = linkPhone;
    }

    public String getAddressDetail() {
        return AddressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        AddressDetail = addressDetail;
    }

    public String getLeaveMsg() {
        return LeaveMsg;
    }

    public void setLeaveMsg(String leaveMsg) {
        LeaveMsg = leaveMsg;
    }

    public String getBuyerCancelReason() {
        return BuyerCancelReason;
    }

    public void setBuyerCancelReason(String buyerCancelReason) {
        BuyerCancelReason = buyerCancelReason;
    }

    public String getSellerCancelReason() {
        return SellerCancelReason;
    }

    public void setSellerCancelReason(String sellerCancelReason) {
        SellerCancelReason = sellerCancelReason;
    }

    /**
     * Under JavaBeans introspection this pair forms the property orderId, lower-cased from the
     * accessor name, while the field itself is spelled OrderId.
     */
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }

    public String getOrderCreateTime() {
        return OrderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        OrderCreateTime = orderCreateTime;
    }

    public List<OrderDetail> getList2() {
        return List2;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to that list
     * show up in this order too.
     */
    public void setList2(List<OrderDetail> list2) {
        List2 = list2;
    }

    public int getIdentityState() {
        return IdentityState;
    }

    public void setIdentityState(int identityState) {
        IdentityState = identityState;
    }

    public int getShopIdentityState() {
        return ShopIdentityState;
    }

    public void setShopIdentityState(int shopIdentityState) {
        ShopIdentityState = shopIdentityState;
    }

    public String getOrderPreTime() {
        return OrderPreTime;
    }

    public void setOrderPreTime(String orderPreTime) {
        OrderPreTime = orderPreTime;
    }

    public int getSellerAppraiseSign() {
        return SellerAppraiseSign;
    }

    public void setSellerAppraiseSign(int sellerAppraiseSign) {
        this.SellerAppraiseSign = sellerAppraiseSign;
    }

    public int getBuyerAppraiseSign() {
        return BuyerAppraiseSign;
    }

    public void setBuyerAppraiseSign(int buyerAppraiseSign) {
        this.BuyerAppraiseSign = buyerAppraiseSign;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public BigDecimal getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(BigDecimal orderTotal) {
        OrderTotal = orderTotal;
    }

    public String getBuyerUserId() {
        return BuyerUserId;
    }

    public void setBuyerUserId(String buyerUserId) {
        BuyerUserId = buyerUserId;
    }

    public String getSellerMobilePhone() {
        return SellerMobilePhone;
    }

    public void setSellerMobilePhone(String sellerMobilePhone) {
        SellerMobilePhone = sellerMobilePhone;
    }

    public String getSalerUserId() {
        return SalerUserId;
    }

    public void setSalerUserId(String salerUserId) {
        SalerUserId = salerUserId;
    }

    public String getLinkPreson() {
        return LinkPreson;
    }

    public void setLinkPreson(String linkPreson) {
        LinkPreson = linkPreson;
    }

    public String getBuyerUserIcon() {
        return BuyerUserIcon;
    }

    public void setBuyerUserIcon(String buyerUserIcon) {
        BuyerUserIcon = buyerUserIcon;
    }

    public String getBuyerNickName() {
        return BuyerNickName;
    }

    public void setBuyerNickName(String buyerNickName) {
        BuyerNickName = buyerNickName;
    }

    public String getSalerUserIcon() {
        return SalerUserIcon;
    }

    public void setSalerUserIcon(String salerUserIcon) {
        SalerUserIcon = salerUserIcon;
    }

    public String getSalerNickName() {
        return SalerNickName;
    }

    public void setSalerNickName(String salerNickName) {
        SalerNickName = salerNickName;
    }

    public int getRefundSign() {
        return RefundSign;
    }

    public void setRefundSign(int refundSign) {
        RefundSign = refundSign;
    }

    public BigDecimal getOrderPayTotal() {
        return OrderPayTotal;
    }

    public void setOrderPayTotal(BigDecimal orderPayTotal) {
        OrderPayTotal = orderPayTotal;
    }

    public int getMemberCardPay() {
        return MemberCardPay;
    }

    public void setMemberCardPay(int memberCardPay) {
        MemberCardPay = memberCardPay;
    }

    public BigDecimal getMemberTotal() {
        return MemberTotal;
    }

    public void setMemberTotal(BigDecimal memberTotal) {
        MemberTotal = memberTotal;
    }

    public int getSaleDelSign() {
        return SaleDelSign;
    }

    public void setSaleDelSign(int saleDelSign) {
        SaleDelSign = saleDelSign;
    }

    public int getBuyDelSign() {
        return BuyDelSign;
    }

    public void setBuyDelSign(int buyDelSign) {
        BuyDelSign = buyDelSign;
    }
    //endregion

}
