/*
 * Serializable totals of the amounts from first, second and third level merchants, plus the total
 * profit, all stored as doubles.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

/**
 * 邀请厂商数据明细
 */
public class ComExtendData implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after the class is recompiled, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -5781932259232981078L;

    // 一级厂商总金额
    private double FirstMoney;
    // 二级厂商总金额
    private double SecondMoney;
    // 三级厂商总金额
    private double ThirdMoney;
    // 总收益金额
    private double TotalProfitMoney;

    /**
     * Set on its own; nothing here computes it from the three level totals.
     */
    public double getTotalProfitMoney() {
        return TotalProfitMoney;
    }

    public void setTotalProfitMoney(double totalProfitMoney) {
        TotalProfitMoney = totalProfitMoney;
    }

    public double getFirstMoney() {
        return FirstMoney;
    }

    public void setFirstMoney(double firstMoney) {
        FirstMoney = firstMoney;
    }

    public double getSecondMoney() {
        return SecondMoney;
    }

    public void setSecondMoney(double secondMoney) {
        SecondMoney = secondMoney;
    }

    public double getThirdMoney() {
        return ThirdMoney;
    }

    public void setThirdMoney(double thirdMoney) {
        ThirdMoney = thirdMoney;
    }


}
