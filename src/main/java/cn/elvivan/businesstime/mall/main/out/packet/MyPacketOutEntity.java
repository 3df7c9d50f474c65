/*
 * Outgoing paging request whose start and end indexes bound the records asked for. Nothing here
 * checks that StartIndex is no greater than EndIndex or that either index is non-negative.
 */
package cn.elvivan.businesstime.mall.main.out.packet;

import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;

public class MyPacketOutEntity extends OutBaseEntity {
    private static final String TAG = "MyPacketOutEntity";
    private int StartIndex;         //分页参数
    private int EndIndex;           //分页参数

    public int getStartIndex() {
        return StartIndex;
    }

    public int getEndIndex() {
        return EndIndex;
    }

    public void setStartIndex(int startIndex) {
        StartIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        EndIndex = endIndex;
    }
}
