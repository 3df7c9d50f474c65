/*
 * Public-field response holding a result code, a server time string and a list of game entries,
 * each with its time strings, counts, type and status.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

public class MatchCampaignBean {

    public String ParamsName;
    public int ResultCode;
    public String SystemTimeStr;

    public List<ResultListDataBean> ResultListData;

    /**
     * A non-static inner class, so each instance needs an enclosing MatchCampaignBean instance to
     * be created.
     */
    public class ResultListDataBean {
        public String GameApplyEndTime;
        public String GameApplyStartTime;
        public String GameBegTime;
        public int GameCnt;
        public String GameEndTime;
        public String GameID;
        public String GameName;
        public String GameOnlineTime;
        public String GamePrizeOpenTime;
        public String GameTitleImg;
        public int GameType;
        public int MaxGameCnt;
        public int Status;
    }
}
