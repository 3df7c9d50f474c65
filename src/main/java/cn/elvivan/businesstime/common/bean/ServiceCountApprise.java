/*
 * Holds three totals of service evaluations (recommended, middle and poor) as a Serializable bean
 * with a getter and setter per count.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

// 服务评价标签总数
public class ServiceCountApprise implements Serializable {
    /**
     * Fixed id, so serialized copies stay readable as long as the three fields are kept.
     */
    private static final long serialVersionUID = -8589218323496212348L;
    private int TopSum;// 推荐
    private int MiddleSum;// 中评
    private int StepSum;// 差评

    public int getTopSum() {
        return TopSum;
    }

    public void setTopSum(int topSum) {
        TopSum = topSum;
    }

    public int getMiddleSum() {
        return MiddleSum;
    }

    public void setMiddleSum(int middleSum) {
        MiddleSum = middleSum;
    }

    public int getStepSum() {
        return StepSum;
    }

    public void setStepSum(int stepSum) {
        StepSum = stepSum;
    }

}
