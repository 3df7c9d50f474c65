/*
 * Holds a step-count response: an integer code, a result message, and a list of daily entries,
 * each pairing a date string with a step count.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

/**
 * XMWeekStepBean bean类
 */
public class XMWeekStepBean {

    /**
     * code : 10000
     * result : 成功
     * data : [{"date":"2016-11-16","step":3693},{"date":"2016-11-17","step":3693},{"date":"2016-11-18","step":3693},{"date":"2016-11-19","step":3693},{"date":"2016-11-20","step":3693},{"date":"2016-11-21","step":3693},{"date":"2016-11-22","step":2249}]
     */

    public int          code;
    public String       result;
    public List<DataBean> data;
    /**
     * A non-static inner class, so a DataBean made with new must be tied to an enclosing
     * XMWeekStepBean instance.
     */
    public class DataBean {
        /**
         * date : 2016-11-16
         * step : 3693
         */

        public String date;
        public int    step;
    }
}
