/*
 * Runs the app's launch screen: it shows a version label, a hotline number and a start-page image,
 * then chains start-up requests before opening BuyersMainActivity. A location result posted to
 * MyHandler starts the classification download. When that download ends, token login starts, and a
 * successful login sets up the shop data, chat, push and system notices. Network callbacks come in
 * through two listener interfaces and most are turned into handler messages keyed by numeric what
 * codes, so state changes happen in handleMessage. Three boolean flags record finished stages, and
 * toNextActivity navigates only once all are true, on a skip tap or when the countdown service
 * ends.
 */
package cn.elvivan.businesstime;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.message.QueryUserSystemInformThreadOld;
import cn.elvivan.businesstime.common.api.other.GetClassifyDataThread;
import cn.elvivan.businesstime.common.api.store.StoreHomeThread;
import cn.elvivan.businesstime.common.api.store.StoreStartPageThread;
import cn.elvivan.businesstime.common.api.user.UserLoginByTokenThread;
import cn.elvivan.businesstime.common.bean.AppConfig;
import cn.elvivan.businesstime.common.bean.MatchTotalStepBean;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.FileUtils;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.imageserver.OSSClientHelp;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for every request thread it starts, so the thread keys and what codes below
 * are the only link between a request and the step that follows it.
 */
@SuppressLint("HandlerLeak") public class SplashActivity extends FragmentActivity implements INetRequestListener, NetApiThread.NetApiThreadListener {
    /**
     * Intent for the countdown service, built near the end of onCreate; it stays null when
     * onCreate returns early, which is why onDestroy checks it.
     */
    private Intent mIntent;
    /**
     * Logged-in user, set only by message 6 after a successful token login and later read for the
     * user id by message 21.
     */
    private SysUser sysuser = null;
    /**
     * Start-page image key, first read from local preferences and then overwritten by the result
     * of request 17011.
     */
    private String appStartPage;
    /**
     * True once a cached start page has been displayed, so the network result for 17011 does not
     * load the image a second time.
     */
    private boolean isLoadStartPage;
    private ImageView ivStartPage;
    private TextView tvStartTime;


    /*捆绑控件*/
    private TextView tv_version;
    private TextView tv_hotline;//热线


    private Boolean is_first_opened_app = true;//是否第一次打开App
    /**
     * Stays -1 until a location result arrives in message 1, and is passed as is to the token
     * login thread.
     */
    private double longitude = -1;//定位经度
    private double latitude = -1;//定位纬度

       /*获取得到线程*/
    private GetClassifyDataThread getClassifyDataThread;//分类数据
    private StoreHomeThread storeHomeThread;//更新店铺详情首页数据
    private StoreStartPageThread storeStartPageThread;//启动页

    /*标志一些线程是否都执行了，防止一些数据丢失*/
    private Boolean thread_sign_1;
    /**
     * Login stage done; set when there is no token or when login succeeds or fails.
     */
    private Boolean thread_sign_2;
    /**
     * System notice stage done; message 6 sets it back to false until the notice query reports
     * through message 8 or 9.
     */
    private Boolean thread_sign_3;
    /**
     * Passed to the main screen as the "loginSuccess" extra; only message 6 sets it to true.
     */
    private Boolean login_sucess = false;
    /**
     * Created in initAppSysData and used by message 8 to store the fetched system notices.
     */
    UserSystemInformDao dao = null;
    private QueryUserSystemInformThreadOld queryUserSystemInformThreadOld;
    private UserLoginByTokenThread userLoginByTokenThread; // 使用token来登录
    private MyHandler handler;
    /**
     * Guard flag checked and set in toNextActivity, so the main screen is started at most once.
     */
    private boolean isOpenMianActivity = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ExitUtil.getInstance().addActivity(this);
        //判断是否第一次打开APP 是否是全新安装的
        if (AppUtils.getAppVersionCode(this) > PreferencesUtils.getInt(this, "CurrentVersionCode", -1)) {
            //如果应用版本大于用户的设备记录值
            PreferencesUtils.putInt(this, "CurrentVersionCode", AppUtils.getAppVersionCode(this));
            // This block runs once per install or upgrade: with a stored code of 5 and an app code
            // of 6, it stores 6, and on the next launch 6 > 6 is false.
            PreferencesUtils.putBoolean(this, "isfirstopendapp", true);//是否第一次打开APP
            PreferencesUtils.putString(this, Constant.LAST_UPDATETIME_CLASSIFY, "");//保存分类的最新时间
            PreferencesUtils.putString(this, Constant.LAST_UPDATETIME_APPCONFIG, "");
        }
        // When the launcher only brings an existing task to the front, this extra splash instance
        // closes at once and skips all setup below. The version bookkeeping above has already run
        // by then.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //绑定控件
        tv_version = (TextView) findViewById(R.id.tv_Version);
        tv_hotline = (TextView) findViewById(R.id.tv_hotline);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        ivStartPage = (ImageView) findViewById(R.id.iv_start_page);

        // The start-page request is sent before the handler is created; its result (key 17011) is
        // handled straight in onNetApiSuccess and does not go through the handler.
        getStartPageThread();


        try {
            //设置版本的显示
            switch (MyApplication.environment) {
                case 0://测试
                    tv_version.setText(String.format("测试版%s", AppUtils.getAppVersionName(this)));
                    break;
                case 2://正式
                    tv_version.setText(String.format("正式版%s", AppUtils.getAppVersionName(this)));
                    break;
                default://开发
                    tv_version.setText(String.format("开发版%s", AppUtils.getAppVersionName(this)));
                    break;
            }
        } catch (Exception e) {
            LogUtils.e("SplashActivity", "获取版本信息失败", e);
        }
        String hotline = Tools.getServicePhone(this);
        tv_hotline.setText(hotline);
        thread_sign_1 = false;
        thread_sign_2 = false;
        thread_sign_3 = false;
        // The handler must exist before initAppSysData, which passes it to LocationUtil so the
        // location result can come back as a message.
        handler = new MyHandler(this);
        initAppSysData();
        appStartPage = SharePreencesTools.getAppStartPage(this);
        // A cached start page is shown right away and isLoadStartPage is set, so the later network
        // result does not replace it.
        if (!"".equals(appStartPage)) {
            isLoadStartPage = true;
            ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(appStartPage, ImageStyle.E_800w_1l.getName()), ivStartPage, DisplayImageOptionsConfig.options);
        }

        // Tapping the countdown text tries to leave early; it only has an effect once all three
        // stage flags are set.
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toNextActivity();
            }
        });

        // The countdown service gets its labels and a length in milliseconds: startTime is 3, so
        // "lenght" is 3 * 1000 = 3000. The service itself is only started from onNetApiFinish.
        mIntent = new Intent(this, CodeTimerService.class);
        Bundle bundle = new Bundle();
        // 计时结束后显示的文字
        bundle.putString("before", "跳过");
        // 计时过程中显示的文字
        bundle.putString("after", "跳过");
        // 设置计时时间
        bundle.putLong("lenght", startTime * 1000);
        mIntent.putExtras(bundle);
        // The timer listener is set through a static setter, so onDestroy clears it again. Each
        // callback goes through runOnUiThread because it touches views.
        CodeTimerService.setiTimerChange(new CodeTimerService.ITimerChange() {

            @Override
            public void getTime(final String time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvStartTime.setText(time);
                    }
                });
            }

            @Override
            public void end(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the countdown ends, the service is stopped and navigation is tried;
                        // if a stage flag is still false, nothing opens.
                        stopService(mIntent);
                        toNextActivity();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    private void initAppSysData() {
        dao = new UserSystemInformDao(this);
        LocationUtil.getInstance().location(this, handler);
    }

    /**
     * Stores the user in the application, loads shop data only when getOpenShopSign() is 1, and
     * logs into chat when it is not connected, passing the user id for both id arguments. The chat
     * result comes back to the handler as message 100 or 101. It then initialises push and resumes
     * push if it was stopped.
     */
    private void setUserBasicData(SysUser sysuser) {
        MyApplication.getInstance().setCurLoginUser(sysuser);
        //判断是否开店，如果开店更新店铺数据，已登陆
        if (sysuser.getOpenShopSign() == 1) {
            getShopData();
        }
        // 登录环信
        if (!EMChatManager.getInstance().isConnected()) {
            HuanXInApi.loginHx(this, sysuser.getUserId(), sysuser.getUserId(), handler);
        }
        // 初始化极光推送
        JPushInterface.init(this);
        if (JPushInterface.isPushStopped(this))// 先判断是否已经停止极光服务，这里是判断是否停止，返回是true才执行下面的代码
            JPushInterface.resumePush(this);// 调用恢复方法就可以了
    }

    /**
     * Creates the shop home thread only once. If no access token is stored, the thread is created
     * but not started, and because the field is then no longer null, later calls do nothing.
     */
    private void getShopData() {
        if (storeHomeThread == null) {
            storeHomeThread = new StoreHomeThread();//获取店铺首页信息
            String accessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN), "");
            if (!Utils.isEmpty(accessToken)) {
                storeHomeThread.setAccessToken(accessToken);
                //获取一个上下文  并传入
                storeHomeThread.setContext(this);
                //获取一个监听器
                storeHomeThread.settListener(this);
                storeHomeThread.start();
            }
        }
    }

    /**
     * Unlike the other starters, start() is outside the null check, so this is meant to be called
     * once, from onCreate.
     */
    private void getStartPageThread() {
        if (storeStartPageThread == null) {
            storeStartPageThread = new StoreStartPageThread();
            storeStartPageThread.setContext(this);//获取一个上下文，并传入
            storeStartPageThread.settListener(this);//获取一个监听器
        }
        storeStartPageThread.start();
    }

    /**
     * Countdown length in seconds. As a field initializer it is already 3 when onCreate reads it,
     * even though it is declared further down.
     */
    private int startTime = 3;

    Handler timeHandler = new Handler();
    /**
     * Makes sure onNetApiFinish starts the countdown service only once; onDestroy sets it back to
     * true.
     */
    private boolean isStartTime = true;
    /**
     * 进入主页
     */
    private void toNextActivity() {
        // The three flags must all be set before navigation. isOpenMianActivity lets only the
        // first caller through, so a skip tap and the timer end cannot both open the main screen.
        // The splash screen itself is not finished here; the countdown is stopped, also after a
        // skip tap.
        if (thread_sign_1 && thread_sign_2 && thread_sign_3 && !isOpenMianActivity) {
            isOpenMianActivity = true;
            final Intent intent = new Intent();
            // Tells the main screen whether token login succeeded in this launch.
            intent.putExtra("loginSuccess", login_sucess);
            intent.setClass(this, BuyersMainActivity.class);
            startActivity(intent);
            stopService(mIntent);
        }
    }

    /**
     * Maps a success to a handler message: login 1003 becomes 6, classification data becomes 4,
     * and shop data becomes 10. The checks for 210019 (message 21) and 17011 are separate ifs, not
     * part of the else chain.
     */
    @Override public void onNetApiSuccess(String tKey, Object obj, String message) {
        //自动登录
        if (tKey.equals("1003")) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = obj;
            handler.sendMessage(msg);
        }else if (getClassifyDataThread!=null&&getClassifyDataThread.getThreadKey().equals(tKey)) {//分类数据
            Message msg = new Message();
            msg.what = 4;
            msg.obj = obj;
            handler.sendMessage(msg);
        }else if (storeHomeThread!=null&&tKey.equals(storeHomeThread.getThreadKey())) {//店铺信息
            Message msg = new Message();
            msg.what = 10;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
        if (tKey.equals("210019")) {
            Message msg = new Message();
            msg.what = 21;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
        if(tKey.equals("17011")) {
            // The start-page result is cast to String and shown only if no cached page was
            // displayed in onCreate and the value is not empty.
            appStartPage = (String) obj;
            if (!isLoadStartPage && !"".equals(appStartPage)) {
                ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(appStartPage, ImageStyle.E_800w_1l.getName()), ivStartPage, DisplayImageOptionsConfig.options);
            }
        }
    }

    /**
     * Maps a failure to a message the same way as on success: 1003 becomes 7 with the error text,
     * classification becomes 5, shop data becomes 11, and 210019 becomes 22.
     */
    @Override public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (tKey.equals("1003")) {
            //失败
            Message msg = new Message();
            msg.what = 7;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }else if (getClassifyDataThread!=null&&getClassifyDataThread.getThreadKey().equals(tKey)) {//分类数据
            Message msg = new Message();
            msg.what = 5;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }else if (storeHomeThread!=null&&tKey.equals(storeHomeThread.getThreadKey())) {//店铺信息数据
            Message msg = new Message();
            msg.what = 11;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
        if (tKey.equals("210019")) {
            handler.sendEmptyMessage(22);
        }

    }

    @Override public void onNetApiStart(String tKey) {

    }

    /**
     * Runs when any request finishes, including the start-page request. Either branch marks all
     * three stages done, shows the skip text and starts the countdown service, but only the first
     * time because of isStartTime.
     */
    @Override public void onNetApiFinish(String tKey) {
        if (!thread_sign_1 || !thread_sign_2 || !thread_sign_3) {
            thread_sign_1 = true;
            thread_sign_2 = true;
            thread_sign_3 = true;
            tvStartTime.setVisibility(View.VISIBLE);
            if (isStartTime) {
                startService(mIntent);
                isStartTime = false;
            }
        } else if (thread_sign_1 && thread_sign_2 && thread_sign_3) {
            tvStartTime.setVisibility(View.VISIBLE);
            if (isStartTime) {
                startService(mIntent);
                isStartTime = false;
            }
        }
    }

    /**
     * With no stored token there is no login, so the login and notice stages are marked done at
     * once and login_sucess stays false. Otherwise the login uses the coordinates saved by message
     * 1, or -1 if no location arrived.
     */
    private void autoLoginByTokenThead() {
        String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN), "");
        if (EmptyUtil.isEmpty(token)) {
            thread_sign_2 = true;
            thread_sign_3 = true;
        } else if (userLoginByTokenThread == null) {
            userLoginByTokenThread = new UserLoginByTokenThread();
            userLoginByTokenThread.setLatitude(latitude);
            userLoginByTokenThread.setLongitude(longitude);
            userLoginByTokenThread.setContext(this);
            //获取一个监听器
            userLoginByTokenThread.settListener(this);
            userLoginByTokenThread.start();
        }
    }
    
    /**
     * Started from message 0 or 1; the null check means repeated location messages do not start a
     * second download.
     */
    private void getClassifyDataThread() {
        if (getClassifyDataThread == null) {
            getClassifyDataThread = new GetClassifyDataThread();
            //获取一个上下文  并传入
            getClassifyDataThread.setContext(this);
            //获取一个监听器
            getClassifyDataThread.settListener(this);
            getClassifyDataThread.start();
        }
    }

    /**
     * Started from message 6 with the logged-in user's id; it reports through the two-argument
     * listener methods below.
     */
    private void queryUserSystemInformThread(SysUser sysuser) {
        if (queryUserSystemInformThreadOld == null) {
            queryUserSystemInformThreadOld = new QueryUserSystemInformThreadOld();
            //获取一个监听器
            queryUserSystemInformThreadOld.settListener(this);
            queryUserSystemInformThreadOld.setUid(sysuser.getUserId());
            //获取一个上下文  并传入
            queryUserSystemInformThreadOld.setContext(this);
            queryUserSystemInformThreadOld.start();
        }
    }

    /**
     * Two-argument callback from NetApiThread.NetApiThreadListener; only the system notice query
     * is handled, and it becomes message 8.
     */
    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        if (ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD.equals(tKey)) {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Failure of the system notice query becomes message 9 with the return code, which lets the
     * notice stage finish.
     */
    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if (ServerConfig.QUERY_USER_SYSTEM_INFORM_THREAD.equals(tKey)) {
            Message msg = new Message();
            msg.what = 9;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }


    /**
     * Holds the activity through WeakHandler and runs each step of the start-up chain. The outer
     * catch logs any exception, so a failed cast in one case only logs it and leaves that case's
     * remaining steps undone.
     */
    private static class MyHandler extends WeakHandler<SplashActivity> {
        public MyHandler(SplashActivity owner) {
            super(owner);
        }

        @Override public void handleMessage(Message msg) {
            final SplashActivity splashActivity = getOwner();
            /*获取店铺首页的返回消息*/
            try {
                switch (msg.what) {
                    // Stops location updates and starts the classification download, then falls
                    // through to case 10, where any non-null obj is cast to ShopData.
                    case 0:
                        LocationUtil.getInstance().stop();
                        splashActivity.getClassifyDataThread();
                        // 不 break，继续走店铺数据的处理
                    /*店铺首页首页成功返回的消息*/
                    case 10:
                        if (msg.obj != null) {
                            ShopData shopData = (ShopData) msg.obj;
                            MyApplication.getInstance().setCurLoginUserStore(shopData);
                        }
                        break;
                    case 11://首页数据－失败
                        if (msg.obj != null)
                            LogUtils.i("SplashActivity", "初始化店铺数据失败" + msg.obj.toString());
                        MyApplication.getInstance().setCurLoginUserStore(null);
                        break;
                    case 100:
                        LogUtils.i("SplashActivity", "登录环信成功");
                        break;
                    case 101:
                        LogUtils.e("SplashActivity", "登录环信失败");
                        break;
                    // Step totals are broadcast for the logged-in user, and a step sync is posted
                    // 1000 ms later; nothing happens if the activity is finishing.
                    case 21:
                        // 这里的异常直接忽略
                        try {
                            if (!splashActivity.isFinishing()) {
                                MatchTotalStepBean matchTotalStepBean = (MatchTotalStepBean) msg.obj;
                                Utils.setSendBroadcast(splashActivity, matchTotalStepBean.StepCnt, splashActivity.sysuser.getUserId(),false);
                                splashActivity.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.sendSyncStepData(splashActivity);
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                        }

                        break;
                    case 22:
                        splashActivity.isFinishing();
                        break;
                    /*分类数据下载完成消息*/
                    case 4:
                        try {
                            HashMap<String, Object> rMap = new HashMap<String, Object>();
                            rMap = (HashMap<String, Object>) msg.obj;
                            if (rMap.containsKey("CategoryDataList")) {//保存数据
                                List<SysClassify> listData = (List<SysClassify>) rMap.get("CategoryDataList");
                                if (listData.size() > 0) {
                                    SysClassifyDao classifyDao = new SysClassifyDao(splashActivity);//将更新的数据保存到数据库
                                    classifyDao.updateSysClassifyData(listData);//更新数据库
                                }
                            }
                            if (rMap.containsKey("AppConfig")) {//保存数据
                                List<AppConfig> configList = (List<AppConfig>) rMap.get("AppConfig");
                                if (configList.size() > 0) {
                                    int length = configList.size();
                                    for (int i = 0; i < length; i++) {
                                        AppUtils.setConfigInfo(splashActivity, configList.get(i).getParamsKey(), configList.get(i).getParamsValue());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("SplashActivity", "更新分类数据异常", e);
                        } finally {
                            splashActivity.thread_sign_1 = true;
                            splashActivity.autoLoginByTokenThead();
                        }
                        break;
                    // CURRENT_CITY is only written when it is still empty, so a city already
                    // stored is kept, while the location fields are updated on every fix. The
                    // coordinates are then kept for the login request.
                    case 1:
                        /*定位成功*/
                        MyLocation mylocation = (MyLocation) msg.obj;
                        String current_city = PreferencesUtils.getString(splashActivity, "CURRENT_CITY");

                        if (Utils.isEmpty(current_city)) {//为空的话才会当前city赋值，防止每次更新
                            Utils.setCurLoc(splashActivity, mylocation.getCity(), mylocation.getAddress(), mylocation.getLongitude().toString(), mylocation.getLatitude().toString());
                        }
                        Utils.setLocationLoc(splashActivity, mylocation.getCity(), mylocation.getAddress(), mylocation.getLongitude().toString(), mylocation.getLatitude().toString());
                        splashActivity.longitude = mylocation.getLongitude();
                        splashActivity.latitude = mylocation.getLatitude();
                        LocationUtil.getInstance().stop();

                        splashActivity.getClassifyDataThread();

                        break;
                    // A failed classification download still moves the chain forward, in the same
                    // way as message 4.
                    case 5:
                        LogUtils.e("SplashActivity", "获取分类失败");
                        splashActivity.thread_sign_1 = true;
                        splashActivity.autoLoginByTokenThead();
                        break;

                    // The finally block runs even if setUserBasicData throws. It marks login done,
                    // reopens the notice stage and starts the notice query.
                    case 6:
                        try {
                            /*自动登录返回成功*/
                            splashActivity.sysuser = (SysUser) msg.obj;
                            splashActivity.setUserBasicData(splashActivity.sysuser);

                        } catch (Exception e) {
                            LogUtils.printStackTrace(e);
                        } finally {
                            splashActivity.thread_sign_2 = true;
                            splashActivity.thread_sign_3 = false;
                            splashActivity.login_sucess = true;
                            splashActivity.queryUserSystemInformThread(splashActivity.sysuser);//开启线程
                        }
                        break;
                    // The break inside try still runs the finally block, so after logout both the
                    // login and notice stages are marked done.
                    case 7:
                        //自动登录失败
                        try {
                            MyApplication.getInstance().logout(null);
                            break;
                        } catch (Exception e) {
                            LogUtils.printStackTrace(e);
                        } finally {
                            splashActivity.thread_sign_2 = true;
                            splashActivity.thread_sign_3 = true;
                        }
                        break;
                    // Inserts the fetched notices into the local database; the notice stage is
                    // marked done inside the non-null branch.
                    case 8://请求一次推送消息
                        if (msg.obj != null) {//获取UserSystemInform对象，如果获取到了就插入数据
                            try {
                                List<UserSystemInform> data;
                                data = (List<UserSystemInform>) msg.obj;

                                if (msg.obj != null)
                                    splashActivity.dao.insertUserSystemInfoData(data);
                            } catch (Exception e) {
                                LogUtils.printStackTrace(e);
                            } finally {
                                splashActivity.thread_sign_3 = true;
                            }
                        }
                        break;
                    case 9://查询系统消息失败
                        LogUtils.e("SplashActivity", "UPDATE INFORM FAIL!");
                        splashActivity.thread_sign_3 = true;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Stops the countdown service and clears the static timer listener, so the service no longer
     * calls back into this activity. It then deletes the avatar and image files; a failure there
     * is only logged.
     */
    @Override protected void onDestroy() {
        isLoadStartPage = false;
        isStartTime=true;
        if (mIntent != null) {
            stopService(mIntent);
            CodeTimerService.setiTimerChange(null);
        }
        try {
            FileUtils.deleteFile(AppUtils.getAppFilePathAvatar(this));
            FileUtils.deleteFile(AppUtils.getAppFilePathImage(this));
        } catch (Exception e) {
            LogUtils.e("SplashActivity", "删除参数的垃圾文件失败", e);
        }
        super.onDestroy();
    }
}
