/*
 * Holds one past-series row with a series number, an integer open number and an open time string,
 * each with a plain getter and setter.
 */
package cn.elvivan.businesstime.mall.main.in.packet;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

/**
 * 往期列表
 */
public class PacketHistoryInEntity extends InBaseEntity {
    private static final String TAG = PacketHistoryInEntity.class.getSimpleName();
    private String SeriesNo;

    public String getSeriesNo() {
        return SeriesNo;
    }

    public int getOpenNum() {
        return OpenNum;
    }

    /**
     * MallPacketHistoryListFragment takes this value from the last row of each page and sends it
     * back as the cursor for the next page.
     */
    public String getOpenTime() {
        return OpenTime;
    }

    public void setSeriesNo(String seriesNo) {
        SeriesNo = seriesNo;
    }

    public void setOpenNum(int openNum) {
        OpenNum = openNum;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    private int OpenNum;
    private String OpenTime;
}
