/*
 * Step ranking data: ResultData holds one entry and ResultListData a list of the same row type,
 * with name, picture, organization, rank, weekly, monthly and yearly step totals, and a
 * ReachStandard double.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

public class MotionRankBean {
    public ResultListDataBean ResultData;

    public class ResultListDataBean {
        public String Name;
        public String UserPic;
        public int StepMonth;
        public String OrgName;
        public String OrgLogo;
        public int Rank;
        public int YearCnt;
        public int MonthCnt;
        public int WeekCnt;
        public double ReachStandard;
        public int StepYear;
        public int StepWeek;

    }

    public List<ResultListDataBean> ResultListData;

}
