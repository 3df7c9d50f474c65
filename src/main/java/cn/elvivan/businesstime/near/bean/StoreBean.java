/*
 * Groups store details, the store's services and an integer collection state.
 */
package cn.elvivan.businesstime.near.bean;

import java.util.List;

public class StoreBean {

    public StoreDetailBean ShopData;
    public List<NearServiceBean> ShopServices;
    public int ShopCollectionState;
}
