/*
 * One line of a bill list: the direction, deal name and type, entry number, amount, time and
 * channel. All of them are stored as given, with no formatting applied.
 */
package cn.elvivan.businesstime.common.bean;

import java.math.BigDecimal;

/**
 * 账单概述
 */
public class BillAbstract {
    //  0为收入，1支出
    private int State;
    // 例如提现
    private String DealName;
    // 交易类型
    private int DealType;
    // 流水号：20160711114635（年月日时分秒）+28位用户ID 后6位+7000
    private String EntryNumber;
    // 交易金额
    private BigDecimal Money;
    // 交易时间，例如：2016.7.11 12:30
    private String DealTime;
    // 交易渠道，例如“微信”、“支付宝”
    private String Channel;

    public String getEntryNumber() {
        return EntryNumber;
    }

    public void setEntryNumber(String entryNumber) {
        EntryNumber = entryNumber;
    }

    /**
     * Kept as a BigDecimal, so the amount holds exact decimal digits; BillDetail stores its amount
     * as a double instead.
     */
    public BigDecimal getMoney() {
        return Money;
    }

    public void setMoney(BigDecimal money) {
        Money = money;
    }

    public int getDealType() {
        return DealType;
    }

    public void setDealType(int dealType) {
        DealType = dealType;
    }

    public String getDealTime() {
        return DealTime;
    }

    public void setDealTime(String dealTime) {
        DealTime = dealTime;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    /**
     * 0 means income and 1 means expense, per the field comment; other values are not rejected.
     */
    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getDealName() {
        return DealName;
    }

    public void setDealName(String dealName) {
        DealName = dealName;
    }


}
