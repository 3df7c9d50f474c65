/*
 * Lets the user pick a city from an alphabetical list, a grid of six fixed header cities, a search
 * box or the city found by a location request, and then records or announces that choice. onCreate
 * reads two intent flags, loads the full city list from SelectCityDao, starts location with
 * MyHandle as the callback, builds the views and wires the listeners, in that order. Each pick
 * goes through selectedCity, which calls setCity and then finishActivity. The two flags decide
 * whether a choice is saved or broadcast and whether the main screen is opened on leaving.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.adapter.SelectCitySortAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.CityModel;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.dao.SelectCityDao;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarSearch;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.SelectCityLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseFragmentActivity {

    private CommonTitleBarSearch et_select_city_search;
    /**
     * Letter overlay that the side index bar shows while a letter is touched; handed to the bar in
     * initView.
     */
    private TextView overlay;//出去选择的字体
    private SelectCityLetterListView letterListView;
    private ListView mCityListView;
    private SelectCitySortAdapter selectCitySortAdapter;
    /**
     * Full city list from the DAO; filterData returns to it when the search text is empty.
     */
    private List<CityModel> sourceDateList;
    private ImageView im_select_city_img;
    private TextView tv_select_city_used;
    /**
     * Created with the activity, so it already exists when onCreate hands it to LocationUtil.
     */
    private MyHandle myHandle = new MyHandle(this);
    /**
     * When false, onCreate applies a fixed default city at once, and finishActivity opens
     * BuyersMainActivity before closing.
     */
    private boolean isFromMainActivity = false;//普通从点击首页 选择城市
    /**
     * When true, a choice is sent as a local broadcast instead of saved through Utils.setCurLoc,
     * and finishActivity neither sends the location-update broadcast nor opens the main screen.
     */
    private boolean is_onley_select_city = false;//选择城市并不是首页
    /**
     * Replaced by a new instance on every non-empty search in filterData.
     */
    private SelectCityDao selectCity;
    /**
     * Rows for the header grid, each a map with the one key the SimpleAdapter binds to the cell
     * text; filled in initView.
     */
    ArrayList<HashMap<String, Object>> lsItem = new ArrayList<HashMap<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_activity_select_city);
        isFromMainActivity = getIntent().getBooleanExtra("isFromMainActivity", false);
        is_onley_select_city = getIntent().getBooleanExtra("IS_ONLEY_SELECT_CITY", false);
        selectCity = new SelectCityDao(this);
        // Must load before initView, which builds the list adapter from this list.
        sourceDateList = selectCity.selectCity();
        // Results arrive later as messages to myHandle, which writes into tv_select_city_used, a
        // view that initView sets up.
        LocationUtil.getInstance().location(this, myHandle);
        initView();
        initFucation();
        // Off the home-screen path, a fixed default city is stored without closing the screen, so
        // backing out still leaves that city as current.
        if (!isFromMainActivity) {
            CityModel cm = selectCity.selectCityLoation("\u5317\u4eac");
            setCity(cm);
        }
    }


    private void initFucation() {
        letterListView.setOnTouchingLetterChangedListener(new SelectCityLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The header row sits at index 0, so a section whose first city is at adapter
                // position p is at list position p + 1; for example p = 3 selects row 4. A letter
                // with no cities gives -1; only the "#" entry then scrolls to the top, and other
                // letters leave the list where it is.
                int position = selectCitySortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mCityListView.setSelection(position + 1);
                } else if ("#".equals(s)) {
                    mCityListView.setSelection(0);
                }
            }
        });
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView's adapter includes the header view, whose item is null, so a tap on
                // the header is dropped by the check below.
                CityModel cityModel = (CityModel) parent.getAdapter().getItem(position);
                //列表头部没有对应的城市
                if (cityModel != null && !Utils.isEmpty(cityModel.getCityName())) {
                    selectedCity(cityModel);
                }
            }
        });
        tv_select_city_used.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String locationCity = tv_select_city_used.getText().toString();
                // Drops a fixed trailing suffix character before the lookup by name; if nothing
                // matches, selectedCity ignores the null and the screen stays open.
                if (Utils.replaceNullToEmpty(locationCity).endsWith("\u5e02")) {
                    locationCity = locationCity.substring(0, locationCity.length() - 1);
                }
                CityModel cm = selectCity.selectCityLoation(locationCity);
                selectedCity(cm);
            }
        });
        et_select_city_search.setOnSerchEditTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button inside the search bar is shown only while there is text to
                // clear.
                if (s.length() == 0) {
                    im_select_city_img.setVisibility(View.GONE);
                } else {
                    im_select_city_img.setVisibility(View.VISIBLE);
                }
            }
        });
        et_select_city_search.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the hardware back key, so the broadcast and navigation in
                // finishActivity also happen here.
                finishActivity();
            }
        });
    }

    private void initView() {
        overlay = (TextView) findViewById(R.id.dialog);
        letterListView = (SelectCityLetterListView) findViewById(R.id.sidrbar);
        letterListView.setTextView(overlay);
		/* 能够转动的listview */
        mCityListView = (ListView) findViewById(R.id.listview);
        RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.buyers_include_select_gridview_header, null);
        // Added before setAdapter, which older platform versions require; it shifts every city row
        // down by one, which the index-bar and item-click handlers allow for.
        mCityListView.addHeaderView(rl);
        selectCitySortAdapter = new SelectCitySortAdapter(this, sourceDateList);
        mCityListView.setAdapter(selectCitySortAdapter);
		/* 头部 */
        ExpandGridView gv_list_head = (ExpandGridView) rl.findViewById(R.id.gv_select_city_list_head);
        tv_select_city_used = (TextView) rl.findViewById(R.id.tv_select_city_used);//当前定位城市
		/* 搜索框 */
        et_select_city_search = (CommonTitleBarSearch) findViewById(R.id.et_select_city_search);
        // The search bar's own delete icon; afterTextChanged drives its visibility.
        im_select_city_img = et_select_city_search.getSearchDeleteBtn();
        im_select_city_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_select_city_search.clear();
            }
        });
		/* 头部数据 */
        SimpleAdapter saItems = new SimpleAdapter(SelectCityActivity.this, lsItem, R.layout.buyers_adapter_select_gridview_is, new String[]{"tv_select_city_list_head"}, new int[]{R.id.tv_select_city_list_head});
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("tv_select_city_list_head", "\u5317\u4eac");
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("tv_select_city_list_head", "\u4e0a\u6d77");
        HashMap<String, Object> map3 = new HashMap<>();
        map3.put("tv_select_city_list_head", "\u5357\u4eac");
        HashMap<String, Object> map4 = new HashMap<>();
        map4.put("tv_select_city_list_head", "\u5e7f\u5dde");
        HashMap<String, Object> map5 = new HashMap<>();
        map5.put("tv_select_city_list_head", "\u676d\u5dde");
        HashMap<String, Object> map6 = new HashMap<>();
        map6.put("tv_select_city_list_head", "\u6df1\u5733");
        // Rows go in the order map1, map2, map4, map3, map5, map6, so the third cell shows map4's
        // name and the fourth shows map3's.
        lsItem.add(map1);
        lsItem.add(map2);
        lsItem.add(map4);
        lsItem.add(map3);
        lsItem.add(map5);
        lsItem.add(map6);
        gv_list_head.setAdapter(saItems);
        gv_list_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes lsItem directly, since that list is the adapter's
                // data.
                String localCity = lsItem.get(position).get("tv_select_city_list_head").toString();
                CityModel cm = selectCity.selectCityLoation(localCity);
                selectedCity(cm);
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<CityModel> filterDateList = new ArrayList<CityModel>();
        // An empty query shows the full list again without a database call.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            selectCity = new SelectCityDao(this);
            // Non-empty text runs the DAO's vagueSelectCity query, and the adapter then shows only
            // its results.
            filterDateList = selectCity.vagueSelectCity(filterStr);
        }
        selectCitySortAdapter.updateListView(filterDateList);
    }

    @Override
    protected void onDestroy() {
        // Stops the location request started in onCreate; the handler also stops it after a what-1
        // result.
        LocationUtil.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishActivity so its broadcast and navigation
        // happen; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A null from a lookup that found nothing is ignored, leaving the screen open.
     */
    private void selectedCity(CityModel cityModel) {
        if (cityModel != null) {
            setCity(cityModel);
            finishActivity();
        }
    }

    /**
     * 覆盖当前的经纬度
     */
    private void setCity(CityModel cityModel) {
        if (cityModel != null) {
            // Reads the last saved location; the coordinates default to "0", so a missing fix
            // parses to 0.0 below.
            String locCity = PreferencesUtils.getString(this, "LOCATION_CITY");
            String locAddress = PreferencesUtils.getString(this, "LOCATION_ADDRESS");
            String longitude = PreferencesUtils.getString(this, "LOCATION_LONGITUDE", "0");
            String latitude = PreferencesUtils.getString(this, "LOCATION_LATITUDE", "0");
            // If the saved location city begins with the chosen name, the saved address and
            // coordinates are kept; otherwise the city's own name doubles as the address and its
            // stored coordinates are used. For example, a saved city made of the chosen name plus
            // a suffix matches, while a different city or a null saved city takes the else branch.
            if (locCity != null && locCity.startsWith(cityModel.getCityName())) {
                if (!is_onley_select_city) {
                    Utils.setCurLoc(SelectCityActivity.this, cityModel.getCityName(), locAddress, longitude, latitude);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("intent_action_only_select_city");
                    intent.putExtra("CURRENT_CITY", cityModel.getCityName());
                    // Stored as strings, so they are parsed back to double for the extras; a
                    // non-numeric stored value would throw NumberFormatException.
                    intent.putExtra("CURRENT_LONGITUDE", Double.parseDouble(longitude));
                    intent.putExtra("CURRENT_LATITUDE", Double.parseDouble(latitude));
                    intent.putExtra("CURRENT_ADDRESS", locAddress);
                    // Sent through LocalBroadcastManager, so only receivers registered there for
                    // this action get it.
                    LocalBroadcastManager.getInstance(SelectCityActivity.this).sendBroadcast(intent);
                }
            } else {
                if (!is_onley_select_city) {
                    Utils.setCurLoc(SelectCityActivity.this, cityModel.getCityName(), cityModel.getCityName(), String.valueOf(cityModel.getLongitude()), String.valueOf(cityModel.getLatitude()));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("CURRENT_CITY", cityModel.getCityName());
                    intent.putExtra("CURRENT_LONGITUDE", cityModel.getLongitude());
                    intent.putExtra("CURRENT_LATITUDE", cityModel.getLatitude());
                    intent.putExtra("CURRENT_ADDRESS", cityModel.getCityName());
                    intent.setAction("intent_action_only_select_city");
                    LocalBroadcastManager.getInstance(SelectCityActivity.this).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Handles location results: what 0 only sets the fixed placeholder text, what 1 carries a
     * MyLocation in obj, other codes are ignored.
     */
    public static class MyHandle extends WeakHandler<SelectCityActivity> {

        public MyHandle(SelectCityActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectCityActivity activity = getOwner();
            switch (msg.what) {
                case 0:
                    activity.tv_select_city_used.setText("\u5b9a\u4f4d\u5931\u8d25");
                    break;
                case 1:
                    if (msg.obj != null) {
                        MyLocation mylocation = (MyLocation) msg.obj;
                        // Shows the located city, or the fixed placeholder when it has none, and
                        // saves the whole fix through Utils.setLocationLoc.
                        activity.tv_select_city_used.setText(Utils.replaceNullToEmpty(mylocation.getCity(), "\u5b9a\u4f4d\u5931\u8d25"));
                        Utils.setLocationLoc(activity, mylocation.getCity(), mylocation.getAddress(), mylocation.getLongitude().toString(), mylocation.getLatitude().toString());
                    } else {
                        activity.tv_select_city_used.setText("\u5b9a\u4f4d\u5931\u8d25");
                    }
                    // One result is enough, so updates stop after what 1; what 0 leaves the
                    // request running until onDestroy.
                    LocationUtil.getInstance().stop();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * In normal mode this tells listeners the location changed and, when the screen was not opened
     * from the home screen, also starts BuyersMainActivity; in only-select mode it just closes,
     * since setCity has already broadcast the choice.
     */
    public void finishActivity() {
        if (!is_onley_select_city) {
            Intent intent = new Intent();
            intent.setAction("intent_action_location_update");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            if (!isFromMainActivity) {
                Intent mainIntent = new Intent(SelectCityActivity.this, BuyersMainActivity.class);
                startActivity(mainIntent);
            }
        }
        this.finish();
    }
}
