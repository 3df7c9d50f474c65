/*
 * Holds one series entry: a series number, an open number and two remaining-time counters. Only
 * getters are declared, so the values are filled from outside the class's own methods.
 */
package cn.elvivan.businesstime.mall.main.in.packet;

public class PacketEntity {
    private String SeriesNo;
    private int OpenNum;
    private int WaitOpenLeaveTimes;
    private int BettingLeavesTimes;

    public String getSeriesNo() {
        return SeriesNo;
    }

    public int getOpenNum() {
        return OpenNum;
    }

    public int getWaitOpenLeaveTimes() {
        return WaitOpenLeaveTimes;
    }

    public int getBettingLeavesTimes() {
        return BettingLeavesTimes;
    }
}
