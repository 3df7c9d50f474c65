/*
 * Carries only a series number. MallCategoryPresenter.requestSubmint sends instances of this type
 * to GetAppointSerialNumThread and shows the loading view.
 */
package cn.elvivan.businesstime.mall.main.out.packet;

import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;

/**
 * 指定期数直接请求封装实体--抢红包
 */
public class AppointPacketOutEntity extends OutBaseEntity{
    private static final String TAG = "AppointPacketOutEntity";
    private String SeriesNo;  //红包期数

    public String getSeriesNo() {
        return SeriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        SeriesNo = seriesNo;
    }
}
