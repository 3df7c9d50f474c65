/*
 * Holds the unopened count, the current red-packet series number and the current open count. It is
 * an incoming entity built on InBaseEntity. The fields are public and the getters and setters read
 * and write the same storage, so code can use either style.
 */
package cn.elvivan.businesstime.mall.main.in.packet.main;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

public class MallMainPacketInEntity extends InBaseEntity {
    public int NoOpenCount;
    public String CurSeriesNo;     //当前最新的红包期数
    public int CurOpenTimes;

    public int getNoOpenCount() {
        return NoOpenCount;
    }

    public String getCurSeriesNo() {
        return CurSeriesNo;
    }

    public int getCurOpenTimes() {
        return CurOpenTimes;
    }

    public void setNoOpenCount(int noOpenCount) {
        NoOpenCount = noOpenCount;
    }

    public void setCurSeriesNo(String curSeriesNo) {
        CurSeriesNo = curSeriesNo;
    }

    public void setCurOpenTimes(int curOpenTiems) {
        this.CurOpenTimes = curOpenTiems;
    }
}
