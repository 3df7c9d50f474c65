/*
 * Holds one first-level user's details: id, picture, nickname, note name and phone. Beside these
 * are two int flags, InRange and IsSaled, and a count and amount for each of that user's second
 * and third levels. The level counts and amounts default to 0 and the strings to null. The class
 * has only accessors.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 学生推广账号详情
 */
public class StuExtendDetailEntity {

    /**
     * All five user strings start null, so anything reading them gets null until they are set.
     */
    private String StuFirstUserId;
    private String StuFirstUserPic;
    private String StuFirstUserNickName;
    private String StuFirstUserNoteName;
    private String StuFirstUserPhone;
    /**
     * These flags are ints, not booleans, and are 0 until set.
     */
    private int InRange;
    private int IsSaled;
    /**
     * Each lower level has a count paired with a double amount; the class does not derive one from
     * the other.
     */
    private int StuSecondLevelNum=0;
    private double StuSecondLevelAmount=0;
    private int StuThirdLevelNum=0;
    private double StuThirdLevelAmount=0;

    public int getInRange() {
        return InRange;
    }
    public void setInRange(int inRange) {
        InRange = inRange;
    }
    public int getIsSaled() {
        return IsSaled;
    }
    public void setIsSaled(int isSaled) {
        IsSaled = isSaled;
    }
    public String getStuFirstUserId() {
        return StuFirstUserId;
    }
    public void setStuFirstUserId(String stuFirstUserId) {
        StuFirstUserId = stuFirstUserId;
    }

    public String getStuFirstUserNoteName() {
        return StuFirstUserNoteName;
    }
    public void setStuFirstUserNoteName(String stuFirstUserNoteName) {
        StuFirstUserNoteName = stuFirstUserNoteName;
    }
    public String getStuFirstUserPhone() {
        return StuFirstUserPhone;
    }
    public void setStuFirstUserPhone(String stuFirstUserPhone) {
        StuFirstUserPhone = stuFirstUserPhone;
    }
    public String getStuFirstUserPic() {
        return StuFirstUserPic;
    }
    public void setStuFirstUserPic(String stuFirstUserPic) {
        StuFirstUserPic = stuFirstUserPic;
    }
    public String getStuFirstUserNickName() {
        return StuFirstUserNickName;
    }
    public void setStuFirstUserNickName(String stuFirstUserNickName) {
        StuFirstUserNickName = stuFirstUserNickName;
    }
    public int getStuSecondLevelNum() {
        return StuSecondLevelNum;
    }
    public void setStuSecondLevelNum(int stuSecondLevelNum) {
        StuSecondLevelNum = stuSecondLevelNum;
    }
    public double getStuSecondLevelAmount() {
        return StuSecondLevelAmount;
    }
    public void setStuSecondLevelAmount(double stuSecondLevelAmount) {
        StuSecondLevelAmount = stuSecondLevelAmount;
    }
    public int getStuThirdLevelNum() {
        return StuThirdLevelNum;
    }
    public void setStuThirdLevelNum(int stuThirdLevelNum) {
        StuThirdLevelNum = stuThirdLevelNum;
    }
    public double getStuThirdLevelAmount() {
        return StuThirdLevelAmount;
    }
    public void setStuThirdLevelAmount(double stuThirdLevelAmount) {
        StuThirdLevelAmount = stuThirdLevelAmount;
    }



}
