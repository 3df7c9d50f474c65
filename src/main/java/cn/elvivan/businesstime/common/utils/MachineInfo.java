/*
 * Reads device identity and build details. getDeviceId prefers the IMEI and falls back to
 * ANDROID_ID, and neither method returns null.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机设备信息
 */
public class MachineInfo {

	/**
	 * 手机的 IMEI，取不到时为空字符串
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device ID needs phone-state permission and can throw without it; the
			// catch turns any failure into "".
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备唯一标识：IMEI，取不到时用 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		if (Utils.isEmpty(id)) {
			// Runs when no IMEI is available, such as on devices without telephony or when
			// permission is missing.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 手机型号 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getPhoneSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
