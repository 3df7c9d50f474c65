/*
 * Keeps two boolean flags in private SharedPreferences files. A guide-page flag in
 * "mall_packet_show" is shared by all users, and a per-user flag in "mall_packet_shared" has a key
 * that carries the logged-in user's mobile number. Both flags read false until they are set.
 */
package cn.elvivan.businesstime.mall.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elvivan.businesstime.MyApplication;

public class SharedPreferenceUtils {

    public static boolean getMallPacketGuidePageShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mall_packet_show",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("packet_show_guide", false);
    }

    public static void setMallPacketGuidePageShow(Context context,boolean IS_FALE_NO) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mall_packet_show",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("packet_show_guide", IS_FALE_NO);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public static boolean getSharedEarnGet(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mall_packet_shared",
                Context.MODE_PRIVATE);
        // The key depends on who is logged in at call time, so a value set for one user is not
        // seen by another.
        return sharedPreferences.getBoolean("packet_request_once"+getCurrentMobiel(), false);
    }

    public static void setSharedEarnGet(Context context,boolean IS_FALE_NO) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mall_packet_shared",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("packet_request_once"+getCurrentMobiel(), IS_FALE_NO);
        editor.commit();
    }

    /**
     * Returns an empty string when no user is logged in, so all such calls share the bare key
     * prefix.
     */
    public static String getCurrentMobiel() {
        String mobile = "";
        if (MyApplication.getInstance().getCurLoginUser() != null) {
            mobile = MyApplication.getInstance().getCurLoginUser()
                    .getMobilePhone();
        }
        return mobile;
    }


}
