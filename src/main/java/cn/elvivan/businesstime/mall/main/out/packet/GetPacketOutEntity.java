/*
 * Outgoing entity whose only field of its own is the red-packet series number string, next to the
 * inherited access token.
 */
package cn.elvivan.businesstime.mall.main.out.packet;

import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;

public class GetPacketOutEntity extends OutBaseEntity {
    private static final String TAG = "GetPacketOutEntity";
    private String SeriesNo;      //红包期数

    public String getSeriesNo() {
        return SeriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        SeriesNo = seriesNo;
    }
}
