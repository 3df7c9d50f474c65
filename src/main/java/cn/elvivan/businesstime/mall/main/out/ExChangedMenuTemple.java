package cn.elvivan.businesstime.mall.main.out;

/**
 * 兑换门店领取商品时提交的商品Id
 */
public class ExChangedMenuTemple extends OutBaseEntity {
    private int GoodId;

    public int getGoodId() {
        return GoodId;
    }

    public void setGoodId(int goodId) {
        GoodId = goodId;
    }
}
