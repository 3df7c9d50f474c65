/*
 * List of prize-award records, each with a record id, a prize name, a receiver name and a time.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

public class MotionLuckDrawWinningBean {

    public List<ResultPrizeRecordBean> ResultPrizeRecord;

    public class ResultPrizeRecordBean {
        public int RecordId;//  0  Id
        public String PrizeName;// 1 奖品名
        public String Name;//       2 名字
        public String CreateTime;// 3 领取时间

    }
}
