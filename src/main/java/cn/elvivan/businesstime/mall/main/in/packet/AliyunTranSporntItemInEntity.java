package cn.elvivan.businesstime.mall.main.in.packet;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

/**
 * One tracking record of a shipment in the reply list: when (time) and what happened (status).
 * Field names match the reply keys.
 */
public class AliyunTranSporntItemInEntity extends InBaseEntity {
    private String time;
    private String status;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
