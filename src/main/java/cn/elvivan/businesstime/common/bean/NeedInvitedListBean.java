/*
 * Describes one invitee row: ids, name, sex, avatar, birthday, skill, price, distance, review
 * count, real-name and credit states, a VIP display flag, a payment flag and a selection flag.
 * Every field is private and reached only through a plain getter and setter. No method derives,
 * checks or converts a value, so ranges and codes depend entirely on whoever fills the bean.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 被邀人列表(任务邀约查询用，领取任务时被邀人阐述时也用到)
 *
 */
public class NeedInvitedListBean {


    /**
     * Invited_id and Invited_user_id are two separate strings; nothing here links one to the
     * other.
     */
    private String Invited_id;//被邀人ID
    /**
     * Kept as a raw int code; the class defines no constants for its values.
     */
    private int Invited_state;//被邀人处理状态
    private String Birthday;//用户生日
    private String Invited_user_id;//被邀人用户Id
    private String Invited_user_name;//被邀人用户
    private String Invited_sex;//被邀人性别
    private String Invited_name;//被邀人姓名
    private String Invited_pic;//被邀人头像
    private int Identity_state;//实名认证状态
    private String Invited_skill;//被邀人接单技能
    /**
     * Distance and Invited_price are doubles and read 0.0 when never set.
     */
    private double Distance;//被邀人地址间隔
    private double Invited_price;//被邀人接单价格
    private int Invited_apprase;//被邀人评价数
    private int Vip_spread_sign;//vip显示
    private int Credit_rating;//信用等级
    /**
     * ifPay and isSelected are held as doubles rather than booleans, so callers must test them as
     * numbers; both start at 0.0.
     */
    private double ifPay;//是否付款
    private double isSelected;

    /**
     * Like every int field here, Identity_state reads 0 until it is set.
     */
    public int getIdentity_state() {
        return Identity_state;
    }

    public void setIdentity_state(int identity_state) {
        Identity_state = identity_state;
    }

    /**
     * Returns the stored double unchanged; no conversion to a boolean happens here.
     */
    public double getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(double isSelected) {
        this.isSelected = isSelected;
    }

    public double getIfPay() {
        return ifPay;
    }

    public void setIfPay(double ifPay) {
        this.ifPay = ifPay;
    }

    public int getVip_spread_sign() {
        return Vip_spread_sign;
    }

    public void setVip_spread_sign(int vip_spread_sign) {
        Vip_spread_sign = vip_spread_sign;
    }

    public void setCredit_rating(int credit_rating) {
        Credit_rating = credit_rating;
    }

    /**
     * Returns the rating as stored, with no range check.
     */
    public int getCredit_rating() {

        return Credit_rating;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getInvited_user_id() {
        return Invited_user_id;
    }

    public void setInvited_user_id(String invited_user_id) {
        Invited_user_id = invited_user_id;
    }

    public String getInvited_id() {
        return Invited_id;
    }

    public void setInvited_id(String invited_id) {
        Invited_id = invited_id;
    }

    public int getInvited_state() {
        return Invited_state;
    }

    public String getInvited_user_name() {
        return Invited_user_name;
    }

    public void setInvited_user_name(String invited_user_name) {
        Invited_user_name = invited_user_name;
    }

    public void setInvited_state(int invited_state) {
        Invited_state = invited_state;
    }

    public String getInvited_sex() {
        return Invited_sex;
    }

    public void setInvited_sex(String invited_sex) {
        Invited_sex = invited_sex;
    }

    public String getInvited_name() {
        return Invited_name;
    }

    public void setInvited_name(String invited_name) {
        Invited_name = invited_name;
    }

    public String getInvited_pic() {
        return Invited_pic;
    }

    public void setInvited_pic(String invited_pic) {
        Invited_pic = invited_pic;
    }

    public String getInvited_skill() {
        return Invited_skill;
    }

    public void setInvited_skill(String invited_skill) {
        Invited_skill = invited_skill;
    }

    public double getInvited_price() {
        return Invited_price;
    }

    public void setInvited_price(double invited_price) {
        Invited_price = invited_price;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public int getInvited_apprase() {
        return Invited_apprase;
    }

    public void setInvited_apprase(int invited_apprase) {
        Invited_apprase = invited_apprase;
    }


}
