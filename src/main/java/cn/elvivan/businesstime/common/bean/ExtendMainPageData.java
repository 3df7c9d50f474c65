/*
 * Serializable summary for the invite page: pending, earned, total and withdrawable amounts, and
 * the user counts at three levels. Before_gain_money is a String while the other amounts are
 * doubles. No totals are computed here; each value is set and read on its own.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

/**
 * 邀请好友数据明细
 */
public class ExtendMainPageData implements Serializable {

    /**
     * A fixed number, so this class's serialized form stays stable across recompiles while its
     * fields stay compatible.
     */
    private static final long serialVersionUID = -5781932259232981078L;

    // 待收益金额
    private String Before_gain_money;
    // 已收益金额
    private double Extend_money;
    // 总收益金额
    private double Total_extend_money;
    // 待提现金额
    private double Out_extend_money;
    // 一级用户数量
    private int Extend_first_count;
    // 二级用户数量
    private int Extend_second_count;
    // 三级用户数量
    private int Extend_third_count;

    /**
     * Returned as text, so it can carry a preformatted value but cannot be added to the double
     * fields without parsing.
     */
    public String getBefore_gain_money() {
        return Before_gain_money;
    }

    public void setBefore_gain_money(String before_gain_money) {
        Before_gain_money = before_gain_money;
    }

    public double getExtend_money() {
        return Extend_money;
    }

    public void setExtend_money(double extend_money) {
        Extend_money = extend_money;
    }

    public double getTotal_extend_money() {
        return Total_extend_money;
    }

    public void setTotal_extend_money(double total_extend_money) {
        Total_extend_money = total_extend_money;
    }

    public double getOut_extend_money() {
        return Out_extend_money;
    }

    public void setOut_extend_money(double out_extend_money) {
        Out_extend_money = out_extend_money;
    }

    public int getExtend_first_count() {
        return Extend_first_count;
    }

    public void setExtend_first_count(int extend_first_count) {
        Extend_first_count = extend_first_count;
    }

    public int getExtend_second_count() {
        return Extend_second_count;
    }

    public void setExtend_second_count(int extend_second_count) {
        Extend_second_count = extend_second_count;
    }

    public int getExtend_third_count() {
        return Extend_third_count;
    }

    public void setExtend_third_count(int extend_third_count) {
        Extend_third_count = extend_third_count;
    }
}
