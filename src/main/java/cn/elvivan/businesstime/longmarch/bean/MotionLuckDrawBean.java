/*
 * Lucky-draw page data: how many draws remain, the prizes on offer as name and id, and a list of
 * who received which prize and when.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

/**
 * 幸运抽奖页面bean
 */

public class MotionLuckDrawBean {

    public int ResultCnt;//可以抽几个
    public List<ResultListDataBean> ResultListData;//列表
    public List<ResultPrizeRecordBean> ResultPrizeRecord;

    public class ResultListDataBean {//ResultListData
        public String PrizeName;//  0 奖品名
        public int PrizeId;//   1 奖品iD
    }

    public class ResultPrizeRecordBean {//ResultPrizeRecord
        public String PrizeName;//  0 奖品名
        public String Name;//       1 名字
        public String CreateTime;// 2 领取时间

    }
}
