/*
 * Serializable step-count sync record with getters, setters, and a toString that lists all five
 * fields. The four-argument constructor fills the request fields, while SynRs stays 0 until a
 * result is set. The field comment gives result codes 1 to 5 only.
 */
package cn.elvivan.businesstime.common.pojo;

import java.io.Serializable;

/**
 * 运动步数同步实体
 */
public class SynStepsPo implements Serializable {
    private int StepCount;//可选,默认是0
    private String Date;//可选
    private int Sign;//可选,不填默认是0，其他为蓝牙3，手机运动 4，支付宝像1，微信2 支付宝3，
    private String DeviceCode;//可选,运动器具编号 微信2 手机运动不传 蓝牙不用了，传MAC地址
    private int SynRs;//1 同步成功 2用户未授权 3登录超时 4同步失败 5服务异常

    public SynStepsPo() {
    }

    /**
     * The arguments come in the order date, stepCount, sign, deviceCode, which is not the field
     * order. For example, new SynStepsPo(d, 1200, 4, null) stores 1200 steps with sign 4 and no
     * device code.
     */
    public SynStepsPo(String date, int stepCount, int sign, String deviceCode) {
        Date = date;
        StepCount = stepCount;
        Sign = sign;
        DeviceCode = deviceCode;

    }

    public int getStepCount() {
        return StepCount;
    }

    public void setStepCount(int stepCount) {
        StepCount = stepCount;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getSign() {
        return Sign;
    }

    public void setSign(int sign) {
        Sign = sign;
    }

    public String getDeviceCode() {
        return DeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        DeviceCode = deviceCode;
    }

    public int getSynRs() {
        return SynRs;
    }

    public void setSynRs(int synRs) {
        SynRs = synRs;
    }

    @Override
    public String toString() {
        return "SynStepsPo{" +
                "StepCount=" + StepCount +
                ", Date='" + Date + '\'' +
                ", Sign=" + Sign +
                ", DeviceCode='" + DeviceCode + '\'' +
                ", SynRs=" + SynRs +
                '}';
    }
}
