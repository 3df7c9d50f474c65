/*
 * Holds a list of services under the ShopServiceInfo field.
 */
package cn.elvivan.businesstime.near.bean;

import java.util.List;

public class ServiceRecommendBase {

    public List<NearServiceBean> ShopServiceInfo;
}
