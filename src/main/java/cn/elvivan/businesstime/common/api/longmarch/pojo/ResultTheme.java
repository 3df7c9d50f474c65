/*
 * Read-only holder for a theme's start and end dates as strings and its participant count; a
 * default-constructed instance, such as LongMarchInfor stores in place of null, returns null dates
 * and a count of 0.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

public class ResultTheme {
    private String end_date;
    private String start_date;
    private int participant_cnt;

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getParticipant_cnt() {
        return participant_cnt;
    }
}
