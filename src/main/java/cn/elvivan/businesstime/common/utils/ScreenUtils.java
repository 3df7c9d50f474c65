/*
 * Reads the screen width, screen height and status bar height, all in pixels, from the context's
 * resources.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度
	 */
	public static int getStatusHeight(Context context) {
		// Looks up the platform dimension named status_bar_height. An id of 0 means it was not
		// found, and 0 is returned instead of throwing.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
