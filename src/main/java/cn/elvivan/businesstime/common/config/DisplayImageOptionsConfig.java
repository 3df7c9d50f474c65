/*
 * Shared Universal Image Loader display options: one plain set, one with corner radius 10 and one
 * with radius 4. All three are built once, in static fields, from a single common builder.
 */
package cn.elvivan.businesstime.common.config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import cn.elvivan.businesstime.R;

/**
 * ImageLoader 的显示参数
 */
public class DisplayImageOptionsConfig {

	/** 普通图片 */
	public static DisplayImageOptions options = builder().build();

	/** 圆角图片 */
	public static DisplayImageOptions optionsRounde = builder()
			.displayer(new RoundedBitmapDisplayer(10)).build();

	/** 小圆角图片 */
	public static DisplayImageOptions options_angle = builder()
			.displayer(new RoundedBitmapDisplayer(4)).build();

	/**
	 * The common base shows defaultbg while loading, for an empty URI and on failure. It caches in
	 * memory and on disk, and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 and
	 * has no alpha.
	 */
	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultbg)
				.showImageForEmptyUri(R.drawable.defaultbg)
				.showImageOnFail(R.drawable.defaultbg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
