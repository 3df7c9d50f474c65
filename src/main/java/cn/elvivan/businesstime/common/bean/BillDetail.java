/*
 * Detail view of one bill entry: amount, channel, account, deal name, status, time, failure
 * reason, remarks, service type and nickname. The class only stores and returns values. Its
 * accessors do not enforce the coded meanings of FailReason or ServiceType, or the NickName
 * display rule described in the field comments.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 账单详情
 */
public class BillDetail {
    // 金额
    private double Money;
    // 支付方式
    private String Channel;
    // 账户名
    private String AccountName;
    // 例如提现
    private String DealName;
    // 交易状态。
    private int State;
    // 交易时间，例如：2016.7.11 12：30：12
    private String DealTime;
    /*
     * -1返回失败原因：自己手动填写 0 -----> 未知错误,例如while退回，非微信非支付宝退回 1 -----> 本系统金额不足 2 -----> 支付宝系统金额不足 3 -----> 账户目标用户不存在 4
     * -----> 金额格式不正确 5 -----> 金额超过本日限额 6 -----> 提现重复性提交（单笔金额相等，提现原因相同，提现账户相同，本系统5分钟内重复性提交）
     */
    // 失败原因
    private String FailReason;
    // 备注
    private String Remarks;
	/*
	 * 服务类型
	 * 
	 * 服务编码 
	 * １通知 
	 * ２提现 
	 * ３邀请 
	 * ４反馈 
	 * ５报名费
	 */
    private int ServiceType;
    
    /*
     * 昵称
     * 报名费并且已认证，昵称也为空，此时报名费不显示，支持昵称不为空
     */
    private String NickName;
    

    /**
     * A double, unlike the BigDecimal in BillAbstract, so arithmetic on this amount is binary
     * floating point.
     */
    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    /**
     * Held as free text, while the comment above lists numeric codes from -1 to 6. Whatever was
     * set is returned unchanged.
     */
    public String getFailReason() {
        return FailReason;
    }

    public void setFailReason(String failReason) {
        FailReason = failReason;
    }

    public String getDealTime() {
        return DealTime;
    }

    public void setDealTime(String dealTime) {
        DealTime = dealTime;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getDealName() {
        return DealName;
    }

    public void setDealName(String dealName) {
        DealName = dealName;
    }

    /**
     * The field comment lists service codes 1 to 5; any other int is accepted as is.
     */
    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

}
