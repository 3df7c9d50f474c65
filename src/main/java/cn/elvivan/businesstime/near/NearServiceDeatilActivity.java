/*
 * Shows one nearby service's detail page, identified by the "ServiceId" intent extra. The
 * presenter is asked for the detail, recommendations and comments on start and on pull-to-refresh;
 * the overridden view methods take those results and fill the header carousel, price block, shop
 * block, recommendation grid and comment list. Scroll position drives a fading title bar and
 * decides whether pull-to-refresh is allowed, and a Handler reposts a five-second carousel
 * runnable until destroy. shopData and shopServiceInfo, set from the detail result, gate the buy,
 * chat, call, map and store actions. The selected tab's index in viewType controls how
 * showCommentService toggles the "more" and "no comment" panels.
 */
package cn.elvivan.businesstime.near;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.activity.OnePicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.bean.Advertisement;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.dao.VipCardListDao;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.pullRecyclerView.PullRefreshLayout;
import cn.elvivan.businesstime.common.pullRecyclerView.RecyclerViewItemDecoration;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.MapUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.viewpageindicator.CirclePageIndicator;
import cn.elvivan.businesstime.guidence.FunctionGuidenceAdapter;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.view.SlidingScrollView;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.near.adapter.NearServerRecommendAdapter;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.near.bean.NearServiceDetailBean;
import cn.elvivan.businesstime.near.bean.ServiceComment;
import cn.elvivan.businesstime.near.bean.ServiceCommentBean;
import cn.elvivan.businesstime.near.bean.ServiceRecommendBase;
import cn.elvivan.businesstime.near.bean.StoreDetailBean;
import cn.elvivan.businesstime.near.presenter.NearServiceDetailPresenter;
import cn.elvivan.businesstime.near.view.NearServiceDetailView;
import cn.elvivan.businesstime.order.activity.OrderConfirmActivity;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *  服务详情
 */
public class NearServiceDeatilActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, NearServiceDetailView {
    /**
     * Reassigned to each inflated explanation row in setDataLayout; only the last row inflated
     * stays referenced.
     */
    private View imgHead;
    private PullRefreshLayout srl_nser_service_swipe;
    private ViewPager ad_pager;
    private FunctionGuidenceAdapter vpAdapter;
    private CirclePageIndicator cpi_CirclePageIndicator;
    private TextView tv_near_service_detail_comment, tv_nser_service_name, tv_nser_service_price, tv_nser_service_company, tv_nser_service_original_price, tv_nser_service_sell, tv_nser_service_vip_price, tv_nser_service_vip_company,
            tv_nser_service_address, tv_nser_service_store_name, tv_nser_service_in_store, tv_nser_service_time;
    private ImageView iv_near_item_type;
    private RatingBar rb_nser_service_store_ratingbar;
    private SlidingScrollView ssv_match_scrollview;
    /**
     * Shared by the scroll listener, which changes its top margin and reapplies it to rl_adv on
     * each scroll event inside the fade range.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout rl_adv;
    private RelativeLayout rl_no_comment;
    private ViewPager vp_item_pager;
    private RecyclerView ll_near_service_img_list;
    private Button btn_confirm;
    private List<NearServiceBean> serverRecommendLists;
    private NearServerRecommendAdapter nearServerRecommendAdapter;
    private TextView tv_near_service_back, tv_icon_right_1, tv_icon_right_2, tv_near_service_title;
    private LinearLayout ll_service_explain, ll_service_commend, ll_more_comment, ll_vip_layout;
    private TabLayout tab_near_title;
    private View view_title, view_title_grey;
    /**
     * Read once from the launching intent and reused by every presenter request and by the
     * comment-list launch.
     */
    private String serviceId;
    /**
     * True between ACTION_DOWN and ACTION_UP on vp_item_pager; the carousel runnable skips its
     * page advance while it is set.
     */
    private boolean isActionDown;
    private boolean isShopkeeper;//是否为店主
    private NearServiceDetailPresenter mPresenter;
    private List<Advertisement> advertisementList = new ArrayList<Advertisement>();
    private List<View> views = new ArrayList<>();
    private List<ServiceComment> serviceComment;
    /**
     * Reused by the store and comment-list click branches; the buy and recommendation paths build
     * local intents instead.
     */
    private Intent intent;
    /**
     * -99999 marks "not measured yet"; the first scroll event replaces iveHeight with the fade
     * distance and viewHeight with the title bar height.
     */
    private int iveHeight = -99999;
    private int viewHeight = -99999;
    private View near_service_comment_item;
    private StoreDetailBean shopData;
    private BuyUitl buyuitl;
    private Handler handler;
    /**
     * 0 for the service introduction tab, 1 for the comment tab; showCommentService only changes
     * visibility when it is 1.
     */
    private int viewType;
    /**
     * Total comment count from the server's RecordCount, compared with 2 to decide whether the
     * "more comments" entry is shown.
     */
    private int commentCount;
    private NearServiceBean shopServiceInfo;
    /**
     * Zero means no member discount; a positive value is multiplied by the unit price to show the
     * VIP price, e.g. 100 × 0.8 gives 80.
     */
    private double memberDiscount = 0;
    private double vipCardBalance;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_near_service_details;
    }

    @Override
    protected void initView() {
        // A missing extra leaves serviceId null, which is then passed unchanged to every presenter
        // query.
        serviceId = getIntent().getStringExtra("ServiceId");
        srl_nser_service_swipe = (PullRefreshLayout) findViewById(R.id.srl_nser_service_swipe);
        ad_pager = (ViewPager) findViewById(R.id.ad_pager);
        ssv_match_scrollview = (SlidingScrollView) findViewById(R.id.ssv_match_scrollview);
        rl_adv = (RelativeLayout) findViewById(R.id.rl_adv);
        view_title_grey = findViewById(R.id.view_title_grey);
        view_title = findViewById(R.id.view_title);
        cpi_CirclePageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_CirclePageIndicator);
        vp_item_pager = (ViewPager) findViewById(R.id.vp_item_pager);
        tv_near_service_back = (TextView) findViewById(R.id.tv_near_service_back);
        tv_icon_right_1 = (TextView) findViewById(R.id.tv_icon_right_1);
        tv_icon_right_2 = (TextView) findViewById(R.id.tv_icon_right_2);
        tv_near_service_back.setOnClickListener(this);
        tv_icon_right_1.setOnClickListener(this);
        tv_icon_right_2.setOnClickListener(this);
        tv_near_service_title = (TextView) findViewById(R.id.tv_near_service_title);
        tab_near_title = (TabLayout) findViewById(R.id.tab_near_title);
        ll_service_explain = (LinearLayout) findViewById(R.id.ll_service_explain);
        ll_service_commend = (LinearLayout) findViewById(R.id.ll_service_commend);
        ll_near_service_img_list = (RecyclerView) findViewById(R.id.ll_near_service_img_list);
        tv_near_service_detail_comment = (TextView) findViewById(R.id.tv_near_service_detail_comment);
        tv_near_service_detail_comment.setOnClickListener(this);
        tv_nser_service_price = (TextView) findViewById(R.id.tv_nser_service_price);
        tv_nser_service_original_price = (TextView) findViewById(R.id.tv_nser_service_original_price);
        tv_nser_service_sell = (TextView) findViewById(R.id.tv_nser_service_sell);
        tv_nser_service_vip_price = (TextView) findViewById(R.id.tv_nser_service_vip_price);
        tv_nser_service_vip_company = (TextView) findViewById(R.id.tv_nser_service_vip_company);
        tv_nser_service_address = (TextView) findViewById(R.id.tv_nser_service_address);
        iv_near_item_type = (ImageView) findViewById(R.id.iv_near_item_type);
        tv_nser_service_store_name = (TextView) findViewById(R.id.tv_nser_service_store_name);
        tv_nser_service_in_store = (TextView) findViewById(R.id.tv_nser_service_in_store);
        rb_nser_service_store_ratingbar = (RatingBar) findViewById(R.id.rb_nser_service_store_ratingbar);
        // The location view is only needed for its click, so it is not kept in a field; onClick
        // matches it by id.
        findViewById(R.id.tv_nser_service_store_location).setOnClickListener(this);
        tv_nser_service_in_store.setOnClickListener(this);
        ll_more_comment = (LinearLayout) findViewById(R.id.ll_more_comment);
        rl_no_comment = (RelativeLayout) findViewById(R.id.rl_no_comment);
        tv_nser_service_time = (TextView) findViewById(R.id.tv_nser_service_time);
        tv_nser_service_company = (TextView) findViewById(R.id.tv_nser_service_company);
        tv_nser_service_name = (TextView) findViewById(R.id.tv_nser_service_name);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        ll_vip_layout = (LinearLayout) findViewById(R.id.ll_vip_layout);
        btn_confirm.setOnClickListener(this);
        // Tabs are added here, before initData runs setSelectColor and the listeners.
        initFragment();
        // Built on the window's decor view; used later only for the chat button.
        buyuitl = new BuyUitl(this, getWindow().getDecorView());
    }

    @Override
    protected void initData() {
        // 1 gives the lightest text colour, matching the fully transparent title bar at scroll
        // position 0.
        setSelectColor(1);
        view_title.setAlpha(0);
        view_title_grey.setAlpha(1);
        srl_nser_service_swipe.setOnRefreshListener(this);
        srl_nser_service_swipe.setColorSchemeResources(R.color.primary_red);
        handler = new Handler();
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pull-to-refresh is enabled only while the scroll view sits at the very top, so dragging
        // down inside scrolled content scrolls instead of refreshing.
        ssv_match_scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                srl_nser_service_swipe.setEnabled(ssv_match_scrollview.getScrollY() == 0);
            }
        });
        ssv_match_scrollview.setScrollViewListener(new SlidingScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                // Heights are measured lazily on the first scroll because the views have no height
                // before layout; e.g. an ad area of 600 and title bar of 130 give (600 - 130) /
                // 1.3 ≈ 361 as the fade distance.
                if (iveHeight == -99999) {
                    iveHeight = rl_adv.getHeight();
                    viewHeight = view_title.getHeight();
                    iveHeight = (int) ((iveHeight - viewHeight) / 1.3);
                }
                // Inside the fade distance the title bar fades in as the grey bar fades out; with
                // 361 as the distance, y = 180 gives alpha ≈ 0.5, text value 178 and an ad margin
                // of -49.
                if (y < iveHeight) {
                    float alpha = (float) y / iveHeight;
                    view_title.setAlpha(alpha);
                    view_title_grey.setAlpha(1 - alpha);
                    setSelectColor(1 - alpha);
                    // Shifts the ad area up by up to 100 px proportionally to the fade, giving a
                    // slight parallax as the page scrolls.
                    int v = (int) (alpha * 100);
                    layoutParams.setMargins(0, -v, 0, 0);
                    rl_adv.setLayoutParams(layoutParams);
                } else {
                    setSelectColor(0);
                    view_title.setAlpha(1);
                    view_title_grey.setAlpha(0);
                }
            }
        });
        // Touches on vp_item_pager are tracked here and then forwarded to ad_pager, so swiping
        // this pager pages the ad carousel.
        vp_item_pager.setOnTouchListener(new View.OnTouchListener() {
            private float mLastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isActionDown = true;
                        mLastX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A horizontal movement over 20 px stops the scroll view from taking the
                        // gesture and disables pull-to-refresh, so the swipe stays horizontal.
                        if (Math.abs(event.getX() - mLastX) > 20) {
                            ssv_match_scrollview.requestDisallowInterceptTouchEvent(true);
                            srl_nser_service_swipe.setEnabled(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing restores normal interception and refresh and lets the carousel
                        // runnable advance again.
                        ssv_match_scrollview.requestDisallowInterceptTouchEvent(false);
                        isActionDown = false;
                        srl_nser_service_swipe.setEnabled(true);
                        break;
                }
                ad_pager.onTouchEvent(event);
                // Returning true consumes every event, so vp_item_pager's own handling does not
                // run after the forward.
                return true;
            }
        });
        initLayout();
    }

    @Override
    protected void initPrecenter() {
        // requestNetData and onRefresh both depend on mPresenter being assigned here before they
        // call it.
        mPresenter = new NearServiceDetailPresenter(this, this);
        requestNetData();
    }

    /**
     * 请求联网
     */
    public void requestNetData() {
        mPresenter.queryServiceDetailThread(serviceId);
        mPresenter.queryServiceRecommendThread(serviceId);
        // The last argument is the same 2 that showCommentService compares RecordCount against.
        mPresenter.queryServiceCommentThread(serviceId, "1", "2");
    }

    /**
     * 初始化标签页
     */
    public void initFragment() {
        tab_near_title.addTab(tab_near_title.newTab().setText("服务介绍"));
        tab_near_title.addTab(tab_near_title.newTab().setText("评论"));
        tab_near_title.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the introduction and hides both comment panels; any other
                // position shows the comment list and lets showCommentService pick the panel
                // state.
                if (tab.getPosition() == 0) {
                    viewType = 0;
                    ll_service_explain.setVisibility(View.VISIBLE);
                    ll_service_commend.setVisibility(View.GONE);
                    ll_more_comment.setVisibility(View.GONE);
                    rl_no_comment.setVisibility(View.GONE);
                    rl_no_comment.setVisibility(View.GONE);
                } else {
                    viewType = 1;
                    ll_service_explain.setVisibility(View.GONE);
                    ll_service_commend.setVisibility(View.VISIBLE);
                    showCommentService();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 设置渐变色
     *
     * @param num
     */
    public void setSelectColor(float num) {
        // Maps num from 0..1 to a grey level 102..255: num 1 gives white (255), num 0 gives 102,
        // num 0.5 gives 178.
        int i = (int) (153 * num) + 102;
        int color = Color.rgb(i, i, i);
        tv_near_service_back.setTextColor(color);
        tv_icon_right_1.setTextColor(color);
        tv_icon_right_2.setTextColor(color);
        tv_near_service_title.setTextColor(color);
    }

    /**
     * 初始化Item布局
     */
    private void initLayout() {
        // The adapter is built on an empty list that setRecommendService later fills in place.
        serverRecommendLists = new ArrayList<>();
        nearServerRecommendAdapter = new NearServerRecommendAdapter(this,serverRecommendLists);
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        ll_near_service_img_list.setLayoutManager(mgr);
        ll_near_service_img_list.setAdapter(nearServerRecommendAdapter);
        // Nested scrolling is off so the two-column grid scrolls with the outer SlidingScrollView
        // instead of on its own.
        ll_near_service_img_list.setNestedScrollingEnabled(false);
        int space = (int) getResources().getDimension(R.dimen.right_distance_small);
        ll_near_service_img_list.addItemDecoration(new RecyclerViewItemDecoration(2, getResources().getColor(R.color.color_grey_line), space, space, 0));
        nearServerRecommendAdapter.setOnItemClickListener(new OnItemClickListeners<NearServiceBean>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, NearServiceBean data, int position) {
                // Tapping a recommendation opens another instance of this same activity for that
                // service id.
                if (data != null) {
                    Intent intent = new Intent(NearServiceDeatilActivity.this, NearServiceDeatilActivity.class);
                    intent.putExtra("ServiceId", data.getServiceId());
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, NearServiceBean data, int position) {

            }
        });
    }

    /**
     * 广告赋值
     */
    protected void advertiseConfig() {
        // The pager is hidden when there are no images; auto-advance is scheduled only for two or
        // more images, since one page has nothing to rotate to.
        if (advertisementList.size() > 0) {
            ad_pager.setVisibility(View.VISIBLE);
            advertisementDataBind();
            if (advertisementList.size() > 1) {
                // Removing the pending runnable first keeps repeated detail loads, such as
                // pull-to-refresh, from stacking several five-second loops.
                handler.removeCallbacks(runnableAdvertisement);
                handler.postDelayed(runnableAdvertisement, 5000);
            }
        } else {
            ad_pager.setVisibility(View.GONE);
        }

    }

    /**
     * 广告轮播定时任务
     */
    public Runnable runnableAdvertisement = new Runnable() {
        // Advances one page every five seconds and wraps: with 3 ads, page 2 + 1 = 3 is not below
        // 3, so it goes back to page 0.
        @Override
        public void run() {
            // While the user holds the pager the page is not changed, but the runnable is still
            // reposted below so rotation resumes after release.
            if (!isActionDown) {
                int totalNum = 0;
                if (advertisementList != null) {
                    totalNum = advertisementList.size();

                }
                if (totalNum > 0) {
                    int advertisementNowItem = ad_pager.getCurrentItem();
                    advertisementNowItem += 1;
                    if (advertisementNowItem < totalNum) {
                        ad_pager.setCurrentItem(advertisementNowItem, true);
                    } else {
                        ad_pager.setCurrentItem(0, true);
                    }
                }
            }
            // Reposting itself keeps the loop alive until onDestroy removes it.
            handler.postDelayed(runnableAdvertisement, 5000);
        }
    };

    /**
     * 广告轮播赋值
     */
    private void advertisementDataBind() {
        // views is rebuilt from advertisementList before the adapter reads its size.
        initAdvertisementView();
        if (vpAdapter == null) {
            // A fresh adapter is set on each bind, and the indicator is re-attached so its dot
            // count follows the new page list.
            vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()]);
            ad_pager.setAdapter(vpAdapter);
            cpi_CirclePageIndicator.setViewPager(ad_pager);
        } else {
            vpAdapter = null;
            vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()]);
            ad_pager.setAdapter(vpAdapter);
            cpi_CirclePageIndicator.setViewPager(ad_pager);
        }
        // Dots are shown only when there is more than one page.
        if (views.size() > 1) {
            cpi_CirclePageIndicator.setVisibility(View.VISIBLE);
        } else {
            cpi_CirclePageIndicator.setVisibility(View.GONE);
        }
    }

    public void initAdvertisementView() {
        // Cleared first so that each reload replaces the pages instead of appending to them.
        views.clear();
        for (int i = 0; i < advertisementList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.function_guidence_item, null);
            ImageView guidencePic = (ImageView) view.findViewById(R.id.iv_guidence_pic);
            guidencePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page gets one image at the 800-wide style, centre-cropped to fill the pager.
            String resourceURL = OSSClientHelp.getResourceURL(advertisementList.get(i).getImageUrl(), ImageStyle.E_800w_1l.getName());
            ImageViewUtil.setIamgeView(this, guidencePic, resourceURL);
            views.add(view);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        requestNetData();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Buying needs the shop data loaded; a logged-out user is sent to LoginActivity
                // instead of the order screen.
                if (shopData != null) {
                    if (MyApplication.getInstance().islogin()) {
                        if (shopServiceInfo != null) {
                            List<NearServiceBean> sddList = new ArrayList<>();
                            // The service object itself is changed to a quantity of 1 and sent as
                            // a one-item list, with the total taken as one unit at the sale price.
                            shopServiceInfo.setSellNum(1);//默认数量为1个
                            sddList.add(shopServiceInfo);
                            Intent intent = new Intent(NearServiceDeatilActivity.this, OrderConfirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("buyServiceList", (Serializable) sddList);
                            bundle.putSerializable("shopData", shopData);
                            bundle.putInt("buyNumber", 1);
                            bundle.putString("OrderTotal", shopServiceInfo.getServiceSalePrice().toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.tv_nser_service_in_store:
                if (shopData != null) {
                    intent = new Intent(NearServiceDeatilActivity.this, NearStoreDetailActivity.class);
                    intent.putExtra("StoreId", shopData.getShopId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_nser_service_store_location:
                if (shopData != null) {
                    // Navigation needs both coordinates above zero; otherwise a toast says no
                    // coordinates were found. The address text joins the location and written
                    // address, with nulls turned into empty text.
                    if (shopData.getShopLatitude() > 0 && shopData.getShopLongitude() > 0) {
                        MapUtils.showMap(this, shopData.getShopLatitude() + "", shopData.getShopLongitude() + "", Utils.replaceNullToEmpty(shopData.getShopLocationAddress()) + Utils.replaceNullToEmpty(shopData.getShopWriteAddress()));
                    } else {
                        Utils.showToast("未获取到坐标信息，无法导航", NearServiceDeatilActivity.this);
                    }

                }
                break;
            case R.id.tv_near_service_detail_comment:
                intent = new Intent(NearServiceDeatilActivity.this, NearServiceCommentActivity.class);
                intent.putExtra("ServiceId", serviceId);
                startActivity(intent);
                break;
            case R.id.tv_icon_right_1:
                if (shopData != null) {
                    String customerServiceNumber = shopData.getCustomerServiceNumber();
                    // A null or empty customer-service number falls back to the seller's phone.
                    if (customerServiceNumber != null && customerServiceNumber.length() > 0) {
                        Tools.setCallPhone(this, shopData.getCustomerServiceNumber());//客服电话
                    } else {
                        Tools.setCallPhone(this, shopData.getSellerMobilePhone());//卖家电话
                    }
                }
                break;
            case R.id.tv_icon_right_2:
                if (shopData != null) {
                    buyuitl.goToChat(shopData.getShopId(), shopData.getSalerUserIcon(), shopData.getSalerNickName(), "", 0);
                }
                break;
            case R.id.tv_near_service_back:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void setDataLayout(Object obj) {
        // The refresh spinner is stopped as soon as the detail result arrives, before any null
        // check.
        srl_nser_service_swipe.setRefreshing(false);
        NearServiceDetailBean serviceDetailBean = (NearServiceDetailBean) obj;
        if (serviceDetailBean != null) {
            shopServiceInfo =serviceDetailBean.ShopServiceInfo;
            shopData = serviceDetailBean.ShopData;
            if (MyApplication.getInstance().islogin()) {
                // selectVipData() runs when just(...) is evaluated, before subscribeOn takes
                // effect, and it writes memberDiscount directly, so the VIP price check further
                // down already sees that value; the subscriber then shows or hides the VIP row on
                // the main thread.
                Observable.just(selectVipData())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Double>() {
                            @Override
                            public void call(Double aFloat) {
                                memberDiscount = aFloat;
                                if (aFloat > 0) {
                                    ll_vip_layout.setVisibility(View.VISIBLE);
                                } else {
                                    ll_vip_layout.setVisibility(View.GONE);
                                }
                            }
                        });
            }
            if (shopServiceInfo != null) {
                List<StoreServerBase> serviceJson = shopServiceInfo.getServiceJsons(shopServiceInfo.getServiceJson());
                // The explanation list and carousel are replaced only when the service has content
                // entries; an empty list leaves the previous rows and images on screen.
                if (serviceJson != null && serviceJson.size() > 0) {
                    advertisementList.clear();
                    ll_service_explain.removeAllViews();
                    for (int i = 0; i < serviceJson.size(); i++) {
                        StoreServerBase storeServerBase = serviceJson.get(i);
                        // Only the first three entries feed the carousel, but every entry gets an
                        // image row in the introduction list.
                        if (i < 3) {
                            Advertisement ad = new Advertisement();
                            ad.setImagePath(storeServerBase.ServiceImgPath);
                            advertisementList.add(ad);
                        }
                        imgHead = LayoutInflater.from(this).inflate(R.layout.near_service_img_item, null);
                        ImageView iv_image = (ImageView) imgHead.findViewById(R.id.iv_image);
                        TextView tv_server_explain = (TextView) imgHead.findViewById(R.id.tv_server_explain);
                        String resourceURL = OSSClientHelp.getResourceURL(storeServerBase.ServiceImgPath, ImageStyle.E_800w_1l.getName());
                        ImageLoader.getInstance().displayImage(resourceURL, iv_image, DisplayImageOptionsConfig.options);
                        if (storeServerBase.ServiceContent != null && storeServerBase.ServiceContent.length() > 0) {
                            tv_server_explain.setText(storeServerBase.ServiceContent);
                        } else {
                            // Rows with empty text hide the caption and show only the image.
                            tv_server_explain.setVisibility(View.GONE);
                        }
                        ll_service_explain.addView(imgHead);
                    }
                    advertiseConfig();
                }
                tv_near_service_title.setText(shopServiceInfo.getServiceName());
                tv_nser_service_price.setText("¥" + Tools.getFolatFormat(shopServiceInfo.getServiceSalePrice().doubleValue()));
                // The struck-through original price appears only when the unit price is above the
                // sale price, e.g. unit 100 and sale 80 show both; equal prices hide it.
                if (shopServiceInfo.getServiceUnitPrice().doubleValue() > shopServiceInfo.getServiceSalePrice().doubleValue()) {
                    tv_nser_service_original_price.setText("¥" + Tools.getFolatFormat(shopServiceInfo.getServiceUnitPrice().doubleValue()) + Tools.getServiceState(shopServiceInfo.getServiceUnit()));
                    TextViewUtil.setDeleteLine(tv_nser_service_original_price);
                    tv_nser_service_original_price.setVisibility(View.VISIBLE);
                } else {
                    tv_nser_service_original_price.setVisibility(View.GONE);
                }
                tv_nser_service_sell.setText("已售： " + shopServiceInfo.getSaleCnt());
                // Opening hours come from the first business-time entry only, and the text stays
                // unchanged when shopData is missing or has none.
                List<ServiceWorks> businessTime = shopData != null ? shopData.getBusinessTime() : null;//营业时间
                if (businessTime != null && businessTime.size() > 0) {
                    tv_nser_service_time.setText(businessTime.get(0).getStart_Time() + " - " + businessTime.get(0).getEnd_Time());
                }
                // A service state other than 1 or 2 closes the page with a toast; the remaining
                // fields are still set before finish takes effect.
                if(shopServiceInfo.getServiceState() != 1 && shopServiceInfo.getServiceState() != 2){
                    Utils.showToast(getOnString(R.string.no_server_data),this);
                    finish();
                }
                // VIP price is based on the unit price, not the sale price, and the text is only
                // updated when a positive discount is known.
                if (memberDiscount > 0) {
                    Double multiply = MoneyCalculate.multiply(shopServiceInfo.getServiceUnitPrice(), memberDiscount);
                    tv_nser_service_vip_price.setText("¥" + Tools.getFolatFormat(multiply));
                    tv_nser_service_vip_company.setText(Tools.getServiceState(shopServiceInfo.getServiceUnit()));
                }
                tv_nser_service_company.setText(Tools.getServiceState(shopServiceInfo.getServiceUnit()));
                tv_nser_service_name.setText(shopServiceInfo.getServiceName());
            }
            if (shopData != null) {
                // Distance and address are joined without null checks, so a missing address part
                // appears as "null" text.
                tv_nser_service_address.setText("距您约" + Tools.getFolatFormat(shopData.getDistance()) + "km | " + shopData.getShopLocationAddress() + shopData.getShopWriteAddress());
                // Selected state of the type icon follows whether the shop's identity state is 0.
                iv_near_item_type.setSelected(shopData.getShopIdentityState() == 0);
                tv_nser_service_store_name.setText(shopData.getShopName());
                rb_nser_service_store_ratingbar.setRating(shopData.getStarLevel());
                if (shopData.getShopDisable() == 1) { //0:正常；1:冻结
                    finish();
                }
                SysUser user = MyApplication.getInstance().getCurLoginUser();
                // A logged-in user whose id equals the shop id owns the shop, so the buy button is
                // greyed and disabled.
                if (user != null && shopData.getShopId() != null) {
                    if (shopData.getShopId().equals(user.getUserId())) {
                        isShopkeeper = true;
                        btn_confirm.setBackgroundColor(getResources().getColor(R.color.primary_red_unable));
                        btn_confirm.setEnabled(false);
                    }
                }
                // The shop must have state 1 and not be disabled; otherwise the page shows a toast
                // and closes.
                if(shopData.getShopState() != 1 || shopData.getShopDisable() != 0){
                    Utils.showToast(getOnString(R.string.no_store_data),this);
                    finish();
                }
            }
        }
    }

    @Override
    public void setRecommendService(Object obj) {
        ServiceRecommendBase serviceRecommend = (ServiceRecommendBase) obj;
        if (serviceRecommend != null) {
            List<NearServiceBean> recommendServices = serviceRecommend.ShopServiceInfo;
            // An empty or missing recommendation result keeps the previously shown items instead
            // of clearing the grid.
            if (recommendServices != null && recommendServices.size() > 0) {
                serverRecommendLists.clear();
                serverRecommendLists.addAll(recommendServices);
                nearServerRecommendAdapter.setRefrechData(serverRecommendLists);
            }
        }
    }

    @Override
    public void setCommentService(Object obj) {
        ServiceCommentBean serviceCommentBase = (ServiceCommentBean) obj;
        if (serviceCommentBase != null) {
            commentCount = serviceCommentBase.RecordCount;
            serviceComment = serviceCommentBase.ResultListData;
            // Rows are rebuilt only when comments are present; an empty result leaves earlier rows
            // in place and lets showCommentService show the empty panel.
            if (serviceComment != null && serviceComment.size() > 0) {
                ll_service_commend.removeAllViews();
                for (final ServiceComment sct : serviceComment) {
                    near_service_comment_item = LayoutInflater.from(this).inflate(R.layout.near_service_comment_item, null);
                    TextView tv_service_commend_item_name = (TextView) near_service_comment_item.findViewById(R.id.tv_service_commend_item_name);
                    RatingBar rb_service_commend_item_ratingbar = (RatingBar) near_service_comment_item.findViewById(R.id.rb_service_commend_item_ratingbar);
                    TextView rb_service_commend_item_content = (TextView) near_service_comment_item.findViewById(R.id.rb_service_commend_item_content);
                    ImageView iv_near_commend_item_image = (ImageView) near_service_comment_item.findViewById(R.id.iv_near_commend_item_image);
                    TextView iv_near_commend_item_time = (TextView) near_service_comment_item.findViewById(R.id.iv_near_commend_item_time);
                    CircleImageView service_commend_item_head = (CircleImageView) near_service_comment_item.findViewById(R.id.service_commend_item_head);
                    rb_service_commend_item_ratingbar.setRating(sct.getAppriaseTags());
                    rb_service_commend_item_content.setText(sct.getAppriseContent());
                    iv_near_commend_item_time.setText(sct.getAppriseTime());
                    // A comment image is shown only when the source string has at least two
                    // characters; the thumbnail uses a 150×150 style and the tap opens the
                    // 800-wide version full screen.
                    if (sct.getImgsSource() != null && sct.getImgsSource().length() >= 2) {
                        iv_near_commend_item_image.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(sct.getImgsSource(), ImageStyle.E_150w_150h.getName()), iv_near_commend_item_image, DisplayImageOptionsConfig.options);

                        iv_near_commend_item_image.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        NearServiceDeatilActivity.this,
                                        OnePicturePreviewFullScreenActivity.class);
                                intent.putExtra("picture_preview_key",
                                        OSSClientHelp.getResourceURL(sct.getImgsSource(), ImageStyle.E_800w_1l.getName()));
                                startActivity(intent);
                            }
                        });
                    } else {
                        iv_near_commend_item_image.setVisibility(View.GONE);
                    }
                    ll_service_commend.addView(near_service_comment_item);
                    // Anonymous comments show only the first character plus "***" when the
                    // nickname has two or more characters (e.g. "abc" becomes "a***"), otherwise
                    // "****", and use the default head picture instead of the user's.
                    if (sct.getAnonymous() == 1) {
                        if (sct.getNickName() != null && sct.getNickName().length() > 1) {
                            char nickName = sct.getNickName().charAt(0);
                            tv_service_commend_item_name.setText(nickName + "***");
                        } else {
                            tv_service_commend_item_name.setText("****");
                        }
                        service_commend_item_head.setImageResource(R.drawable.no_head_picture_bottom);
                    } else {
                        tv_service_commend_item_name.setText(sct.getNickName());
                        String resourceURL = OSSClientHelp.getResourceURL(sct.getUserPic(), ImageStyle.R_150w_150h_ci.getName());
                        ImageLoader.getInstance().displayImage(resourceURL, service_commend_item_head, DisplayImageOptionsConfig.options);
                    }
                }
            }
        }
        // Called even when the result is null, so the panel state is refreshed after every comment
        // response.
        showCommentService();
    }

    @Override
    public void requestFail(String request, int returnCode, String errorMesssage) {
        // Only the request code "9005" re-evaluates the comment panel; every failure stops the
        // progress dialog and the refresh spinner.
        if (request.equals("9005")) {
            showCommentService();
        }
        LoadingProgressDialog.stopProgressDialog();
        srl_nser_service_swipe.setRefreshing(false);
    }

    /**
     * 查询VIP逻辑
     *
     * @return
     */
    public double selectVipData() {
        // Returns 0 when shopData is missing or no local card exists for this shop id, leaving
        // memberDiscount as it was.
        double discount = 0;
        VipCardListDao vipCardListDao = new VipCardListDao(this);
        if (shopData != null) {
            VipCardListBeanDB vipCardListBeanDB = vipCardListDao.queryVipData(shopData.getShopId());
            if (vipCardListBeanDB != null) {
                // Card balance and discount are parsed from strings; any parse failure resets both
                // to 0, which hides the VIP row.
                try {
                    vipCardBalance = Double.valueOf(vipCardListBeanDB.getCardBalance());
                    memberDiscount = Double.valueOf(vipCardListBeanDB.getMemberDiscount());
                } catch (Exception e) {
                    vipCardBalance = 0;
                    memberDiscount = 0;
                }
                discount = memberDiscount;
            }
        }
        return discount;
    }

    public void showCommentService() {
        if (serviceComment != null && serviceComment.size() > 0) {
            // With more than 2 comments in total the "more comments" entry is shown; with 1 or 2
            // both panels are hidden; with none the "no comment" panel is shown.
            if (commentCount > 2) { //显示更多逻辑
                // Visibility changes only happen on the comment tab, so results arriving while the
                // introduction tab is open do not show comment panels there.
                if (viewType == 1) {
                    rl_no_comment.setVisibility(View.GONE);
                    ll_more_comment.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewType == 1) {
                    rl_no_comment.setVisibility(View.GONE);
                    ll_more_comment.setVisibility(View.GONE);
                }
            }
        } else {
            if (viewType == 1) {
                rl_no_comment.setVisibility(View.VISIBLE);
                ll_more_comment.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the self-reposting carousel runnable so it stops touching ad_pager after the
            // activity is gone.
            handler.removeCallbacks(runnableAdvertisement);
        }
        super.onDestroy();
    }
}
