/*
 * Pairs a userId string with an int isAlert value, settable through the two-argument constructor
 * or the setters.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 推荐人信息实体
 */
public class RecommenderInfo {
    
    private String userId;
    
    private int isAlert;

    
    /**
     * Leaves userId null and isAlert 0 until the setters run.
     */
    public RecommenderInfo() {
        super();

    }

    public RecommenderInfo(String userId, int isAlert) {
        super();
        this.userId = userId;
        this.isAlert = isAlert;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(int isAlert) {
        this.isAlert = isAlert;
    }

}
