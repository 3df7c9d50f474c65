/*
 * Holds a reply listing member card levels. ResultList is public, while each entry keeps private
 * fields read through getters only.
 */
package cn.elvivan.businesstime.store.base;

import java.util.List;

public class SSVipBean {


    /**
     * VID : 14
     * VipName : 金卡
     * RechargeMoney : 100
     * VipDiscount : 9
     * PresentedMoney : 1
     * NewCard : 50
     * NewCharge : 5
     * VIPInfo : 1
     */

    public List<ResultListBean> ResultList;

    /**
     * One level. In the sample: VID 14, a recharge of 100, a discount of 9, a presented amount of
     * 1, NewCard 50 and NewCharge 5.
     */
    public static class ResultListBean {
        private int VID;
        private String VipName;
        private double RechargeMoney;
        /**
         * Stored as a double, so fractional discounts such as 9.5 are kept.
         */
        private double VipDiscount;
        private double PresentedMoney;
        private double NewCard;
        private double NewCharge;
        /**
         * An int code taken as received; the sample gives 1.
         */
        private int VIPInfo;

        public int getVID() {
            return VID;
        }

        public String getVipName() {
            return VipName;
        }

        public double getRechargeMoney() {
            return RechargeMoney;
        }

        public double getVipDiscount() {
            return VipDiscount;
        }

        public double getPresentedMoney() {
            return PresentedMoney;
        }

        public double getNewCard() {
            return NewCard;
        }

        public double getNewCharge() {
            return NewCharge;
        }

        public int getVIPInfo() {
            return VIPInfo;
        }
    }
}
