/*
 * Gets a single location fix through the Baidu location SDK and delivers it to the caller's
 * Handler: what = 1 with a MyLocation in obj, or what = 0 when the SDK passes null. location()
 * stops any earlier client, then configures and starts a new one. The shared listener stops the
 * client after the first non-null result, and the isLocationed flag keeps repeated callbacks from
 * sending twice. The three getter methods do not use the client; they read coordinates and
 * addresses saved in preferences.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.elvivan.businesstime.common.bean.MyLocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取定位信息的工具类
 */
public class LocationUtil {
    // 单例模式
    private static LocationUtil locationutil;

    /**
     * Created lazily on first call and reused afterwards.
     */
    public static LocationUtil getInstance() {
        if (locationutil == null) {
            locationutil = new LocationUtil();
        }
        return locationutil;
    }

    /**
     * Set after the first non-null fix is sent, so later callbacks from the same request are
     * dropped. location() resets it.
     */
    private boolean isLocationed = false;
    // 定位相关
    private LocationClient mLocationClient = null;
    /**
     * One listener instance serves every client. stop() unregisters it before a new client
     * registers it again.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Replaced on each location() call, so results go to the most recent caller's handler.
     */
    public Handler handler;

    public Handler getHandler() {
        return handler;
    }

    /**
     * 开始定位
     *
     * @param th       this
     * @param handler handler，成功标识为1，失败标识为0
     */
    public void location(Context th, Handler handler) {
        this.handler = handler;
        isLocationed = false;
        // Stops and unregisters the previous client before the field is overwritten. Otherwise
        // that client would keep running and feed the shared listener.
        stop();
        mLocationClient = new LocationClient(th); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        // 根据需要,定制参数设置
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // The 3000 ms scan span would repeat requests, but the listener stops the client after the
        // first usable result.
        option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setProdName("cn.elvivan.businesstime");
        mLocationClient.setLocOption(option);
        // 开启定位
        mLocationClient.start();
        // If the client did not report started, the event is only logged and no message reaches
        // the handler.
        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.requestLocation();
        else {
            LogUtils.d("LocationUtil LocSDK5", "locClient is null or not started");
        }
    }
    /**
     * 实现实位回调监听
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // getHandler() and handler read the same field. A null location reports failure as
            // what = 0 and stops the client.
            if (location == null) {
                Message msg = getHandler().obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
                isLocationed = false;
                stop();
            } else {
                if (!isLocationed) {
                    // The client is stopped before the flag is set and the message is built, so at
                    // most one success is sent per location() call.
                    stop();
                    isLocationed = true;
                    Message msg = getHandler().obtainMessage();
                    msg.what = 1;
                    MyLocation mylocation = new MyLocation();
                    mylocation.setAddress(location.getAddrStr());
                    mylocation.setCity(location.getCity());
                    mylocation.setDistrict(location.getDistrict());
                    mylocation.setLatitude(location.getLatitude());
                    mylocation.setLongitude(location.getLongitude());
                    mylocation.setProvince(location.getProvince());
                    mylocation.setTime(location.getTime());
                    msg.obj = mylocation;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 结束定位
     */
    public void stop() {
        // Does nothing before the first location() call. The stopped client stays referenced until
        // the next location() replaces it.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
    }


    // 获取定位经度
    public double getLocationLongitude(Context context) {
        // Uses the saved location fix when the saved location city starts with the currently
        // chosen city, and the chosen city's coordinates otherwise. For example, a location city
        // "Shanghai City" with current city "Shanghai" matches, so LOCATION_LONGITUDE is read. A
        // missing value parses as 0.0, and Double.valueOf throws NumberFormatException on
        // non-numeric text.
        Double dd = 0.0;
        String curCity = PreferencesUtils.getString(context, "CURRENT_CITY", "");
        String locCity = PreferencesUtils.getString(context, "LOCATION_CITY", "");
        if (locCity != null && locCity.startsWith(curCity)) {
            dd = Double.valueOf(PreferencesUtils.getString(context, "LOCATION_LONGITUDE", "0"));
        } else {
            dd = Double.valueOf(PreferencesUtils.getString(context, "CURRENT_LONGITUDE", "0"));
        }

        return dd;
    }

    // 获取定位地址
    public String getLocationAddress(Context context) {
        // Same city-prefix rule as the longitude. When the address key is missing, the matching
        // city name itself is returned.
        String curCity = PreferencesUtils.getString(context, "CURRENT_CITY", "");
        String locCity = PreferencesUtils.getString(context, "LOCATION_CITY", "");
        String str = "";
        if (locCity != null && locCity.startsWith(curCity)) {
            str = PreferencesUtils.getString(context, "LOCATION_ADDRESS", locCity);
        } else {
            str = PreferencesUtils.getString(context, "CURRENT_ADDRESS", curCity);
        }
        return str;
    }

    // 获取定位纬度
    public double getLocationLatitude(Context context) {
        // Same city-prefix choice between LOCATION_LATITUDE and CURRENT_LATITUDE as the longitude
        // getter, with the same 0.0 default.
        Double dd = 0.0;
        String curCity = PreferencesUtils.getString(context, "CURRENT_CITY", "");
        String locCity = PreferencesUtils.getString(context, "LOCATION_CITY", "");
        if (locCity != null && locCity.startsWith(curCity)) {
            dd = Double.valueOf(PreferencesUtils.getString(context, "LOCATION_LATITUDE", "0"));
        } else {
            dd = Double.valueOf(PreferencesUtils.getString(context, "CURRENT_LATITUDE", "0"));
        }
        return dd;
    }

}
