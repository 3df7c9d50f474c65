/*
 * Holds one row of the on-site order list: the series and open number, the chosen numbers as a
 * string with their count and unit, the claim state, an order id, and whether the draw has opened.
 * The sample list response above carries these rows inside ResultListData. Each field has a plain
 * getter and setter.
 */
package cn.elvivan.businesstime.mall.main.in.packet;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

/**
 * 现场下单列表数据
 * {
   "ResultCode": 0,
   "ParamsName": "string",
   "ResultListData": [
     {
       "SeriesNo": "string",
       "OpenNum": 0,
       "ChooseNums": "string",
       "ChooseCount": 0,
       "ChooseUnit": 0,
       "ReceiveSign": 0
     }
   ]
 }
 */
public class MyPacketInEntity extends InBaseEntity {
    private static final String TAG = MyPacketInEntity.class.getSimpleName();
    private String SeriesNo;
    private int OpenNum;
    private String ChooseNums;
    private int ChooseCount;
    private int ChooseUnit;
    private int ReceiveSign;
    /**
     * OrderId and OpenSign do not appear in the sample response above. When they are never set
     * they keep null and 0, and an OpenSign of 0 reads as not yet opened.
     */
    private String OrderId;//订单id
    private int OpenSign;//是否开奖 0为未开奖，1为已开奖

    public String getSeriesNo() {
        return SeriesNo;
    }

    public int getOpenNum() {
        return OpenNum;
    }

    public String getChooseNums() {
        return ChooseNums;
    }

    public int getChooseCount() {
        return ChooseCount;
    }

    public int getChooseUnit() {
        return ChooseUnit;
    }

    public int getReceiveSign() {
        return ReceiveSign; // 是否领取 0为未领取，1为已领取，2为未中奖
    }

    public void setOpenNum(int openNum) {
        OpenNum = openNum;
    }

    public void setSeriesNo(String seriesNo) {
        SeriesNo = seriesNo;
    }

    public void setChooseNums(String chooseNums) {
        ChooseNums = chooseNums;
    }

    public void setChooseCount(int chooseCount) {
        ChooseCount = chooseCount;
    }

    public void setChooseUnit(int chooseUnit) {
        ChooseUnit = chooseUnit;
    }

    public void setReceiveSign(int receiveSign) {
        ReceiveSign = receiveSign;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getOpenSign() {
        return OpenSign;
    }

    public void setOpenSign(int openSign) {
        OpenSign = openSign;
    }
}
