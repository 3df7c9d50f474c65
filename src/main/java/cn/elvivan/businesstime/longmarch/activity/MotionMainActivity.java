/*
 * Builds the long-march main screen: a horizontally scrolling strip of city progress segments with
 * a matching strip of city names, team details, four rank tiles and an optional quiz panel.
 * initData reads the city list as JSON from SharePreencesTools and draws the strip up to
 * ToolsConfig.CurrentCityNode. initPrecenter starts the first MotionMainPresenter request under a
 * loading dialog. Results arrive through the BaseViewC callbacks setDataLayout and requestFail,
 * which fill the labels, may request the quiz, retry failed loads and, on the first callback,
 * scroll both strips to the current city. Pull-to-refresh repeats the same request, and click
 * handlers open other screens with values cached from these callbacks.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainFirstPresenter;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.activity.OnePicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.bean.MotionAnswerBean;
import cn.elvivan.businesstime.longmarch.bean.MotionCityBean;
import cn.elvivan.businesstime.longmarch.bean.MotionMainBean;
import cn.elvivan.businesstime.longmarch.presenter.MotionMainPresenter;
import cn.elvivan.businesstime.longmarch.widgets.MotionProgressBar;
import cn.elvivan.businesstime.longmarch.widgets.MotionSlidingCityProgressBar;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.imageserver.OSSClientHelp;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 升级长征 主页
 */
public class MotionMainActivity extends BaseActivity implements View.OnClickListener, BaseViewC {

    @BindView(R.id.itb_mm_icontitlebar)
    IconTitleBar itbMmIcontitlebar;
    @BindView(R.id.tv_mm_competition)
    TextView tvMmCompetition;
    @BindView(R.id.tv_mm_city_name)
    TextView tvMmCityName;
    @BindView(R.id.mp_mm_progerss)
    MotionProgressBar mpMmProgerss;
    @BindView(R.id.iv_mm_team_img)
    CircleImageView ivMmTeamImg;
    @BindView(R.id.iv_mm_team_name)
    TextView ivMmTeamName;
    @BindView(R.id.iv_mm_team_info)
    TextView ivMmTeamInfo;
    @BindView(R.id.tv_mm_people)
    TextView tvMmPeople;
    @BindView(R.id.rl_mm_team_info)
    RelativeLayout rlMmTeamInfo;
    @BindView(R.id.tv_mm_city_one)
    TextView tvMmCityOne;
    @BindView(R.id.tv_mm_city_two)
    TextView tvMmCityTwo;
    @BindView(R.id.tv_mm_city_three)
    TextView tvMmCityThree;
    @BindView(R.id.iv_mm_city_img)
    ImageView ivMmCityImg;
    @BindView(R.id.tv_mm_people_rank)
    TextView tvMmPeopleRank;
    @BindView(R.id.rl_mm_people_rank)
    RelativeLayout rlMmPeopleRank;
    @BindView(R.id.tv_mm_people_city_rank)
    TextView tvMmPeopleCityRank;
    @BindView(R.id.rl_mm_people_city_rank)
    RelativeLayout rlMmPeopleCityRank;
    @BindView(R.id.tv_mm_team_city_rank)
    TextView tvMmTeamCityRank;
    @BindView(R.id.rl_mm_team_city_rank)
    RelativeLayout rlMmTeamCityRank;
    @BindView(R.id.tv_mm_team_country_rank)
    TextView tvMmTeamCountryRank;
    @BindView(R.id.rl_mm_team_country_rank)
    RelativeLayout rlMmTeamCountryRank;
    /**
     * Not annotated for binding, so initView looks it up by id itself; it is the segment strip
     * that the name strip's touch listener drives and setSlidingAddress scrolls.
     */
    private HorizontalScrollView hsvMmCityLayout;
    @BindView(R.id.ll_mm_city_layout)
    LinearLayout llMmCityLayout;
    @BindView(R.id.ll_mm_city_layout_name)
    LinearLayout llMmCityLayoutName;
    @BindView(R.id.hsv_mm_city_layout_name)
    HorizontalScrollView hsvMmCityLayoutName;

    @BindView(R.id.srl_mm_refresh)
    SwipeRefreshLayout srlMmRefresh;
    @BindView(R.id.sv_mm_list)
    ScrollView svMmList;
    //进度滑动实体类
    private View viewPostionX;
    //是否加载当前城市信息
    private boolean isLoadCityAddress = true;
    // 是否滑动到当前城市的位置
    private boolean isSlidingAddress = true;
    // 加载请求次数
    private int loadCount = 0;

    /**
     * Created in initPrecenter; the refresh listener, the retries in requestFail and the quiz
     * request all go through it.
     */
    private MotionMainPresenter mPresenter;

    //展示信息
    private String showDetail;
    /**
     * Filled together with showDetail from the current city's entry in initData and passed on to
     * MotionCityIntroduceActivity; both stay null when the current node is outside the city list.
     */
    private String showDetailS;
    //展示图片
    private String CityImg;
    //阵营图片
    private String teamLogo;
    //阵营名称
    private String motionTitle;

    private MotionCityBean mMotionCityBean;
    private List<MotionCityBean.ResultListDataBean> cityList;
    private MotionMainBean mMotionMainBean;
    private Intent it;
    private Intent intent;
    private MatchDialog matchDialog;

    /**
     * Copied from the main result's IsAnswer and set to 1 when the quiz screen returns RESULT_OK;
     * a value of 0 from the result triggers the quiz request.
     */
    public int isAnswer;
    /**
     * First entry of the quiz result, passed as a Serializable to MotionAnswerActivity; null until
     * that result arrives.
     */
    private MotionAnswerBean.ResultListDataBean motionAnswer;
    @BindView(R.id.rl_mtm_answer)
    RelativeLayout rlMtmAnswer;
    @BindView(R.id.bt_mtm_subject)
    Button btMtmSubject;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_main;
    }

    @Override
    protected void initView() {
        // Binding must come first, because every annotated field used below is null until then.
        ButterKnife.bind(this);
        hsvMmCityLayout = (HorizontalScrollView) findViewById(R.id.hsv_mm_city_layout);
        itbMmIcontitlebar.setOnTextRightContent("活动规则");
        itbMmIcontitlebar.setOnTextRightVisibility(View.VISIBLE);
        // The right-hand title text opens MotionCommonActivity with fragment type 3.
        itbMmIcontitlebar.setOnTextRightClickListener_1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotionMainActivity.this, MotionCommonActivity.class);
                intent.putExtra("MOTION_FRAGMENT_TYPE", 3);
                startActivity(intent);
            }
        });
        tvMmCompetition.setOnClickListener(this);
        rlMmTeamInfo.setOnClickListener(this);
        mpMmProgerss.setOnClickListener(this);
        tvMmCityName.setOnClickListener(this);
        ivMmCityImg.setOnClickListener(this);
        rlMmPeopleRank.setOnClickListener(this);
        rlMmPeopleCityRank.setOnClickListener(this);
        rlMmTeamCityRank.setOnClickListener(this);
        rlMmTeamCountryRank.setOnClickListener(this);
        hsvMmCityLayoutName.setOnClickListener(this);
        btMtmSubject.setOnClickListener(this);
        rlMtmAnswer.setOnClickListener(this);
        // These two views have no bound fields, so they are looked up by id only to attach the
        // shared click handler.
        findViewById(R.id.tv_mation_main_novelty).setOnClickListener(this);
        findViewById(R.id.tv_mation_main_city_title).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //创建城市数量横行显示
        Gson gson = new Gson();
        // Gson returns null for a null JSON string, so when no list is stored mMotionCityBean
        // stays null and the whole strip block is skipped.
        mMotionCityBean = gson.fromJson(SharePreencesTools.getCityList(this), MotionCityBean.class);
        if (mMotionCityBean != null) {
            cityList = mMotionCityBean.ResultListData;
        }
        if (cityList != null) {
            // Index of the last city, used to give the final segment its end cap; with a single
            // city the same segment gets both the first and last treatment.
            int cityListSize = cityList.size() - 1;
            // The rank progress bar stays disabled unless the current city index is later found
            // inside the list.
            mpMmProgerss.setEnabled(false);
            int count = 0;

            // Whole part of the current node: segments before it are painted red and the segment
            // at it carries the position marker.
            int cityNode = (int) ToolsConfig.CurrentCityNode;

            for (MotionCityBean.ResultListDataBean mc : cityList) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_sliding_city_progerss, null);
                MotionSlidingCityProgressBar mscCity = (MotionSlidingCityProgressBar) view.findViewById(R.id.msc_city);
                if (count == 0) {
                    mscCity.initFirstRount();
                }

                if (count == cityListSize) {
                    mscCity.initLastRount(true);
                }

                //判断当前城市与当前所在位置
                if (count < cityNode) {
                    mscCity.setRedCity();
                } else if (count == cityNode) {
                    viewPostionX = mscCity;
                    mscCity.setShowAddress(true);
                    // Example: a node of 3 gives cityNode 3, so segment 3 shows the marker at its
                    // start (0, 0); a node of 3.5 also gives cityNode 3, but this comparison fails
                    // and the marker is placed with 1 and Tools.getDecimal of the node.
                    if (count == ToolsConfig.CurrentCityNode) {
                        mscCity.setProgressPostion(0, 0);
                    } else {
                        mscCity.setProgressPostion(1, Tools.getDecimal(ToolsConfig.CurrentCityNode));
                    }
                }
                // Segments and name labels are added in the same order, so index i in one strip
                // matches index i in the other.
                llMmCityLayout.addView(view);

                View viewLayout = LayoutInflater.from(this).inflate(R.layout.item_motion_sliding_city_name, null);
                TextView tvMscnName = (TextView) viewLayout.findViewById(R.id.tv_mscn_name);
                tvMscnName.setText(mc.City);
                llMmCityLayoutName.addView(viewLayout);
                count++;
            }
            hsvMmCityLayoutName.setOnTouchListener(new View.OnTouchListener() {
                private long up;
                private long down;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event is forwarded to the segment strip so the two strips scroll
                    // together.
                    hsvMmCityLayout.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            down = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            up = System.currentTimeMillis();
                            // A press released within 100 ms counts as a tap and opens
                            // MotionCurrentCityActivity for the current node; longer presses act
                            // only as drags.
                            if (up - down < 100) {
                                intent = new Intent(MotionMainActivity.this, MotionCurrentCityActivity.class);
                                intent.putExtra("CurrentCityNode", (int) ToolsConfig.CurrentCityNode);
                                startActivity(intent);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // Returning false leaves the event to the name strip itself, so it still
                    // scrolls.
                    return false;
                }
            });
            // The step callback is empty, so only the sync started on the next line matters here.
            BuyersMainFirstPresenter mBuyersMainFirstPresenter = new BuyersMainFirstPresenter(this, this, MyApplication.getInstance(), new BuyersMainFirstPresenter.OnStepListenter() {

                @Override
                public void setOnStepListenter(int step) {
                }
            });

            mBuyersMainFirstPresenter.SyncStepDataThead();

            // Runs once per activity instance, because the flag is cleared at the end of this
            // block.
            if (isLoadCityAddress) {
                int currentCity = (int) ToolsConfig.CurrentCityNode;
                // Guard against an out-of-range node: with 5 cities a node of 5 is skipped,
                // leaving the city name, image and details unset and the progress bar disabled.
                if (cityList.size() > currentCity) {
                    mpMmProgerss.setEnabled(true);
                    MotionCityBean.ResultListDataBean resultListDataBean = cityList.get(currentCity);
                    CityImg = resultListDataBean.Image;
                    tvMmCityName.setText(resultListDataBean.City + " >");
                    ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(resultListDataBean.ShowImage, null), ivMmCityImg, DisplayImageOptionsConfig.optionsRounde);
                    showDetail = resultListDataBean.ShowDetail;
                    showDetailS = resultListDataBean.ShowDetailS;
                    // The detail popup appears only when the stored city differs from the current
                    // one; storing the new value keeps later opens from showing it again until the
                    // node changes.
                    if (SharePreencesTools.getCurrentCity(this) != currentCity) {
                        if (showDetail != null) {
                            showCityDetail(showDetail);
                        }
                        SharePreencesTools.setCurrentCity(this, currentCity);
                    }
                }
                isLoadCityAddress = false;
            }
        }

        //设置下拉刷新的按钮的颜色
        srlMmRefresh.setColorSchemeResources(R.color.color_F96A1E);
        srlMmRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mPresenter is assigned in initPrecenter.
                mPresenter.requestMotionMainThread();
            }
        });
        //滑动到顶部时才允许下拉刷新
        svMmList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Refresh is enabled only while the list is scrolled to the top, so a downward
                // pull elsewhere scrolls the list instead.
                srlMmRefresh.setEnabled(svMmList.getScrollY() == 0);
            }
        });
    }

    @Override
    protected void initPrecenter() {
        // The loading dialog started below is closed in setDataLayout for a main result, or in
        // requestFail once retries run out.
        mPresenter = new MotionMainPresenter(this, this);
        //开启loading提示
        LoadingProgressDialog.startProgressDialog("加载中...", this);
        //请求线程
        mPresenter.requestMotionMainThread();
    }

    /**
     * Opens a MatchDialog whose WebView renders the text as UTF-8 HTML with no base URL; its close
     * button dismisses the dialog held in matchDialog.
     */
    public void showCityDetail(String text) {
        matchDialog = new MatchDialog(this, R.layout.view_city_detail);
        WebView tv_content = (WebView) matchDialog.getOnView(R.id.tv_dialog_cont);
        tv_content.getSettings().setDefaultTextEncodingName("UTF-8");
        tv_content.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        matchDialog.setOnClick(R.id.tv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchDialog.dialogDismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mm_competition://参赛人员
                startActivity(new Intent(this, MotionCamelRanksActivity.class));
                break;
            case R.id.hsv_mm_city_layout_name://当前城市
                intent = new Intent(this, MotionCurrentCityActivity.class);
                // Unlike the touch listener, this reads the node from the last main result, so it
                // needs setDataLayout to have stored one.
                intent.putExtra("CurrentCityNode", (int) mMotionMainBean.CurrentCityNode);
                startActivity(intent);
                break;
            case R.id.iv_mm_city_img://城市详情
            case R.id.tv_mm_city_name:
                intent = new Intent(this, MotionCityIntroduceActivity.class);
                intent.putExtra("showDetail", showDetail);
                intent.putExtra("showDetailS", showDetailS);
                startActivity(intent);
                break;
            case R.id.tv_mation_main_city_title:
                intent = new Intent(this, OnePicturePreviewFullScreenActivity.class);
                intent.putExtra("AllCity", 1);
                startActivity(intent);
                break;
            case R.id.rl_mm_people_city_rank://全市排名
            case R.id.rl_mm_people_rank://单位内排名
            case R.id.rl_mm_team_city_rank://阵营本市排名
            case R.id.rl_mm_team_country_rank://阵营全国排名
                it = new Intent(this, MotionTeamMatchActivity.class);
                Bundle bundle = new Bundle();
                // Maps each tile to motionType 1 to 4 and a title; the two team titles prepend
                // motionTitle, which setDataLayout fills.
                switch (v.getId()) {
                    case R.id.rl_mm_people_rank:
                        bundle.putInt("motionType", 1);
                        bundle.putString("motionNmae", "您在单位内排名");
                        break;
                    case R.id.rl_mm_people_city_rank:
                        bundle.putInt("motionType", 2);
                        bundle.putString("motionNmae", "您在全市排名");
                        break;
                    case R.id.rl_mm_team_city_rank:
                        bundle.putInt("motionType", 3);
                        bundle.putString("motionNmae", motionTitle + "在本市排名");
                        break;
                    case R.id.rl_mm_team_country_rank:
                        bundle.putInt("motionType", 4);
                        bundle.putString("motionNmae", motionTitle + "在全国排名");
                        break;
                }
                it.putExtras(bundle);
                startActivity(it);
                break;
            case R.id.rl_mtm_answer:
            case R.id.bt_mtm_subject:
                intent = new Intent(this, MotionAnswerActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("motionAnswer", motionAnswer);
                intent.putExtras(b);
                // Request code 1 is the only one used here; onActivityResult hides the quiz panel
                // when this screen returns RESULT_OK.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_mation_main_novelty:
                // A local Intent is used here in place of the intent field.
                Intent intent = new Intent(this, MotionNoveltyActivity.class);
                intent.putExtra("noveltyName", motionTitle);
                intent.putExtra("teamLogo", teamLogo);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setDataLayout(String tKey, Object obj) {
        // Every result stops the refresh spinner and triggers the one-time scroll to the current
        // city.
        srlMmRefresh.setRefreshing(false);//刷新结束
        setSlidingAddress();
        if ("28026".equals(tKey)) {
            MotionAnswerBean mMotionAnswerBean = (MotionAnswerBean) obj;
            if (mMotionAnswerBean != null) {
                List<MotionAnswerBean.ResultListDataBean> ResultListData = mMotionAnswerBean.ResultListData;
                if (ResultListData != null) {
                    // An empty list leaves the panel's visibility as it was; only a non-null first
                    // entry shows it.
                    if (ResultListData.size() > 0) {
                        motionAnswer = ResultListData.get(0);
                        if (motionAnswer != null) {
                            rlMtmAnswer.setVisibility(View.VISIBLE);
                        } else {
                            rlMtmAnswer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (!tKey.equals("28005")) {
            LoadingProgressDialog.stopProgressDialog();
            mMotionMainBean = (MotionMainBean) obj;
            if (mMotionMainBean != null) {
                isAnswer = mMotionMainBean.IsAnswer;
                // IsAnswer 0 asks for the quiz, whose result comes back through this method under
                // key 28026.
                if (mMotionMainBean.IsAnswer == 0) {
                    mPresenter.requestAnswerThread();
                }
                tvMmPeopleRank.setText(mMotionMainBean.num1);
                tvMmPeopleCityRank.setText(mMotionMainBean.num3);
                tvMmTeamCityRank.setText(mMotionMainBean.num5);
                tvMmTeamCountryRank.setText(mMotionMainBean.num7);
                teamLogo = mMotionMainBean.TeamLogo;
                ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(mMotionMainBean.TeamLogo, null), ivMmTeamImg, DisplayImageOptionsConfig.options);
                tvMmCompetition.setText("参赛人员:" + mMotionMainBean.PeopleCnt + "人>>");
                ivMmTeamName.setText(mMotionMainBean.TeamName);
                //保存阵营名称
                motionTitle = mMotionMainBean.TeamName;

                // Rate is formatted by Tools.getFolatFormat before the percent sign is appended.
                ivMmTeamInfo.setText(" 达标率：" + Tools.getFolatFormat(mMotionMainBean.Rate) + "%   勋章：" + mMotionMainBean.BeltCnt);
                tvMmPeople.setText(mMotionMainBean.TeamPeopleCnt + "人");
            }
        }
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        srlMmRefresh.setRefreshing(false);//刷新结束
        if ("28008".equals(tKey)) {
            // Only failures with key 28008 retry: loadCount 0 and 1 each re-request, so at most
            // two retries, and the third failure closes the loading dialog. Other keys only stop
            // the spinner and scroll.
            if (loadCount < 2) {
                mPresenter.requestMotionMainThread();
                loadCount++;
            } else {
                LoadingProgressDialog.stopProgressDialog();
            }
        }
        setSlidingAddress();
    }

    @Override
    protected void onDestroy() {
        // Resets the retry counter and city flag held by this instance.
        loadCount = 0;
        isLoadCityAddress = false;
        super.onDestroy();
    }

    /**
     * 滑动到当前城市位置
     */
    public void setSlidingAddress() {
        // Only the first result or failure scrolls; later callbacks skip it.
        if (isSlidingAddress) {
            // Example: node 4 gives offset 3, so both strips scroll by 3 times
            // sliding_city_address_width pixels; a node below 2 truncates to 0 or less and nothing
            // scrolls.
            int cityOffset = (int) (ToolsConfig.CurrentCityNode - 1);
            if (cityOffset > 0) {
                int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.sliding_city_address_width);
                int scrollX = dimensionPixelOffset * cityOffset;
                hsvMmCityLayout.smoothScrollBy(scrollX, 0);
                hsvMmCityLayoutName.smoothScrollBy(scrollX, 0);
            }
            // Cleared even when no scroll happened, so later callbacks never scroll.
            isSlidingAddress = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK marks the quiz as answered and hides its panel without checking
        // requestCode.
        if (resultCode == Activity.RESULT_OK) {
            isAnswer = 1;
            rlMtmAnswer.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
