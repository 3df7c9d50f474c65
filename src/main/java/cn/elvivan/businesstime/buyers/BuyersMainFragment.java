/*
 * Home screen of the buyer side: it shows an advertisement carousel, one sports headline, a
 * message badge and the user's step and medal figures, and it offers to switch to the located
 * city. The layout is inflated once and reused. The first onStart wires the views, a local
 * broadcast receiver, a bound step service and a presenter. Network callbacks arrive off the main
 * thread and are turned into Messages for MyHandler, which updates the views; presenter results
 * come back through setDataLayout and requestFail. Two Runnables on the same handler repeat work:
 * one advances the ad pager every DELAY_LOADING_TIME ms, and one refreshes steps every 3 s while
 * openStep is true.
 */
package cn.elvivan.businesstime.buyers;

import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainFirstPresenter.OnStepListenter;
import cn.elvivan.businesstime.buyers.activity.SearchActivity;
import cn.elvivan.businesstime.buyers.activity.SelectCityActivity;
import cn.elvivan.businesstime.buyers.bean.MainMotionInfoBean;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.advertisement.QueryAdvertisementDataThread;
import cn.elvivan.businesstime.common.api.longmarch.GetSportsNewsThread;
import cn.elvivan.businesstime.common.api.longmarch.pojo.DynamicNew;
import cn.elvivan.businesstime.common.api.timebean.GetTimeBeanThread;
import cn.elvivan.businesstime.common.api.timebean.SigninTimeBeanThread;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.bean.Advertisement;
import cn.elvivan.businesstime.common.bean.MatchTotalStepBean;
import cn.elvivan.businesstime.common.bean.ShopListItemBean;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.dao.RecommenderInfoDao;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonSearchBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.viewpageindicator.CirclePageIndicator;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.GetSysMessageEvent;
import cn.elvivan.businesstime.guidence.FunctionGuidenceAdapter;
import cn.elvivan.businesstime.longmarch.SearchBraceletService;
import cn.elvivan.businesstime.longmarch.activity.MotionLuckDrawActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionMainActivity;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.message.MessageMainActivity;
import cn.elvivan.businesstime.mine.BarGainActivity;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.near.bean.NearSeachTypeBean;
import cn.elvivan.businesstime.preview.StackTransformer;
import cn.elvivan.businesstime.stepCounter.LocalService;
import cn.elvivan.businesstime.stepCounter.StepService;

import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BuyersMainFragment extends BaseFragment implements OnClickListener, INetRequestListener, BaseViewC {
    /**
     * Kept across view recreation, so onCreateView must detach it from any earlier container
     * before returning it again.
     */
    private View view; // 解决加载会加载2次的问题
    private NiftyDialogBuilder builder;
    private RelativeLayout dialogLayout;
    /**
     * Guards the one-time setup in onStart. Because the same inflated view is reused, the widgets
     * found during that first setup stay valid for later starts.
     */
    private boolean isFirstOpen = true;
    /**
     * Only the first refreshCity call may open the city-switch dialog. refreshCity clears this
     * flag after its first run, so later city mismatches just load ads.
     */
    private boolean isFirstTipChangeCity = true;
    private CirclePageIndicator cpi_CirclePageIndicator;
    private ViewPager vp;
    /**
     * Pages of the ad ViewPager, rebuilt from advertisementList by initAdvertisementView. Page i
     * always belongs to advertisement i.
     */
    private List<View> views = new ArrayList<View>();
    private BuyersMainActivity context;
    private MyApplication myApplication;
    private MyHandler handler;
    private CommonSearchBar csb_buyersMainActivity_searchBar;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    private TextView tv_new_message_status, tv_toutiao1;
    private ImageView iv_fitness;
    private RelativeLayout rl_adv, ll_bargain;
    /**
     * Replaced wholesale by MyHandler case 8. AdvertiseClickListener looks up its ad here by the
     * page index it captured.
     */
    private List<Advertisement> advertisementList = new ArrayList<Advertisement>();
    /**
     * True from onStart until onPause. runnableAdvertisement only turns the page while this is
     * true, but it reschedules itself either way.
     */
    private boolean judge = true;
    private int pageNumber = 1;
    /**
     * Pause between ad slides in milliseconds, so 5000 means one slide every 5 seconds.
     */
    private static int DELAY_LOADING_TIME = 5000;
    public static String ACTIVITY_TYPE = "NeedHall";
    private FunctionGuidenceAdapter vpAdapter;
    private GetTimeBeanThread timeBeanThread;
    private GetSportsNewsThread getSportsNewsThread;
    private List<ShopListItemBean> list = new ArrayList<ShopListItemBean>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<DynamicNew> listBarGain = new ArrayList<DynamicNew>();
    private QueryAdvertisementDataThread queryAdvertisementDataThread; // 服务器请求，查询广告
    // 运动
    private boolean isEntryNext; // 是否进入到运动主页面
    private TextView tv_mian_motion_step;
    private TextView tv_mian_motion_medal;
    private TextView tv_mian_motion_name;
    private TextView tv_mian_motion_standard;
    private RecommenderInfoDao recommenderInfoDao;
    private MatchDialog recommenderDialog;
    private MatchDialog weekMedalDialog;
    private BuyersMainFirstPresenter mPresenter;
    /**
     * Counts runnableTimer ticks. The band step query runs when the count is a multiple of 10,
     * that is on ticks 0, 10, 20 and so on.
     */
    private int synVar;// 同步步数值变量
    private boolean openStep; // 是否启动步数
    private TextView tv_bm_week_medal;
    private ArrayList<NearSeachTypeBean> nearSeachTypeBean;
    private UserSystemInformDao dao;
    private SysUser sysUser;
    private List<SynStepsPo> synList = new ArrayList<SynStepsPo>();
    /**
     * Lets the recommender dialog be checked at most once per resume. onResume sets it to true;
     * setMotionInfo and onPause clear it.
     */
    private boolean isLoadRecommender = true;
    private boolean isShowRecommenderDialog;
    /**
     * Counts retries of a failed motion-info query in requestFail, capped at 2 per resume.
     * onResume resets it to 0.
     */
    private int loadCount = 0;
    private String motionTitle;
    /**
     * Starts at 1 so entry clicks are allowed before any motion info arrives. setMotionInfo
     * replaces it with the server's IsVerify, and a value of 0 or less makes the clicks show a
     * toast instead.
     */
    private int isVerify = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate only on the first call; later calls hand back the same view tree, so its widgets
        // and listeners survive.
        if (view == null) {
            view = inflater.inflate(R.layout.buyers_main_fragment_layout, container, false);
        }
        // A reused view can still be attached to the container of an earlier view creation.
        // Android throws IllegalStateException when a view that already has a parent is added
        // again, so it is removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // The total-step broadcast is sent only when the activity asks for it and a user id is
        // stored; an empty id means no user to report for.
        if (BuyersMainActivity.isRequestStep) {
            if (!SharePreencesTools.getUserId(getContext()).equals("")) {
                Utils.setNetTotalStepBroadcast(getContext());
            }
        }
        // Parses the cached JSON list of near-search types. The anonymous TypeToken subclass keeps
        // the generic ArrayList<NearSeachTypeBean> type, which Gson needs to build typed elements.
        String byt_cType = AppUtils.getNearSearchType(getContext());
        DataConverter<NearSeachTypeBean> cDataConverter = new DataConverter<NearSeachTypeBean>();
        nearSeachTypeBean = cDataConverter.JsonToArrayListObject(byt_cType, new TypeToken<ArrayList<NearSeachTypeBean>>() {
        }.getType());

        // Registered on each view creation and unregistered in onDestroyView, so registrations
        // pair up per view lifecycle and getSysMessage receives events only while the view exists.
        EventCenter.register(this);
        // The Intent is built once and reused; the bracelet search service is started each time
        // the view is created.
        if (searchBraceletServiceIntent == null)
            searchBraceletServiceIntent= new Intent(getContext(), SearchBraceletService.class);
        getContext().startService(searchBraceletServiceIntent);
        return view;
    }

    private Intent searchBraceletServiceIntent;

    @Override
    public void onStart() {
        // The order of setup matters. context and handler must exist before the receiver and the
        // service connection use them. initView must run before initFunc and refreshCity touch
        // widgets. initData creates mPresenter, which onResume, the refresh listener and the click
        // handlers all rely on.
        if (isFirstOpen) {
            isFirstOpen = false;
            context = (BuyersMainActivity) getActivity();
            myApplication = MyApplication.getInstance();
            handler = new MyHandler(this);
            dao = new UserSystemInformDao(context);
            if (MyApplication.getInstance().islogin()) {
                sysUser = MyApplication.getInstance().getCurLoginUser();
            }
            registerBroadCast();
            initView(view);
            initFunc();
            refreshCity();
            setupService();
            initData();// 初始化运动
        }
        judge = true;
        // On every start, the step service is asked for its count 5 s later through message 100.
        // If the service is not connected yet, the send fails inside the handler's try block and
        // is ignored.
        handler.sendEmptyMessageDelayed(100, 5000);

        super.onStart();
    }

    /**
     * Messenger to StepService. It stays null until onServiceConnected runs.
     */
    private Messenger messenger;
    /**
     * Wraps handler, so the service's replies (what 99) are handled in MyHandler on the main
     * thread.
     */
    private Messenger mGetReplyMessenger; // 用于接收服务发回的信息

    ServiceConnection conn;

    /**
     * Binds to StepService and also starts it. A started service keeps running after unbindService
     * in onDestroy, while the binding provides the Messenger channel for step queries.
     */
    private void setupService() {
        mGetReplyMessenger = new Messenger(handler);
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // As soon as the connection is up, message 98 is sent with replyTo set, so the
                    // first step count arrives without waiting for the delayed message 100.
                    messenger = new Messenger(service);
                    Message msg = Message.obtain(null, 98);
                    msg.replyTo = mGetReplyMessenger;
                    messenger.send(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(context, StepService.class);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        context.startService(intent);
        context.startService(new Intent(context, LocalService.class));
        // JobService is only started on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            context.startService(new Intent(context, JobService.class));
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app reach the receiver. A
     * location update refreshes the city. A new chat message shows the red dot. Login reloads the
     * user, flags motion info for a reload on the next resume and resets the uploaded step count.
     * Registration sets isShowRecommenderDialog.
     */
    private void registerBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_location_update");
        filter.addAction("intent_action_new_chat_message");
        filter.addAction("intent_action_login_success");
        filter.addAction("intent_action_reg_success");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent mIntent) {
                if (mIntent.getAction() == "intent_action_location_update") {
                    refreshCity();
                } else if (mIntent.getAction().equals("intent_action_new_chat_message")) {
                    if (tv_new_message_status.getVisibility() == View.GONE) {
                        tv_new_message_status.setVisibility(View.VISIBLE);
                    }
                } else if ("intent_action_login_success" == mIntent.getAction()) {
                    sysUser = MyApplication.getInstance().getCurLoginUser();
                    ToolsConfig.motionInfoRefresh = true;
                    MyApplication.UserUploadStep = 0;
                } else if ("intent_action_reg_success" == mIntent.getAction()) {
                    isShowRecommenderDialog = true;
                }
            }
        };
        // Unregistered in onDestroy, not in onDestroyView, matching this one-time registration in
        // the first onStart.
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * Rebuilds the page views from advertisementList, then installs a fresh adapter. Replacing the
     * adapter makes the ViewPager drop its old pages, and reattaching the indicator makes it pick
     * up the new page count. Both branches end in the same state.
     */
    private void advertisementDataBind() {
        initAdvertisementView();
        // view数据适配
        if (vpAdapter == null) {
            // The title array has one null entry per page, so its length matches the number of
            // views.
            vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()]);
            vp.setAdapter(vpAdapter);
            cpi_CirclePageIndicator.setViewPager(vp);
        } else {
            vpAdapter = null;
            vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()]);
            vp.setAdapter(vpAdapter);
            cpi_CirclePageIndicator.setViewPager(vp);
        }
    }

    private void initView(View headView) {
        tv_new_message_status = (TextView) headView.findViewById(R.id.tv_new_message_status);
        tv_toutiao1 = (TextView) headView.findViewById(R.id.tv_toutiao1);
        iv_fitness = (ImageView) headView.findViewById(R.id.iv_fitness);
        rl_adv = (RelativeLayout) headView.findViewById(R.id.rl_adv);
        ll_bargain = (RelativeLayout) headView.findViewById(R.id.ll_bargain);

        swipeRefreshLayout = (SwipeRefreshLayout) headView.findViewById(R.id.swip_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
        // Looked up through the field view rather than headView; onStart passes that same object,
        // so both refer to one tree.
        csb_buyersMainActivity_searchBar = (CommonSearchBar) view.findViewById(R.id.csb_buyersMainActivity_searchBar);
        cpi_CirclePageIndicator = (CirclePageIndicator) headView.findViewById(R.id.cpi_CirclePageIndicator);
        vp = (ViewPager) headView.findViewById(R.id.vp);
        vp.setPageTransformer(true, new StackTransformer());

        // The out animation slides the view up by its own height and the in animation slides it up
        // from one height below. Each lasts 500 ms, and fillAfter keeps the end position.
        animationSetOut = new AnimationSet(true);
        animationSetIn = new AnimationSet(true);
        TranslateAnimation txOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        txOut.setDuration(500);
        animationSetOut.addAnimation(txOut);
        animationSetOut.setFillAfter(true);

        TranslateAnimation txIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        txIn.setDuration(500);
        animationSetIn.addAnimation(txIn);
        animationSetIn.setFillAfter(true);

        // Pull-to-refresh reloads the headline, the ads and the motion info in parallel. The
        // spinner is stopped in onNetApiFinish.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                queryBarGainThread();
                queryAdvertisementDataThread();
                mPresenter.queryMotionInfoThread();

            }
        });
        RelativeLayout rl_bm_personal = (RelativeLayout) headView.findViewById(R.id.rl_bm_personal);
        rl_bm_personal.setOnClickListener(this);
        tv_mian_motion_step = (TextView) headView.findViewById(R.id.tv_mian_motion_step);
        tv_mian_motion_medal = (TextView) headView.findViewById(R.id.tv_mian_motion_medal);
        tv_mian_motion_name = (TextView) headView.findViewById(R.id.tv_mian_motion_name);
        tv_mian_motion_standard = (TextView) headView.findViewById(R.id.tv_mian_motion_standard);
        tv_bm_week_medal = (TextView) headView.findViewById(R.id.tv_bm_week_medal);

    }

    /**
     * 初始化数据
     */
    public void initData() {

        // The headline query is issued before the presenter exists; its result comes back through
        // onNetApiSuccess, not through the presenter.
        queryBarGainThread();
        // 初始化运动
        mPresenter = new BuyersMainFirstPresenter(getContext(), this, MyApplication.getInstance(),
                new OnStepListenter() {
                    @Override
                    public void setOnStepListenter(int moveCount) {
                        tv_mian_motion_step.setText(String.valueOf(moveCount));
                    }

                });

    }

    @Override
    public void onResume() {

        super.onResume();
        ToolsConfig.isUpLoad = true;
        // The red dot checks the stored unread system messages first and then unread chat
        // messages. This path needs sysUser, which is set in the first onStart or by the login
        // broadcast.
        if (dao != null && myApplication.islogin()) {
            int unread = dao.getAllUnreadMessage(sysUser.getUserId());
            if (unread > 0) {
                tv_new_message_status.setVisibility(View.VISIBLE);
            } else {
                if (getUnreadMsgCountTotal() > 0) {
                    tv_new_message_status.setVisibility(View.VISIBLE);
                } else {
                    tv_new_message_status.setVisibility(View.GONE);
                }
            }
        } else {
            tv_new_message_status.setVisibility(View.GONE);
        }
        // Placeholder labels with zero values; setMotionInfo at the end of onResume overwrites
        // them when a cached bean exists.
        if (!myApplication.islogin()) {
            String strBm = String.format("请先<font color=\"#00A699\">%s</font>,查看勋章", "登录");
            tv_bm_week_medal.setText(Html.fromHtml(strBm));
            String str_name = String.format("队伍:无  <font color=\"#999999\">%s</font>", "请登录");
            tv_mian_motion_name.setText(Html.fromHtml(str_name));
            tv_mian_motion_medal.setText("0");
            tv_mian_motion_standard.setText("达标率：0%");
        } else {
            tv_bm_week_medal.setText("本周获得勋章");
            tv_mian_motion_medal.setText("0");
            tv_mian_motion_standard.setText("达标率：0%");
            tv_mian_motion_name.setText("队伍：");
        }
        openStep = true;
        // Removing before posting keeps a single chain of runnableTimer across repeated resumes.
        // The first tick follows after 100 ms.
        handler.removeCallbacks(runnableTimer);
        handler.postDelayed(runnableTimer, 100);
        // Motion info is queried only when flagged (after login, after onDestroyView, or after a
        // failed query) and an access token is stored. The flag is cleared once the query is
        // issued.
        if (ToolsConfig.motionInfoRefresh) {
            if (!"".equals(PreferencesUtils.getString(context, Constant.ACCESS_TOKEN))) {
                mPresenter.queryMotionInfoThread();
                ToolsConfig.motionInfoRefresh = false;
            }
        }
        // Step data is synchronised with the presenter on every resume.
        mPresenter.SyncStepDataThead(); // 同步步数

        // Each resume gets a new recommender check and a fresh retry budget for the motion-info
        // query.
        isLoadRecommender = true;
        loadCount = 0;

        // Re-renders the last cached motion bean. Before any query succeeds the bean is null, and
        // zeros are shown.
        setMotionInfo(true, mMainMotionInfoBean);
    }

    @Override
    public void onPause() {
        // Pauses ad rotation without removing the runnable, and ends the step timer chain, which
        // stops reposting itself once openStep is false.
        judge = false;
        super.onPause();
        openStep = false;
        isLoadRecommender = false;
    }

    @Override
    public void onDestroyView() {
        // Ensures motion info is reloaded on the next resume after the view is rebuilt.
        ToolsConfig.motionInfoRefresh = true;
        super.onDestroyView();
        EventCenter.unregister(this);
    }

    private String userId;

    /**
     * 推荐人
     */
    private void initRecommenderDialog() {
        // A new dialog is built on each call. Only setMotionInfo calls this, and only when no
        // record exists for userId.
        recommenderDialog = new MatchDialog(getContext(), R.layout.dialog_recommend_register);
        final TextView textView = recommenderDialog.getTextView(R.id.tv_rrd_Canceltext);
        final EditText edt_rrd_phone = (EditText) recommenderDialog.getOnView(R.id.edt_rrd_phone);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        textView.getPaint().setAntiAlias(true);// 抗锯齿
        // OK and the underlined cancel text both dismiss the dialog and store status 3 for the
        // user, so recommenderInfoDao.isExist suppresses the dialog for that user afterwards.
        recommenderDialog.setOnClick(R.id.dialog_ok, new OnClickListener() {

            @Override
            public void onClick(View v) {
                recommenderDialog.dialogDismiss();
                if (recommenderInfoDao != null) {
                    recommenderInfoDao.insertData(userId, 3);
                }
            }
        });
        recommenderDialog.setOnClick(R.id.tv_rrd_Canceltext, new OnClickListener() {
            @Override
            public void onClick(View v) {
                recommenderDialog.dialogDismiss();
                if (recommenderInfoDao != null) {
                    recommenderInfoDao.insertData(userId, 3);
                }
            }
        });
        recommenderDialog.setOnClick(R.id.btn_rrd_create, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone must be non-blank and differ from the user's own stored phone before
                // the presenter query runs. Success returns as key 28002 in setDataLayout, which
                // stores status 2 and closes the dialog.
                String phone = edt_rrd_phone.getText().toString();
                if (phone != null && !"".equals(phone.trim())) {
                    if (phone.equals(SharePreencesTools.getPhone(getContext()))) {
                        Utils.showToast("推荐人手机号码不能输入自己的", getContext());
                    } else {
                        mPresenter.qureyRecommender(phone);
                    }
                } else {
                    Utils.showToast("请填写推荐人手机号码", getContext());
                }
            }
        });
        recommenderDialog.showDialog();
    }

    /**
     * 勋章
     *
     * @param medalMsg
     */
    private void initWeekMedalDialog(String medalMsg) {
        // medalMsg is split on a literal dollar sign, escaped because split takes a regex. At
        // least two parts are needed: "A$B" gives the content "A" and the team text "B". Anything
        // with fewer parts shows no dialog.
        if (medalMsg != null && !"".equals(medalMsg.trim())) {
            String[] medalList = medalMsg.split("\\$");
            if (medalList != null && medalList.length > 1) {
                // The dialog is built once and reused. Its texts and click listener are reset on
                // each call.
                if (weekMedalDialog == null) {
                    weekMedalDialog = new MatchDialog(getContext(), R.layout.dialog_weekmedal);
                }
                weekMedalDialog.setTextView(R.id.tv_wdl_conten, medalList[0]);
                weekMedalDialog.setTextView(R.id.tv_wdl_tean, medalList[1]);
                weekMedalDialog.setOnClick(R.id.btn_wdl_luckdraw, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The draw button stays disabled while the request runs. The 28108
                        // branches of setDataLayout and requestFail enable it again, which
                        // prevents a double submit.
                        weekMedalDialog.getOnView(R.id.btn_wdl_luckdraw).setEnabled(false);
                        LoadingProgressDialog.startProgressDialog("请稍后...", getContext());
                        mPresenter.requestMotionReceiveLuckDrawThread(3);
                    }
                });
                DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean isKey = false;
                        // The dialog is not cancelable, so only this listener closes it on Back.
                        // Checking a repeat count of 0 means a held Back key acts only once.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            weekMedalDialog.dialogDismiss();
                            isKey = true;
                        }
                        return isKey;
                    }
                };
                weekMedalDialog.getAlertDialog().setCancelable(false);
                weekMedalDialog.getAlertDialog().setOnKeyListener(keylistener);
                weekMedalDialog.showDialog();
            }
        }
    }

    /**
     * Scan, message, bargain and fitness clicks go to this fragment's onClick. The search text and
     * the city label open their activities directly, and the city screen is told it was opened
     * from the main screen.
     */
    private void initFunc() {
        csb_buyersMainActivity_searchBar.setOnScanImageClickListener(this);
        csb_buyersMainActivity_searchBar.setOnMessageImageClickListener(this);
        ll_bargain.setOnClickListener(this);
        iv_fitness.setOnClickListener(this);

        csb_buyersMainActivity_searchBar.setOnSerchTextViewOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });
        csb_buyersMainActivity_searchBar.setOnCityClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectCityActivity.class);
                intent.putExtra("isFromMainActivity", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Each page captures its index when it is built, so the listener always reads the ad at that
     * index from the current advertisementList.
     */
    private class AdvertiseClickListener implements OnClickListener {
        private int position;

        public AdvertiseClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Advertisement ad = advertisementList.get(position);
            if (ad != null && !Utils.isEmpty(ad.getUrl()) && !Utils.isBlank(ad.getUrl())) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(ad.getUrl().startsWith("http") ? ad.getUrl() : "http://" + ad.getUrl());
                intent.setData(content_url);
                startActivity(intent);
            }

        }

    }

    /**
     * 初始化广告view
     */
    public void initAdvertisementView() {
        // One page per advertisement. The views are cleared first, so repeated loads do not stack
        // pages.
        views.clear();
        for (int i = 0; i < advertisementList.size(); i++) {
            View viewGuidence = LayoutInflater.from(context).inflate(R.layout.item_advertisement, null);
            ImageView iv_guidence = (ImageView) viewGuidence.findViewById(R.id.iv_advertisement);
            if (iv_guidence != null) {
                iv_guidence.setOnClickListener(new AdvertiseClickListener(i));
                // An image load failure is swallowed, so the page is still added with an empty
                // image and page indexes stay aligned with ad indexes.
                try {
                    ImageViewUtil.setIamgeView(this, iv_guidence, advertisementList.get(i).getImageUrl());
                } catch (Exception e) {
                    // 图片加载失败时忽略
                }
            }
            views.add(viewGuidence);
        }

    }

    private void advertiseConfig() {

        // The banner is shown only when at least one ad exists. Auto-rotation is scheduled only
        // for two or more ads, since a single page has nothing to rotate to.
        if (advertisementList.size() > 0) {
            rl_adv.setVisibility(View.VISIBLE);
            advertisementDataBind();
            // 多于一张时自动轮播
            if (advertisementList.size() > 1) {
                handler.postDelayed(runnableAdvertisement, DELAY_LOADING_TIME);
            }
        } else {
            rl_adv.setVisibility(View.GONE);
        }

    }

    public Runnable runnableAdvertisement = new Runnable() {

        @Override
        public void run() {
            // Advances one page and wraps around. With 3 ads on page 2, the next index 3 is not
            // below 3, so the pager returns to page 0. Setting the item without smooth scroll
            // jumps straight to the page.
            if (judge) {
                int coun = 0;
                if (advertisementList != null) {
                    coun = advertisementList.size();
                }
                if (coun > 0) {
                    int vpLength = vp.getCurrentItem();
                    vpLength = vpLength + 1;
                    if (vpLength < coun) {
                        vp.setCurrentItem(vpLength, false);
                    } else {
                        vp.setCurrentItem(0, false);
                    }

                }

            }
            // Reposts unconditionally, so the chain continues while paused. Only
            // queryAdvertisementDataThread and onDestroy remove it.
            handler.postDelayed(runnableAdvertisement, DELAY_LOADING_TIME);

        }

    };

    // 运动版块

    public Runnable runnableTimer = new Runnable() {

        @Override
        public void run() {
            // Every 3 s the step label is refreshed. Every tenth tick, about every 30 s, the band
            // step count is also fetched. The chain ends at the first tick after openStep turns
            // false, because no repost happens then.
            if (openStep) {
                mPresenter.updateStepShow();// 刷新步数显示
                if (synVar % 10 == 0) {
                    mPresenter.getXMBandStepThread();
                }
                synVar++;
                handler.postDelayed(runnableTimer, 3000);
            }
        }
    };

    /**
     * 查询头条
     */
    private void queryBarGainThread() {
        // One request object is created and reused. This fragment is its listener, so the results
        // arrive in onNetApiSuccess and onNetApiFail under key 210009.
        if (getSportsNewsThread == null) {
            getSportsNewsThread = new GetSportsNewsThread();
            getSportsNewsThread.setContext(context);
            getSportsNewsThread.settListener(this);
        }
        getSportsNewsThread.setPagaNumber(pageNumber);
        // The request ends up with page 1 and page size 1, so only the newest headline is fetched;
        // case 15 shows its title.
        getSportsNewsThread.setPagaNumber(1);
        getSportsNewsThread.setPageSize(1);
        getSportsNewsThread.start();

    }

    /**
     * 刷新城市
     */
    private void refreshCity() {
        // The search bar always shows CURRENT_CITY. A switch is offered only when both the located
        // city and the current city are known and the located name does not start with the current
        // one. For example, a located "Hangzhou City" with the current "Hangzhou" counts as the
        // same city.
        String currentCity = PreferencesUtils.getString(context, "CURRENT_CITY");
        String city = PreferencesUtils.getString(context, "LOCATION_CITY");
        csb_buyersMainActivity_searchBar.setCityText(PreferencesUtils.getString(context,
                "CURRENT_CITY"));
        if (!Utils.isEmpty(city) && !Utils.isEmpty(currentCity) && !city.startsWith(currentCity)) {
            tipChangeCity(city);
        } else {
            queryAdvertisementDataThread();
        }
        // Cleared after the first call, so a later location broadcast only reloads ads.
        isFirstTipChangeCity = false;
    }

    /**
     * 选择是否切换城市
     */
    private void tipChangeCity(String city) {
        // The dialog is shown only during the first refreshCity call. Later calls just load ads
        // for the current city.
        if (!isFirstTipChangeCity) {
            queryAdvertisementDataThread();
            return;
        }

        builder = NiftyDialogBuilder.getInstance(context);
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        ((EditText) ViewHolder.get(dialogLayout, R.id.dialog_edt_title)).setVisibility(View.GONE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_edt_content)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_edt_content)).setText(("定位城市为" + city + ",是否切换？"));
        builder.withTitle(null).withMessage(null).withRound(true).withDuration(200).withEffect(Effectstype.Slidetop)
                .isCancelableOnTouchOutside(false);

        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_ok)).setText("切换");
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_ok)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the located city, address and coordinates into the current location.
                // refreshCity then runs with the first-tip flag already cleared, so it only
                // reloads the search bar text and the ads.
                Utils.setCurLoc(
                        context,
                        PreferencesUtils.getString(context, "LOCATION_CITY"),
                        PreferencesUtils.getString(context, "LOCATION_ADDRESS"),
                        PreferencesUtils.getString(context, "LOCATION_LONGITUDE"),
                        PreferencesUtils.getString(context, "LOCATION_LATITUDE"));

                refreshCity(); // 再切换后刷新一下城市
                builder.dismiss();
            }
        });

        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_cancel)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining keeps the current city and loads its banner ads.
                queryAdvertisementDataThread();  // 刷新城市中对应的横幅广告
                builder.dismiss();
            }
        });
        builder.setCustomView(dialogLayout, context);
        builder.show();
    }

    /**
     * 请求网络：查询广告横幅
     */
    private void queryAdvertisementDataThread() {
        if (queryAdvertisementDataThread == null) {
            queryAdvertisementDataThread = new QueryAdvertisementDataThread();
            queryAdvertisementDataThread.setContext(context);
            queryAdvertisementDataThread.settListener(this);
        }
        // Pending rotation is cancelled before each reload, so the runnableAdvertisement chain
        // that advertiseConfig starts after the result is the only one running.
        handler.removeCallbacks(runnableAdvertisement);
        queryAdvertisementDataThread.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The same gate is used for both motion entries. The user must be logged in, the team
            // must be verified and the profile must be complete. If motion info has already loaded
            // (isEntryNext), the motion screen opens; otherwise the info is queried again behind a
            // progress dialog, which setDataLayout or requestFail closes.
            case R.id.rl_bm_personal: // 点击进入本周运动勋章
                if (MyApplication.getInstance().islogin()) {
                    if (isVerify > 0) {
                        if (Utils.queryAndCompleteInformation(context)) {
                            if (isEntryNext) {
                                startActivity(new Intent(context, MotionMainActivity.class));
                            } else {
                                mPresenter.queryMotionInfoThread();
                                LoadingProgressDialog.startProgressDialog("加载中...", getContext());
                            }
                        }
                    } else {
                        Utils.showToast("您的队伍还未通过审核!", getContext());
                    }

                } else {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                }

                break;
            case R.id.iv_fitness: // 点击进入运动
                if (MyApplication.getInstance().islogin()) {
                    if (isVerify > 0) {
                        if (Utils.queryAndCompleteInformation(context)) {
                            if (isEntryNext) {
                                startActivity(new Intent(context, MotionMainActivity.class));
                            } else {
                                mPresenter.queryMotionInfoThread();
                                LoadingProgressDialog.startProgressDialog("加载中...", getContext());
                            }
                        }
                    } else {
                        Utils.showToast("您的队伍还未通过审核!", getContext());
                    }

                } else {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                }

                break;
            case R.id.ll_bargain:
                intent.setClass(context, BarGainActivity.class);
                context.startActivity(intent);
                break;

            // QR scanning needs no login, unlike the message entry below, which sends logged-out
            // users to LoginActivity.
            case R.id.iv_common_search_bar_sacn_img:
                intent.setClass(context, QrScanActivity.class);
                context.startActivity(intent);
                break;
            case R.id.iv_common_search_bar_message_img:
                if (MyApplication.getInstance().islogin()) {
                    Intent messageIntent = new Intent(context, MessageMainActivity.class);
                    getActivity().startActivity(messageIntent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;

        }
    }

    @Override
    public void onDestroy() {
        // Undoes the one-time setup from the first onStart. The receiver and the service binding
        // are released only here, not in onDestroyView.
        if (mReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        if (conn != null && context != null) {
            context.unbindService(conn);
        }
        // runnableTimer is not removed here; setting openStep to false makes it stop at its next
        // tick.
        openStep = false;
        if (handler != null) {
            handler.removeCallbacks(runnableAdvertisement);
        }
        super.onDestroy();
    }

    /**
     * WeakHandler supplies the owning fragment through getOwner. Every case reads or updates the
     * fragment's fields on the main thread.
     */
    public static class MyHandler extends WeakHandler<BuyersMainFragment> {

        public MyHandler(BuyersMainFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BuyersMainFragment owner = getOwner();
            switch (msg.what) {
                // Repeats the step request made on connection. Until the service is connected
                // messenger is null, and the failure is swallowed.
                case 100:// 向服务请求步数
                    try {
                        Message msgGet = Message.obtain(null, 98);
                        msgGet.replyTo = owner.mGetReplyMessenger;
                        owner.messenger.send(msgGet);
                    } catch (Exception e) {
                    }
                    break;
                case 99:// 接收的步数
                    try {
                        // The service's count is kept in ToolsConfig.notificationNum. A count
                        // below 1 also resets the uploaded step total to 0.
                        ToolsConfig.notificationNum = msg.getData().getInt("step");
                        if (ToolsConfig.notificationNum < 1) {
                            MyApplication.UserUploadStep = 0;
                        } // 下拉通知的步数
                    } catch (Exception e) {
                    }
                    break;

                case 8: // 广告
                    if (msg.obj != null) {
                        // The old list is cleared and the field then points at the list from the
                        // network result. advertiseConfig rebuilds the pages from it.
                        owner.advertisementList.clear();
                        owner.advertisementList = (ArrayList<Advertisement>) msg.obj;
                        owner.advertiseConfig();
                    }
                    break;
                case 9:// 隐藏广告横幅栏
                    owner.rl_adv.setVisibility(View.GONE);
                    break;
                // Only the first item's title is shown, and null is turned into empty text. An
                // empty result leaves the previous headline in place.
                case 15: // 头条
                    if (msg.obj != null) {
                        List<DynamicNew> cListBarGain = (List<DynamicNew>) msg.obj;
                        if (cListBarGain != null && cListBarGain.size() > 0) {
                            owner.listBarGain.clear();
                            owner.listBarGain.addAll(cListBarGain);
                            owner.tv_toutiao1.setText(Utils.replaceNullToEmpty(cListBarGain.get(0).getDynamic_title()));
                            owner.tv_toutiao1.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 14:
                    LogUtils.e("获取淘时头条失败", "获取淘时头条失败原因：" + msg.obj.toString());
                    break;

            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    /**
     * Called from the request threads, so every branch only wraps the result in a Message for
     * MyHandler. The ad key 16001 maps to what 8 and the headline key 210009 maps to what 15.
     */
    @Override
    public void onNetApiSuccess(String tKey, Object ob, String msg) {
        if (timeBeanThread != null && timeBeanThread.getThreadKey().equals(tKey)) {
            Message message = new Message();
            message.what = 10;
            message.obj = ob;
            handler.sendMessage(message);
        } else if (tKey.equals("16001")) {// 获取广告列表
            Message message = new Message();
            message.what = 8;
            message.obj = ob;
            handler.sendMessage(message);
        } else if (signinTimeBeanThread != null && signinTimeBeanThread.getThreadKey().equals(tKey)) {
            Message message = new Message();
            message.what = 12;
            message.obj = ob;
            handler.sendMessage(message);
        } else if (tKey.equals("210009")) {// 获取头条
            Message message = new Message();
            message.what = 15;
            message.obj = ob;
            handler.sendMessage(message);
        }
    }

    private SigninTimeBeanThread signinTimeBeanThread;

    @Override
    public void onNetApiFail(String tKey, int errorCode, String msg) {
        if (timeBeanThread != null && timeBeanThread.getThreadKey().equals(tKey)) {
            Message message = new Message();
            message.what = 11;
            message.obj = msg;
            handler.sendMessage(message);
        } else if (tKey.equals("16001")) {// 获取广告列表失败
            Message message = new Message();
            message.what = 9;
            message.obj = msg;
            handler.sendMessage(message);
        } else if (signinTimeBeanThread != null && signinTimeBeanThread.getThreadKey().equals(tKey)) {

            Message message = new Message();
            message.what = 13;
            message.obj = msg;
            handler.sendMessage(message);
        } else if (tKey.equals("210009")) {
            Message message = new Message();
            message.what = 14;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // Stops the pull-to-refresh spinner when any request finishes, so the first of the three
        // refresh requests to end clears it.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 获取当前用户未读消息 措施:如果登录 不为0是显示小红点 ,反之 则否
     */
    public int getUnreadMsgCountTotal() {
        // Unread chat messages from the EMChatManager client. The count is forced to 0 when nobody
        // is logged in, so the red dot stays hidden.
        int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();

        if (!myApplication.islogin()) {
            unreadMsgCountTotal = 0;
        }
        return unreadMsgCountTotal;
    }

    @Subscribe
    public void getSysMessage(GetSysMessageEvent e) {
        if (tv_new_message_status != null && tv_new_message_status.getVisibility() == View.GONE) {
            tv_new_message_status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置运动数据
     *
     * @param isResume
     * @param motionInfoBean
     */
    public void setMotionInfo(boolean isResume, MainMotionInfoBean motionInfoBean) {
        Log.e("motion", "1");
        // With no bean yet, zeros and "no team" are shown, and isEntryNext stays false, so entry
        // clicks trigger a new query.
        if (motionInfoBean == null) {
            tv_mian_motion_standard.setText("达标率：" + 0 + "%");
            tv_mian_motion_name.setText("队伍：无");
            tv_mian_motion_medal.setText("0");
        } else {
            // An IsAlert of 1 asks for a recommender. The dialog appears only once per resume, and
            // only if no record for the stored user id exists in recommenderInfoDao.
            if (motionInfoBean.IsAlert == 1) {
                if (recommenderInfoDao == null) {
                    recommenderInfoDao = new RecommenderInfoDao(getContext());
                }
                if (isLoadRecommender) {
                    userId = SharePreencesTools.getUserId(getContext());
                    if (!recommenderInfoDao.isExist(userId)) {
                        initRecommenderDialog();
                    }
                    isLoadRecommender = false;
                }
            }
            if (motionInfoBean.TeamName != null && !"".equals(motionInfoBean.TeamName.trim())) {
                tv_mian_motion_name.setText("队伍：" + motionInfoBean.TeamName);
            } else {
                tv_mian_motion_name.setText("队伍：无");
            }
            motionTitle = motionInfoBean.TeamName;
            tv_mian_motion_medal.setText(motionInfoBean.MedalWeek + "");
            tv_mian_motion_standard.setText("达标率：" + Tools.getFolatFormat(motionInfoBean.Rate) + "%");
            tv_bm_week_medal.setText("本周获得勋章");
            // Medal and city figures are copied into ToolsConfig statics so other screens can read
            // them. isEntryNext turns true, which lets the entry clicks open the motion screen
            // directly.
            ToolsConfig.MedalWeek = motionInfoBean.MedalWeek;
            ToolsConfig.TodayMedal = motionInfoBean.TodayMedal;
            ToolsConfig.ResultBuy = motionInfoBean.ResultBuy;
            ToolsConfig.CurrentCityNode = motionInfoBean.CurrentCityNode;
            isVerify = motionInfoBean.IsVerify;
            isEntryNext = true;
            // With more than 9 weekly medals, the week-first reward is requested unless the stored
            // marker "userId$week" matches both the current user and
            // DateHelper.getCurrentWeekDate(). That marker is written in the 28108 branch, so the
            // reward is offered at most once per user per week.
            if (ToolsConfig.MedalWeek > 9) {
                String weekMedalDate = SharePreencesTools.getWeekMedalDate(getContext());
                if (weekMedalDate != null) {
                    String[] weeks = weekMedalDate.split("\\$");
                    if (weeks != null && weeks.length > 1 && SharePreencesTools.getUserId(getContext()).equals(weeks[0])
                            && String.valueOf(DateHelper.getCurrentWeekDate()).equals(weeks[1])) {
                        return;
                    }
                }
                mPresenter.requestMotionNoveltyWeekFirstThread(3);

            }
        }

    }

    /**
     * 运动信息
     */
    private MainMotionInfoBean mMainMotionInfoBean;

    @Override
    public void setDataLayout(String tKey, Object ob) {
        // The progress dialog is closed for every result key, including those from the entry
        // clicks and the luck-draw button.
        LoadingProgressDialog.stopProgressDialog();
        // The motion bean is cached for later resumes and rendered. If its CityVersion differs
        // from the stored one, the new version goes to ToolsConfig and the city list is queried
        // again.
        if (tKey.equals("28001")) {
            mMainMotionInfoBean = (MainMotionInfoBean) ob;
            setMotionInfo(false, mMainMotionInfoBean);
            if (SharePreencesTools.getCityVersion(getContext()).equals(mMainMotionInfoBean.CityVersion)) {
            } else {
                ToolsConfig.cityVersion = mMainMotionInfoBean.CityVersion;
                mPresenter.qureyMotionCityThread();
            }
        } else if (tKey.equals("28002")) {
            // Setting IsAlert to 2 on the cached bean keeps later setMotionInfo calls from
            // reopening the dialog, and status 2 is stored for the user.
            mMainMotionInfoBean.IsAlert = 2;
            if (recommenderInfoDao != null) {
                recommenderInfoDao.insertData(userId, 2);
            }
            recommenderDialog.dialogDismiss();
        } else if (tKey.equals("210019")) {
            MatchTotalStepBean cMatchTotalStepBean = (MatchTotalStepBean) ob;
            LogUtils.e("bai", "首页接口查询步数：" + cMatchTotalStepBean.StepCnt);
            int currentStep = mPresenter.updateStepShow();
            // The server total is applied only when it is at least the local count, so the shown
            // steps never go backwards. With 5200 on the server and 5000 locally, 5200 is shown
            // and broadcast; with 4800 on the server, nothing changes.
            if (cMatchTotalStepBean.StepCnt >= currentStep) {
                Utils.setSendBroadcast(getContext(), cMatchTotalStepBean.StepCnt,
                        SharePreencesTools.getUserId(getContext()), false);
                tv_mian_motion_step.setText(cMatchTotalStepBean.StepCnt + "");
                Intent i = new Intent();
                i.putExtra("updateStep", cMatchTotalStepBean.StepCnt);
                i.setAction("updateStep");
                getContext().sendBroadcast(i);
            }
        } else if (tKey.equals("28107")) {
            if (ob instanceof String) {
                String medalMsg = (String) ob;
                initWeekMedalDialog(medalMsg);
            }
        } else if (tKey.equals("28108")) {
            // An Integer result means the draw succeeded. The week marker is stored first, so the
            // medal dialog is not offered again this week. The count is passed on as ResultCnt,
            // and the dialog is closed with its button enabled again.
            if (ob instanceof Integer) {
                SharePreencesTools.setWeekMedalDate(getContext(), SharePreencesTools.getUserId(getContext()),
                        DateHelper.getCurrentWeekDate());
                Intent intent = new Intent(getContext(), MotionLuckDrawActivity.class);
                intent.putExtra("ResultCnt", ((Integer) ob).intValue());
                startActivity(intent);
                if (weekMedalDialog != null) {
                    weekMedalDialog.dialogDismiss();
                    weekMedalDialog.getOnView(R.id.btn_wdl_luckdraw).setEnabled(true);
                }

            }
        }
    }

    @Override
    public void requestFail(String tKey, int returnCode, String msg) {
        LoadingProgressDialog.stopProgressDialog();
        // A failed motion query flags a reload for the next resume. Other codes are retried up to
        // twice per resume, so at most three attempts are made; the login-expiry code instead
        // resets the labels to the login prompt.
        if (tKey.equals("28001")) {
            ToolsConfig.motionInfoRefresh = true;
            if (returnCode != 1003) {
                if (loadCount < 2) {
                    mPresenter.queryMotionInfoThread();
                    loadCount++;
                }
            } else {// 登录失效
                String strBm = String.format("请先<font color=\"#00A699\">%s</font>,查看勋章", "登录");
                tv_bm_week_medal.setText(Html.fromHtml(strBm));
                String str_name = String.format("队伍:无  <font color=\"#999999\">%s</font>", "请登录");
                tv_mian_motion_name.setText(Html.fromHtml(str_name));
                tv_mian_motion_medal.setText("0");
                tv_mian_motion_standard.setText("达标率：0%");
            }

        }
        if (tKey.equals("28005")) {
            LogUtils.e("bai", " ：" + msg);
        } else if (tKey.equals("28002")) {
            Utils.showToastNet(getContext(), msg);
        } else if (tKey.equals("28108")) {
            if (weekMedalDialog != null) {
                weekMedalDialog.getOnView(R.id.btn_wdl_luckdraw).setEnabled(true);
            }

        }
    }

    /**
     * Slide-out and slide-in animations created in initView.
     */
    private AnimationSet animationSetOut;
    private AnimationSet animationSetIn;
}
