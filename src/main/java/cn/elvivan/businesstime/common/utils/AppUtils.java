/*
 * Gives app package and version data, private file directories, and typed getters for server-sent
 * configuration. setConfigInfo stores each setting in the default preferences under its parameter
 * name, and each getter reads the same key. Every read goes through getConfig, which returns the
 * default for a missing or empty value. Numeric getters parse that string through getConfigDouble,
 * and getConfigInt truncates the double to an int.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 应用信息、文件目录及服务器下发的系统配置（AppConfig：参数名即偏好设置的键）
 */
public class AppUtils {

	/**
	 * 保存一条服务器下发的系统配置
	 */
	public static void setConfigInfo(Context context, String key, String value) {
		// The key must match the exact names the getters below read, such as "PriceLimit", or the
		// getter keeps returning its default.
		PreferencesUtils.putString(context, key, value);
	}

	private static String getConfig(Context context, String key, String defaultValue) {
		String value = PreferencesUtils.getString(context, key, defaultValue);
		// An empty stored string counts as missing, so the caller's default is used.
		return Utils.isEmpty(value) ? defaultValue : value;
	}

	private static double getConfigDouble(Context context, String key, double defaultValue) {
		try {
			// The default goes through String.valueOf, so when the key is absent 5000 becomes
			// "5000.0" and parses back to 5000. A stored non-number such as "abc" falls to the
			// catch and also returns the default.
			return Double.parseDouble(getConfig(context, key, String.valueOf(defaultValue)));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static int getConfigInt(Context context, String key, int defaultValue) {
		// The cast truncates toward zero: a stored "4999.9" gives 4999 and "-1.5" gives -1. Values
		// beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
		return (int) getConfigDouble(context, key, defaultValue);
	}

	// ---------------- 应用信息 ----------------

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for the basic package data only. The result is null on failure, so each
			// caller picks its own fallback.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.printStackTrace(e);
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns "" instead of null when the info or its name is missing.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 means the package info could not be read.
		return info == null ? 0 : info.versionCode;
	}

	// ---------------- 文件目录 ----------------

	private static String getAppFilePath(Context context, String name) {
		// The app-specific external directory is null when external storage is unavailable, so the
		// internal files directory is used instead.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		dir.mkdirs();
		// The path ends with a separator so callers can append a file name directly, e.g. image
		// dir + "a.jpg".
		return dir.getAbsolutePath() + File.separator;
	}

	/** 图片临时目录 */
	public static String getAppFilePathImage(Context context) {
		return getAppFilePath(context, "image");
	}

	/** 头像临时目录 */
	public static String getAppFilePathAvatar(Context context) {
		return getAppFilePath(context, "avatar");
	}

	// ---------------- 系统配置 ----------------

	/** 客服电话 */
	public static String getConsumerHotline(Context context) {
		return getConfig(context, "ConsumerHotline", "4000000000");
	}

	/** 单笔金额上限 */
	public static int getPriceLimit(Context context) {
		// Reads the same key as getPriceLimitDouble but drops the fraction: a stored "5000.5"
		// gives 5000 here and 5000.5 there.
		return getConfigInt(context, "PriceLimit", 5000);
	}

	public static double getPriceLimitDouble(Context context) {
		return getConfigDouble(context, "PriceLimit", 5000);
	}

	/** 单笔提现上限 */
	public static int getWithdrawLimit(Context context) {
		return getConfigInt(context, "WithdrawLimit", 5000);
	}

	/** 每天提现上限 */
	public static int getWithdrawLimitDay(Context context) {
		return getConfigInt(context, "WithdrawLimitDay", 20000);
	}

	/** 免手续费提现金额下限 */
	public static double getFreeWithdrawLimit(Context context) {
		return getConfigDouble(context, "FreeWithdrawLimit", 50);
	}

	/** 提现最低金额 */
	public static double getFreeWithdrawMinLimit(Context context) {
		return getConfigDouble(context, "FreeWithdrawMinLimit", 1);
	}

	/** 提现手续费率 */
	public static double getWithdrawFee(Context context) {
		// The default of 0 means no fee when the server has sent no rate.
		return getConfigDouble(context, "WithdrawFee", 0);
	}

	/** 小额提现手续费（元） */
	public static String getWithdrawCharge(Context context) {
		// Returned as text, unlike the numeric limits, so the caller parses it.
		return getConfig(context, "WithdrawCharge", "1");
	}

	/** 皇冠会员价格 */
	public static String getHuangGuanPrice(Context context) {
		return getConfig(context, "HuangGuanPrice", "199");
	}

	/** 钻石会员价格 */
	public static String getDiamondMemberShipPrice(Context context) {
		return getConfig(context, "DiamondMemberShipPrice", "99");
	}

	/** 时间豆可抵扣订单金额的比例 */
	public static String getTimeBeanPercentage(Context context) {
		return getConfig(context, "TimeBeanPercentage", "0.1");
	}

	/** 每个时间豆抵扣的金额 */
	public static String getTimeBeanDiscount(Context context) {
		return getConfig(context, "TimeBeanDiscount", "0.01");
	}

	/** 连续登录每天领取的时间豆，逗号分隔 */
	public static String getLoginTimeBean(Context context) {
		// The default lists one amount for each of seven consecutive days; callers split it on
		// commas.
		return getConfig(context, "LoginTimeBean", "1,2,3,4,5,6,7");
	}

	/** 附近搜索类型（JSON 数组） */
	public static String getNearSearchType(Context context) {
		// The default "[]" lets a JSON parser read an empty array instead of failing on an empty
		// string.
		return getConfig(context, "NearSearchType", "[]");
	}

	/** 计步上传配置（JSON） */
	public static String getStepPostConfiguration(Context context) {
		// Returns "" when unset, so callers must check for empty before parsing the JSON.
		return getConfig(context, "StepPostConfiguration", "");
	}

	/** 电话咨询：总时长 */
	public static int getTotalTime(Context context) {
		return getConfigInt(context, "TotalTime", 60);
	}

	/** 电话咨询：计费间隔 */
	public static int getInterval(Context context) {
		return getConfigInt(context, "Interval", 1);
	}

	/** 电话咨询：起步时长 */
	public static int getStartTime(Context context) {
		return getConfigInt(context, "StartTime", 1);
	}

	/** 电话咨询：单价 */
	public static String getUnitPrice(Context context) {
		return getConfig(context, "UnitPrice", "1");
	}

	/** 电话咨询：起步价 */
	public static double getStartPrice(Context context) {
		return getConfigDouble(context, "StartPrice", 1);
	}

	/** 赛事奖励领取天数 */
	public static String getMatchReceiveDays(Context context) {
		return getConfig(context, "MatchReceiveDays", "7");
	}

	/** 赛事排行更新时间 */
	public static String getMatchRankTime(Context context) {
		return getConfig(context, "MatchRankTime", "");
	}

	/** 红包规则页面 */
	public static String getMallPacketRulerUrl(Context context) {
		return getConfig(context, "MallPacketRulerUrl", "");
	}

	/** 商城用户规则页面 */
	public static String getMallUserRuleUrl(Context context) {
		return getConfig(context, "MallUserRuleUrl", "");
	}

	/** 店铺审核提示 */
	public static String getStoreAduioInfo(Context context) {
		return getConfig(context, "StoreAduioInfo", "");
	}

	/** 店铺复核项（JSON 数组） */
	public static String getStoreReviewItems(Context context) {
		return getConfig(context, "StoreReviewItems", "");
	}

	/** 店铺简介模板：认证区域、店铺类别、地址 */
	public static String getStoreIntroduceTemplate(Context context) {
		// The three %s are filled in order with area, category and address, e.g.
		// String.format(template, "A", "B", "C") gives "AB，地址：C".
		return getConfig(context, "StoreIntroduceTemplate", "%s%s，地址：%s");
	}

	/** 商家入驻申请图片 */
	public static String getStoreSettledApplyIMG(Context context) {
		return getConfig(context, "StoreSettledApplyIMG", "");
	}
}
