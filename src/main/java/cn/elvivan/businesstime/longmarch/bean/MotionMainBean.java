/*
 * Home-page summary: team and people counts, a rate and a city-node progress value as doubles,
 * four numeric-string fields, team name and logo, and an answer flag.
 */
package cn.elvivan.businesstime.longmarch.bean;

/**
 * 首页bean
 */

public class MotionMainBean {
    public int TeamPeopleCnt;
    public int BeltCnt;//能否兑换  0 时不能兑换，1时 可以兑换
    public int PeopleCnt;
    public double Rate;
    public double CurrentCityNode;
    public String num1;
    public String num3;
    public String num5;
    public String num7;
    public String TeamName;
    public String TeamLogo;
    public int IsAnswer;//0 没有 1 有
}
