/*
 * Shows a paged list of nearby stores with filters, and hands each query to NearStorePresenter,
 * which calls back through setDataLayout, requestFail and setServiceList. Filter state lives in
 * fields: the category comes from a row of buttons or a SelectedTypeEvent, store type and sort key
 * come from two drop-down popups, and the coordinates come from saved location or a map pick. Each
 * category, store-type and sort change resets pageNum to 1 before calling requestNet, while
 * pull-to-refresh and load-more query the presenter directly. onCreateView must run first, since
 * it binds views, builds the presenter and registers for events, which onDestroyView unregisters.
 */
package cn.elvivan.businesstime.near;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.activity.CommonSelectAddressFromMapActivity;
import cn.elvivan.businesstime.buyers.activity.SearchActivity;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.near.adapter.NearStoreAdapter;
import cn.elvivan.businesstime.near.bean.NearBean;
import cn.elvivan.businesstime.near.bean.NearSeachTypeBean;
import cn.elvivan.businesstime.near.bean.NearStore;
import cn.elvivan.businesstime.near.bean.ServiceBean;
import cn.elvivan.businesstime.near.presenter.NearStorePresenter;
import cn.elvivan.businesstime.near.view.NearStoreView;
import cn.elvivan.businesstime.near.weiget.SelectedTypeEvent;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NearStoreFragment extends BaseFragment
        implements View.OnClickListener, PullLoadMoreListener, NearStoreAdapter.ServiceLoadMoreListener, NearStoreView {

    /**
     * Request code passed with the map-picker launch in onClick.
     */
    private final int SELECT_LOCATION = 1;//地图选择地址
    /**
     * Row texts of the store-type popup, in the order ENTITY_STORE, PERSONAL_STORE, ALL_STORE that
     * onClick maps rows 1 to 3 onto.
     */
    private String[] storeList = {"实体店铺", "个人店铺", "全部"};
    /**
     * Row texts of the sort popup; index 0 pairs with the Distance key and index 1 with
     * SELL_FIRSH.
     */
    private String[] typeList = {"距离优先", "销量优先"};
    /**
     * Store-type codes sent to the presenter as the first query argument; ALL_STORE is 1,
     * ENTITY_STORE 2 and PERSONAL_STORE 3.
     */
    private final int ENTITY_STORE = 2;
    private final int PERSONAL_STORE = 3;
    private final int ALL_STORE = 1;

    /**
     * Sort key sent to the presenter for sales order; the other key is the literal Distance.
     */
    public final String SELL_FIRSH = "Sales_sum";

    @BindView(R.id.ll_nearby_store_search)
    LinearLayout ll_nearby_store_search;//店铺搜索
    @BindView(R.id.ll_load_button)
    LinearLayout ll_load_button;//按钮加载内容
    @BindView(R.id.ll_nearby_map)
    LinearLayout ll_nearby_map;//地图
    @BindView(R.id.ll_near_entity)
    LinearLayout ll_near_entity;//店铺类型
    @BindView(R.id.ll_near_distance)
    LinearLayout ll_near_distance;//距离还是销量
    @BindView(R.id.pv_near_recycler)
    PullLoadMoreRecyclerView pv_near_recycler;//列表

    private TextView tv_select_text1;//店铺类型显示文字
    private TextView tv_select_text2;//距离还是销量显示文字
    private TextView tv_near_hairdressing;//服务分类按钮
    private PopupWindow storePopupWindow;//店铺类型弹窗
    private PopupWindow sellPopupWindow;//销量还是距离弹窗
    private TextView tv_near_pop_1;//实体店铺
    private TextView tv_near_pop_2;//个人店铺
    private TextView tv_near_pop_3;//全部
    private TextView tv_sell_pop_1;//距离筛选
    private TextView tv_sell_pop_2;//销量筛选
    private View view;
    /**
     * storeselect_text is the store type sent with each query, while storeSelect is the last type
     * applied, which setPopwinText compares against to skip a repeat pick.
     */
    private int storeselect_text = ENTITY_STORE;//店铺类型选择内容
    private int storeSelect = this.ENTITY_STORE;//选择的类型筛选
    /**
     * Same split for sorting: firsh_select_text is the key sent with queries, and firshSelectText
     * is the last applied key, which setSellText uses to skip a repeat.
     */
    private String firsh_select_text = "Distance";//距离还是销量选择内容
    private String firshSelectText = "Distance";//距离还是销量类型
    private LinearLayout ll_load_button_item;
    /**
     * 1-based page index; filter changes reset it to 1, onLoadMore raises it, and requestFail
     * lowers it again when a load-more fails.
     */
    private int pageNum = 1;
    private boolean isLoadingMore;
    public NearStorePresenter mPresenter;

    private List<NearStore> nearStoreList = new ArrayList<>();
    private ArrayList<NearSeachTypeBean> nearSeachTypeBean;
    private NearStoreAdapter nearStoreAdapter;
    private String nearSearchId = "";

    Double longitude = 0.0;//定位的经度
    Double latitude = 0.0;//定位的纬度
    /**
     * Coordinates of the latest query: the map pick when positive, else the located ones.
     * onLoadMore reuses them and ifRefreshAddress compares against them.
     */
    private Double tLongitude;//决定用的是用哪个经度
    private Double tLatitude;
    /**
     * Set by filter changes so the next non-empty result scrolls the list back to the top once.
     */
    private boolean isReturnTop;
    private String selestStoreName = "";
    private String newAddress = "";
    /**
     * Zero means no map pick; getAddressStr resets both to zero when the picker returns no
     * address.
     */
    public Double tempLongitude = 0.0;//从地图选择地址结果经度
    public Double tempLatitude = 0.0;//从地图选择地址结果纬度
    private View viewNsBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nearby_store, null);
        // Binding must come before initView and initData, which use the bound layouts.
        ButterKnife.bind(this, view);
        initView();
        // requestNet skips the query while mPresenter is null, so the presenter is created before
        // the first request.
        mPresenter = new NearStorePresenter(getContext(), this);
        initData();
        requestNet();
        EventCenter.register(this);
        return view;
    }

    /**
     * Category chosen elsewhere. The list is cleared here, so an empty page 1 leaves no rows from
     * the previous category.
     */
    @Subscribe
    public void getEvent(SelectedTypeEvent ev) {
        nearSearchId = ev.id;
        selestStoreName = ev.name;
        // Page 1 makes setDataLayout replace rather than append the rows.
        pageNum = 1;
        nearStoreList.clear();
        // Redraws the category buttons so the one whose Id matches the new nearSearchId is
        // highlighted.
        setSelectTypeLayout();
        requestNet();
    }

    private void initData() {
        String curCi = PreferencesUtils.getString(this.getContext(), "CURRENT_CITY", "");
        String locCi = PreferencesUtils.getString(this.getContext(), "LOCATION_CITY", "");
        // When the saved located city name starts with the current city name, the device location
        // is used; otherwise the coordinates saved for the current city are used. Missing values
        // default to 0.
        if (locCi != null && locCi.startsWith(curCi)) {
            longitude = Double.valueOf(PreferencesUtils.getString(this.getContext(), "LOCATION_LONGITUDE", "0"));
            latitude = Double.valueOf(PreferencesUtils.getString(this.getContext(), "LOCATION_LATITUDE", "0"));
        } else {
            longitude = Double.valueOf(PreferencesUtils.getString(this.getContext(), "CURRENT_LONGITUDE", "0"));
            latitude = Double.valueOf(PreferencesUtils.getString(this.getContext(), "CURRENT_LATITUDE", "0"));
        }
        // Categories come from a JSON string that DataConverter turns into a list of
        // NearSeachTypeBean.
        String nearSearchType = AppUtils.getNearSearchType(getContext());
        DataConverter<NearSeachTypeBean> dc = new DataConverter<NearSeachTypeBean>();
        nearSeachTypeBean = dc.JsonToArrayListObject(nearSearchType, new TypeToken<ArrayList<NearSeachTypeBean>>() {
        }.getType());
        setSelectTypeLayout();
    }

    public void setSelectTypeLayout() {
        // With no category chosen yet, the first category's Id and name become the default, so the
        // first button starts highlighted.
        if (nearSeachTypeBean.size() > 0) {
            if ("".equals(nearSearchId)) {
                nearSearchId = nearSeachTypeBean.get(0).Id;
            }
            if ("".equals(selestStoreName)) {
                selestStoreName = nearSeachTypeBean.get(0).ClassifyName;
            }
        }
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        // Each button is a quarter of the screen width; for example, a 1080 px screen gives 270 px
        // buttons.
        int width = dm2.widthPixels / 4;
        // Cleared first so repeated calls from getEvent do not stack duplicate buttons.
        ll_load_button.removeAllViews();
        for (int i = 0; i < nearSeachTypeBean.size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.service_type_layout_item, null, false);
            // These two fields end up pointing at the last item's views; clicks use the tapped
            // view instead.
            ll_load_button_item = itemView.findViewById(R.id.ll_load_button_item);
            tv_near_hairdressing = itemView.findViewById(R.id.tv_near_hairdressing);
            tv_near_hairdressing.setText(nearSeachTypeBean.get(i).ClassifyName);
            if (nearSearchId.equals(nearSeachTypeBean.get(i).Id)) {
                tv_near_hairdressing.setSelected(true);
                tv_near_hairdressing.setTextColor(getResources().getColor(R.color.color_ff8818));
            } else {
                tv_near_hairdressing.setSelected(false);
                tv_near_hairdressing.setTextColor(getResources().getColor(R.color.color_333333));
            }
            // The bean is kept as the tag so setServiceUnit can read the chosen Id from the tapped
            // view.
            tv_near_hairdressing.setTag(nearSeachTypeBean.get(i));
            tv_near_hairdressing.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            ll_load_button_item.setLayoutParams(lp);
            ll_load_button.addView(itemView);
        }
    }

    private void initView() {
        tv_select_text1 = view.findViewById(R.id.tv_select_text1);
        tv_select_text2 = view.findViewById(R.id.tv_select_text2);
        viewNsBackground = view.findViewById(R.id.viewNsBackground);
        ll_nearby_store_search.setOnClickListener(this);
        ll_nearby_map.setOnClickListener(this);
        ll_near_entity.setOnClickListener(this);
        ll_near_distance.setOnClickListener(this);
        pv_near_recycler.setOnPullLoadMoreListener(this);
        pv_near_recycler.setLinearLayout();
        // The adapter gets nearStoreList and this fragment as its service load-more listener,
        // which calls back into loadMorePosition.
        nearStoreAdapter = new NearStoreAdapter(this.getContext(), nearStoreList, this);
        pv_near_recycler.setAdapter(nearStoreAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_nearby_store_search://店铺搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_nearby_map:
                Intent intent = new Intent(getContext(), CommonSelectAddressFromMapActivity.class);
                startActivityForResult(intent, SELECT_LOCATION);
                break;
            case R.id.ll_near_entity://店铺类型
                setStorePopwin(ll_near_entity);
                break;
            case R.id.ll_near_distance://销量
                // The sort popup is anchored below the store-type bar, the same anchor the
                // store-type popup uses.
                setSellPopwin(ll_near_entity);
                break;
            // Rows of the store-type popup: the label and the queried type change first, then
            // setPopwinText highlights the row and reloads.
            case R.id.tv_near_pop_1:
                tv_select_text1.setText("实体店铺");
                storeselect_text = this.ENTITY_STORE;
                setPopwinText(this.ENTITY_STORE);
                break;
            case R.id.tv_near_pop_2:
                tv_select_text1.setText("个人店铺");
                storeselect_text = this.PERSONAL_STORE;
                setPopwinText(this.PERSONAL_STORE);

                break;
            case R.id.tv_near_pop_3:
                tv_select_text1.setText("全部");
                storeselect_text = ALL_STORE;
                setPopwinText(this.ALL_STORE);

                break;
            // All category buttons built in setSelectTypeLayout share this id.
            case R.id.tv_near_hairdressing:
                setServiceUnit((TextView) view);
                break;
        }


    }

    private void setServiceUnit(TextView view) {
        String trim = view.getText().toString().trim();
        // Tapping the already-selected category does nothing.
        if (selestStoreName.equals(trim)) {
            return;
        }
        int childCount = ll_load_button.getChildCount();
        // Assumes each child of ll_load_button is a LinearLayout whose first child is the
        // TextView; the casts fail otherwise. Buttons are matched by their label text.
        for (int i = 0; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) ll_load_button.getChildAt(i);
            TextView childText = (TextView) childAt.getChildAt(0);
            String str = childText.getText().toString();
            if (trim.equals(str)) {
                nearStoreList.clear();
                selestStoreName = str;
                childText.setSelected(true);
                childText.setTextColor(getResources().getColor(R.color.color_ff8818));
            } else {
                childText.setSelected(false);
                childText.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }
        isReturnTop = true;
        // The Id is read from the tag set in setSelectTypeLayout, not looked up by name.
        NearSeachTypeBean nearSeachTypeBean = (NearSeachTypeBean) view.getTag();
        nearSearchId = nearSeachTypeBean.Id;
        pageNum = 1;
        nearStoreList.clear();
        requestNet();
    }


    public void setPopwinText(int select) {
        // Picking the type already applied just closes the popup without a request.
        if (storeSelect == select) {
            storePopupWindow.dismiss();
            return;
        }
        storeSelect = select;
        isReturnTop = true;
        tv_near_pop_1.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        tv_near_pop_2.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        tv_near_pop_3.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        // onClick set storeselect_text to the same value as select, so this lights the tapped row;
        // the other rows go back to the grey background.
        switch (storeselect_text) {
            case ENTITY_STORE:
                tv_near_pop_1.setBackgroundColor(getResources().getColor(R.color.color_white));
                break;
            case PERSONAL_STORE:
                tv_near_pop_2.setBackgroundColor(getResources().getColor(R.color.color_white));
                break;
            case ALL_STORE:
                tv_near_pop_3.setBackgroundColor(getResources().getColor(R.color.color_white));
                break;
        }
        pageNum = 1;
        nearStoreList.clear();
        // The popup is dismissed after the request starts; its dismiss listener hides the dimming
        // background.
        requestNet();
        storePopupWindow.dismiss();
    }

    /**
     * @param select Sales_sum  Distance
     */
    public void setSellText(String select) {
        if (select.equals(firshSelectText)) {
            sellPopupWindow.dismiss();
            return;
        }
        firshSelectText = select;
        isReturnTop = true;
        tv_sell_pop_1.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        tv_sell_pop_2.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        // The row's click listener set firsh_select_text just before this call, so this highlights
        // the tapped row.
        switch (firsh_select_text) {
            case "Distance":
                tv_sell_pop_1.setBackgroundColor(getResources().getColor(R.color.color_white));
                break;
            case SELL_FIRSH:
                tv_sell_pop_2.setBackgroundColor(getResources().getColor(R.color.color_white));

                break;

        }
        // The list is not cleared here; setDataLayout replaces it when page 1 comes back with
        // rows.
        pageNum = 1;
        requestNet();
        sellPopupWindow.dismiss();
    }


    /**
     * 显示店铺类型弹窗
     *
     * @param typeOne 弹窗锚点
     */
    public void setStorePopwin(View typeOne) {
        // Built once on first show and reused; later calls only show it again.
        if (storePopupWindow == null) {
            View popupWindow_view = LayoutInflater.from(this.getContext()).inflate(R.layout.neay_show_all, null);
            View viewTop = popupWindow_view.findViewById(R.id.tv_near_pop_1);
            // This listener is replaced by the setOnClickListener(this) call further down on the
            // same view, so taps on the first row reach onClick.
            viewTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storePopupWindow != null && storePopupWindow.isShowing()) {
                        storePopupWindow.dismiss();
                    }
                }
            });
            tv_near_pop_1 = popupWindow_view.findViewById(R.id.tv_near_pop_1);
            tv_near_pop_2 = popupWindow_view.findViewById(R.id.tv_near_pop_2);
            tv_near_pop_3 = popupWindow_view.findViewById(R.id.tv_near_pop_3);
            // The first row starts highlighted, matching the initial ENTITY_STORE selection.
            tv_near_pop_1.setBackgroundColor(getResources().getColor(R.color.color_white));
            tv_near_pop_1.setText(storeList[0]);
            tv_near_pop_2.setText(storeList[1]);
            tv_near_pop_3.setText(storeList[2]);
            tv_near_pop_1.setOnClickListener(this);
            tv_near_pop_2.setOnClickListener(this);
            tv_near_pop_3.setOnClickListener(this);
            storePopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            storePopupWindow.setAnimationStyle(R.style.AnimationFade);
            // A touch that reaches the popup's root view closes the popup; returning false leaves
            // the event unconsumed.
            popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (storePopupWindow != null && storePopupWindow.isShowing()) {
                        storePopupWindow.dismiss();
                    }
                    return false;
                }
            });
            // Dismissal by any route hides the dimming view shown before showAsDropDown.
            storePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    viewNsBackground.setVisibility(View.GONE);
                }
            });
        }
        viewNsBackground.setVisibility(View.VISIBLE);
        storePopupWindow.showAsDropDown(typeOne);

    }

    /**
     * 显示距离/销量排序弹窗，复用店铺类型布局并隐藏第三项
     *
     * @param typeOne 弹窗锚点
     */

    public void setSellPopwin(View typeOne) {
        if (sellPopupWindow == null) {
            View pop_view = LayoutInflater.from(this.getContext()).inflate(R.layout.neay_show_all, null);
            View viewTop = pop_view.findViewById(R.id.tv_near_pop_1);
            // Replaced below by the Distance listener on the same view.
            viewTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storePopupWindow != null && storePopupWindow.isShowing()) {
                        storePopupWindow.dismiss();
                    }
                }
            });
            tv_sell_pop_1 = pop_view.findViewById(R.id.tv_near_pop_1);
            tv_sell_pop_2 = pop_view.findViewById(R.id.tv_near_pop_2);
            tv_sell_pop_1.setText(typeList[0]);
            tv_sell_pop_2.setText(typeList[1]);
            // Only two sort options exist, so the third row of the shared layout is hidden.
            View viewById = pop_view.findViewById(R.id.tv_near_pop_3);
            viewById.setVisibility(View.GONE);
            // The first row starts highlighted, matching the initial Distance sort.
            tv_sell_pop_1.setBackgroundColor(getResources().getColor(R.color.color_white));

            tv_sell_pop_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both listeners set the query key and label before calling setSellText, which
                    // reads firsh_select_text for the highlight.
                    firsh_select_text = "Distance";
                    tv_select_text2.setText("距离优先");
                    setSellText(firsh_select_text);
                }
            });
            tv_sell_pop_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firsh_select_text = SELL_FIRSH;
                    tv_select_text2.setText("销量优先");
                    setSellText(firsh_select_text);
                }
            });
            sellPopupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            sellPopupWindow.setAnimationStyle(R.style.AnimationFade);
            pop_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (sellPopupWindow != null && sellPopupWindow.isShowing()) {
                        sellPopupWindow.dismiss();
                    }
                    return false;
                }
            });
            sellPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    viewNsBackground.setVisibility(View.GONE);
                }
            });
        }
        viewNsBackground.setVisibility(View.VISIBLE);
        sellPopupWindow.showAsDropDown(typeOne, 0, 0);
    }

    @Override
    public void setDataLayout(Object tBean) {
        // Result of queryNearbyStoreThread. A page with rows replaces the list on page 1 and is
        // appended on later pages; an empty or null page leaves the list as it is.
        pv_near_recycler.setPullLoadMoreCompleted();
        isLoadingMore = false;
        NearBean bean = (NearBean) tBean;
        if (bean != null) {
            List<NearStore> list = bean.ResultListData;
            if (list != null) {
                if (list.size() > 0) {
                    if (pageNum == 1) {
                        nearStoreList.clear();
                    }
                    if (isReturnTop) {
                        pv_near_recycler.smoothToPosition(0);
                        isReturnTop = false;
                    }
                    nearStoreList.addAll(list);
                    nearStoreAdapter.refreshData(nearStoreList);
                    pv_near_recycler.view_not_data.setVisibility(View.GONE);
                }
                // More pages are offered when this page held at least 10 rows; for example, 10
                // rows keeps load-more on and 7 rows turns it off.
                pv_near_recycler.setHasMore(list.size() >= 10);
            }
        }
        // The empty view follows the whole list, not this page.
        if (nearStoreList != null && nearStoreList.size() == 0) {
            pv_near_recycler.view_not_data.setVisibility(View.VISIBLE);
        } else {
            pv_near_recycler.view_not_data.setVisibility(View.GONE);
        }
        nearStoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestFail(String url, int code, String msg) {
        pv_near_recycler.setPullLoadMoreCompleted();
        // Only a failed load-more rolls back the page, so the next pull asks for the same page
        // again: when page 3 fails, pageNum drops to 2 and the retry requests 3.
        if (isLoadingMore) {
            isLoadingMore = false;
            if (pageNum > 1) {
                pageNum--;
            }
        }
        LoadingProgressDialog.stopProgressDialog();
        if (nearStoreList != null && nearStoreList.size() == 0) {
            pv_near_recycler.view_not_data.setVisibility(View.VISIBLE);
        } else {
            pv_near_recycler.view_not_data.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh() {
        // Recomputes the query coordinates like requestNet does, but without the progress dialog.
        pageNum = 1;
        tLongitude = longitude;
        tLatitude = latitude;
        if (tempLongitude > 0) {
            tLongitude = tempLongitude;
        }
        if (tempLatitude > 0) {
            tLatitude = tempLatitude;
        }
        mPresenter.queryNearbyStoreThread(storeselect_text, nearSearchId, firsh_select_text, tLongitude, tLatitude, pageNum);
    }


    @Override
    public void onLoadMore() {
        // Keeps tLongitude and tLatitude from the last request, so further pages use the same
        // point as page 1. isLoadingMore lets requestFail undo this increment.
        pageNum++;
        isLoadingMore = true;
        mPresenter.queryNearbyStoreThread(storeselect_text, nearSearchId, firsh_select_text, tLongitude, tLatitude, pageNum);

    }

    /**
     * Row and view of the store whose services were last requested; only the latest request is
     * tracked, so setServiceList fills whichever row was asked for last.
     */
    private int loadMorePosition;
    private LinearLayout loadMoreView;

    @Override
    public void setServiceList(Object tBean) {
        pv_near_recycler.setPullLoadMoreCompleted();
        ServiceBean bean = (ServiceBean) tBean;
        // Result of queryNearServiceListThread: the services are stored on the row and the adapter
        // adds their views into loadMoreView. An empty result changes nothing.
        if (bean != null && bean.ResultListData != null && bean.ResultListData.size() > 0) {
            NearStore nearStore = nearStoreList.get(loadMorePosition);
            nearStore.ShopServices = bean.ResultListData;
            nearStore.isLoadMore = true;
            nearStore.isShowMore = true;
            nearStoreAdapter.addAllItmeView(bean.ResultListData, loadMoreView, loadMorePosition);
        }

    }

    @Override
    public void loadMorePosition(int postion, LinearLayout vtem) {
        // Called by the adapter when a store row asks for more services; the position must still
        // index nearStoreList.
        loadMorePosition = postion;
        loadMoreView = vtem;
        mPresenter.queryNearServiceListThread(nearStoreList.get(postion).ShopId);

    }

    public void requestNet() {
        LoadingProgressDialog.startProgressDialog("loading...", this.getContext());
        tLongitude = longitude;
        tLatitude = latitude;
        // Only positive map-picked values override the located ones, so a zero left by
        // getAddressStr means the located point is used.
        if (tempLongitude > 0) {
            tLongitude = tempLongitude;
        }
        if (tempLatitude > 0) {
            tLatitude = tempLatitude;
        }
        if (mPresenter != null) {
            mPresenter.queryNearbyStoreThread(storeselect_text, nearSearchId, firsh_select_text, tLongitude, tLatitude, pageNum);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each created view registers once.
        EventCenter.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(NearAddressEvent ev) {
        Intent intent = ev.intent;
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("CommonSelectAddressFromMapActivity_result");
            if (bundle != null) {
                String reAddress = bundle.getString("re_address");
                newAddress = getAddressStr(reAddress);
                tempLongitude = bundle.getDouble("re_longitude");
                tempLatitude = bundle.getDouble("re_latitude");
                requestNet();
            }
        }
    }

    private String getAddressStr(String tempAddress) {
        // An empty pick falls back to the saved current address and clears the picked coordinates,
        // so requestNet goes back to the located point.
        if (Utils.isEmpty(tempAddress)) {
            tempAddress = PreferencesUtils.getString(getContext(), "CURRENT_ADDRESS", "");
            tempLongitude = 0.0;
            tempLatitude = 0.0;
        }
        // Longer addresses are cut to 13 characters plus an ellipsis; for example, a 20-character
        // address becomes its first 13 characters followed by three dots.
        if (tempAddress.length() > 13) {
            tempAddress = tempAddress.substring(0, 13) + "...";
        }
        return tempAddress;

    }

    public void ifRefreshAddress() {
            // Sends a new request only when the coordinates requestNet would use now differ from
            // those of the last query. Double.equals compares values, so an unchanged point causes
            // no reload.
            Double curLongitude = tempLongitude > 0 ? tempLongitude : longitude;
            Double curLatitude = tempLatitude > 0 ? tempLatitude : latitude;
            if (!curLongitude.equals(tLongitude) || !curLatitude.equals(tLatitude)) {
                requestNet();
            }
    }
}
