/*
 * Shows the services passed in the intent as labelled markers on a Baidu map and, when a marker is
 * tapped, lists that one service under the map. `onCreate` runs `initView`, then `initData`, then
 * `addMarka`, because marker creation reads the `data` list loaded from the extras. Each marker
 * carries its own `ServiceListBean` in its extra bundle under the `BEAN` key, and the click
 * listener reads it back from there. The map view follows the activity's resume, pause and destroy
 * calls, and marker bitmaps are kept in `descriptors` until `onDestroy` recycles them.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.ServiceListAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ServiceMapListActivity extends BaseFragmentActivity {
    private Context context;
    private CommonTitleBar ctb_servicelist_map_title;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LinearLayout ll_service_list_item;
    private ExpandListView lv_service_list_item;
    private ServiceListAdapter adp;
    /**
     * This ensures only the first marker with valid coordinates moves the map centre.
     */
    private boolean isSetCenter = false;
    /**
     * The bundle key used both to store a bean in a marker and to read it back on click.
     */
    private final String BEAN = "bean";
    private ArrayList<ServiceListBean> data;
    private String className = "服务列表";
    /**
     * It holds every marker bitmap created in `addMarka` so `onDestroy` can recycle them after the
     * map view is destroyed.
     */
    private final List<BitmapDescriptor> descriptors = new ArrayList<BitmapDescriptor>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fragment_home_location);
        context = this;
        initView();
        initData();
        addMarka();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The `MapView` lifecycle is forwarded from the activity's `onResume`, `onPause` and
        // `onDestroy`.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        for (BitmapDescriptor descriptor : descriptors) {
            descriptor.recycle();
        }
        descriptors.clear();
        super.onDestroy();
    }

    private void initData() {
        data = (ArrayList<ServiceListBean>) getIntent().getExtras().getSerializable("list");
        // The title from the extras replaces the default title text.
        className = getIntent().getExtras().getString("className");
        ctb_servicelist_map_title.setTitleText(className);
    }

    private void initView() {
        ctb_servicelist_map_title = (CommonTitleBar) findViewById(R.id.ctb_servicelist_map_title);
        ll_service_list_item = (LinearLayout) findViewById(R.id.ll_service_list_item);
        mMapView = (MapView) findViewById(R.id.id_bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        lv_service_list_item = (ExpandListView) findViewById(R.id.lv_service_list_item);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                ServiceListBean bean = null;
                // A marker without an extra bundle or without the bean key is ignored, but the tap
                // is still consumed.
                if (marker.getExtraInfo() != null && marker.getExtraInfo().containsKey(BEAN)) {
                    bean = (ServiceListBean) marker.getExtraInfo().getSerializable(BEAN);
                }
                if (bean != null) {
                    ll_service_list_item.setVisibility(View.VISIBLE);
                    // The original service list is cleared and replaced with the tapped bean, so
                    // after the first tap `data` holds one item. Later taps still work because
                    // each marker keeps its own bean in its bundle.
                    data.clear();
                    data.add(bean);
                    adp = new ServiceListAdapter(context, data);
                    lv_service_list_item.setAdapter(adp);
                }
                // Returning true consumes the marker click.
                return true;
            }
        });
    }

    private void addMarka() {
        // Existing overlays are removed before markers are rebuilt from `data`.
        mBaiduMap.clear();
        int size = 0;
        if (data != null) {
            size = data.size();
        }

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ServiceListBean bean = data.get(i);
                // Only strictly positive coordinates get a marker. A bean at (0, 0), or anywhere
                // with a negative latitude or longitude, is skipped and cannot be the centre.
                if (bean.getLatitude() > 0 && bean.getLongitude() > 0) {

                    // A styled `Button` showing the classify name is rendered into a bitmap with
                    // `fromView` and used as the marker icon.
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.bg_btn_home_location_shape);
                    button.setText(bean.getClassify_name());
                    button.setTextColor(getResources().getColor(R.color.txt_orange));
                    BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(button);

                    LatLng llA = new LatLng(bean.getLatitude(), bean.getLongitude());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BEAN, bean);

                    OverlayOptions ooA = new MarkerOptions().icon(bdA).position(llA).extraInfo(bundle);
                    mBaiduMap.addOverlay(ooA);

                    // The marker still uses the descriptor, so it is kept and released in onDestroy.
                    descriptors.add(bdA);

                    // 以第一个有效标记为地图中心
                    if (!isSetCenter) {
                        isSetCenter = true;
                        // The map animates to the first valid marker's position and keeps the
                        // current zoom level.
                        MapStatus mMapStatus = new MapStatus.Builder().target(llA).build();
                        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        mBaiduMap.animateMapStatus(u);
                    }
                }
            }
        }
    }
}
