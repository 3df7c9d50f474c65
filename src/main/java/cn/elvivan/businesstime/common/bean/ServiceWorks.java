/*
 * Describes one weekday working slot, with a day code, start and end time strings and a selection
 * flag. The day is stored as Week_Sign, from 1 for 周一 (Monday) to 7 for 周日 (Sunday). getWeek and
 * the String overload of setWeek_Sign convert between that code and the Chinese weekday name, so a
 * slot can be built from either form.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

public class ServiceWorks implements Serializable{

	private static final long serialVersionUID = -5544901113817447409L;
	private int Week_Sign ;
    private String Start_Time;     //上班时间
    private String End_Time;       //下班时间
    private boolean selected;

    public int getWeek_Sign() {
        return Week_Sign;
    }
    /**
     * Turns Week_Sign into its weekday name. A code outside 1 to 7, including the default 0,
     * returns an empty string. For example, a code of 3 returns 周三.
     */
    public String getWeek() {
        String str = "";
        switch (Week_Sign) {
		case 1:
			str = "周一";
			break;
		case 2:
			str = "周二";
			break;
		case 3:
			str = "周三";
			break;
		case 4:
			str = "周四";
			break;
		case 5:
			str = "周五";
			break;
		case 6:
			str = "周六";
			break;
		case 7:
			str = "周日";
			break;

		default:
			break;
		}
		return str;
	}
    public void setWeek_Sign(int week_Sign) {
        Week_Sign = week_Sign;
    }
    /**
     * Compares the input against each of the seven names. A name that matches nothing, or null,
     * leaves Week_Sign unchanged, and null is handled because equals is called on the literal.
     */
    public void setWeek_Sign(String week) {
        if ("周一".equals(week)) {
        	Week_Sign = 1;
		}
        if ("周二".equals(week)){
        	Week_Sign = 2;
        }
        if ("周三".equals(week)){
        	Week_Sign = 3;
        }
        if ("周四".equals(week)){
        	Week_Sign = 4;
        }
        if ("周五".equals(week)){
        	Week_Sign = 5;
        }
        if ("周六".equals(week)){
        	Week_Sign = 6;
        }
        if ("周日".equals(week)){
        	Week_Sign = 7;
        }
    }
    public String getStart_Time() {
        return Start_Time;
    }
    public void setStart_Time(String start_Time) {
        this.Start_Time = start_Time;
    }
    public String getEnd_Time() {
        return End_Time;
    }
    public void setEnd_Time(String end_Time) {
        End_Time = end_Time;
    }
    public boolean getSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public ServiceWorks() {
        super();
    }
    public ServiceWorks(int week_Sign, String start_Time, String end_Time,
            boolean selected) {
        super();
        Week_Sign = week_Sign;
        Start_Time = start_Time;
        End_Time = end_Time;
        this.selected = selected;
    }
    /**
     * Goes through the String setWeek_Sign, so an unrecognized day name leaves Week_Sign at 0, and
     * getWeek then returns an empty string.
     */
    public ServiceWorks(String week_Sign, String start_Time, String end_Time,
            boolean selected) {
        super();
        setWeek_Sign(week_Sign);
        Start_Time = start_Time;
        End_Time = end_Time;
        this.selected = selected;
    }

}
