/*
 * Read-only holder for one shop bill: image, name, amount, number and type. It has getters but no
 * setters.
 */
package cn.elvivan.businesstime.pay.bean;

import java.math.BigDecimal;

public class ShopDetailBean {
    private String ShopImage;
    private String ShopName;
    private BigDecimal BillMoney;
    private String BillNumber;
    private int BillType;

    // -----------------------    getter    ---------------------------
    public String getShopImage() {
        return ShopImage;
    }

    public String getShopName() {
        return ShopName;
    }

    public int getBillType() {
        return BillType;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public BigDecimal getBillMoney() {
        // A missing amount is replaced with -1 and stored in the field. Callers therefore get a
        // non-null sentinel instead of null, and later calls return that same object.
        if (BillMoney == null) {
            BillMoney = new BigDecimal(-1);
        }
        return BillMoney;
    }
}
