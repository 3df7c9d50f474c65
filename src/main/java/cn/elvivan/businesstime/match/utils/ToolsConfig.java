/*
 * Holds app-wide mutable values as public static fields that any class can read and overwrite.
 * They return to these defaults whenever the process restarts.
 */
package cn.elvivan.businesstime.match.utils;

public class ToolsConfig {
    public static int notificationNum=0;
    public static String cityVersion="";
    //本周获奖牌数
    public static int MedalWeek=0;
    //本日获奖牌数
    public static int TodayMedal=0;
    public static int ResultBuy=0;
    public static String recommendContent="";

    public static String giveContent="";

    //记录当前城区定位
    public static double CurrentCityNode=0.00;
    public static boolean motionInfoRefresh=true;

    public static String defaultCity = "中国郑州";
    public static boolean isUpLoad = true;

}
