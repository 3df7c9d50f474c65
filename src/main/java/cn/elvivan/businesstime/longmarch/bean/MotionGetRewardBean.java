/*
 * A single prize-claim result: the prize, where and when to collect it, a contact, and an IsGoods
 * count whose value above zero marks a physical item.
 */
package cn.elvivan.businesstime.longmarch.bean;

/**
 * 领取奖品bean
 */

public class MotionGetRewardBean {

    public ResultDataBean ResultData;

    public class ResultDataBean {
        public String PrizeName;
        public int PrizeType;
        public String GetPrizeAddress;
        public String LinkMan;
        public String Telephone;
        public String GetPrizeTime;
        public int PrizeId;
        public String EndPrizeTime;
        public int IsGoods;//大于0 是实物领取
    }
}
