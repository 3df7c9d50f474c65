package cn.elvivan.businesstime.near.bean;

import java.util.List;

/**
 * Wraps the list of nearby stores held under ResultListData.
 */
public class NearBean {
    public List<NearStore> ResultListData;
}
