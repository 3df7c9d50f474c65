/*
 * Chat-side helpers that pass the network and SD card checks to the app's shared utility classes
 * without adding logic of their own.
 */
package cn.elvivan.chat.chatui.utils;

import android.content.Context;

import cn.elvivan.businesstime.common.utils.SDCardUtils;
import cn.elvivan.businesstime.common.utils.Utils;

public class CommonUtils {

    /**
     * 检测网络是否可用
     */
    public static boolean isNetWorkConnected(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /**
     * 检测Sdcard是否存在
     */
    public static boolean isExitsSdcard() {
        return SDCardUtils.isSDCardEnable();
    }
}
