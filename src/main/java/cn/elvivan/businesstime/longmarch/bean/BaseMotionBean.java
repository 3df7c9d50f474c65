/*
 * Calendar and selection fields that MotionTableDayBean's day rows inherit alongside their own
 * step counts.
 */
package cn.elvivan.businesstime.longmarch.bean;

public class BaseMotionBean {
    public boolean isSelected;//选中
    public String localDay;
    public String localDate;//日期
    public int localWeek;
    public int localMonth;//月
    public int localYear;
}
