package cn.elvivan.businesstime.mall.main.out;

/**
 * 查询某个商品的兑换记录时提交的商品Id
 */
public class MerchantExchangedList extends OutBaseEntity {
    private int GoodId;

    public int getGoodId() {
        return GoodId;
    }

    public void setGoodId(int goodId) {
        GoodId = goodId;
    }
}
