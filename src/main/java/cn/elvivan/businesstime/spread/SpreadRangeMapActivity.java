/*
 * Draws schools on a Baidu map: each gets a circle for its range and a marker made from an
 * inflated name layout, and the map animates to the selected school. The school list and selected
 * index arrive as intent extras. On every resume LocationUtil is asked for the device location and
 * reports to MyHandle. Message 1 carries a location and message 0 means failure, in which case
 * showLocal falls back to coordinates saved in preferences. Every BitmapDescriptor the screen
 * creates is kept in bitmapDescriptorList and recycled in onDestroy after the map view is
 * destroyed.
 */
package cn.elvivan.businesstime.spread;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.bean.School;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广范围地图显示ACTIVITY
 */
public class SpreadRangeMapActivity extends BaseFragmentActivity {

    // 地图
    BitmapDescriptor bdA = null;
    /**
     * bdB marks the device's own location in showLocal; bdA is the default school marker.
     */
    BitmapDescriptor bdB = null;
    MapView mMapView = null;
    BaiduMap mBaiduMap = null;
    // 关闭
    private ImageView iv_close;

    private MyHandle myHandle;

    private List<School> schoolList;

    private View schoolName;

    /**
     * Holds bdA, bdB and every marker icon made in showMap, so onDestroy can recycle them all.
     */
    private List<BitmapDescriptor> bitmapDescriptorList = new ArrayList<BitmapDescriptor>();

    /**
     * -1 means no selection was passed; dataBind then selects the last school.
     */
    private int position = -1;

    /**
     * 接收传递过来的学校列表和当前选中的位置
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_range_map);
        myHandle = new MyHandle(this);

        Bundle bundle = getIntent().getExtras();
        // A missing extra leaves the -1 default, which dataBind replaces.
        position = bundle.getInt("SpreadRangeMapActivity_position", -1);
        schoolList = (List<School>) bundle
                .getSerializable("SpreadRangeMapActivity_school");
        bdA = BitmapDescriptorFactory.fromResource(R.drawable.school_pic);
        bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        bitmapDescriptorList.add(bdA);
        bitmapDescriptorList.add(bdB);
        // initView must run first, because dataBind draws through mBaiduMap, which initView sets.
        initView();
        dataBind();
    }

    @Override
    protected void onResume() {
        // Location is requested on every resume; results reach MyHandle, which stops the request
        // after the first success.
        LocationUtil.getInstance().location(this, myHandle);
        super.onResume();
    }

    public static class MyHandle extends WeakHandler<SpreadRangeMapActivity> {
        public MyHandle(SpreadRangeMapActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpreadRangeMapActivity activity = getOwner();
            // If the activity has already been released, the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0: // 定位失败
                    // With a null location, showLocal reads the last saved coordinates from
                    // preferences instead.
                    activity.showLocal(null);
                    break;
                case 1: // 定位成功
                    MyLocation mylocation = null;
                    if (msg.obj != null) {
                        mylocation = (MyLocation) msg.obj;
                    }
                    activity.showLocal(mylocation);
                    // Location stops after one successful fix; the next onResume starts it again.
                    LocationUtil.getInstance().stop();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Draws every school except the selected one first and the selected one last, so only that
     * final showMap call animates the map. For example, with 3 schools and position -1, position
     * becomes 2, indices 0 and 1 are drawn, and then index 2 is drawn and centred.
     */
    private void dataBind() {
        int size = 0;
        if (schoolList != null && schoolList.size() > 0) {
            size = schoolList.size();
            if (position < 0)
                position = size - 1;
        }
        for (int i = 0; i < size; i++) {
            if (position != i)
                showMap(schoolList.get(i).getLatitude(), schoolList.get(i)
                        .getLongitude(), schoolList.get(i).getAdress(),
                        schoolList.get(i).getName(), schoolList.get(i).getRange(),
                        i);
        }
        showMap(schoolList.get(position).getLatitude(), schoolList.get(position)
                        .getLongitude(), schoolList.get(position).getAdress(),
                schoolList.get(position).getName(),
                schoolList.get(position).getRange(), position);

    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(1);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showMap(double latitude, double longtitude, String address,
                         String name, int range, int index) {
        LatLng point = new LatLng(latitude, longtitude);
        // The radius is range multiplied by 1000; a range of 2 gives a radius of 2000.
        OverlayOptions ooCircle = new CircleOptions()
                .fillColor(0x33FF0000).center(point)
                .radius(range * 1000);
        mBaiduMap.addOverlay(ooCircle);
        // A new name layout is inflated for every school and turned into a bitmap icon carrying
        // the school name.
        schoolName = LayoutInflater.from(this).inflate(
                R.layout.map_school_pic, null);
        TextView title = (TextView) schoolName.findViewById(R.id.title);
        title.setText(name);
        try {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromView(schoolName);
            LatLng pointSchooleName = new LatLng(latitude, longtitude);
            OverlayOptions ooSchooleName = new MarkerOptions()
                    .position(pointSchooleName).icon(bitmapDescriptor)
                    .draggable(false);
            mBaiduMap.addOverlay(ooSchooleName);
            bitmapDescriptorList.add(bitmapDescriptor);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            LatLng pointText = new LatLng(latitude - 0.0001, longtitude);
            OverlayOptions textOption = new TextOptions()
                    .fontSize(DensityUtils.sp2px(this, 12))
                    .fontColor(Color.BLACK).align(4, 16)
                    .text(name).position(pointText);
            mBaiduMap.addOverlay(textOption);
            OverlayOptions ooA = new MarkerOptions().position(point).icon(bdA)
                    .draggable(false);
            mBaiduMap.addOverlay(ooA);
        }
        // Only the selected school moves the map, centring it at zoom level 12.
        if (index == position) {
            MapStatus status = new MapStatus.Builder().target(point)
                    .zoom(12).build();

            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(status);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    @Override
    protected void onDestroy() {
        // 释放地图和图标资源
        if (mMapView != null) {
            // The map view is destroyed and cleared before the icons it used are recycled.
            mMapView.onDestroy();
            mMapView = null;
        }
        if (bitmapDescriptorList != null && bitmapDescriptorList.size() > 0) {
            for (int i = 0; i < bitmapDescriptorList.size(); i++) {
                bitmapDescriptorList.get(i).recycle();
            }
        }
        super.onDestroy();
    }

    /**
     * 经度、纬度都大于0时在地图上标出当前位置
     */
    public void showLocal(final MyLocation mylocation) {
        // Both coordinates start at 0.0 and come either from the fix or from the saved strings,
        // which default to "0".
        Double longitude = 0.0, latitude = 0.0;
        if (mylocation != null) {
            longitude = mylocation.getLongitude();
            latitude = mylocation.getLatitude();
        } else {
            longitude = Double.valueOf(PreferencesUtils.getString(this,
                    "LOCATION_LONGITUDE", "0"));
            latitude = Double.valueOf(PreferencesUtils.getString(this,
                    "LOCATION_LATITUDE", "0"));
        }
        // Any value that is not positive, including the "0" default, counts as no location and
        // shows the failure toast instead of a marker.
        if (longitude > 0 && latitude > 0) {
            LatLng point = new LatLng(latitude, longitude);
            // The device's position is drawn with bdB, separate from the school markers.
            OverlayOptions ooMe = new MarkerOptions().position(point).icon(bdB)
                    .draggable(false);
            mBaiduMap.addOverlay(ooMe);
        } else {
            Utils.showToast("获取当前位置失败", this);
        }
    }
}
