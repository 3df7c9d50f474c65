/*
 * Payload for a reward submission. MallCategoryPresenter passes it to PacketPourInThread and shows
 * the loading view. It carries a series number, the chosen user ids packed into one string, and
 * two integers for the user count per period and the amount unit. The fields are public as well as
 * having accessors, so both styles touch the same values.
 */
package cn.elvivan.businesstime.mall.main.out.packet;

import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;

public class PacketPourOutEntity extends OutBaseEntity {
    private static final String TAG = "PacketPourOutEntity";
    public String SeriesNo;              //红包期数
    public String ChooseNums;            //打赏的用户id集合    ID,ID,ID,ID
    /**
     * Nothing here ties this count to the number of ids in ChooseNums.
     */
    public int ChooseCount;       //一期有多少个用户的参数
    public int ChooseUnit;        //一次分配的金额单位

    public String getSeriesNo() {
        return SeriesNo;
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
}
