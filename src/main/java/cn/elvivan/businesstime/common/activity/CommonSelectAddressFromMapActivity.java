/*
 * Lets the user pick a point on a Baidu map and enter a detail address, then returns both as an
 * activity result. On create it asks LocationUtil for the current position; message 1 from the
 * handler fills the city and the address field and selects that point, while message 0 shows a
 * failure toast. Map taps call select, which keeps a single marker and recentres the map.
 * Confirming needs a selected point, and also an address when isNeedAddress is set; it then sets
 * the result, posts the same intent as a NearAddressEvent and finishes.
 */
package cn.elvivan.businesstime.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.near.NearAddressEvent;

/**
 * 在地图上选择地址：先定位到当前位置，点击地图可改选位置，填写详细地址后确定。
 * 结果放在 Bundle "CommonSelectAddressFromMapActivity_result" 中：
 * re_address、re_city、re_latitude、re_longitude、re_scope。
 */
public class CommonSelectAddressFromMapActivity extends BaseFragmentActivity implements View.OnClickListener {

    private MapView mv_select_address;
    private BaiduMap baiduMap;
    private TextView tv_select_address_city;
    private EditText et_select_address;

    //是否必须填写地址
    private boolean isNeedAddress;
    /**
     * Set only from the location result; map taps change selected but not city, so the result can
     * pair the located city with a tapped point.
     */
    private String city;
    /**
     * Null until a location arrives or the map is tapped, and confirming is refused while it is
     * null.
     */
    private LatLng selected;

    /**
     * Created without a looper argument, so it runs on the thread that creates the activity.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A location is applied only while the screen is not finishing; a what of 1 with a
            // null obj is ignored silently.
            if (msg.what == 1 && msg.obj != null && !isFinishing()) {
                MyLocation location = (MyLocation) msg.obj;
                city = location.getCity();
                // A location that arrives late overwrites the address field and the chosen point,
                // even after the user has tapped the map.
                et_select_address.setText(location.getAddress());
                select(new LatLng(location.getLatitude(), location.getLongitude()));
            } else if (msg.what == 0) {
                Utils.showToast("获取当前位置失败", CommonSelectAddressFromMapActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_select_address_from_map);
        isNeedAddress = getIntent().getBooleanExtra("isNeedAddress", false);

        tv_select_address_city = (TextView) findViewById(R.id.tv_select_address_city);
        et_select_address = (EditText) findViewById(R.id.et_select_address);
        mv_select_address = (MapView) findViewById(R.id.mv_select_address);
        findViewById(R.id.tv_select_address_back).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_select_address_sure)).setOnClickListener(this);

        baiduMap = mv_select_address.getMap();
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                select(point);
            }
        });
        // The location request is made once per screen, and its result comes back through
        // locationHandler.
        LocationUtil.getInstance().location(this, locationHandler);
    }

    /** 在地图上标出选中的位置并移到中心 */
    private void select(LatLng point) {
        selected = point;
        // clear removes every overlay, so only the newest marker stays on the map.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).build()));
        // Coordinates are printed to six decimals after the city, so 30.5 and 114.25 show as
        // 30.500000, 114.250000.
        tv_select_address_city.setText(String.format("%s  %.6f, %.6f", Utils.replaceNullToEmpty(city),
                point.latitude, point.longitude));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_address_back:
                finish();
                break;
            case R.id.btn_select_address_sure:
                // The trimmed address may be empty in the result when isNeedAddress is false.
                String address = et_select_address.getText().toString().trim();
                if (selected == null) {
                    Utils.showToast("请在地图上选择位置", this);
                    return;
                }
                if (isNeedAddress && Utils.isEmpty(address)) {
                    Utils.showToast("请输入详细地址", this);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("re_address", address);
                bundle.putString("re_city", city);
                bundle.putDouble("re_latitude", selected.latitude);
                bundle.putDouble("re_longitude", selected.longitude);
                // re_scope holds whatever CURRENT_RANGE has in preferences; this screen never sets
                // it.
                bundle.putInt("re_scope", PreferencesUtils.getInt(this, "CURRENT_RANGE"));
                Intent intent = new Intent();
                // The caller reads the result Bundle under this key.
                intent.putExtra("CommonSelectAddressFromMapActivity_result", bundle);
                setResult(Activity.RESULT_OK, intent);
                // 附近页面通过事件接收所选位置
                EventCenter.post(new NearAddressEvent(intent));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the LocationUtil request started in onCreate before the map view is released.
        LocationUtil.getInstance().stop();
        mv_select_address.onDestroy();
        super.onDestroy();
    }
}
