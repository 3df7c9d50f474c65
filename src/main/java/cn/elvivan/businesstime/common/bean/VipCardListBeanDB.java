/*
 * Plain data holder for one membership card record, tying a member's card and level to the shop
 * that issued it and to a user. Every field is public and also has a getter and setter, so code
 * may read and write fields directly or through the accessors, with the same effect. The class
 * implements Serializable, so instances can be written with standard Java serialization. toString
 * prints every field on one line for logging or debugging.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

/**
 * VipCardList bean类
 */
public class VipCardListBeanDB implements Serializable {
    public String MemberCardId;            //会员ID(string)
    /**
     * Being a primitive int, MemberLevel reads 0 until it is set, so an unset level cannot be told
     * apart from a stored level of 0.
     */
    public int MemberLevel;            //会员等级(Int)
    public String MemberLevelName;            //会员等级名称(String)
    public String MemberDiscount;            //会员折扣(String)
    public String CardBalance;            //会员卡余额
    public String CardBgImg;            //会员卡背景图片
    public String ShopId;            //会员的店铺Id
    public String ShopLogo;            //会员的店铺Logo
    public String ShopName;            //会员的店铺的名字
    /**
     * State is a primitive int and starts at 0, which is none of the codes listed, so a record
     * whose state was never set shows 0 here.
     */
    public int State;				//状态(20=>正常；80=>挂失；50=>停用)
    public String UserId;          //用户id

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(String memberCardId) {
        MemberCardId = memberCardId;
    }

    public int getMemberLevel() {
        return MemberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        MemberLevel = memberLevel;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        MemberLevelName = memberLevelName;
    }

    public String getMemberDiscount() {
        return MemberDiscount;
    }

    public void setMemberDiscount(String memberDiscount) {
        MemberDiscount = memberDiscount;
    }

    public String getCardBalance() {
        return CardBalance;
    }

    public void setCardBalance(String cardBalance) {
        CardBalance = cardBalance;
    }

    public String getCardBgImg() {
        return CardBgImg;
    }

    public void setCardBgImg(String cardBgImg) {
        CardBgImg = cardBgImg;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String shopLogo) {
        ShopLogo = shopLogo;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    /**
     * String fields are wrapped in single quotes, except MemberDiscount and CardBalance, which
     * print bare; null fields print as the word null.
     */
    @Override
    public String toString() {
        return "VipCardListBeanDB{" +
                "MemberCardId='" + MemberCardId + '\'' +
                ", MemberLevel=" + MemberLevel +
                ", MemberLevelName='" + MemberLevelName + '\'' +
                ", MemberDiscount=" + MemberDiscount +
                ", CardBalance=" + CardBalance +
                ", CardBgImg='" + CardBgImg + '\'' +
                ", ShopId='" + ShopId + '\'' +
                ", ShopLogo='" + ShopLogo + '\'' +
                ", ShopName='" + ShopName + '\'' +
                ", State=" + State +
                ", UserId='" + UserId + '\'' +
                '}';
    }
}
