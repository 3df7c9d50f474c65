/* Stand-in for the step bracelet SDK's CalendarUtils (com.yc.peddemo, not served by any registry). */
package com.yc.peddemo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {

    /** The day that lies the given number of days from today, as yyyyMMdd. */
    public static String getCalendar(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
    }
}
