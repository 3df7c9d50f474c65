/*
 * Holds one series result: the pending count and series number as strings, and the open count as
 * an int, following the sample response in the class comment.
 */
package cn.elvivan.businesstime.mall.main.in.packet;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

/**
 * 根据包子期号获取包子数
 */
public class GetAppointPacketNumInEntity extends InBaseEntity {
    private static final String TAG = GetAppointPacketNumInEntity.class.getSimpleName();

    /*
      "ResultCode": 0,
      "ParamsName": "string",
      "ResultListData": {
        "NoOpenCount": "string",
        "SeriesNo": "string",
        "OpenNum": 0
      }
     */

    private String NoOpenCount;
    private String SeriesNo;
    /**
     * Only OpenNum is a primitive, so it reads 0 when never set, while the two string fields stay
     * null.
     */
    private int OpenNum;

    public String getNoOpenCount() {
        return NoOpenCount;
    }

    public String getSeriesNo() {
        return SeriesNo;
    }

    public int getOpenNum() {
        return OpenNum;
    }

    public void setNoOpenCount(String noOpenCount) {
        NoOpenCount = noOpenCount;
    }

    public void setSeriesNo(String seriesNo) {
        SeriesNo = seriesNo;
    }

    public void setOpenNum(int openNum) {
        OpenNum = openNum;
    }
}
