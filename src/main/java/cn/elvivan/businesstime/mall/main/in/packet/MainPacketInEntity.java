/*
 * Groups the current series with lists of upcoming and earlier series. Each entry is a
 * PacketEntity with a series number, an open number and two remaining-time values, as in the
 * sample response above the class. The class extends MallMainPacketInEntity and adds plain
 * accessors for the three fields.
 */
package cn.elvivan.businesstime.mall.main.in.packet;

import cn.elvivan.businesstime.mall.main.in.packet.main.MallMainPacketInEntity;

import java.util.List;

/**
 *
 *
  "CurSeriesNoJsonStr": {
     "BettingLeavesTimes": 1,
     "OpenNum": 10,
     "SeriesNo": "20180405003",
     "WaitOpenLeaveTimes": -19
  },
 "NextSeriesNoJsonStr": [{
    "BettingLeavesTimes": -500,
    "OpenNum": 20,
    "SeriesNo": "20180405004",
    "WaitOpenLeaveTimes": 0
  }, {
    "BettingLeavesTimes": -509,
    "OpenNum": 20,
    "SeriesNo": "20180405005",
    "WaitOpenLeaveTimes": 0
  }, {
    "BettingLeavesTimes": -100,
    "OpenNum": 20,
    "SeriesNo": "20180405006",
    "WaitOpenLeaveTimes": 0
  }],
 "LastSeriesNoJsonStr": [{
    "BettingLeavesTimes": -10,
    "OpenNum": 10,
    "SeriesNo": "20180701000",
    "WaitOpenLeaveTimes": -99
  }]
 *
 */

public class MainPacketInEntity extends MallMainPacketInEntity {
    /**
     *"SeriesNo": "20180513003",
     //第几期
     "OpenNum": 10,
     //期号下剩余的时间
     "BettingLeavesTimes": 238,
     //期号下剩余开奖时间
     "WaitOpenLeaveTimes": 108,
     */

    private PacketEntity CurSeriesNoJsonStr;
    /**
     * Upcoming and earlier series. Either list is null until it is set, and the sample shows
     * negative time values, so callers should not assume the times are positive.
     */
    private List<PacketEntity> NextSeriesNoJsonStr;
    private List<PacketEntity> LastSeriesNoJsonStr;

    public List<PacketEntity> getNextSeriesNoJsonStr() {
        return NextSeriesNoJsonStr;
    }

    public List<PacketEntity> getLastSeriesNoJsonStr() {
        return LastSeriesNoJsonStr;
    }

    public void setNextSeriesNoJsonStr(List<PacketEntity> nextSeriesNoJsonStr) {
        NextSeriesNoJsonStr = nextSeriesNoJsonStr;
    }

    public void setLastSeriesNoJsonStr(List<PacketEntity> lastSeriesNoJsonStr) {
        LastSeriesNoJsonStr = lastSeriesNoJsonStr;
    }

    /**
     * Reads CurSeriesNoJsonStr under the name main. getMain and setMain are the only accessor pair
     * for that field.
     */
    public PacketEntity getMain() {
        return CurSeriesNoJsonStr;
    }

    public void setMain(PacketEntity main) {
        this.CurSeriesNoJsonStr = main;
    }
}
