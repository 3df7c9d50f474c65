/*
 * One spend record of a VIP card. GetMyCardCaseRecordThread fills a list of these from JSON. The
 * public field names are capitalised to match the JSON keys, because Gson maps fields by name by
 * default. The getters and setters only read and write those same fields.
 */
package cn.elvivan.businesstime.mine.bean;

public class VIPCardSpendBean {

    public String Id;
    public int DealType;
    public double CostMoney;
    public double CardBalance;
    /**
     * Typed as Object so any JSON value, such as a string, number or null, can be accepted.
     */
    public Object Remark;
    /**
     * The creation time is kept as the raw string from the response and is not parsed.
     */
    public String CreateTimestr;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getDealType() {
        return DealType;
    }

    public void setDealType(int DealType) {
        this.DealType = DealType;
    }

    public double getCostMoney() {
        return CostMoney;
    }

    public void setCostMoney(double CostMoney) {
        this.CostMoney = CostMoney;
    }

    public double getCardBalance() {
        return CardBalance;
    }

    public void setCardBalance(double CardBalance) {
        this.CardBalance = CardBalance;
    }

    public Object getRemark() {
        return Remark;
    }

    public void setRemark(Object Remark) {
        this.Remark = Remark;
    }

    public String getCreateTimestr() {
        return CreateTimestr;
    }

    public void setCreateTimestr(String CreateTimestr) {
        this.CreateTimestr = CreateTimestr;
    }
}
