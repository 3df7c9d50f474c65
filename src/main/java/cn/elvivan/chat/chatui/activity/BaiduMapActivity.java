/*
 * Shows one location from the starting intent as a marker on a Baidu map, centres the map on it
 * and prints the address beneath. The coordinates are read as any object and parsed from its text.
 * The MapView is driven through the activity's resume, pause and destroy callbacks.
 */
package cn.elvivan.chat.chatui.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 在地图上显示一个位置（latitude、longitude、address），
 * 坐标可能以double、Double或字符串传入。
 */
public class BaiduMapActivity extends BaseFragmentActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_baidumap);
        ((CommonTitleBar) findViewById(R.id.chat_title_bar)).setTitleText("位置信息");
        mMapView = (MapView) findViewById(R.id.bmapView);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);

        Bundle extras = getIntent().getExtras();
        // Without extras, or with a missing or unparsable coordinate, the marker goes to latitude
        // 0, longitude 0.
        double latitude = extras == null ? 0 : toDouble(extras.get("latitude"));
        double longitude = extras == null ? 0 : toDouble(extras.get("longitude"));
        String address = extras == null ? null : extras.getString("address");
        tv_address.setText(Utils.replaceNullToEmpty(address));

        LatLng latLng = new LatLng(latitude, longitude);
        BaiduMap baiduMap = mMapView.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * Parses through toString, so a Double 31.2 and the string "31.2" both give 31.2, while null
     * or "abc" give 0.
     */
    private static double toDouble(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view pauses, and later is destroyed, before the activity's own callback runs.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
