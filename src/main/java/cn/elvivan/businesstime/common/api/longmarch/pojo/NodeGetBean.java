/*
 * Holds two int values: a bean count that can only be read, and an IsGet flag that can be read and
 * written; both default to 0.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

public class NodeGetBean {
    public int getBeanCount() {
        return BeanCount;
    }

    private int BeanCount;

    public int getIsGet() {
        return IsGet;
    }

    public void setIsGet(int isGet) {
        IsGet = isGet;
    }

    private int IsGet;
}
