/*
 * Lists the city names from a JSON city list saved in shared preferences, and marks and scrolls to
 * the city the caller passes as "CurrentCityNode". The JSON is parsed with Gson into
 * MotionCityBean, its ResultListData entries become a list of City strings, and that list feeds a
 * MotionCurrentCityAdapter. The index is then given both to the adapter and to the RecyclerView
 * scroll.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.longmarch.adapter.MotionCurrentCityAdapter;
import cn.elvivan.businesstime.longmarch.bean.MotionCityBean;
import cn.elvivan.businesstime.match.SharePreencesTools;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MotionCurrentCityActivity extends BaseActivity {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rv_mcc_recyclerview;
    private List<MotionCityBean.ResultListDataBean> cityList;
    private List<String> cityNameList;
    /**
     * Position of the current city in the list. If the extra is missing it is 0, so the first city
     * is marked and shown.
     */
    private int currentCityNode;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_current_city;
    }

    @Override
    protected void initView() {
        currentCityNode = getIntent().getIntExtra("CurrentCityNode", 0);
        rv_mcc_recyclerview = (RecyclerView) findViewById(R.id.rv_mcc_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_mcc_recyclerview.setLayoutManager(linearLayoutManager);

        Gson gson = new Gson();
        // Gson returns null when the stored string is null, so the checks below cover a missing
        // cache as well as a missing ResultListData.
        MotionCityBean mMotionCityBean = gson.fromJson(SharePreencesTools.getCityList(this), MotionCityBean.class);
        // The name list is created before the checks, so when parsing yields nothing the adapter
        // still gets an empty list and shows no rows.
        cityNameList = new ArrayList<>();
        if (mMotionCityBean!=null){
            cityList = mMotionCityBean.ResultListData;
            if (cityList!=null){
                for (int i = 0; i < cityList.size(); i++) {
                    // Names keep the order of ResultListData, so a city's index here matches its
                    // node index in the cached data.
                    cityNameList.add(cityList.get(i).City);
                }
            }
        }

        MotionCurrentCityAdapter mAdapter = new MotionCurrentCityAdapter(this, cityNameList, true);
        rv_mcc_recyclerview.setAdapter(mAdapter);
        mAdapter.setCurrentCity(currentCityNode);

        // Scrolls so that the marked row is visible when the screen opens.
        rv_mcc_recyclerview.scrollToPosition(currentCityNode);
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    protected void initData(){

    }

}
