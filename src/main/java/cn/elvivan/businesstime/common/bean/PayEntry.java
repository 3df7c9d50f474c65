/*
 * Holds a payment entry's number and creation time, both strings that stay null until set; nothing
 * here parses the time or checks the number.
 */
package cn.elvivan.businesstime.common.bean;

public class PayEntry {
    private String EntryNumber;//云支付流水号
    private String CreateTime;//流水创建时间

    public String getEntryNumber() {
        return EntryNumber;
    }

    public void setEntryNumber(String entryNumber) {
        EntryNumber = entryNumber;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
