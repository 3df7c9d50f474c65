/*
 * One first-level invited user, with their id, nickname, note name, picture and phone. It also
 * holds the count and amount of the second and third level users under them. The four level fields
 * start at zero, so a row whose counts were never set reports 0. All values are returned as
 * stored.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 推广详细数据实体类
 */
public class ExtendDetailEntity {
    //一级用户Id
    private String FirstUserId;
    //一级用户昵称
    private String FirstUserNickName;
    //一级用户备注名
    private String FirstUserNoteName;
    //一级用户图像
    private String FirstUserPic;
    //一级用户手机号
    private String FirstUserPhone;
    //二级用户数量
    private int SecondLevelNum = 0;
    //二级用户金额
    private double SecondLevelAmount = 0;
    //三级用户数量
    private int ThirdLevelNum = 0;
    //三级用户金额
    private double ThirdLevelAmount = 0;

    public String getFirstUserId() {
        return FirstUserId;
    }

    public void setFirstUserId(String firstUserId) {
        FirstUserId = firstUserId;
    }

    public String getFirstUserNoteName() {
        return FirstUserNoteName;
    }

    public void setFirstUserNoteName(String firstUserNoteName) {
        FirstUserNoteName = firstUserNoteName;
    }

    public String getFirstUserPhone() {
        return FirstUserPhone;
    }

    public void setFirstUserPhone(String firstUserPhone) {
        FirstUserPhone = firstUserPhone;
    }

    /**
     * Each level's count and amount are set independently; nothing here keeps SecondLevelAmount in
     * step with SecondLevelNum.
     */
    public int getSecondLevelNum() {
        return SecondLevelNum;
    }

    public void setSecondLevelNum(int secondLevelNum) {
        SecondLevelNum = secondLevelNum;
    }

    public double getSecondLevelAmount() {
        return SecondLevelAmount;
    }

    public void setSecondLevelAmount(double secondLevelAmount) {
        SecondLevelAmount = secondLevelAmount;
    }

    public int getThirdLevelNum() {
        return ThirdLevelNum;
    }

    public void setThirdLevelNum(int thirdLevelNum) {
        ThirdLevelNum = thirdLevelNum;
    }

    /**
     * A double, so totals built from this amount are binary floating point.
     */
    public double getThirdLevelAmount() {
        return ThirdLevelAmount;
    }

    public void setThirdLevelAmount(double thirdLevelAmount) {
        ThirdLevelAmount = thirdLevelAmount;
    }


    /**
     * Returns the stored picture value as is, with no URL building.
     */
    public String getFirstUserPic() {
        return FirstUserPic;
    }

    public void setFirstUserPic(String firstUserPic) {
        FirstUserPic = firstUserPic;
    }

    public String getFirstUserNickName() {
        return FirstUserNickName;
    }

    public void setFirstUserNickName(String firstUserNickName) {
        FirstUserNickName = firstUserNickName;
    }
}
