/*
 * Holds a searched place name, its time and an int type, with no checks on any of them.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.Date;

/**
 * 搜索地址记录
 */
public class SearchLocHistory {
    private String hisName;
    private Date hisTime;
    private int hisType;

    public int getHisType() {
        return hisType;
    }

    public void setHisType(int hisType) {
        this.hisType = hisType;
    }

    /**
     * Returns the stored Date object itself, which is mutable, so changing it through this
     * reference alters the record's time.
     */
    public Date getHisTime() {
        return hisTime;
    }

    public void setHisTime(Date hisTime) {
        this.hisTime = hisTime;
    }

    public String getHisName() {
        return hisName;
    }

    public void setHisName(String hisName) {
        this.hisName = hisName;
    }
}
