/*
 * One row in a student promotion profit list: a user's id, picture, nickname and phone, the profit
 * time as a string, the level as an int and the amount as a double. No field has a default, and
 * the class has only getters and setters.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 学推-with网友
 */
public class StuExtendItemEntity {

    private String StuUserId;
    private String StuUserPic;
    private String StuUserNickName;
    private String StuUserPhone;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String StuProfitTime;
    /**
     * Nothing in this class limits the range of the level value.
     */
    private int StuLevel;
    private double StuAmount;

    public String getStuUserId() {
        return StuUserId;
    }

    public void setStuUserId(String stuUserId) {
        StuUserId = stuUserId;
    }

    public String getStuUserPic() {
        return StuUserPic;
    }

    public void setStuUserPic(String stuUserPic) {
        StuUserPic = stuUserPic;
    }

    public String getStuUserNickName() {
        return StuUserNickName;
    }

    public void setStuUserNickName(String stuUserNickName) {
        StuUserNickName = stuUserNickName;
    }

    public String getStuUserPhone() {
        return StuUserPhone;
    }

    public void setStuUserPhone(String stuUserPhone) {
        StuUserPhone = stuUserPhone;
    }

    public String getStuProfitTime() {
        return StuProfitTime;
    }

    public void setStuProfitTime(String stuProfitTime) {
        StuProfitTime = stuProfitTime;
    }

    public int getStuLevel() {
        return StuLevel;
    }

    public void setStuLevel(int stuLevel) {
        StuLevel = stuLevel;
    }

    public double getStuAmount() {
        return StuAmount;
    }

    public void setStuAmount(double stuAmount) {
        StuAmount = stuAmount;
    }

}
