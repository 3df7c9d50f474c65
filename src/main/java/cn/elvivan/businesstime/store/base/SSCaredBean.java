/*
 * Holds a reply listing card templates and linked member levels. The field names match the JSON
 * keys in the sample below, capitals included, so a parser that maps keys to field names can fill
 * them. Only getters are given, so the values cannot be changed after parsing.
 */
package cn.elvivan.businesstime.store.base;

import java.util.List;

public class SSCaredBean {


    /**
     * Result : {"CardTempList":[{"CardName":"会员卡名称","Amount":0,"NeedMoney":300,"Type":0},{"CardName":"会员卡名称","Amount":0,"NeedMoney":0,"Type":1},{"CardName":"会员卡名称","Amount":0,"NeedMoney":0,"Type":2}],"RelationSysVipList":[]}
     */

    public ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        /**
         * CardName : 会员卡名称
         * Amount : 0
         * NeedMoney : 300
         * Type : 0
         */

        private List<CardTempListBean> CardTempList;
        /**
         * In the sample this array is empty, so callers should expect a list with no entries here.
         */
        private List<RelationSysVipListBean> RelationSysVipList;

        public List<CardTempListBean> getCardTempList() {
            return CardTempList;
        }

        public List<RelationSysVipListBean> getRelationSysVipList() {
            return RelationSysVipList;
        }

        public static class RelationSysVipListBean {
            /**
             * VipName :
             * VipDiscount :
             */

            private String VipName;
            /**
             * A double keeps fractional discounts that an int would cut off.
             */
            private double VipDiscount;

            public String getVipName() {
                return VipName;
            }

            public double getVipDiscount() {
                return VipDiscount;
            }
        }

        /**
         * One card template. In the sample, all three entries share a name and Amount 0 but have
         * Type 0, 1 and 2, and only Type 0 carries a NeedMoney of 300.
         */
        public static class CardTempListBean {
            private String CardName;
            private int Amount;
            private double NeedMoney;
            private int Type;

            public String getCardName() {
                return CardName;
            }

            public int getAmount() {
                return Amount;
            }

            public double getNeedMoney() {
                return NeedMoney;
            }

            public int getType() {
                return Type;
            }
        }
    }
}
