/*
 * Holds two SysClassify lists, haveData and noData, each null until set; the getters return the
 * very list the setter stored, so edits through either side are shared.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

public class QuerySecondaryClassification {

    private List<SysClassify> haveData;
    private List<SysClassify> noData;

    public List<SysClassify> getHaveData() {
        return haveData;
    }

    public void setHaveData(List<SysClassify> haveData) {
        this.haveData = haveData;
    }

    public List<SysClassify> getNoData() {
        return noData;
    }

    public void setNoData(List<SysClassify> noData) {
        this.noData = noData;
    }

}
