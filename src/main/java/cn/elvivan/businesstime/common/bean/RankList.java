/*
 * Holds one ranking entry with its own IndexMe value per row; nothing here sorts rows or ties
 * Index to TotalExtendMoney, so the caller decides the order and keeps IndexMe consistent across
 * rows.
 */
package cn.elvivan.businesstime.common.bean;

public class RankList {
    private int Index;//序号
    private int UserId;//排行榜用户Id
    private String UserPicture;//头像
    private String MobilePhone;
    /**
     * A binary double, so amounts such as 0.1 are not held exactly, unlike the BigDecimal amounts
     * in OrderItem; sums across rows can drift by tiny fractions.
     */
    private double TotalExtendMoney;
    private int IndexMe;//我的序号

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserPicture() {
        return UserPicture;
    }

    public void setUserPicture(String userPicture) {
        UserPicture = userPicture;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public double getTotalExtendMoney() {
        return TotalExtendMoney;
    }

    public void setTotalExtendMoney(double totalExtendMoney) {
        TotalExtendMoney = totalExtendMoney;
    }

    public int getIndexMe() {
        return IndexMe;
    }

    public void setIndexMe(int indexMe) {
        IndexMe = indexMe;
    }
}
