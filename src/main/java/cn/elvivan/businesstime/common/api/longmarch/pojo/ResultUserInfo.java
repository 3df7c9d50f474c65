/*
 * Holds one int flag, is_get_bean, with a getter and a setter; it reads 0 until set.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

public class ResultUserInfo {
    private int is_get_bean;

    public int getIs_get_bean() {
        return is_get_bean;
    }

    public void setIs_get_bean(int is_get_bean) {
        this.is_get_bean = is_get_bean;
    }
}
