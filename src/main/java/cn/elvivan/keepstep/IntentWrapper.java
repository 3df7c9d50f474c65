/*
 * Checks whether the app is exempt from battery optimization. When it is not, and the system
 * offers the request screen, it shows a dialog that can't be cancelled and whose OK button opens
 * that screen.
 */
package cn.elvivan.keepstep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 引导用户把应用加入系统的电池优化白名单，使常驻服务持续运行。
 */
public class IntentWrapper {

    /**
     * @param reason 需要持续运行的原因，显示在提示框中
     * @return 本机有可用的白名单设置页（或已在白名单中）时为 true，否则为 false
     */
    public static boolean whiteListMatters(final Activity activity, String reason) {
        // Below API 23 there is no battery optimization to ask about.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return true;
        }
        final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // No activity answers the request on this device, so no dialog is shown.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("需要忽略电池优化")
                .setMessage(reason + "需要应用忽略电池优化。\n\n请点击『确定』，在弹出的对话框中选择『是』。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(intent);
                    }
                })
                .show();
        // True comes back while the dialog is still up, before the user has chosen anything.
        return true;
    }
}
