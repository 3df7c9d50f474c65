package cn.elvivan.businesstime.common.bean;

/**
 * XMCynchronousBean bean类 同步
 */
public class XMCynchronousBean {
    /**
     * time must match yyyy-MM-dd exactly, with month and day padded with zeros.
     */
    public String xmMac; //地址
    public String time; //格式 yyyy-MM-dd
    public String userId;
}
