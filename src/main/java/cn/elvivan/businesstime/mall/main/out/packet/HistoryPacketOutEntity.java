/*
 * Carries the last open time as a raw string. No format is parsed or checked here, so the caller
 * sets the exact text to send.
 */
package cn.elvivan.businesstime.mall.main.out.packet;

import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;

/**
 * 历史红包的输出实体
 */
public class HistoryPacketOutEntity extends OutBaseEntity {
    private static final String TAG = "HistoryPacketOutEntity";
    private String LastOpenTime;

    public String getLastOpenTime() {
        return LastOpenTime;
    }

    public void setLastOpenTime(String lastOpenTime) {
        LastOpenTime = lastOpenTime;
    }
}
