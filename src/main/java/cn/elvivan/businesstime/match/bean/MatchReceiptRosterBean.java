/*
 * Holds the prize roster response: ResultListData is a list of ranked entries whose fields follow
 * the sample keys.
 */
package cn.elvivan.businesstime.match.bean;

import java.util.List;

public class MatchReceiptRosterBean {


    /**
     * ParamsName : null
     * ResultListData : [{"Row":1,"Name":"","UserImg":null,"StepCnt":120000},{"Row":1,"Name":"","UserImg":null,"StepCnt":110000},{"Row":3,"Name":"","UserImg":null,"StepCnt":100000},{"Row":10,"Name":"","UserImg":null,"StepCnt":10000}]
     */

    public List<ResultDataBean> ResultListData;

    /**
     * Row is a String and StepCnt an int. The sample's UserImg key has no field in this class.
     */
    public class ResultDataBean {
        /**
         * Row : 1
         * Name :
         * UserImg : null
         * StepCnt : 120000
         */

        public String Row;
        public String Name;
        public int StepCnt;
    }
}
