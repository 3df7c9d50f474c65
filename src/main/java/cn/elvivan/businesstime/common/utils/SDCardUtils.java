/*
 * Reports whether external storage is mounted and gives its root path with a trailing separator,
 * so callers can append file names directly.
 */
package cn.elvivan.businesstime.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡
 */
public class SDCardUtils {

	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根路径，以 / 结尾
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
