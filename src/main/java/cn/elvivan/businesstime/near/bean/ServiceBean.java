/*
 * Wraps a list of NearServiceBean entries under ResultListData.
 */
package cn.elvivan.businesstime.near.bean;

import java.util.List;

public class ServiceBean {
    public   List<NearServiceBean> ResultListData;
}
