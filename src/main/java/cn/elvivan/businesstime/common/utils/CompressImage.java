/*
 * Decodes an image file scaled down by a power of two until it fits within the screen's width and
 * height. It reads the file once for its size only, then again with the chosen sample size.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按屏幕大小缩小读取图片
 */
public class CompressImage {

	private Activity activity;
	private String path;

	public CompressImage(Activity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	/**
	 * 读取图片，宽高不超过屏幕的宽高（按 2 的倍数缩小）
	 */
	public Bitmap getBitmap2() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxWidth = ScreenUtils.getScreenWidth(activity);
		int maxHeight = ScreenUtils.getScreenHeight(activity);
		int sampleSize = 1;
		// Example: a 4000×3000 image on a 1080×1920 screen tries 1 (4000 > 1080), then 2 (2000 >
		// 1080), then 4 (1000 × 750 fits), so sampleSize is 4.
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
