/*
 * Public-field response holding a result code, a server time string and a total step count.
 */
package cn.elvivan.businesstime.common.bean;

public class MatchTotalStepBean {

    public String ParamsName;
    public int ResultCode;
    public String ServerTime;
    public int StepCnt;
}
