/*
 * Team ranking page: TeamCnt is the total that MotionRanksFragment puts in its count label, and
 * each row has an organization name, logo, head count and rate.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

public class MotionTeamRanksBean {
    
    public int TeamCnt;//0 总数

    public List<ResultListDataBean> ResultListData;

    public class ResultListDataBean {
        public String OrgName;//0 单位名
        public String OrgLogo;//1 单位头像
        public int PeopleCnt;//2 总人数
        public double ReachStandard;//3 达标率
    }
}
