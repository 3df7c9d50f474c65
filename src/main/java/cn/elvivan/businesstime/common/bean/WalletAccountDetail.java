/*
 * Plain data holder for one wallet account entry: the receiving account's alias and nickname, a
 * service type code, an amount, a channel, a failure reason and a creation time. Every field is
 * private and reached through its getter and setter, which simply read or assign it. Nothing is
 * computed or checked, so any values, including null strings, are stored as given.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * WalletAccountDetail bean类
 */
public class WalletAccountDetail {
    private String  Nick_name ; // ： 收款账户别名
    private String  Deal_name;
    /**
     * An int, so it reads 0 until set; 0 matches none of the codes listed beside it.
     */
    private int     Service_type ; // ：服务类型101:回购-01:认购-02:摇号-03:购物
    /**
     * A double, so the amount is binary floating point and sums of such values may carry small
     * rounding errors.
     */
    private double  Money ; //：金额
    private int     Channel ; // ：渠道
    private String  Account_name ; // ：账号昵称
    private String  Fail_reason ; // ：原因(充值、提现、退款有)
    /**
     * Unlike the other fields this name is lower-case, yet its accessors follow the same
     * getDeal_time and setDeal_time pattern.
     */
    private String  deal_time ; // : 创建日期

    /**
     * Three generic string slots with no meaning given here; they are stored and returned
     * unchanged.
     */
    private String  Parms1;
    private String  Parms2;
    private String  Parms3;

    private String  Comment;

    public String getDeal_name() {
        return Deal_name;
    }

    public void setDeal_name(String deal_name) {
        Deal_name = deal_name;
    }

    public int getService_type() {
        return Service_type;
    }

    public void setService_type(int service_type) {
        Service_type = service_type;
    }

    public String getNick_name() {
        return Nick_name;
    }

    public void setNick_name(String nick_name) {
        Nick_name = nick_name;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public String getAccount_name() {
        return Account_name;
    }

    public void setAccount_name(String account_name) {
        Account_name = account_name;
    }

    public String getFail_reason() {
        return Fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        Fail_reason = fail_reason;
    }

    public String getDeal_time() {
        return deal_time;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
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

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}
