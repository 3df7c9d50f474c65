/*
 * Thin wrappers over android.util.Log that accept null messages.
 */
package cn.elvivan.businesstime.common.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null", because Log rejects a null message.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void printStackTrace(Throwable tr) {
		// The tag is always "LogUtils" and the message is the throwable's toString.
		Log.e("LogUtils", String.valueOf(tr), tr);
	}
}
