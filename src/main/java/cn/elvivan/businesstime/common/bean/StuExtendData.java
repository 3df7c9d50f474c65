/*
 * Summary figures for student promotion: first, second and third level counts as ints and a total
 * money figure as a double, all 0 by default. The class has only getters and setters. It is
 * Serializable with a fixed serialVersionUID, so stored data stays readable while that value is
 * unchanged.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

public class StuExtendData implements Serializable{

    private static final long serialVersionUID = -5781932259232981078L;
    /**
     * The three counts are separate fields; nothing here sums them or checks them against each
     * other or against the total.
     */
    private int StuExtendFirstCount;
    private int StuExtendSecondCount;
    private int StuExtendThirdCount;
    private double StuTotalExtendMoney;
    public double getStuTotalExtendMoney() {
        return StuTotalExtendMoney;
    }
    public void setStuTotalExtendMoney(double stuTotalExtendMoney) {
        StuTotalExtendMoney = stuTotalExtendMoney;
    }
    public int getStuExtendFirstCount() {
        return StuExtendFirstCount;
    }
    public void setStuExtendFirstCount(int stuExtendFirstCount) {
        StuExtendFirstCount = stuExtendFirstCount;
    }
    public int getStuExtendSecondCount() {
        return StuExtendSecondCount;
    }
    public void setStuExtendSecondCount(int stuExtendSecondCount) {
        StuExtendSecondCount = stuExtendSecondCount;
    }
    public int getStuExtendThirdCount() {
        return StuExtendThirdCount;
    }
    public void setStuExtendThirdCount(int stuExtendThirdCount) {
        StuExtendThirdCount = stuExtendThirdCount;
    }
}
