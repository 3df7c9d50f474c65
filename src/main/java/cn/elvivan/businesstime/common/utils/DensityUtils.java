/*
 * Converts dp and sp values to whole pixels using the context's display metrics.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 与 px 的换算
 */
public class DensityUtils {

	public static int dp2px(Context context, double dpVal) {
		// The cast truncates: at density 1.5, 48 dp gives 72 px; at density 1.33, 10 dp gives
		// 13.3, which becomes 13.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpVal,
				context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float spVal) {
		// sp also follows the user's font-size setting, so the same value can give more pixels
		// than its dp equivalent.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
				context.getResources().getDisplayMetrics());
	}
}
