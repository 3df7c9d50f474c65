/*
 * Plain data holder for one reward wallet entry: the amount put in, the amount left, a
 * usable-or-not state, an in/out type, a channel code and a creation time. All fields except
 * isSelected describe the entry itself; isSelected is a separate boolean that starts false and is
 * changed only through setSelected. Every accessor just reads or assigns its field, with no
 * checks, so values such as a remaining amount larger than the deposited one are kept as given.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * WalletRewardDetail bean类
 */
public class WalletRewardDetail {
    private String  Id ;
    private String  Entry_number ; // ： 条目编号
    private String  User_id ; // ： 用户编号
    private double  Money ; // ： 存入金额
    /**
     * Kept as a double apart from Money, so the remaining amount is stored as given and never
     * derived from Money here.
     */
    private double  Remain_money ; // : 剩余金额
    /**
     * A primitive int, so an entry whose state was never set reads 0, which the listed codes count
     * as not usable.
     */
    private int     State ; // : 状态（0、不可用 1、可用)
    private String  Deal_type ; // ： 类型（入/出）
    private String  Deal_content ; // ： 事务类型
    private int     Channel;  // : 类型：99：微信；1：支付宝；3：钱包
    private String  Deal_time ; // : 创建日期
    private String  Parms1 ; // ：参数1
    private String  Parms2 ; // ：参数2
    private String  Parms3 ; // :参数3
    /**
     * Starts false; it is not one of the described record columns, and it changes only through
     * setSelected.
     */
    private boolean isSelected;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getEntry_number() {
        return Entry_number;
    }

    public void setEntry_number(String entry_number) {
        Entry_number = entry_number;
    }

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String user_id) {
        User_id = user_id;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public double getRemain_money() {
        return Remain_money;
    }

    public void setRemain_money(double remain_money) {
        Remain_money = remain_money;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getDeal_type() {
        return Deal_type;
    }

    public void setDeal_type(String deal_type) {
        Deal_type = deal_type;
    }

    public String getDeal_content() {
        return Deal_content;
    }

    public void setDeal_content(String deal_content) {
        Deal_content = deal_content;
    }

    public String getDeal_time() {
        return Deal_time;
    }

    public void setDeal_time(String deal_time) {
        Deal_time = deal_time;
    }

    public String getParms1() {
        return Parms1;
    }

    public void setParms1(String parms1) {
        Parms1 = parms1;
    }

    public String getParms2() {
        return Parms2;
    }

    public void setParms2(String parms2) {
        Parms2 = parms2;
    }

    public String getParms3() {
        return Parms3;
    }

    public void setParms3(String parms3) {
        Parms3 = parms3;
    }

    /**
     * The getter is named isSelected rather than getIsSelected, the usual JavaBeans pattern for a
     * boolean property called selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }
}
