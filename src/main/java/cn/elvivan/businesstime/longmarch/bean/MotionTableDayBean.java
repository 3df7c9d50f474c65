/*
 * A day table with an IsGet flag and rows that extend BaseMotionBean with step totals, counts, a
 * rank and a date string.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

public class MotionTableDayBean {

    public int IsGet;//1 已领取
    public List<ResultListDataBean> ResultListData;

    /**
     * Week, Month and Year are separate fields from the inherited localWeek, localMonth and
     * localYear.
     */
    public class ResultListDataBean extends BaseMotionBean {
        public int YearCnt;
        public double ReachStandard;
        public int WeekCnt;
        public int Week;//0 周
        public int Month;//1月
        public int Year;
        public int MonthCnt;// 2 本月步数
        public int StepWeek;//3 本周步数
        public int Rank;
        public int StepMonth;
        public int StepYear;
        public int step;
        public String dateStr;
    }
}
