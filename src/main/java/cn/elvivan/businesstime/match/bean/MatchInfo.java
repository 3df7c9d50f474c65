/*
 * Holds the game information response behind the game page: settings in ResultData, the prize
 * ranking in PrizeListData, the current user's standing in CurUserData and the posted shows in
 * ShowtListData. MatchInfoPresenter passes the two lists to its view through setRewardList and
 * setMatchShowList. The outer class and its four nested classes are all Serializable. The nested
 * ones are non-static inner classes, so each instance is tied to an enclosing MatchInfo.
 */
package cn.elvivan.businesstime.match.bean;

import java.io.Serializable;
import java.util.List;

public class MatchInfo implements Serializable {

    /**
     * ResultCode : 1
     * ParamsName : 214
     * ResultData : {"GameImage":"http://img.example/mgtjm/201611/2e2f8fe6-d4d5-4e2d-b75a-2f69e5cab87b.jpg","Sponsor":"丹麦国王","GameBegTime":"200","GameEndTime":"2017-08-15 16:46:41","MaxGameCnt":"500","GameOnlineTime":"月底","GamePrizeOpenTime":"201","SystemTimeStr":"2017-08-15 16:46:41","GameCnt":"10","GameType":1,"GameApplyStartTime":"2017-07-01 08:08:08","GameApplyEndTime":"2017-08-20 08:15:00","PrizeType":0,"PrizeADImg":"收到","TotalShowCnt":10,"PrizeDesc":"1. 完成挑战线上竞赛，可以获得G币+100；\r\n2. 完成挑战线下竞赛，主办方会根据你的名次来发送实物奖品；\r\n3. 达到10w步，你的名字将会被印在一件衣服上\r\n4. 有机会免费获取 华为手环2 哦\r\n5. 这些都是开玩笑滴\r\n","AddressGetInfo":"","IsOpen":0,"IsAttection":0}
     * PrizeListData : [{"Row":1,"Name":"","StepCnt":"120,000"},{"Row":2,"Name":"","StepCnt":"110,000"},{"Row":3,"Name":"","StepCnt":"100,000"},{"Row":10,"Name":"","StepCnt":"10,000"}]
     * CurUserData : {"Row":1,"StepCnt":10,"OrgName":"","IsPrize":1,"IsGet":0}
     * ShowtListData : [{"ShowUserImg":"http://avatar.example/img/1ce87559-627f-4052-995a-ba4da119358b.jpg","ShowUserName":"","PublishTime":"2016-11-28 08:30:30","PraiseCount":22,"IsZan":0,"ShowContent":"好 棒 棒","ShowImg":"http://img.example/mgtjm/201611/e7d88e4b-0aa7-4126-9ffb-c4928e9eec31.png,http://img.example/mgtjm/201611/2e2f8fe6-d4d5-4e2d-b75a-2f69e5cab87b.jpg"}]
     */

    public int ResultCode;
    /**
     * Typed Object, unlike MatchDetail's String field of the same name; the sample carries a
     * number here.
     */
    public Object ParamsName;
    public ResultDataBean ResultData;
    public List<PrizeListDatas> PrizeListData;
    public CurUserDatas CurUserData;
    public List<ShowtListData> ShowtListData;

    public class ResultDataBean implements Serializable {

        public String GameImage;           /** 比赛图片 */
        public String Sponsor;               /** 主办方 */
        public String GameBegTime;    /** 游戏开始时间 */
        public String GameEndTime;    /** 游戏结束时间 */
        public int    MaxGameCnt;         /** 最大参与人数 */
        public String GameOnlineTime; /** 游戏上线时间 */
        public String GamePrizeOpenTime; /** 公布获奖情况时间 */
        public String SystemTimeStr; /** 当前时间 */

        /**
         * 静态赛制：这里的赛制时长就是比赛开始和结束中间的时间…。
         动态赛制：这里的赛制时长是运动的用户粘贴了RFID设备后，从他检测到开始到设置点结束的时间…
         */
        public int    GameCnt;                /** 赛制内容时长 */
        public int    GameType;                /** 赛制类型 */
        public String GameApplyStartTime;   /** 游戏报名开始时间 */
        public String GameApplyEndTime;     /** 游戏报名结束时间 */

        /**
         * PrizeType, PrizeADImg, PrizeDesc and AddressGetInfo have no field comments. In the
         * sample, PrizeDesc is multi-line text split by \r\n and AddressGetInfo is empty.
         */
        public int PrizeType;
        public String PrizeADImg;
        public int TotalShowCnt;            /** 晒单总数 */
        public String PrizeDesc;
        public String AddressGetInfo;
        public int IsOpen;                /** 0未开 1公布 */
        public int IsAttection;           /** 是否已报名 */
    }

    public class PrizeListDatas implements Serializable {
        public int Row;
        /**
         * StepCnt is text here, written with thousands separators in the sample (120,000).
         * CurUserDatas and the roster beans hold step counts as int.
         */
        public String StepCnt;
        public String Name;
    }


    public class CurUserDatas implements Serializable {
        public int Row;
        /**
         * Mirrors the prize list entry's Row and StepCnt for the current user, with StepCnt as a
         * number. IsPrize and IsGet are 1 and 0 in the sample.
         */
        public int StepCnt;
        public String OrgName;
        public int IsPrize;
        public int IsGet;
    }

    public class ShowtListData implements Serializable {
        public String ShowUserImg;
        public String ShowUserName;
        public String PublishTime;
        public int PraiseCount;
        public int IsZan;
        public String ShowContent;
        /**
         * In the sample, ShowImg joins several image addresses with commas into one string;
         * nothing here splits it.
         */
        public String ShowImg;

    }

}
