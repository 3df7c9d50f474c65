/*
 * Shows one match's detail screen: an image carousel, the match state with its enroll button and
 * time progress, the user's rank and prize status, the winner list and a preview of match shows.
 * Data comes from MatchInfoPresenter, which calls back into setInfoLayout, setMatchLayout,
 * setRewardList, setMatchShowList and setRequestSuccess. setInfoLayout turns the server times into
 * a numeric state, and the state picks a series of setMatchLayout codes that show or hide
 * sections. Later codes in the series override earlier ones. Two Handlers drive the page: one
 * flips the carousel every 5 seconds, and one advances a local copy of the server clock each
 * minute so the countdown and progress bar move. Pull-to-refresh, EventBus events and some time
 * thresholds ask the presenter for fresh data, which runs the same rendering again.
 */
package cn.elvivan.businesstime.match.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.Advertisement;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.viewpageindicator.CirclePageIndicator;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchShowClickStarLayoutInDetail;
import cn.elvivan.businesstime.event.PublishMatchShowFinishEvent;
import cn.elvivan.businesstime.guidence.FunctionGuidenceAdapter;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.bean.MatchInfo;
import cn.elvivan.businesstime.match.presenter.MatchInfoPresenter;
import cn.elvivan.businesstime.match.presenterView.MatchInfoView;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.match.view.MatchRewardDialog;
import cn.elvivan.businesstime.match.view.SlidingScrollView;
import cn.elvivan.businesstime.match.view.SpringProgressView;
import cn.elvivan.businesstime.mine.ServiceAddressManageActivity;
import cn.elvivan.businesstime.mine.WebActivity;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 显示比赛详情
 */
public class MatchInfoActivity extends BaseMatchActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MatchInfoView {
    /**
     * One inflated page per entry in advertisementList, rebuilt by initAdvertisementView and
     * handed to the carousel adapter.
     */
    private List<View> views = new ArrayList<View>();                                    // 广告的多页
    private List<Advertisement> advertisementList = new ArrayList<Advertisement>();      // 广告的集合
    /**
     * A single params object reused on every scroll event; only its top margin changes, so the
     * carousel slides up as the page scrolls.
     */
    private RelativeLayout.LayoutParams layoutParams;                                         // 广告的布局

    private SlidingScrollView ssv_match_scrollview;                  // 监听比赛的滑动
    private RelativeLayout rl_adv;                                   // 广告的布局
    private RelativeLayout rl_reward_layout;                         // 领奖说明

    /**
     * Created again each time the user posts the first match show.
     */
    private ChoiceShowTypePopupWindow popupWindow;                                      // 发布赛事秀的弹窗
    private SwipeRefreshLayout srl_match_swipe;                                      // 刷新
    /**
     * Created on the first prize claim and set back to null after an address is submitted, so the
     * next claim builds a new dialog.
     */
    private MatchRewardDialog matchRewardDialog;                                        // 自定义领取奖励的对话框
    private MatchDialog companyDialog;                                                    // 自定义对话框
    private View view_match_line, view_title, view_title_grey;                      // 分割线、标题、背景
    private TextView tv_match_title, tv_detail_gameCnt, tv_match_back, tv_match_reward_count_down, tv_match_reward_count_down_explain,
            tv_match_shared, match_reward_receive, tv_match_show_all, tv_match_show_not_data;
    private TextView tv_match_user_rank, tv_match_more_rank,
            tv_match_user_stpe, tv_match_not_reward,
            tv_match_user_name, tv_match_more_roster,
            tv_detail_enroll, tv_detail_limit, tv_detail_match_state, tv_match_time, tv_match_sponsor,
            tv_match_surplus_title, tv_match_surplus_time, tv_match_surplus_hint, tv_match_notice_time,
            tv_match_user_rank_name, tv_match_user_rank_max, detail_view_two_title;
    private ViewPager vp_item_pager, ad_pager; // 触摸层、广告轮播
    private ImageView iv_match_reward_explain;  // 奖励说明
    private LinearLayout ll_detail_enroll_cnt, ll_match_show_not_data;                        // 报名模块
    private LinearLayout detail_view_one, detail_view_two, detail_view_two_2, detail_view_two_3, ll_match_rank_roster, ll_match_reward_rank, ll_match_show_root;  //比赛未开始、比赛结束、
    private RelativeLayout detail_view_two_1;  //比赛结束
    private LinearLayout ll_match_user_rank;//我的排名
    private CircleImageView iv_match_user_head; // 我的头像
    private SpringProgressView spv_match_spring_view;                               // 弹簧进度控件
    private Button btn_confirm;                                                     // 确认
    /**
     * Shared by several navigation branches in onClick; each branch overwrites it before use.
     */
    private Intent intent;
    private FunctionGuidenceAdapter vpAdapter;  // 引导adapter
    private CirclePageIndicator cpi_CirclePageIndicator;
    private MatchInfoPresenter matchInfoPresenter;// 获取逻辑层
    /**
     * orgName is filled from the current user's data in setInfoLayout and passed on to the ranking
     * screen.
     */
    private String matchId, matchName, orgName;                           // 赛事id
    /**
     * matchState holds the state passed in the intent, or -1 if none was passed. matchType holds
     * the state computed from server data, and setInfoLayout can replace it with a prize-related
     * code (7, 9, 10 or 15). setTimeType and the countdown runnable switch on that value.
     */
    private int matchState, matchType;
    /**
     * True when the server reports the user has joined. It picks the button text and adds layout
     * code 8 when false.
     */
    private boolean isEnroll;

    /**
     * handler runs the carousel; handlerTime runs the minute countdown. onDestroy sets both to
     * null after removing their callbacks.
     */
    private Handler handler;
    private Handler handlerTime;
    private boolean isMatchEnd;
    /**
     * matchReceiveDays is the prize claim window in days, overwritten from app settings when that
     * value parses. showForbidSign comes from shared preferences. updateTime is the countdown
     * period in milliseconds.
     */
    private int matchReceiveDays = 3, showForbidSign, updateTime = 60 * 1000;

    /**
     * isUpdateUI lets the countdown be posted only once. isUpdateActivity lets the time-reached
     * refresh in getTimePercentage fire only once. ifRefrech lets the carousel be configured only
     * on the first load with images.
     */
    private boolean isUpdateUI = true, isUpdateActivity = true, ifRefrech = true;

    /**
     * The arithmetic below treats these as millisecond timestamps: the timer adds 60,000 to
     * systemTimeStr, and rewardEndTime is built by adding days converted to milliseconds.
     */
    private long systemTimeStr, gameBegTime, gameEndTime, gameApplyStartTime, gameApplyEndTime, gameOnlineTime, gamePrizeOpenTime, rewardEndTime;            // 系统时间戳，比赛开始时间、结束时间，报名开始时间、结束时间，上线时间，奖品公布时间
    /**
     * -99999 marks "not measured yet". The first scroll callback replaces iveHeight with the fade
     * distance.
     */
    private int iveHeight = -99999, viewHeight = -99999;
    private String addressGetInfo, matchImg;
    private SysUser sysUser;                    // 当前用户信息

    /**
     * Kept as a field so refreshStarState can change an entry and redraw the preview without a new
     * request.
     */
    private List<MatchInfo.ShowtListData> showtListData;     // 赛事秀数据

    /**
     * Set while a finger is on the touch pager, so runnableAdvertisement skips its page change
     * during a drag.
     */
    private boolean isActionDown;               //按下动作时否响应
    /**
     * X position of the last ACTION_DOWN, used to measure horizontal travel during ACTION_MOVE.
     */
    private float mLastX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe methods below to receive events. onDestroy unregisters it.
        EventCenter.register(this);
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_match_info;
    }

    @Override
    public void initView() {
        // matchId is later parsed as an int by addFirstMatchShow, and is appended to the explain
        // URL and passed as an extra.
        matchId = getIntent().getStringExtra("matchID");        // 传过来的赛事id
        matchName = getIntent().getStringExtra("matchName");    // 赛事名称
        matchImg = getIntent().getStringExtra("matchImg");      // 赛事图片
        matchState = getIntent().getIntExtra("matchState", -1); // 传过来的赛事状态

        srl_match_swipe = (SwipeRefreshLayout) findViewById(R.id.srl_match_swipe);
        // Each pull calls onRefresh, which asks the presenter to reload; setInfoLayout or
        // requestFail stops the spinner.
        srl_match_swipe.setOnRefreshListener(this);
        srl_match_swipe.setColorSchemeResources(R.color.green_match);

        vp_item_pager = (ViewPager) findViewById(R.id.vp_item_pager);
        ad_pager = (ViewPager) findViewById(R.id.ad_pager);

        tv_match_title = (TextView) findViewById(R.id.tv_match_title);


        cpi_CirclePageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_CirclePageIndicator);
        ssv_match_scrollview = (SlidingScrollView) findViewById(R.id.ssv_match_scrollview);

        tv_match_back = (TextView) findViewById(R.id.tv_match_back);
        tv_match_shared = (TextView) findViewById(R.id.tv_match_shared);
        view_title = findViewById(R.id.view_title);
        view_title_grey = findViewById(R.id.view_title_grey);

        detail_view_one = (LinearLayout) findViewById(R.id.detail_view_one);
        detail_view_two = (LinearLayout) findViewById(R.id.detail_view_two);
        rl_adv = (RelativeLayout) findViewById(R.id.rl_adv);

        detail_view_two_title = (TextView) findViewById(R.id.detail_view_two_title);
        tv_match_more_roster = (TextView) findViewById(R.id.tv_match_more_roster);
        match_reward_receive = (TextView) findViewById(R.id.match_reward_receive);
        tv_match_more_rank = (TextView) findViewById(R.id.tv_match_more_rank);
        tv_match_time = (TextView) findViewById(R.id.tv_match_time);

        tv_detail_enroll = (TextView) findViewById(R.id.tv_detail_enroll);
        tv_detail_limit = (TextView) findViewById(R.id.tv_detail_limit);
        tv_detail_match_state = (TextView) findViewById(R.id.tv_detail_match_state);
        tv_match_sponsor = (TextView) findViewById(R.id.tv_match_sponsor);
        tv_match_surplus_title = (TextView) findViewById(R.id.tv_match_surplus_title);
        tv_match_surplus_time = (TextView) findViewById(R.id.tv_match_surplus_time);
        tv_match_surplus_hint = (TextView) findViewById(R.id.tv_match_surplus_hint);
        tv_match_notice_time = (TextView) findViewById(R.id.tv_match_notice_time);

        iv_match_reward_explain = (ImageView) findViewById(R.id.iv_match_reward_explain);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        rl_reward_layout = (RelativeLayout) findViewById(R.id.rl_reward_layout);
        detail_view_two_1 = (RelativeLayout) findViewById(R.id.detail_view_two_1);
        detail_view_two_2 = (LinearLayout) findViewById(R.id.detail_view_two_2);
        ll_match_reward_rank = (LinearLayout) findViewById(R.id.ll_match_reward_rank);

        view_match_line = findViewById(R.id.view_match_line);
        iv_match_user_head = (CircleImageView) findViewById(R.id.iv_match_user_head);

        tv_match_user_name = (TextView) findViewById(R.id.tv_match_user_name);
        tv_match_user_stpe = (TextView) findViewById(R.id.tv_match_user_stpe);
        tv_match_user_rank = (TextView) findViewById(R.id.tv_match_user_rank);

        tv_match_user_rank_name = (TextView) findViewById(R.id.tv_match_user_rank_name);
        tv_match_user_rank_max = (TextView) findViewById(R.id.tv_match_user_rank_max);
        ll_match_user_rank = (LinearLayout) findViewById(R.id.ll_match_user_rank);

        tv_match_not_reward = (TextView) findViewById(R.id.tv_match_not_reward);
        ll_match_rank_roster = (LinearLayout) findViewById(R.id.ll_match_rank_roster);
        detail_view_two_3 = (LinearLayout) findViewById(R.id.detail_view_two_3);
        tv_match_reward_count_down = (TextView) findViewById(R.id.tv_match_reward_count_down);
        tv_match_reward_count_down_explain = (TextView) findViewById(R.id.tv_match_reward_count_down_explain);

        ll_match_show_root = (LinearLayout) findViewById(R.id.ll_match_show_root);
        ll_match_show_not_data = (LinearLayout) findViewById(R.id.ll_match_show_not_data);
        tv_match_show_not_data = (TextView) findViewById(R.id.tv_match_show_not_data);
        tv_match_show_all = (TextView) findViewById(R.id.tv_match_show_all);
        // Both the show-all header row and the show-all text open the match-show list through
        // goMatchShow.
        findViewById(R.id.ll_match_show_all_title).setOnClickListener(this);

        tv_detail_gameCnt = (TextView) findViewById(R.id.tv_detail_gameCnt);
        ll_detail_enroll_cnt = (LinearLayout) findViewById(R.id.ll_detail_enroll_cnt);

        // The enroll-count row opens the prize explanation page, the same target as
        // rl_reward_layout.
        findViewById(R.id.ll_detail_enroll).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Width matches the parent and height wraps. Only the top margin is changed later by the
        // scroll listener.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        handler = new Handler();
        handlerTime = new Handler();
        // Must run before any click reaches userCommentJurisdiction, which reads showForbidSign.
        getShowForbidSignSP();
        tv_match_title.setText(matchName);               // 赛事名称
        tv_match_show_all.setOnClickListener(this);      // 查看全部赛事秀
        rl_reward_layout.setOnClickListener(this);       // 领取奖励说明页
        tv_match_more_rank.setOnClickListener(this);
        tv_match_show_not_data.setOnClickListener(this);// 发布第一条赛事秀
        btn_confirm.setOnClickListener(this);
        // At f = 1 each channel is 1 * 153 + 102 = 255, so the header text starts white while the
        // solid title bar (view_title) is fully transparent.
        setSelectColor(1);
        tv_match_more_roster.setOnClickListener(this);
        tv_match_back.setOnClickListener(this);
        tv_match_shared.setOnClickListener(this);
        match_reward_receive.setOnClickListener(this);
        view_title.setAlpha(0);
        view_title_grey.setAlpha(1);
        // 弹簧进度view
        spv_match_spring_view = (SpringProgressView) findViewById(R.id.spv_match_spring_view);
        // A max of 100 matches getTimePercentage, which returns percentages on a 0-100 scale.
        spv_match_spring_view.setMaxCount(100);

        ssv_match_scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only when the scroll view is at the very top, so
                // swiping down in the middle of the page scrolls instead of refreshing.
                srl_match_swipe.setEnabled(ssv_match_scrollview.getScrollY() == 0);
            }
        });

        // 监听比赛的滑动改变 标题的位置
        ssv_match_scrollview.setScrollViewListener(new SlidingScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                // The heights are read on the first scroll rather than in initData, because views
                // may not be laid out yet at that point.
                if (iveHeight == -99999) {
                    iveHeight = rl_adv.getHeight();             // 获得正常广告vp的高度
                    viewHeight = view_title.getHeight();        // 获得布局的高度
                    // Example: an ad area 600 px high and a title 120 px high give (600 - 120) /
                    // 2.4 = 200 px of scroll over which the header fades.
                    iveHeight = (int) ((iveHeight - viewHeight) / 2.4);
                }
                // Past the fade distance nothing updates, so the header keeps whatever alpha it
                // had at the last smaller y. For example, with a fade distance of 200, y = 100
                // gives alpha 0.5, an ad margin of -50, and a text gray of 178.
                if (y < iveHeight) {
                    float alpha = (float) y / iveHeight;
                    view_title.setAlpha(alpha);
                    view_title_grey.setAlpha(1 - alpha);
                    setSelectColor(1 - alpha);
                    int v = (int) (100 * alpha);
                    layoutParams.setMargins(0, -v, 0, 0);
                    rl_adv.setLayoutParams(layoutParams);
                }
            }
        });


        // vp_item_pager is a touch layer. It tracks the gesture, keeps the parent scroll view and
        // refresh layout from taking horizontal drags, and replays every event into the real ad
        // pager.
        vp_item_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isActionDown = true;
                        mLastX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once horizontal travel from the press point exceeds 40 px, the gesture
                        // is treated as a carousel swipe. Smaller moves still let the scroll view
                        // intercept vertical scrolling.
                        if (Math.abs(event.getX() - mLastX) > 40) {
                            ssv_match_scrollview.requestDisallowInterceptTouchEvent(true);
                            srl_match_swipe.setEnabled(false);
                        }
                        break;
                    // Interception and refresh are given back on ACTION_UP or ACTION_CANCEL.
                    // isActionDown pauses autoplay from the press until then.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ssv_match_scrollview.requestDisallowInterceptTouchEvent(false);
                        isActionDown = false;
                        srl_match_swipe.setEnabled(true);
                        break;
                    default:
                        break;
                }
                // Every event, including the down event, goes to ad_pager so it can track the
                // whole swipe. Returning true keeps the event with this layer.
                ad_pager.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void initPrecenter() {
        // The presenter calls back through MatchInfoView, so setRequestData eventually lands in
        // setInfoLayout or requestFail.
        matchInfoPresenter = new MatchInfoPresenter(this, this);
        matchInfoPresenter.setRequestData(matchId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_detail_enroll: // 去领取比赛奖励说明页面
                goMatchRewardExplain();
                break;
            case R.id.tv_match_more_rank: // 查看我的排名
                intent = new Intent(this, MatchRankingActivity.class);
                intent.putExtra("matchId", matchId);
                intent.putExtra("isEnroll", isEnroll);// 是否报名
                intent.putExtra("orgName", orgName);// 组织名称
                startActivity(intent);
                break;
            case R.id.match_reward_receive: // 领取奖励
                // The tag holds the boxed PrizeType set in setInfoLayout. If no tag was set,
                // unboxing null throws, the catch keeps -1, and the reward-dialog branch runs.
                int type = -1;
                try {
                    type = (int) v.getTag();
                } catch (Exception e) {
                }

                // PrizeType 0 shows a dialog with the pickup text addressGetInfo. Any other value
                // uses the reward dialog, which collects a delivery address.
                if (type == 0) {
                    // On the first tap only the dialog and its text are created here; dialogShow
                    // is called only when the dialog already exists.
                    if (companyDialog == null) {
                        companyDialog = new MatchDialog(this);
                        companyDialog.setTextView(R.id.mmc_dialog_center_tv, addressGetInfo);
                    } else {
                        companyDialog.dialogShow();
                    }
                } else {
                    if (matchRewardDialog == null) {
                        matchRewardDialog = new MatchRewardDialog(this);
                    } else {
                        matchRewardDialog.dialogShow();
                    }
                    // 设置信息
                    matchRewardDialog.setRewardDetail();
                    // Clicks on the dialog's address control come back to this onClick, which
                    // handles them under tv_match_select_reward_address.
                    matchRewardDialog.setAddressClickListener(this);
                }

                break;
            case R.id.rl_reward_layout: // 去领奖说明页面
                goMatchRewardExplain();
                break;
            case R.id.btn_confirm: // 点击报名
                // On success the presenter reports key "24006" to setRequestSuccess, which
                // disables the button and reloads.
                matchInfoPresenter.setEnrollRequest();
                break;
            case R.id.tv_match_select_reward_address://添加收货地址
                // If the control still shows the add-address prompt, no address has been chosen,
                // so the address manager opens. Otherwise the name, address and phone held by the
                // dialog are submitted.
                if (((TextView) v).getText().toString().equals(getResources().getString(R.string.add_address))) {
                    goServiceAddress();
                } else {
                    matchInfoPresenter.setSubmitAddress(
                            matchRewardDialog.getReceiveName(), matchRewardDialog.getAddress(), matchRewardDialog.getTelephone());
                }
                break;
            case R.id.tv_match_back: // 点击返回
                finish();
                break;
            case R.id.tv_match_shared: // 点击分享
                // The logged-in user is fetched lazily and cached. With no user there is no share
                // link, so sharing is skipped.
                if (sysUser == null) {
                    sysUser = MyApplication.getInstance().getCurLoginUser();
                }
                if (sysUser == null) {
                    break;
                }
                String title = matchName;
                // The image path is resolved to a full URL; the share link is the user's own
                // extension QR-code URL.
                String imgUrl = OSSClientHelp.getResourceURL(matchImg, null);
                String linkUrl = sysUser.getExtentQrCodeUrl();
                String content = getResources().getString(R.string.shared_match_str);
                // The share SDK is initialized before each share call.
                ShareSDK.initSDK(this);
                CtrlUtils.showShare(this, title, content, imgUrl, linkUrl, null);
                break;
            case R.id.ll_match_show_all_title:
            case R.id.tv_match_show_all: // 查看全部赛事秀
                goMatchShow();
                break;
            case R.id.tv_match_show_not_data:
                // Posting is refused with a toast when the match has ended or the user is barred
                // from posting.
                if (userCommentJurisdiction()) {
                    addFirstMatchShow();
                }
                break;
            case R.id.tv_match_more_roster: // 更多名单
                // The tag is PrizeDesc, set only when the prize list is open and the description
                // is non-null. Otherwise it is null and is passed on as a null extra.
                String tv_prizeDesc = (String) v.getTag();
                intent = new Intent(this, MatchReceiptRosterActivity.class);
                intent.putExtra("matchId", matchId);
                intent.putExtra("prizeDesc", tv_prizeDesc);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void addFirstMatchShow() {
        // Integer.parseInt throws NumberFormatException if matchId is not a plain decimal number.
        popupWindow = new ChoiceShowTypePopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, true, Integer.parseInt(matchId));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // Lets the popup take keyboard input and resize around the soft keyboard.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * 设置赛事详情
     *
     * @param object
     */
    @Override
    public void setInfoLayout(Object object) {
        // 刷新完成
        srl_match_swipe.setRefreshing(false);
        // The presenter hands over an Object, which is cast straight to MatchInfo; any other type
        // throws ClassCastException.
        MatchInfo matchInfo = (MatchInfo) object;

        MatchInfo.ResultDataBean resultDataBean = matchInfo.ResultData;
        MatchInfo.CurUserDatas curUserData = matchInfo.CurUserData;
        List<MatchInfo.PrizeListDatas> prizeListData = matchInfo.PrizeListData;
        // Stored before the null check on ResultData, so refreshStarState always sees the latest
        // list, even when the rest of the page is not redrawn.
        showtListData = matchInfo.ShowtListData;
        if (resultDataBean != null) {
            // 广告列表
            if (resultDataBean.GameImage != null) {
                // GameImage is a comma-separated list; "a.jpg,b.jpg" yields two carousel entries.
                String[] images = resultDataBean.GameImage.split(",");
                advertisementList.clear();
                for (String image : images) {
                    Advertisement advertisement = new Advertisement();
                    advertisement.setImagePath(image);
                    advertisementList.add(advertisement);
                }
                // The carousel is bound only on the first load with images. Later refreshes
                // replace advertisementList but leave the existing pages and adapter in place.
                if (ifRefrech) {
                    advertiseConfig(); // 配置轮播图
                    ifRefrech = false;
                }
            }
            // 是否报名
            if (resultDataBean.IsAttection == 0) {
                tv_match_more_rank.setText(getResources().getString(R.string.match_title));
                isEnroll = false;
            } else {
                tv_match_more_rank.setText(getResources().getString(R.string.match_my_rank_title));
                isEnroll = true;
            }
            // Reset on every load; only state 5 below sets it back to true. It gates match-show
            // posting and is passed to the show list.
            isMatchEnd = false;
            tv_match_time.setText(DateHelper.getDataFormat(resultDataBean.GameOnlineTime) + "-" + DateHelper.getDataFormat(resultDataBean.GameEndTime));
            tv_detail_enroll.setText(getFormat(R.string.tv_enroll, resultDataBean.GameCnt + ""));
            tv_detail_limit.setText(getFormat(R.string.limit, resultDataBean.MaxGameCnt + ""));
            tv_match_sponsor.setText(resultDataBean.Sponsor);
            // These absolute times feed getMatchState, getTimePercentage and setTimeType.
            // systemTimeStr is then advanced locally by runnableTimer until the next reload.
            systemTimeStr = DateHelper.getStringToDate(resultDataBean.SystemTimeStr);
            gameBegTime = DateHelper.getStringToDate(resultDataBean.GameBegTime);
            gameEndTime = DateHelper.getStringToDate(resultDataBean.GameEndTime);
            gameApplyStartTime = DateHelper.getStringToDate(resultDataBean.GameApplyStartTime);
            gameApplyEndTime = DateHelper.getStringToDate(resultDataBean.GameApplyEndTime);
            gameOnlineTime = DateHelper.getStringToDate(resultDataBean.GameOnlineTime);
            gamePrizeOpenTime = DateHelper.getStringToDate(resultDataBean.GamePrizeOpenTime);
            // 根据服务器返回的时间计算比赛状态
            int matchState = matchInfoPresenter.getMatchState(resultDataBean.GameType, systemTimeStr, gameBegTime,
                    gameEndTime, gameApplyStartTime, gameApplyEndTime, gameOnlineTime, resultDataBean.MaxGameCnt, resultDataBean.GameCnt);
            // matchType starts as the computed state; the prize branches below may replace it with
            // 7, 9, 10 or 15.
            matchType = matchState;
            // 设置比赛状态，设置布局文件
            switch (matchState) {
                case 1: // 待上线
                    tv_detail_match_state.setText(getOnString(R.string.match_no_sign_up));
                    tv_detail_match_state.setBackgroundResource(R.color.match_state_not_started);
                    btn_confirm.setText(getOnString(R.string.unkonwen_match_state));
                    btn_confirm.setBackgroundResource(R.color.button_disabled_gray);
                    btn_confirm.setEnabled(false);
                    matchInfoPresenter.setMatchLayout(1);
                    isShowButton(resultDataBean.GameType);
                    break;
                case 2: // 报名中
                    tv_detail_match_state.setText(getOnString(R.string.match_sign_up));
                    tv_detail_match_state.setBackgroundResource(R.color.theme_blue);
                    if (isEnroll) {
                        btn_confirm.setText(getOnString(R.string.tv_has_enroll));
                        btn_confirm.setBackgroundResource(R.color.button_disabled_gray);
                        btn_confirm.setEnabled(false);
                    } else {
                        btn_confirm.setText(getOnString(R.string.tv_enroll_right_now));
                        btn_confirm.setBackgroundResource(R.drawable.bg_coner_btn);
                        btn_confirm.setEnabled(true);
                    }
                    isShowButton(resultDataBean.GameType);
                    matchInfoPresenter.setMatchLayout(2);
                    break;
                case 3: // 报名截止，等待开赛
                    tv_detail_match_state.setText(getOnString(R.string.match_contest));
                    tv_detail_match_state.setBackgroundResource(R.color.theme_blue);
                    if (isEnroll) {
                        btn_confirm.setText(getOnString(R.string.tv_have_enroll));
                        btn_confirm.setBackgroundResource(R.color.button_disabled_gray);
                        btn_confirm.setEnabled(false);
                    } else {
                        btn_confirm.setText(getOnString(R.string.stop_enroll));
                        btn_confirm.setBackgroundResource(R.color.button_disabled_gray);
                        btn_confirm.setEnabled(false);
                    }
                    matchInfoPresenter.setMatchLayout(3);
                    // This first value measures from the enroll deadline to the start; the first
                    // timer tick 200 ms later recomputes it in setTimeType from the online time to
                    // the start.
                    spv_match_spring_view.setCurrentCount(getTimePercentage(gameApplyEndTime, gameBegTime, systemTimeStr));
                    isShowButton(resultDataBean.GameType);
                    break;
                case 4: // 比赛中
                    tv_detail_match_state.setText(getOnString(R.string.contest_over));
                    tv_detail_match_state.setBackgroundResource(R.color.match_state_over_bg);
                    btn_confirm.setVisibility(View.GONE);
                    matchInfoPresenter.setMatchLayout(4);
                    break;
                case 5: // 已结束
                    isMatchEnd = true;
                    tv_detail_match_state.setText(getOnString(R.string.tv_match_over));
                    tv_detail_match_state.setBackgroundResource(R.color.button_disabled_gray);
                    btn_confirm.setVisibility(View.GONE);
                    matchInfoPresenter.setMatchLayout(5);
                    break;
                default:
                    break;
            }
            // 参赛人数分色显示
            String strTotal = resultDataBean.GameCnt + "人";
            // Example: GameCnt 12 renders "12人" in the default color followed by "参赛" in gray
            // #666666.
            tv_detail_gameCnt.setText(Html.fromHtml(String.format(strTotal + "<font color=\"#666666\">%s</font>", "参赛")));

            // Rank, prize and reward sections are drawn only when the server sends data for the
            // current user.
            if (curUserData != null) {
                SysUser sysUser = MyApplication.getInstance().getCurLoginUser();

                // 用户头像 名称
                ImageViewUtil.setRoundIamgeView(this, iv_match_user_head,
                        sysUser == null ? "" : Utils.replaceNullToEmpty(
                                sysUser.getUserPicUrl(ImageStyle.E_150w_150h.getName())), 5);
                // The nickname is shown when set; otherwise the mobile phone number; with no
                // logged-in user, an empty name.
                tv_match_user_name.setText(sysUser == null ? "" : (Utils.isEmpty(sysUser.getNickName()) ? Utils.replaceNullToEmpty(sysUser.getMobilePhone()) : sysUser.getNickName()));
                tv_match_user_stpe.setText(getFormat(R.string.tv_match_my_step, curUserData.StepCnt + ""));
                orgName = curUserData.OrgName;
                // A full match overrides the button set by the state switch. For example,
                // MaxGameCnt 100 with GameCnt 100 gives 0, so enrollment is disabled in any state.
                if (resultDataBean.MaxGameCnt - resultDataBean.GameCnt <= 0) {
                    if (isEnroll) {
                        btn_confirm.setText(getOnString(R.string.tv_have_enroll));
                        btn_confirm.setBackgroundResource(R.color.button_disabled_gray);
                        btn_confirm.setEnabled(false);
                    } else {
                        btn_confirm.setText(getOnString(R.string.stop_enroll));
                        btn_confirm.setBackgroundResource(R.color.button_disabled_gray);
                        btn_confirm.setEnabled(false);
                    }
                }
                //设置我的排名
                if (curUserData.Row == 0) {
                    tv_match_user_rank_name.setText(getOnString(R.string.tv_my_rank_dont_know));
                } else {
                    tv_match_user_rank.setText(curUserData.Row + "");
                    tv_match_user_rank_max.setText("/" + resultDataBean.GameCnt + "(人)");
                }

                // Prize handling runs only for states above 4; getMatchState's shown cases end at
                // 5 (ended).
                if (matchState > 4) {
                    // 是否公布领奖名单
                    if (resultDataBean.IsOpen == 0) {
                        if (resultDataBean.GamePrizeOpenTime != null && resultDataBean.GamePrizeOpenTime.length() > 10) {
                            String times = resultDataBean.GamePrizeOpenTime.substring(0, 10);
                            tv_match_notice_time.setText(getFormat(R.string.my_match_notice_time, times));
                            matchInfoPresenter.setMatchLayout(13);
                        }
                    } else {
                        if (resultDataBean.PrizeDesc != null) {
                            tv_match_more_roster.setTag(resultDataBean.PrizeDesc);
                        }
                        // 设置用户是否获奖
                        if (curUserData.IsPrize == 0) {
                            tv_match_not_reward.setText(getOnString(R.string.tv_match_not_reward));
                            tv_match_not_reward.setTextColor(getOnColor(R.color.date));
                            matchInfoPresenter.setMatchLayout(6);
                        } else {
                            matchInfoPresenter.setMatchLayout(7);
                            matchType = 7;
                            // 用户是否领取奖励
                            if (curUserData.IsGet == 1) {
                                match_reward_receive.setText("已处理");
                                match_reward_receive.setBackgroundResource(R.drawable.btn_bg_gray);
                                match_reward_receive.setEnabled(false);
                                matchInfoPresenter.setMatchLayout(10);
                                matchType = 10;
                            } else {
                                // The tag is read back in onClick to choose between the pickup
                                // dialog and the address dialog.
                                match_reward_receive.setTag(resultDataBean.PrizeType);
                                // PrizeType 0 takes the pickup path: it shows the server's pickup
                                // text or a fallback string, and code 15 hides the countdown.
                                if (resultDataBean.PrizeType == 0) {
                                    if (resultDataBean.AddressGetInfo != null && resultDataBean.AddressGetInfo.length() > 0) {
                                        addressGetInfo = resultDataBean.AddressGetInfo;
                                    } else {
                                        addressGetInfo = getOnString(R.string.sorryStr);
                                    }
                                    match_reward_receive.setBackgroundResource(R.drawable.btn_bg_red);
                                    match_reward_receive.setText("领奖");
                                    match_reward_receive.setEnabled(true);
                                    matchInfoPresenter.setMatchLayout(15);
                                    matchType = 15;
                                } else {
                                    // APP服务器奖品过期时间(单位：天)
                                    try {
                                        // The deadline is the prize opening time plus the
                                        // configured days. For example, 3 days add 3 * 24 * 60 *
                                        // 60 * 1000 = 259,200,000 ms. The 24L keeps the product in
                                        // long. 30 days is already 2,592,000,000, which is above
                                        // Integer.MAX_VALUE. If parsing fails, matchReceiveDays
                                        // keeps its earlier value, which is 3 before any
                                        // successful parse.
                                        matchReceiveDays = Integer.valueOf(AppUtils.getMatchReceiveDays(this));
                                    } catch (Exception e) {
                                    }
                                    rewardEndTime = gamePrizeOpenTime + (matchReceiveDays * 24L * 60 * 60 * 1000);
                                    //判断是否超过了领取期限
                                    if (systemTimeStr > rewardEndTime) {
                                        matchInfoPresenter.setMatchLayout(matchType = 9);
                                        match_reward_receive.setText("已处理");
                                        match_reward_receive.setBackgroundResource(R.drawable.btn_bg_gray);
                                        match_reward_receive.setEnabled(false);
                                        tv_match_reward_count_down_explain.setText(getOnString(R.string.match_receive_time_over));
                                    } else {
                                        match_reward_receive.setBackgroundResource(R.drawable.btn_bg_red);
                                        match_reward_receive.setText("领奖");
                                        match_reward_receive.setEnabled(true);
                                    }
                                }
                            }
                        }
                        // A non-empty winner list is drawn and made visible (code 14). Otherwise
                        // the roster link is hidden (code 11), and the section either hides (code
                        // 12) or shows the announcement date (code 13).
                        if (prizeListData != null && prizeListData.size() > 0) {
                            matchInfoPresenter.setRewardList(prizeListData);
                            matchInfoPresenter.setMatchLayout(14);
                        } else {
                            matchInfoPresenter.setMatchLayout(11);
                            // An open time of exactly 10 characters matches neither this check nor
                            // the one below, so neither code 12 nor code 13 is applied.
                            if (resultDataBean.GamePrizeOpenTime == null || resultDataBean.GamePrizeOpenTime.length() < 10) {
                                matchInfoPresenter.setMatchLayout(12);
                            }

                            if (resultDataBean.GamePrizeOpenTime != null && resultDataBean.GamePrizeOpenTime.length() > 10) {
                                String times = resultDataBean.GamePrizeOpenTime.substring(0, 10);
                                tv_match_notice_time.setText(getFormat(R.string.my_match_notice_time, times));
                                matchInfoPresenter.setMatchLayout(13);
                            }
                        }
                    }
                }
            }
            // 查看全部赛事秀
            if (showtListData != null && showtListData.size() > 0) {
                String format = "查看全部<font color=\"#FF5A60\">%s条</font>赛事秀";
                String formatText = "" + resultDataBean.TotalShowCnt;
                tv_match_show_all.setText(Html.fromHtml(String.format(format, formatText)));
                ll_match_show_not_data.setVisibility(View.GONE);
                tv_match_show_all.setVisibility(View.VISIBLE);
                matchInfoPresenter.setMatchShowList(showtListData);
            } else {// 无赛事秀数据
                tv_match_show_all.setVisibility(View.GONE);
                ll_match_show_not_data.setVisibility(View.VISIBLE);
            }
            // 领取奖品公布说明页面
            ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(resultDataBean.PrizeADImg, null), iv_match_reward_explain, DisplayImageOptionsConfig.options);
            // 判断是否启动倒计时
            if (isUpdateUI) {
                if (matchType == 1 || matchType == 2
                        || matchType == 3 || matchType == 7) {
                    handlerTime.postDelayed(runnableTimer, 200);
                    isUpdateUI = false;
                }
            } else {
                setTimeType(matchType);
            }
            // Applied last so its changes win: for users who have not joined, code 8 hides the
            // personal rank block and shows the not-enrolled block.
            if (!isEnroll) {                            // 用户未报名
                matchInfoPresenter.setMatchLayout(8);
            }
        }
    }

    /**
     * 设置赛事详情中显示的布局文件
     *
     * @param layoutPosition
     */
    @Override
    public void setMatchLayout(int layoutPosition) {
        // Each code only changes the views it names and leaves the others as they are. Callers
        // apply several codes in a row, such as 5, then 7, then 15, then 14, so the final screen
        // depends on that order.
        switch (layoutPosition) {
            case 1: // 待上线
                detail_view_one.setVisibility(View.VISIBLE);
                detail_view_two.setVisibility(View.GONE);
                tv_match_more_rank.setVisibility(View.GONE);
                view_match_line.setVisibility(View.GONE);
                tv_detail_gameCnt.setVisibility(View.GONE);
                tv_match_surplus_hint.setVisibility(View.VISIBLE);// 显示提示
                ll_match_reward_rank.setVisibility(View.GONE);
                break;
            case 2: // 报名中
                detail_view_one.setVisibility(View.VISIBLE);
                detail_view_two.setVisibility(View.GONE);
                tv_match_more_rank.setVisibility(View.GONE);
                view_match_line.setVisibility(View.GONE);
                tv_detail_gameCnt.setVisibility(View.GONE);
                tv_match_surplus_hint.setVisibility(View.GONE);// 不显示提示
                tv_match_surplus_title.setText(getOnString(R.string.match_start_text));
                ll_match_reward_rank.setVisibility(View.GONE);
                break;
            case 3:// 报名截止，等待开赛
                detail_view_one.setVisibility(View.VISIBLE);
                detail_view_two.setVisibility(View.GONE);
                tv_match_more_rank.setVisibility(View.GONE);
                tv_match_surplus_hint.setVisibility(View.GONE);// 不显示提示
                view_match_line.setVisibility(View.GONE);
                tv_detail_gameCnt.setVisibility(View.GONE);
                tv_match_surplus_title.setText(getOnString(R.string.match_last_time));
                ll_match_reward_rank.setVisibility(View.GONE);
                break;
            case 4:  // 比赛中
                detail_view_two_title.setVisibility(View.GONE);
                detail_view_two_1.setVisibility(View.VISIBLE);
                detail_view_two.setVisibility(View.VISIBLE);
                tv_match_more_rank.setVisibility(View.VISIBLE);
                tv_detail_gameCnt.setVisibility(View.VISIBLE);
                detail_view_one.setVisibility(View.GONE);
                detail_view_two_2.setVisibility(View.GONE);
                detail_view_two_3.setVisibility(View.GONE);
                ll_detail_enroll_cnt.setVisibility(View.GONE);
                view_match_line.setVisibility(View.VISIBLE);
                ll_match_reward_rank.setVisibility(View.GONE);
                break;
            case 5:// 显示已结束布局
                detail_view_one.setVisibility(View.GONE);
                detail_view_two_2.setVisibility(View.GONE);
                tv_match_more_roster.setVisibility(View.GONE);
                detail_view_two_3.setVisibility(View.GONE);
                match_reward_receive.setVisibility(View.GONE);
                ll_detail_enroll_cnt.setVisibility(View.GONE);
                detail_view_two_title.setVisibility(View.GONE);
                detail_view_two.setVisibility(View.VISIBLE);
                detail_view_two_1.setVisibility(View.VISIBLE);
                tv_match_more_rank.setVisibility(View.VISIBLE);
                ll_match_reward_rank.setVisibility(View.GONE);
                tv_match_notice_time.setVisibility(View.VISIBLE);
                tv_detail_gameCnt.setVisibility(View.VISIBLE);
                view_match_line.setVisibility(View.VISIBLE);
                break;
            case 6: // 显示未获奖布局
                tv_match_notice_time.setVisibility(View.GONE);
                tv_match_more_roster.setVisibility(View.VISIBLE);
                tv_match_user_rank.setVisibility(View.VISIBLE);
                ll_match_user_rank.setVisibility(View.VISIBLE);
                tv_match_user_rank_max.setVisibility(View.GONE);
                detail_view_two_3.setVisibility(View.VISIBLE);
                tv_match_not_reward.setVisibility(View.VISIBLE);
                tv_match_reward_count_down.setVisibility(View.GONE);
                tv_match_reward_count_down_explain.setVisibility(View.GONE);
                detail_view_two_title.setVisibility(View.GONE);
                ll_match_reward_rank.setVisibility(View.VISIBLE);
                break;
            case 15: // 实物奖品待领取
                ll_match_reward_rank.setVisibility(View.VISIBLE);
                tv_match_not_reward.setVisibility(View.VISIBLE);
                detail_view_two_3.setVisibility(View.VISIBLE);
                tv_match_reward_count_down.setVisibility(View.GONE);
                tv_match_reward_count_down_explain.setVisibility(View.GONE);
                break;
            case 9: // 超过领取期限
                tv_match_reward_count_down.setVisibility(View.GONE);
                tv_match_reward_count_down_explain.setVisibility(View.VISIBLE);
                ll_match_reward_rank.setVisibility(View.VISIBLE);
                break;
            case 10: // 已处理
                ll_match_reward_rank.setVisibility(View.VISIBLE);
                tv_match_not_reward.setVisibility(View.VISIBLE);
                detail_view_two_3.setVisibility(View.VISIBLE);
                tv_match_reward_count_down.setVisibility(View.GONE);
                tv_match_reward_count_down_explain.setVisibility(View.GONE);
                break;
            case 7:// 显示获奖布局
                tv_match_notice_time.setVisibility(View.GONE);
                tv_match_more_roster.setVisibility(View.VISIBLE);
                ll_match_user_rank.setVisibility(View.GONE);
                detail_view_two_3.setVisibility(View.VISIBLE);
                tv_match_not_reward.setVisibility(View.VISIBLE);
                tv_match_reward_count_down.setVisibility(View.VISIBLE);
                tv_match_reward_count_down_explain.setVisibility(View.VISIBLE);
                match_reward_receive.setVisibility(View.VISIBLE);
                detail_view_two_title.setVisibility(View.GONE);
                ll_match_reward_rank.setVisibility(View.VISIBLE);
                break;
            case 8:// 用户未报名
                detail_view_two_1.setVisibility(View.GONE);
                detail_view_two_title.setVisibility(View.GONE);
                detail_view_two_2.setVisibility(View.VISIBLE);
                detail_view_two_3.setVisibility(View.GONE);
                break;
            case 14: // 已公布获奖名单
                ll_match_reward_rank.setVisibility(View.VISIBLE);
                tv_match_notice_time.setVisibility(View.GONE);
                tv_match_more_roster.setVisibility(View.VISIBLE);
                break;
            case 11: // 无获奖名单，不显示更多名单
                tv_match_more_roster.setVisibility(View.GONE);
                break;
            case 12: // 无公布时间
                tv_match_notice_time.setVisibility(View.GONE);
                ll_match_reward_rank.setVisibility(View.GONE);
                break;
            case 13: // 显示名单公布时间
                tv_match_more_roster.setVisibility(View.GONE);
                tv_match_notice_time.setVisibility(View.VISIBLE);
                ll_match_reward_rank.setVisibility(View.VISIBLE);
                detail_view_two_3.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置获奖名单
     *
     * @param prizeListData 奖励的集合
     */
    @Override
    public void setRewardList(List<MatchInfo.PrizeListDatas> prizeListData) {
        // Rows are cleared first, so each reload replaces the list rather than appending to it.
        // Each row shows the winner's name, step count and rank.
        ll_match_rank_roster.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < prizeListData.size(); i++) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_reward_layout, null, false);
            MatchInfo.PrizeListDatas data = prizeListData.get(i);

            TextView tv_match_reward_list_name = (TextView) view.findViewById(R.id.tv_match_reward_list_name);
            TextView tv_match_reward_list_step = (TextView) view.findViewById(R.id.tv_match_reward_list_step);
            TextView tv_match_reward_list_rank = (TextView) view.findViewById(R.id.tv_match_reward_list_rank);

            tv_match_reward_list_name.setText(data.Name);
            tv_match_reward_list_step.setText(data.StepCnt + "");
            tv_match_reward_list_rank.setText(data.Row + "");
            ll_match_rank_roster.addView(view, params);
        }
    }

    /**
     * 赛事秀列表
     *
     * @param showtList
     */
    @Override
    public void setMatchShowList(List<MatchInfo.ShowtListData> showtList) {
        // Cleared on every call, so refreshStarState can redraw the same list after changing an
        // entry.
        ll_match_show_root.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < showtList.size(); i++) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_match_show, null, false);
            MatchInfo.ShowtListData data = showtList.get(i);
            ImageView headImg = (ImageView) view.findViewById(R.id.item_match_show_user_head);
            ImageView showPicImg = (ImageView) view.findViewById(R.id.item_match_show_pic);
            TextView userNameTxt = (TextView) view.findViewById(R.id.item_match_show_user_name);
            TextView starNumTxt = (TextView) view.findViewById(R.id.item_match_show_star_num);
            TextView showContentTxt = (TextView) view.findViewById(R.id.item_match_show_conten);
            TextView showDataTxt = (TextView) view.findViewById(R.id.item_match_show_time);
            LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.ll_match_show_star);
            ImageView starPicImg = (ImageView) view.findViewById(R.id.item_match_show_star);
            view.findViewById(R.id.ll_match_not_view_user).setVisibility(View.GONE);

            // 头像图片地址
            String userImg = data.ShowUserImg;
            // 帖子图片地址
            String showImg = data.ShowImg;
            // Paths that already carry a file, http or https scheme are used as given. Other
            // values are treated as OSS keys and resolved, the avatar with the 150x150 style.
            if (userImg != null && !userImg.startsWith("file://") && !userImg.startsWith("http://") && !userImg.startsWith("https://")) {
                userImg = OSSClientHelp.getResourceURL(userImg, ImageStyle.E_150w_150h.getName());   // 获取用户头像150x150
            }
            ImageViewUtil.setRoundIamgeView(this, headImg, userImg);
            if (showImg != null && !showImg.startsWith("file://") && !showImg.startsWith("http://") && !showImg.startsWith("https://")) {
                showImg = OSSClientHelp.getResourceURL(showImg);
            }
            // This check uses the raw ShowImg. A null, empty or "noPic" value hides the picture,
            // while any other value shows the resolved URL.
            if (data.ShowImg != null && !"".equals(data.ShowImg) && !"noPic".equals(data.ShowImg)) {
                showPicImg.setVisibility(View.VISIBLE);
                ImageViewUtil.setRoundImageViewWithOverride(this, showPicImg, showImg);
            } else {
                showPicImg.setVisibility(View.GONE);
            }
            userNameTxt.setText(data.ShowUserName);
            starNumTxt.setText(String.valueOf(data.PraiseCount));
            showContentTxt.setText(String.valueOf(data.ShowContent));
            showDataTxt.setText(Utils.getFormateDate(data.PublishTime));

            // The tag is read by setShowFabulous: "gree" means not yet liked and can be turned
            // into a like, and "red" means already liked.
            starLayout.setTag("gree");// 设置未点赞状态
            if (1 == data.IsZan) {
                starLayout.setTag("red");
                starPicImg.setBackgroundResource(R.drawable.icon_match_show_star);
            } else {
                starLayout.setTag("gree");
                starPicImg.setBackgroundResource(R.drawable.icon_match_show_star_green);
            }
            ll_match_show_root.addView(view, params);
            // Tapping anywhere on a preview item opens the full match-show list rather than that
            // single show.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goMatchShow();
                }
            });
        }
    }

    /**
     * 请求数据失败
     */
    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        // 加载完成结束刷新
        srl_match_swipe.setRefreshing(false);
    }

    /**
     * 给本场比赛点赞后设置点赞
     *
     * @param commentId     被点赞的帖子id
     * @param praiseCount   点赞之前的数量
     * @param iv_fabulous   点赞布局
     */
    @Override
    public void setShowFabulous(String commentId, int praiseCount, LinearLayout iv_fabulous) {
        // 判断当前点击是否是点赞
        if (iv_fabulous != null && "gree".equals(iv_fabulous.getTag())) {
            ImageView star = (ImageView) iv_fabulous.findViewById(R.id.item_match_show_star);
            star.setBackgroundResource(R.drawable.icon_match_show_star);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f, 1.0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f, 1.0f);
            // A 200 ms pulse: the star grows to 1.5 times its size on both axes, then returns to
            // normal size.
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(star, pvhX, pvhY).setDuration(200);
            objectAnimator.start();
            TextView starNum = (TextView) iv_fabulous.findViewById(R.id.item_match_show_star_num);
            // praiseCount is the count before the like, so the shown value is one more.
            starNum.setText(String.valueOf(praiseCount + 1));
            iv_fabulous.setTag("red");
        }
    }

    /**
     * 请求数据成功
     */
    @Override
    public void setRequestSuccess(String key) {
        // Keys are compared as strings. "24006" is the enroll request and "25005" the address
        // submission; any other key is ignored.
        if (key.equals("24006")) { //报名成功
            Utils.showToast("恭喜您，报名成功", this);
            btn_confirm.setText(getOnString(R.string.tv_has_enroll));
            btn_confirm.setBackgroundResource(R.color.button_disabled_gray);
            btn_confirm.setEnabled(false);
            matchInfoPresenter.setRefrchData(matchId);
        } else if (key.equals("25005")) {   // 提交地址成功
            // The dialog is dismissed and set to null so the next claim builds a fresh one. The
            // reload happens only when the dialog was present.
            if (matchRewardDialog != null) {
                matchRewardDialog.dialogDismiss();
                matchRewardDialog = null;
                matchInfoPresenter.setRefrchData(matchId);
            }
            match_reward_receive.setText("已处理");
            match_reward_receive.setBackgroundResource(R.drawable.btn_bg_gray);
            match_reward_receive.setEnabled(false);
            // The assignment sets matchType to 10 before the layout call, so the timer stops
            // redrawing the claim countdown.
            matchInfoPresenter.setMatchLayout(matchType = 10);
            Utils.showToast("提交地址成功", this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. A RESULT_OK from the address manager fills the open
        // reward dialog with the chosen contact, phone and full address. Failures, such as missing
        // extras or a null dialog, are ignored.
        switch (resultCode) {
            case RESULT_OK:
                try {
                    // 收货地址
                    ServiceAddressListBean serviceAddressListBean = (ServiceAddressListBean) data.getExtras().getSerializable("ServiceAddressListBean");
                    matchRewardDialog.setAddressData(serviceAddressListBean.getLinkPreson(), serviceAddressListBean.getLinkPhone(),
                            serviceAddressListBean.getLinkAddress() + serviceAddressListBean.getAddressDetail());
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    protected void advertiseConfig() {
        // With no images the pager is hidden. With one image it is shown but never auto-scrolls,
        // because autoplay is posted only for two or more.
        if (advertisementList.size() > 0) { // 有广告数据的时候才显示
            ad_pager.setVisibility(View.VISIBLE);
            advertisementDataBind();
            // 轮播广告
            if (advertisementList.size() > 1) {
                // Starts the 5-second loop; runnableAdvertisement reposts itself from then on.
                handler.postDelayed(runnableAdvertisement, 5000);
            }
        } else {
            ad_pager.setVisibility(View.GONE);
        }
    }

    /**
     * 广告数据绑定
     */
    private void advertisementDataBind() {
        initAdvertisementView();
        // Both branches build a new adapter over the current views list, so the pager and
        // indicator always reflect the latest pages.
        if (vpAdapter == null) {
            vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()]);
            ad_pager.setAdapter(vpAdapter);
            cpi_CirclePageIndicator.setViewPager(ad_pager);
        } else {
            vpAdapter = null;
            vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()]);
            ad_pager.setAdapter(vpAdapter);
            cpi_CirclePageIndicator.setViewPager(ad_pager);
        }
        // 只有一个点的时候不需要显示
        if (views.size() > 1) {
            cpi_CirclePageIndicator.setVisibility(View.VISIBLE);
        } else {
            cpi_CirclePageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化广告的View
     */
    public void initAdvertisementView() {
        // Rebuilds views from scratch so its size matches advertisementList; each image is loaded
        // with the application context.
        views.clear();
        for (int i = 0; i < advertisementList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.guidence_item, null);
            ImageView guidencePic = (ImageView) view.findViewById(R.id.iv_guidence);
            ImageViewUtil.setRoundIamgeView(getApplicationContext(), guidencePic, advertisementList.get(i).getImageUrl());
            views.add(view);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reloads everything for this match; the response goes through setInfoLayout, which stops
        // the spinner.
        matchInfoPresenter.setRefrchData(matchId);
    }

    public Runnable runnableAdvertisement = new Runnable() {
        @Override
        public void run() {
            // 手指没有点击viewpage在轮播
            if (!isActionDown) {
                int count = advertisementList != null ? advertisementList.size() : 0;
                if (count > 0) {
                    // The page advances by one and wraps to 0 at the end. With 3 images the order
                    // is 0, 1, 2, 0.
                    int currentPosition = ad_pager.getCurrentItem() + 1;
                    if (currentPosition < count) {
                        ad_pager.setCurrentItem(currentPosition, true);
                    } else {
                        ad_pager.setCurrentItem(0, true);
                    }
                }
            }
            handler.postDelayed(runnableAdvertisement, 5000);
        }
    };

    public Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            // 更新系统时间
            setTimeType(matchType);
            systemTimeStr = systemTimeStr + 60 * 1000;
            // The timer keeps rescheduling only in states 1, 2, 3 and 7. The null check stops it
            // once onDestroy has cleared handlerTime.
            if (matchType == 2 || matchType == 3 ||
                    matchType == 1 || matchType == 7) {
                if (handlerTime != null) {
                    handlerTime.postDelayed(runnableTimer, updateTime);
                }
            }
        }
    };

    public void goServiceAddress() {
        Intent intent = new Intent(this, ServiceAddressManageActivity.class);
        intent.putExtra("isMatch", true);
        // Request code 1. onActivityResult reads the chosen address from the
        // "ServiceAddressListBean" extra.
        startActivityForResult(intent, 1);
    }

    /***
     * 查看赛事秀
     */
    public void goMatchShow() {
        intent = new Intent(this, MatchShowActivity.class);
        intent.putExtra("matchId", matchId);
        intent.putExtra("isMatchEnd", isMatchEnd);
        intent.putExtra("matchName", matchName);
        intent.putExtra("matchImg", matchImg);
        startActivity(intent);
    }

    /***
     * 查看比赛说明
     */
    public void goMatchRewardExplain() {
        Intent it = new Intent(this, WebActivity.class);
        // matchId and a timestamp are appended to MATCH_EXPLAIN, so each opening requests a
        // different URL.
        String url = MyApplication.MATCH_EXPLAIN + matchId + "&date=" + System.currentTimeMillis();
        it.putExtra("title", Utils.getStringText(this, R.string.match_reward_explain));
        it.putExtra("url", url);
        it.putExtra("titleWhite", true);
        startActivity(it);
    }

    /**
     * 设置时间显示的类型
     */
    public void setTimeType(int matchType) {
        // Each state measures progress over a different window and counts down to that window's
        // end. State 7 updates only the claim countdown text, and any other state leaves the page
        // unchanged.
        switch (matchType) {
            case 1:  //  待上线         显示到报名开始的百分比
                spv_match_spring_view.setCurrentCount(getTimePercentage(gameOnlineTime, gameApplyStartTime, systemTimeStr));
                tv_match_surplus_time.setText(matchInfoPresenter.getMatchTimeStyle(gameApplyStartTime, systemTimeStr));
                break;
            case 2: // 报名中 显示到报名截止的百分比
                spv_match_spring_view.setCurrentCount(getTimePercentage(gameApplyStartTime, gameApplyEndTime, systemTimeStr));
                tv_match_surplus_time.setText(matchInfoPresenter.getMatchTimeStyle(gameApplyEndTime, systemTimeStr));
                break;
            case 3: // 报名截止     显示起点到比赛开赛的百分比
                spv_match_spring_view.setCurrentCount((getTimePercentage(gameOnlineTime, gameBegTime, systemTimeStr)));
                tv_match_surplus_time.setText(matchInfoPresenter.getMatchTimeStyle(gameBegTime, systemTimeStr));
                break;
            case 7: // 领奖倒计时
                tv_match_reward_count_down.setText("领奖倒计时：" + matchInfoPresenter.getMatchTimeStyle(rewardEndTime, systemTimeStr));
                break;
            default:
                break;
        }
    }

    /***
     * 计算当前时间在区间内的百分比，到达终点时刷新一次页面
     */
    public float getTimePercentage(long start, long end, long systemTime) {
        float num = 0;
        try {
            // The first time the clock reaches the window end, the page reloads once so the server
            // can move the match into its next state. isUpdateActivity is never set back to true
            // in this class.
            if (systemTime >= end && isUpdateActivity) {
                matchInfoPresenter.setRefrchData(matchId);   // 时间到了必须更新界面
                isUpdateActivity = false;
            }
            double endValue = end - start;
            double startValue = systemTime - start;
            // The result is the elapsed share of the window times 100. Example: start 0, end 1000
            // and now 250 give 250 / 1000 * 100 = 25.
            double f = (startValue / endValue);
            num = (float) (f * 100);
        } catch (Exception e) {
        }
        return num;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
        // Both loops are removed before the handlers are set to null, so no queued runnable can
        // run against a destroyed activity.
        handlerTime.removeCallbacks(runnableTimer);
        handler.removeCallbacks(runnableAdvertisement);
        handler = null;
        handlerTime = null;
        ifRefrech = true;
    }

    public void setSelectColor(float f) {
        int color = 0, color1 = 0, color2 = 0;
        // f runs from 0 to 1, giving a gray from 102 to 255 on each channel. For example, f = 0.5
        // gives 76 + 102 = 178.
        color = (int) (f * 153) + 102;
        color1 = (int) (f * 153) + 102;
        color2 = (int) (f * 153) + 102;
        int rgb = Color.rgb(color, color1, color2);
        tv_match_back.setTextColor(rgb);
        tv_match_shared.setTextColor(rgb);
        tv_match_title.setTextColor(rgb);
    }

    /***
     * 获取是否能发布帖子权限
     */
    private void getShowForbidSignSP() {
        // Defaults to -1 when the key is absent. Only a stored value of 1 blocks posting in
        // userCommentJurisdiction.
        showForbidSign = this.getSharedPreferences("ShowForbidSign", Context.MODE_PRIVATE).getInt("ShowForbidSign", -1);
    }

    /***
     * 评论和赛事秀权限判断
     */
    private boolean userCommentJurisdiction() {
        boolean resule = true;
        // An ended match is checked first, so its message wins over the posting-ban message when
        // both apply.
        if (isMatchEnd) {
            resule = false;
            Utils.showToast(getResources().getString(R.string.user_comment_product_forbidden), this);
        } else if (showForbidSign == 1) {
            resule = false;
            Utils.showToast(getResources().getString(R.string.user_comment_forbidden), this);
        }
        return resule;
    }

    /***
     * 刷新赛事秀
     */
    @Subscribe
    public void refreshMatchShow(PublishMatchShowFinishEvent event) {
        // Any published match show triggers a full reload so the preview and total count update.
        if (matchInfoPresenter != null && matchId != null) {
            matchInfoPresenter.setRefrchData(matchId);
        }
    }

    /***
     * 赛事秀点击详情里面的点赞图标改变，刷新本地数据
     */
    @Subscribe
    public void refreshStarState(MatchShowClickStarLayoutInDetail event) {
        if (userCommentJurisdiction()) {
            int position = event.position;
            // Only the first two entries can be updated; other positions, -1, or positions past
            // the list end are ignored. The entry is marked liked, its count is raised by one, and
            // the preview is redrawn.
            if (matchInfoPresenter != null && showtListData != null && position != -1 && position < 2 && position < showtListData.size()) {
                showtListData.get(position).IsZan = 1;
                showtListData.get(position).PraiseCount += 1;
                matchInfoPresenter.setMatchShowList(showtListData);
            }
        }
    }

    /**
     * 根据比赛类型决定是否显示报名按钮
     */
    public void isShowButton(int gameType) {
        // Game type 1 never shows the enroll button, whatever state the match is in.
        if (gameType == 1) {
            btn_confirm.setVisibility(View.GONE);
        } else {
            btn_confirm.setVisibility(View.VISIBLE);
        }
    }

}
