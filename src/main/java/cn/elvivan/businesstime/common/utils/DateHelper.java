/*
 * Date and time helpers built on SimpleDateFormat and Calendar parse and format strings, compute
 * ages, week numbers and relative times, and compare times of day. Every call creates its own
 * formatter, so none is shared across calls or threads. Most failures are swallowed and turned
 * into a value that differs by method, such as null, "", -1, 1 or true, which callers must check.
 * getDateToWeekString and getDateToString parse through stringToDate and format through
 * formatDateToStr.
 */
package cn.elvivan.businesstime.common.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

	/**
	 * 获取距当前时间的相对描述（刚刚、几分钟前等）
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeRange(String mTime) {
		// Both null and input not matching yyyy-MM-dd HH:mm:ss give "".
		if (mTime == null)
			mTime = "";
		else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
			// Now is formatted and parsed back, so it carries whole seconds only, like the parsed
			// input.
			String dataStrNew = sdf.format(curDate);
			Date startTime;
			try
			{
				curDate = sdf.parse(dataStrNew);
				startTime = sdf.parse(mTime);
			} catch (ParseException e)
			{
				mTime = "";
				return mTime;
			}
			// A future time gives a negative difference, which falls into the "刚刚" branch.
			long between = (curDate.getTime() - startTime.getTime()) / 1000;
			int elapsedTime = (int) between;
			// Example: 150 s gives "2分钟前", 7200 s gives "2小时前" and 3 days give "3天前"; a week or
			// more returns the input unchanged.
			if (elapsedTime < 60)
				mTime = "刚刚";
			else if (elapsedTime < 60 * 60)
				mTime = elapsedTime / 60 + "分钟前";
			else if (elapsedTime < 60 * 60 * 24)
				mTime = elapsedTime / 3600 + "小时前";
			else if (elapsedTime < 60 * 60 * 24 * 7)
				mTime = elapsedTime / (60 * 60 * 24) + "天前";
		}
		return mTime;
	}

	/** 获取当前时间  */
	public static String getCurrentDate() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return dateFormat.format(now);
	}

	/** 获取当前时间  */
	public static String getCurrentDate(String format) {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
		return dateFormat.format(now);
	}

	/**
	 * 比较两个日期
	 *
	 * @param startDate
	 *            日期1
	 * @param endDate
	 *            日期2
	 * @return true：日期1<=日期2 false：日期1>日期2
	 */
	public static boolean dateCompare(Date startDate, Date endDate) {
		// A null argument makes compareTo throw, the message is printed and true is returned.
		// Equal dates also give true.
		boolean flag = true;
		int d = 0;
		try {
			if (startDate.compareTo(endDate) <= 0) {
				flag = true;
			} else {
				flag = false;
			}
			System.out.println(d);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return flag;
	}

	/**
	 *
	 * 获取某个日期，或者当前日期的毫秒数
	 *
	 * @param date 日期
	 */
	public static long getMillis(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date == null ? new Date() : date);
		return cal.getTimeInMillis();
	}

	/**
	 * 字符串转换成日期
	 *
	 * @return date
	 */
	public static Date stringToDate(String str,String timeType) {

		// Returns null on a parse failure. A null str throws NullPointerException, which the
		// ParseException catch does not handle. Slashes become dashes first, so a slash-separated
		// date parses with a dash pattern.
		SimpleDateFormat formatter = new SimpleDateFormat(timeType, Locale.CHINA);

		Date date = new Date();
		try {
			if (str.contains("/")) {
				str = str.replaceAll("/", "-");
			}
			date = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		return date;
	}


	/**
	 * 根据日期获取星期几
	 */
	public static String getDateToWeekString(String date) {
		String d = "";
		try {
			// An unparseable date passes null on, and formatDateToStr catches the resulting error
			// and returns ""; EEE gives the short weekday name in Chinese.
			Date date2 = stringToDate(date, "yyyy-MM-dd");
			d = formatDateToStr(date2, "EEE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 星期几，同 getDateToWeekString
	 */
	public static String getWeek(String date) {
		return getDateToWeekString(date);
	}

	/**
	 * 月-日，如 05-20
	 */
	public static String getDate(String date) {
		return getDateToString(date, "MM-dd");
	}

	/**
	 * 将精确到分钟的日期转换为指定格式的字符串
	 */
	public static String getDateToString(String date,String timeType) {
		String d = "";
		try {
			// The input pattern stops at minutes; trailing text such as seconds is ignored by the
			// parse.
			Date date2  = stringToDate(date, "yyyy-MM-dd HH:mm");
			d = formatDateToStr(date2, timeType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 参照日期加减年、月、日、时、分、秒获取所需日期
	 */
	public static String getSomedayByDate(String date, String timeType,
										  int yearNum, int monthNum, int dateNum, int hourNum,
										  int minuteNum, int secondNum) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sd = new SimpleDateFormat(timeType, Locale.CHINA);
		// An empty or null date means now, formatted in the same pattern so that the parse below
		// accepts it.
		date = (null == date || date.isEmpty()) ? formatDateToString(0, timeType)
				: date;
		String result = "";
		try {
			cal.setTime(sd.parse(date));
			// Month is added before year, then day, hour, minute and second. Adding a month to the
			// 31st lands on the last day of a shorter month. Any failure returns "".
			cal.add(Calendar.MONTH, monthNum);
			cal.add(Calendar.YEAR, yearNum);
			cal.add(Calendar.DATE, dateNum);
			cal.add(Calendar.HOUR, hourNum);
			cal.add(Calendar.MINUTE, minuteNum);
			cal.add(Calendar.SECOND, secondNum);
			result = sd.format(cal.getTime());
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 将long类型的时间转换为指定格式日期，0表示当前时间
	 */
	public static String formatDateToString(long time,String timeType) {
		Date d;
		// 0 stands for now, so the epoch instant itself cannot be formatted.
		if (time == 0) {
			d = new Date();
		} else {
			d = new Date(time);
		}
		String returnDate;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					timeType, Locale.CHINA);
			returnDate = dateFormat.format(d);
		} catch (Exception e) {
			returnDate = "";
			System.out.println(e.getMessage());
		}

		return returnDate;
	}

	/**
	 * 将日期类类型的时间转换为指定格式日期
	 */
	public static String formatDateToStr(Date d,String timeType) {
		String returnDate = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(timeType, Locale.CHINA);
			returnDate = dateFormat.format(d);
		} catch (Exception e) {
		}

		return returnDate;
	}

	/**
	 * 获取年龄
	 *
	 * @param date
	 *            生日
	 */
	public static int getAge(Date date) {
		Calendar birthDate = Calendar.getInstance();
		birthDate.setTime(date);
		Calendar today = Calendar.getInstance();
		// This is the year difference, less one if this year's birthday is still ahead: a 30-year
		// gap with the birthday next month gives 29. date must be non-null.
		int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
		birthDate.add(Calendar.YEAR, age);
		if (today.before(birthDate)) {
			age--;
		}
		return age;

	}

	/**
	 * 获取某月的最后一天
	 *
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @return 最后一天
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getMaxDate(int year, int month) {

		// December becomes January of the next year, which also has 31 days.
		if(month==12){
			month = 1;
			year ++;
		}
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.YEAR, year);
		cd.set(Calendar.MONTH, month-1);
		cd.set(Calendar.DAY_OF_MONTH, 1);
		// Rolling day 1 back by one wraps inside the same month to its last day, so a leap-year
		// February gives 29.
		cd.roll(Calendar.DATE, -1);
		return cd.get(Calendar.DAY_OF_MONTH);
	}

	@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
	public static String getDataFormat(String data) {
		if (data == null) {
			return "";
		}
		// Reads yyyy-MM-dd and writes month and day without leading zeros, so 01-05 in any year
		// becomes 1月5日; failures give "".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String s = "";
		try {
			Date date = simpleDateFormat.parse(data);
			long timestemp = date.getTime();
			String format = "M月d日";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			s = sdf.format(new Date(new Long(timestemp)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 字符串时间转化成long类型，失败返回-1
	 */
	public static long getStringToDate(String time) {
		// The result is milliseconds since the epoch in the default time zone; any failure, null
		// input included, leaves -1.
		long timeLong = -1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			date = sdf.parse(time);
			timeLong = date.getTime();
		} catch (Exception e) {

		}
		return timeLong;
	}

	@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
	public static String getYearDateFormat(String data) {
		if (data == null) {
			return "";
		}
		// Like getDataFormat, but reads a full yyyy-MM-dd HH:mm:ss time and adds the year to the
		// output.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = "";
		try {
			Date date = simpleDateFormat.parse(data);
			long timestemp = date.getTime();
			String format = "yyyy年M月d日";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			s = sdf.format(new Date(new Long(timestemp)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 验证日期是否合法
	 * @param startDate 起始日期
	 * @param endDate 终止日期
	 * @return 结束时间不晚于起始时间（不合法）返回true, 合法返回false
	 */
	public static boolean checkDateLegal(String startDate, String endDate){
		try{
			// Compares HH:mm texts by hour and then by minute, and returns false only when start
			// is strictly earlier: 09:30 to 10:00 is false, 10:00 to 10:00 is true, and malformed
			// input is true.
			int startHour = Integer.parseInt(startDate.split(":")[0]);
			int endHour = Integer.parseInt(endDate.split(":")[0]);
			if(startHour < endHour){
				return false;
			}else if(startHour == endHour){
				int startMinute = Integer.parseInt(startDate.split(":")[1]);
				int endMinute = Integer.parseInt(endDate.split(":")[1]);
				if(startMinute < endMinute){
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}
		}catch(Exception e){
			return true;
		}
	}

	/**
	 * 获取指定时间的年份
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentYear(long time) {
		Date now = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
		return dateFormat.format(now);
	}

	/**
	 * 获取当前年
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentYear() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
		return dateFormat.format(now);
	}

	/**
	 * 获取当前日期的周数
	 */
	public static int getCurrentWeekDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.WEEK_OF_YEAR);
		// Calendar reports Sunday as 1, so on a Sunday the week number is taken one week earlier.
		int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);//1:代表周日，2:代表周一
		if (1 == dayWeek){
			calendar.set(Calendar.WEEK_OF_YEAR,calendar.get(Calendar.WEEK_OF_YEAR) - 1);
		}
		return calendar.get(Calendar.WEEK_OF_YEAR); // 当前周
	}

	/**
	 * 获取上周的周数
	 */
	public static int getLastWeekDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.WEEK_OF_YEAR);
		int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);//1:代表周日，2:代表周一
		if (1 == dayWeek){
			calendar.set(Calendar.WEEK_OF_YEAR,calendar.get(Calendar.WEEK_OF_YEAR) - 1);
		}
		// One more week back gives last week's number. In week 1 this goes into the previous
		// year's last week, because the calendar is lenient.
		calendar.set(Calendar.WEEK_OF_YEAR,calendar.get(Calendar.WEEK_OF_YEAR) - 1);
		return calendar.get(Calendar.WEEK_OF_YEAR); // 上周
	}
	/**
	 * 获取8周之前的年-周
	 */
	public static String getEightWeekBeforeDate() {

		Calendar calendar = Calendar.getInstance();
		// 56天的毫秒数
		long time = System.currentTimeMillis() - 4838400000L;

		calendar.setTimeInMillis(time);
		int week = calendar.get(Calendar.WEEK_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);
		// A week number can belong to the neighbouring year. Week 1 found in December counts under
		// the next year, and week 52 or later in January under the previous one. Year and week are
		// joined with no separator or padding.
		if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			year++;
		} else if (week >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
			year--;
		}

		return String.valueOf(year) + week;
	}

	/**
	 * 获取当前月的第一天
	 */
	public static String getCurrentMonth() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		// The day is always the literal 01; only year and month come from now.
		return dateFormat.format(now) + "-01";
	}

	/**
	 * 获取时间(获取两周前时间)
	 */
	public static String getTimeYearMonthDayFourteen() {
		// 14天的毫秒数
		long time = System.currentTimeMillis() - 1209600000L;
		Date now = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return dateFormat.format(now);
	}

	/**
	 * 获取格式化的年的日期所对应的周数
	 */
	public static int getFormatWeek(String date) {
		// Unparseable input returns 1. Otherwise the same Sunday shift as in getCurrentWeekDate is
		// applied to the parsed date.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		Date parse;
		try {
			parse = format.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(parse.getTime());
			calendar.get(Calendar.WEEK_OF_YEAR);
			int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);//1:代表周日，2:代表周一
			if (1 == dayWeek){
				calendar.set(Calendar.WEEK_OF_YEAR,calendar.get(Calendar.WEEK_OF_YEAR) - 1);
			}
			return calendar.get(Calendar.WEEK_OF_YEAR); // 当前周
		} catch (ParseException e) {
			return 1;
		}

	}
}
