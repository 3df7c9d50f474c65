/*
 * Plain data holder pairing an integer switch flag with a dues amount kept as text; it has only
 * accessors.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * VipSwitch bean类
 */
public class VipSwitch {
    private int vipSwitch;

    private String dues;

    public int getVipSwitch() {
        return vipSwitch;
    }

    public void setVipSwitch(int vipSwitch) {
        this.vipSwitch = vipSwitch;
    }

    public String getDues() {
        return dues;
    }

    public void setDues(String dues) {
        this.dues = dues;
    }
}
