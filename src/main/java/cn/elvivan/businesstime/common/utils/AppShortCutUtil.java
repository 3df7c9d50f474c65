/*
 * Rebuilds the app's home-screen shortcut so its icon can carry a red count badge. addNumShortCut
 * reads the app label and builds a launch intent. It first broadcasts a launcher request to remove
 * the shortcut with that label and intent, then a request to add it again. The new icon comes from
 * createIcon, which draws the app icon on a 48 dp square bitmap and, when a count is given, a
 * badge in the top-right corner.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * 桌面快捷方式：在应用图标右上角显示未读数
 */
public class AppShortCutUtil {

	/**
	 * 重新创建带数字的桌面快捷方式
	 *
	 * @param clazz     快捷方式启动的界面
	 * @param isShowNum 是否显示数字（num 为 "0" 时也不显示）
	 * @param num       数字
	 * @param isStroke  数字圆圈是否加白边
	 */
	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
		String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		Intent launch = new Intent(context, clazz).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

		// The removal is sent first, with the same name and intent as the new shortcut, so the
		// launcher can match and drop the old icon rather than keep two.
		Intent delete = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		delete.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		delete.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(delete);

		Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// false asks the launcher not to add a second shortcut with the same name.
		add.putExtra("duplicate", false);
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// A count of exactly "0", or isShowNum false, passes null, so the icon is drawn with no
		// badge.
		add.putExtra(Intent.EXTRA_SHORTCUT_ICON, createIcon(context, isShowNum && !"0".equals(num) ? num : null, isStroke));
		context.sendBroadcast(add);
	}

	private static Bitmap createIcon(Context context, String num, boolean isStroke) {
		Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
		int size = DensityUtils.dp2px(context, 48);
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(canvas);
		if (num != null) {
			// Example: at density 3 the 48 dp icon is 144 px, so r is 24 and the badge centre is
			// (119, 25), one pixel in from the top-right edges.
			float r = size / 6f;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (isStroke) {
				paint.setColor(Color.WHITE);
				// A white circle one pixel wider is drawn first; the red circle on top leaves a 1
				// px white ring.
				canvas.drawCircle(size - r - 1, r + 1, r + 1, paint);
			}
			paint.setColor(Color.RED);
			canvas.drawCircle(size - r - 1, r + 1, r, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(r * 1.2f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Any count longer than two characters shows as "99+", so "100" becomes "99+" while
			// "7" stays. The baseline sits 0.4 r below the centre to centre the digits vertically.
			canvas.drawText(num.length() > 2 ? "99+" : num, size - r - 1, r + 1 + r * 0.4f, paint);
		}
		return icon;
	}
}
