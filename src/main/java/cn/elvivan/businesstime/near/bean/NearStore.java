/*
 * Nearby store entry with its distance, stars, service count and services; the four trailing flags
 * are view state, two starting true.
 */
package cn.elvivan.businesstime.near.bean;

import java.util.List;

public class NearStore {
    public String ShopId;
    public String ShopName;
    public double Distance;
    public float StarLevel;
    public int ServicesCount;
    public List<NearServiceBean> ShopServices;
    public int ShopIdentityState;

    public boolean isLoadMore;
    public boolean isShowView = true;
    public boolean isCollect = true;
    public boolean isShowMore;
}
