/*
 * Models a reply that pairs member discount levels with a goods list, matching the JSON sample
 * below key for key. Each nested bean has private fields that are read only through getters, so
 * the parsed values stay as received.
 */
package cn.elvivan.businesstime.store.base;

import java.util.List;

public class SSGoodBean {

    /**
     * Result : {"VIPDiscountList":[{"VipName":"金卡","VipDiscount":9},{"VipName":"普通会员","VipDiscount":9.5}],"GoodsList":[{"GoodID":55,"GoodName":"测试","GoodPrice":100,"Money":100,"ISVipDiscount":1},{"GoodID":56,"GoodName":"测试2","GoodPrice":102,"Money":102,"ISVipDiscount":1}]}
     */

    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private List<VIPDiscountListBean> VIPDiscountList;
        private List<GoodsListBean> GoodsList;

        public List<VIPDiscountListBean> getVIPDiscountList() {
            return VIPDiscountList;
        }

        public List<GoodsListBean> getGoodsList() {
            return GoodsList;
        }

        public static class VIPDiscountListBean {
            /**
             * VipName : 金卡
             * VipDiscount : 9
             */

            private String VipName;
            /**
             * A double, so the sample's 9.5 is kept exactly instead of being cut down to 9.
             */
            private double VipDiscount;

            public String getVipName() {
                return VipName;
            }

            public double getVipDiscount() {
                return VipDiscount;
            }
        }

        public static class GoodsListBean {
            private int GoodID;
            private String GoodName;
            /**
             * GoodPrice and Money are stored separately even though they match in the sample (100
             * and 100, 102 and 102).
             */
            private double GoodPrice;
            private double Money;
            /**
             * An int code read as received; the sample shows 1 for both goods.
             */
            private int ISVipDiscount;

            public int getGoodID() {
                return GoodID;
            }

            public String getGoodName() {
                return GoodName;
            }

            public double getGoodPrice() {
                return GoodPrice;
            }

            public double getMoney() {
                return Money;
            }

            public int getISVipDiscount() {
                return ISVipDiscount;
            }
        }
    }
}
