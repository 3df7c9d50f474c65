/*
 * Pairs one store's detail data with one of its services.
 */
package cn.elvivan.businesstime.near.bean;

public class NearServiceDetailBean {
    public StoreDetailBean ShopData;
    public NearServiceBean ShopServiceInfo;

}
