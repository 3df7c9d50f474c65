/*
 * Holds a walking step ranking: the top entries in ResultListData, plus the current user's own
 * Row, AttendCnt and StepCnt at the outer level.
 */
package cn.elvivan.businesstime.match.bean;

import java.util.List;

public class UserWalkRank {

    /**
     * ParamsName : null
     * ResultListData : [{"Row":1,"Name":"","UserIcon":null,"StepCnt":120000},{"Row":2,"Name":"","UserIcon":null,"StepCnt":110000},{"Row":3,"Name":"","UserIcon":null,"StepCnt":100000},{"Row":10,"Name":"","UserIcon":null,"StepCnt":10000}]
     * Row : 2                         当前用户排名
     * AttendCnt : 4                    参与人数
     * StepCnt : 200                    当前用户步数
     */

    public int Row;
    /**
     * AttendCnt and StepCnt are kept as text here, while the list entries hold StepCnt as int.
     */
    public String AttendCnt;
    public String StepCnt;
    public List<ResultListData> ResultListData;

    public class ResultListData {
        /**
         * Row : 1
         * Name :
         * UserIcon : null
         * StepCnt : 120000
         */

        public int Row;
        public String Name;
        public String UserIcon;
        public int StepCnt;

    }
}
