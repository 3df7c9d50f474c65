/*
 * Blurs a bitmap cheaply by scaling it down and back up with filtering.
 */
package cn.elvivan.businesstime.common.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class FastBlurUtil {

	/**
	 * 先缩小再放大得到模糊效果，radius 越大越模糊
	 */
	public static Bitmap toBlur(Bitmap bitmap, int radius) {
		// A radius of 0 or less counts as 1. Example: radius 2 gives scale 8, so an 800×600 bitmap
		// shrinks to 100×75 before scaling back.
		int scale = Math.max(1, radius) * 4;
		int w = Math.max(1, bitmap.getWidth() / scale);
		// Max(1, …) keeps each side at least 1 px for bitmaps smaller than the scale.
		int h = Math.max(1, bitmap.getHeight() / scale);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
	}
}
