/*
 * Opens a destination on a map. If one of two known map app packages is installed, it sends a geo:
 * VIEW intent. Otherwise it opens the in-app BaiduMapActivity with the coordinates and address as
 * extras. isAvilible decides the branch by scanning the full list of installed packages on each
 * check.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.elvivan.chat.chatui.activity.BaiduMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取地图工具类
 */
public class MapUtils {
    /**
     * 判断地图应用是否存在
     */
    private static boolean isAvilible(Context context, String packagename) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Copies every installed package name into a list, then checks that list for an exact
            // match of packagename.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }

        // 判断packagenames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packagename);
    }

    /**
     * 显示百度高德地图
     *
     * @param desLatitude  目的地纬度
     * @param desLongitude 目的地经度
     * @param desAddress   目的地地址
     */
    public static void showMap(Context context, String desLatitude, String desLongitude, String desAddress) {
        if (MapUtils.isAvilible(context, "com.baidu.BaiduMap")) {
            // Builds, for example, "geo:31.2,121.5?q=" followed by the address. The intent names
            // no package, so the system chooses which installed app handles it.
            Uri mUri = Uri.parse("geo:" + desLatitude + "," + desLongitude + "?q=" + desAddress);
            Intent mIntent = new Intent("android.intent.action.VIEW", mUri);
            context.startActivity(mIntent);
        } else if (MapUtils.isAvilible(context, "com.autonavi.minimap")) {
            // Builds the same geo intent as the first branch. Only the package that triggered the
            // check differs.
            Uri mUri = Uri.parse("geo:" + desLatitude + "," + desLongitude + "?q=" + desAddress);
            Intent intent = new Intent("android.intent.action.VIEW", mUri);
            context.startActivity(intent);
        } else {
            // 都没安装跳到内置地图页面
            Intent intentNav = new Intent(context, BaiduMapActivity.class);
            // BaiduMapActivity receives the strings as given, under the keys "latitude",
            // "longitude" and "address".
            intentNav.putExtra("latitude", desLatitude);
            intentNav.putExtra("longitude", desLongitude);
            intentNav.putExtra("address", desAddress);
            context.startActivity(intentNav);
        }
    }
}
