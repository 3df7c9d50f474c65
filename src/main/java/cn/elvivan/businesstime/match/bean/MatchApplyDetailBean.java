package cn.elvivan.businesstime.match.bean;

/**
 * 报名列表 Bean
 */
public class MatchApplyDetailBean {

    /**
     * OpenCnt : 0
     * ApplyCnt : 100
     * IfCanApply : 0
     */

    public String OpenCnt;
    /**
     * Held as a String, so parse it before comparing or adding.
     */
    public String ApplyCnt;
    public int IfCanApply;

}
