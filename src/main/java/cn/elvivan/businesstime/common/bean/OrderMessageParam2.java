/*
 * Carries a compact order summary: five int state and sign flags, an int SalerUserId and an image
 * string, each behind a getter and setter with no checks, so any int is stored as given.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

/**
 * 共有定义的订单实体
 */
public class OrderMessageParam2 implements Serializable {
    private int OrderState;  //订单状态

    private int SellerAppraiseSign;//卖家是否已评价

    private int BuyerAppraiseSign;//买家是否已评价

    private int SaleDelSign;//卖家是否删除

    private int BuyDelSign;//买家是否删除

    /**
     * Held as an int here, whereas OrderItem keeps SalerUserId as a String, so moving a value
     * between them needs parsing or formatting.
     */
    private int SalerUserId;

    private String OrderSubjectImg;  //服务图片

    public int getOrderState() {
        return OrderState;
    }

    /**
     * The parameter shares the field's name, so the this. prefix is what reaches the field;
     * without it the value would be assigned to itself and lost.
     */
    public void setOrderState(int OrderState) {
        this.OrderState = OrderState;
    }

    public int getSellerAppraiseSign() {
        return SellerAppraiseSign;
    }

    public void setSellerAppraiseSign(int SellerAppraiseSign) {
        this.SellerAppraiseSign = SellerAppraiseSign;
    }

    public int getBuyerAppraiseSign() {
        return BuyerAppraiseSign;
    }

    public void setBuyerAppraiseSign(int BuyerAppraiseSign) {
        this.BuyerAppraiseSign = BuyerAppraiseSign;
    }

    public int getSaleDelSign() {
        return SaleDelSign;
    }

    public void setSaleDelSign(int SaleDelSign) {
        this.SaleDelSign = SaleDelSign;
    }

    public int getBuyDelSign() {
        return BuyDelSign;
    }

    public void setBuyDelSign(int BuyDelSign) {
        this.BuyDelSign = BuyDelSign;
    }

    public int getSalerUserId() {
        return SalerUserId;
    }

    public void setSalerUserId(int SalerUserId) {
        this.SalerUserId = SalerUserId;
    }

    public String getOrderSubjectImg() {
        return OrderSubjectImg;
    }

    public void setOrderSubjectImg(String OrderSubjectImg) {
        this.OrderSubjectImg = OrderSubjectImg;
    }
}
