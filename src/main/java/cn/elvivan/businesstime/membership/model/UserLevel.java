/*
 * Holds one user's membership standing: whether they are VIP, whether they have an inviting
 * parent, the parent's spread type code, the parent ID and the bound mobile number. It is a plain
 * serializable bean whose flags are filled in by the presenter from the spread type.
 */
package cn.elvivan.businesstime.membership.model;

import java.io.Serializable;

/**
 * 用户等级实体
 *
 */
public class UserLevel implements Serializable{
    private static final String TAG = "UserLevel";
    /**
     * Not set on its own: the presenter derives this flag and isVip together from
     * PARENT_SPREAD_TYPE, so all three should be set in the same step.
     */
    private  boolean hasParent ;
    private  boolean isVip;

    public boolean isHasParent() {
        return hasParent;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getPARENT_SPREAD_TYPE() {
        return PARENT_SPREAD_TYPE;
    }

    public void setPARENT_SPREAD_TYPE(int PARENT_SPREAD_TYPE) {
        this.PARENT_SPREAD_TYPE = PARENT_SPREAD_TYPE;
    }

    /**
     * 上级推广类型，-2 表示尚未获取
     */

    private int PARENT_SPREAD_TYPE = -2;

    /**
     * 上级邀请用户ID
     */
    private String parent_id;
    //绑定上级手机号
    private String mobile;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
