/*
 * Winning-record response: a result code and name at the top, then one row per record with a win
 * flag, prize, collection details and remarks.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 幸运抽奖页面获奖记录bean
 */

public class MotionLuckDrawRecordBean implements Serializable {
    public int ResultCode;//0 获奖码
    public String ParamsName;//1 获奖名
    public List<ResultListDataBean> ResultListData;

    /**
     * Both the outer class and this row class are Serializable, and the row, being non-static,
     * carries its enclosing bean when it is serialized.
     */
    public class ResultListDataBean implements Serializable {
        public int UserId;//0  用户id
        public int Type;//      1  是否中奖 1 中奖
        public int RecordId;//  2  Id
        /**
         * PrizeType is a String here, unlike the int PrizeType in MotionGetRewardBean.
         */
        public String PrizeType;// 3 奖品类型
        public String PrizeName;// 4 奖品名
        public String GetPrizeAddress;// 5 领取地址
        public String GetPrizeTime;//   6  领取时间
        public String EndPrizeTime; //7 结束
        public String LinkMan; //        8 联系人
        public String Telephone;//      9  电话
        public int IsGoods;//      10  实物标志
        public String CreateTime;
        public String Back;//备注
    }
}
