/*
 * Static helpers that read and write single values in the SharedPreferences file named by
 * MATCH_STEP, opened in mode 0, which is Context.MODE_PRIVATE. Each setter opens an editor, puts
 * one key and returns the result of commit, so the write is synchronous and false means it was not
 * persisted. Getters return a fixed default when a key is absent: mostly "", but "0", "V99", -1 or
 * 0 for some keys. Keys are string literals repeated in each getter and setter pair, so renaming
 * one means changing both.
 */
package cn.elvivan.businesstime.match;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elvivan.businesstime.common.bean.XMCynchronousBean;
import cn.elvivan.businesstime.match.utils.Tools;

public class SharePreencesTools {
	/**
	 * Public and not final; every method reads it at call time, so reassigning it would move all
	 * these keys to another file.
	 */
	public static String MATCH_STEP = "match_step";

	/**
	 * 获取厂商MAC对应的userid
	 * 
	 * @param context
	 * @return
	 */
	public static XMCynchronousBean getXMCynchronous(Context context) {
		// Builds a fresh bean on each call, and absent keys come back as ""; of the three keys,
		// this class writes only userId.
		XMCynchronousBean xmCynchronousBean = new XMCynchronousBean();
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		xmCynchronousBean.xmMac = settings.getString("xmMac", "");
		xmCynchronousBean.time = settings.getString("time", "");
		xmCynchronousBean.userId = settings.getString("userId", "");
		return xmCynchronousBean;
	}

	/**
	 * 缓存用户id
	 *
	 * @param context
	 * @param userId
	 * @return
	 */
	public static boolean setUserId(Context context, String userId) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userId", userId);
		// commit blocks until the write finishes and returns whether it succeeded, which this
		// method passes back.
		return editor.commit();
	}

	/**
	 * 获取userid
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		// Returns "" when setUserId has never succeeded, so an unset id reads the same as an empty
		// one.
		return settings.getString("userId", "");
	}

	public static boolean setUpdateMemberCardInfos(Context context,
			String version) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("UpdateMemberCardInfos", version);
		return editor.commit();
	}

	public static String getUpdateMemberCardInfos(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		return settings.getString("UpdateMemberCardInfos", "0");
	}

	public static String getStepVersion(Context context) {
		// Default used when no version was ever saved, so a read before setStepVersion yields
		// "V99".
		String Version = "V99";
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		// The key is spelled SetpVersion here and in setStepVersion; both must keep the same
		// spelling or reads fall back to the default.
		return settings.getString("SetpVersion", Version);
	}

	/**
	 * 缓存版本
	 * 
	 * @param context
	 * @return
	 */
	public static boolean setStepVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		// The value comes from Tools.getVersion rather than a parameter, so this stores whatever
		// that call returns at this moment.
		editor.putString("SetpVersion", Tools.getVersion(context));
		return editor.commit();
	}

	/**
	 * 获取城市列表
	 *
	 * @param context
	 * @return
	 */
	public static String getCityList(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP, 0);
		// The city list is cached as one raw JSON string; "" means nothing is cached, and parsing
		// is left to the caller.
		return settings.getString("cityJson", "");
	}

	/**
	 * 缓存城市列表
	 * 
	 * @param context
	 * @return
	 */
	public static boolean setCityList(Context context, String json) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cityJson", json);
		return editor.commit();
	}

	/**
	 *
	 * 获取城市列表缓存版本
	 */

	public static String getCityVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		return settings.getString("cityVersion", "");
	}

	/**
	 * 缓存城市列表版本
	 */

	public static boolean setCityVersion(Context context, String Version) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cityVersion", Version);
		return editor.commit();
	}

	/**
	 * 缓存当前城市
	 */
	public static boolean setCurrentCity(Context context, int currentCity) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		SharedPreferences.Editor editor = settings.edit();
		// Stored with putInt, so it must be read with getInt as getCurrentCity does; reading it
		// with getString would throw ClassCastException.
		editor.putInt("currentCity", currentCity);
		return editor.commit();
	}

	/**
	 * 获取当前城市的id
	 */
	public static int getCurrentCity(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		// -1 signals that no city has been stored yet.
		return settings.getInt("currentCity", -1);
	}

	/**
	 * 设置手机号
	 * 
	 * @param context
	 * @return
	 */
	public static boolean setPhone(Context context, String phone) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phone", phone);
		return editor.commit();
	}

	/**
	 * 获取手机号
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhone(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		return settings.getString("phone", "");
	}

	/**
	 * 缓存新手勋章和每日任务的领取时间
	 */
	public static boolean setReceiveMedelDate(Context context, String date) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ReceiveMedelDate", date);
		return editor.commit();
	}

	/**
	 * 缓存新手任务的领取时间
	 */
	public static boolean setWeekFirst(Context context, String userId, int date) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Packs user and date into one string, for example userId "42" with date 7 gives "42$7";
		// the key holds one pair at a time, and each call overwrites the previous one.
		editor.putString("NoveltyWeekFirst", userId + "$" + date);
		return editor.commit();
	}

	/**
	 * 获取新手任务的领取时间
	 */
	public static String getWeekFirst(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		// Returns the packed "userId$date" string unsplit, or "" when nothing is stored.
		return settings.getString("NoveltyWeekFirst", "");
	}

	/**
	 * 缓存大家出行的新手任务的领取时间
	 */
	public static boolean setPublicWeekFirst(Context context, String userId,
			int date) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Same userId$date format as setWeekFirst but under its own key, so the two records do not
		// overwrite each other.
		editor.putString("NoveltyPublicWeekFirst", userId + "$" + date);
		return editor.commit();
	}

	/**
	 * 获取大家出行的新手任务的领取时间
	 */
	public static String getPublicWeekFirst(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		return settings.getString("NoveltyPublicWeekFirst", "");
	}

	/**
	 * 缓存定制化启动页的信息
	 */
	public static boolean setAppStartPage(Context context, String date) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("appStartPage", date);
		return editor.commit();
	}

	/**
	 * 获取定制化启动页的信息
	 */
	public static String getAppStartPage(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP, 0);
		return settings.getString("appStartPage", "");
	}

	/**
	 * 缓存每周勋章的领取时间
	 */
	public static boolean setWeekMedalDate(Context context, String userId,
			int week) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		// week is appended after "$" just like the date in setWeekFirst, for example "42$15" for
		// week 15.
		editor.putString("WeekMedalDate", userId + "$" + week);
		return editor.commit();
	}

	/**
	 * 获取每周勋章的领取时间
	 */
	public static String getWeekMedalDate(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		return settings.getString("WeekMedalDate", "");
	}

	/**
	 * 缓存每周勋章最好一次的领取时间
	 */
	public static boolean setWeekFirstDate(Context context, String userId,
			int week) {
		SharedPreferences settings = context.getSharedPreferences(MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Uses key WeekFirstDate with the same userId$week packing, separate from WeekMedalDate.
		editor.putString("WeekFirstDate", userId + "$" + week);
		return editor.commit();
	}
	/**
	 * 获取每周勋章最好一次的领取时间
	 */
	public static String getWeekFirstDate(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		return settings.getString("WeekFirstDate", "");
	}

	/**
	 * 缓存当前定位的地址
	 */
	public static boolean setAddress(Context context, String Address) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Address", Address);
		return editor.commit();
	}

	/**
	 * 获取当前定位的地址
	 */
	public static String getAddress(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		return settings.getString("Address", "");
	}

	/**
	 * 缓存当前定位地址的时间
	 */
	public static boolean setAddressTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Records the wall-clock time in milliseconds at the moment of the call, not a time passed
		// in.
		editor.putLong("AddressTime", System.currentTimeMillis());
		return editor.commit();
	}

	/**
	 * 获取当前定位地址的时间
	 */
	public static long getAddressTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				MATCH_STEP, 0);
		// Returns 0 when nothing is stored, so an age computed as now minus this value comes out
		// as the full epoch time, which makes the address look very old.
		return settings.getLong("AddressTime", 0);
	}

}
