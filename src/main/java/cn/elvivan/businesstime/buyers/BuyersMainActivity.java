package cn.elvivan.businesstime.buyers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.SplashActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.timebean.QueryTimeBeanAvaliableThread;
import cn.elvivan.businesstime.common.bean.MatchTotalStepBean;
import cn.elvivan.businesstime.common.bean.TimeBeanAvaliable;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.dao.VipCardListDao;
import cn.elvivan.businesstime.common.utils.AppShortCutUtil;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonBottomBar;
import cn.elvivan.businesstime.common.widgets.NoScrollViewPager;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.GetSysMessageEvent;
import cn.elvivan.businesstime.event.OpenShopSuccessEvent;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.membership.MemberShipActivity;
import cn.elvivan.businesstime.mine.CompleteInfoActivity;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.mine.MineDiscountCouponActivity;
import cn.elvivan.businesstime.mine.MineHomeFragmentV2;
import cn.elvivan.businesstime.mine.ReceiveLoginTimeBeanActivity;
import cn.elvivan.businesstime.mine.SettingActivity;
import cn.elvivan.businesstime.mine.bean.VipCardBean;
import cn.elvivan.businesstime.mine.request.GetAllMyVIPCardThread;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.near.NearStoreFragment;
import cn.elvivan.businesstime.order.activity.BuyOrdersFragment;
import cn.elvivan.businesstime.spread.SpreadMoneyListActivity;
import cn.elvivan.businesstime.stepCounter.ScreenBroadcastListener;
import cn.elvivan.businesstime.stepCounter.ScreenManager;
import cn.elvivan.businesstime.store.OpenStoreToIntroducePageFragment;
import cn.elvivan.businesstime.store.StoreMainFragment;
import cn.elvivan.chat.applib.controller.HXSDKHelper;
import cn.elvivan.chat.chatui.MyHXSDKHelper;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;
import com.yc.peddemo.sdk.DataProcessing;
import com.yc.peddemo.sdk.StepChangeListener;
import com.yc.peddemo.utils.GlobalVariable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BuyersMainActivity extends BaseFragmentActivity implements INetRequestListener, EMEventListener {

    public CommonBottomBar cbb_bottomBar;

    private ArrayList<Fragment> mapFragemnet = new ArrayList<Fragment>();

    private BuyersMainFragment buyersMainFragment;

    private NearStoreFragment nearstorefragment;

    private BroadcastReceiver mReceiver;

    private BroadcastReceiver mBluetoothReceiver;

    private IntentFilter intentFilter;

    private LocalBroadcastManager localBroadcastManager;

    private Fragment mContent;

    private SlideFragmentAdapter adp;

    private NoScrollViewPager vp_main_viewpager;

    private long exitTime = 0;
    private long TIME = 2000;
    private boolean buyerOrderChanged = false;
    private boolean sellerOrderChanged = false;
    private int currentSelected = 0;
    private static final String SAVE_STATE_CURRENT_SELECTED = "currentSelected";

    private QueryTimeBeanAvaliableThread queryTimeBeanAvaliableThread;
    private Boolean login_success = false;
    private boolean isTimeLegal = true;  // 是否有效的时间，默认是有效的
    private boolean isNeedToFillUserinfo = false; // 是否需要完成注册，如果需要完成注册就不去判断strter是否可以开启了
    private boolean isStartqueryBeanThreadByLogin = false; //是否登陆的时候开启线程查询轻松star时间会话的
    public static boolean isRequestStep = true;
    public static BuyersMainActivity buyersmainactivity;
    // 未读聊天消息数量
    private int chatMessageCount = 0;
    // 系统消息数量
    public int systemMessageCount = 0;
    // 订单消息数量
    public int tradeMessageCount = 0;
    // 支付消息数量
    public int payMessageCount = 0;
    // 需求消息数量
    public int demandMessageCount = 0;
    // 未读消息总数
    public int unreadMsgCountTotal = 0;
    private MyApplication myApplication;
    private int selected = 0;
    private boolean isReceiveTime = true;
    private String uri_uid;
    private String uri_modle;

    public int notificationStepNum;

    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        notificationStepNum = getIntent().getIntExtra("stepNum", -1);
        if (notificationStepNum > ToolsConfig.notificationNum) {
            ToolsConfig.notificationNum = notificationStepNum;
        }
        EventCenter.register(this);
        setStateColor(R.color.status_white_bar);
        myApplication = MyApplication.getInstance();
        if (savedInstanceState != null) {
            currentSelected = savedInstanceState.getInt(SAVE_STATE_CURRENT_SELECTED, 0);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        buyersmainactivity = this;

        handler = new MyHandler(this);

        if (myApplication != null) {
            login_success = myApplication.islogin();
        }
        if (login_success) {
            infoAndTimeBean();
            //查询最新主表数据
            getAllMyVIPCardThread();
            // 设置优得用户信息
            Utils.setUdeskUserInfo(this);

        }
        cbb_bottomBar = (CommonBottomBar) findViewById(R.id.cbb_bottomBar);
        vp_main_viewpager = (NoScrollViewPager) findViewById(R.id.vp_main_viewpager);
        vp_main_viewpager.setOffscreenPageLimit(3);
        initFragement();
        adp = new SlideFragmentAdapter(getSupportFragmentManager(), mapFragemnet);
        vp_main_viewpager.setAdapter(adp);

        vp_main_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int selectIndex) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        cbb_bottomBar.setOnClickListener(new CommonBottomBar.IChangeFragement() {
            @Override
            public void getCurrentFragementIndex(int selectedIndex) {
                //初始或未登录情况下点击底部banner默认都进入对应的首页
                //除buy和nearby进入登录页，再从登录结果返回对应的页面
                if (!myApplication.islogin() && (selectedIndex != 0 && selectedIndex != 1)) {
                    cbb_bottomBar.Selected(selected);
                    Intent intent = new Intent(BuyersMainActivity.this, LoginActivity.class);
                    intent.putExtra("FragementIndex", selectedIndex);
                    startActivity(intent);
                } else {
                    selected = selectedIndex;
                    if (selectedIndex == 2 && myApplication.getCurLoginUser().getOpenShopSign() == 1) {
                        switchContent(5);
                    } else {
                        switchContent(selectedIndex);
                    }

                }

                if (nearstorefragment != null) {
                    if (selectedIndex == 1) {
                        nearstorefragment.tempLongitude = 0.0;
                        nearstorefragment.tempLatitude = 0.0;
                        nearstorefragment.ifRefreshAddress();
                    }
                }
                currentSelected = selected;
            }
        });
        cbb_bottomBar.Selected(currentSelected);
        switchFragmentProcess();
        registerBroadCast();
        registerBluetoothBroadCast();
        setStoreView(0);
        myApplication.upDateWorkingSate(0);
        handleDataFromShare();

        mDataProcessing = DataProcessing.getInstance(this);
        mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);

        final ScreenManager screenManager  = ScreenManager.getInstance(this);
        ScreenBroadcastListener listener = new ScreenBroadcastListener(this);
        listener.registerListener(new ScreenBroadcastListener.ScreenStateListener()
        {
            @Override
            public void onScreenOn(){
                screenManager.finishActivity();
            }
            @Override
            public void onScreenOff() {
                screenManager.startActivity();
            }
        });

    }

    private static class MyHandler extends WeakHandler<BuyersMainActivity> {

        BuyersMainActivity owner;
        public MyHandler(BuyersMainActivity owner) {
            super(owner);
        }
        @Override
        public void handleMessage(Message msg) {
            this.owner = this.getOwner();
            switch (msg.what){
                case 0:
                    if (msg.obj != null) {
                        owner.queryTimeBeanSuccess(msg.obj);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("ordersTab", -1);
        if (type > -1) {
            switchContent(type);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(SAVE_STATE_CURRENT_SELECTED, currentSelected);

        }
        super.onSaveInstanceState(outState);
    }

    public interface IEditMode {
        void setEditMode(boolean b);

        boolean isEditMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 99) {

            Log.i("TestTang", "####onActivityResult");
            queryTimeBeanAvaliableThread();
            isNeedToFillUserinfo = false;
        }

    }

    private void handleDataFromShare() {
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            uri_uid = uri.getQueryParameter("uid");
            uri_modle = uri.getQueryParameter("modle");
            if (!Utils.isEmpty(uri_modle)) {
                // 红包  - 2 , 优惠券 - 3 , 门店 -  1
                if ("2".equals(uri_modle) && myApplication.islogin()) {
                    Intent intent = new Intent(this, SpreadMoneyListActivity.class);
                    startActivity(intent);
                } else if ("1".equals(uri_modle)) {
                    if (!Utils.isEmpty(uri_uid)) {
                        Intent intent = new Intent(this, NearStoreDetailActivity.class);
                        intent.putExtra("StoreId", uri_uid);
                        startActivity(intent);
                    }
                } else if ("3".equals(uri_modle) && myApplication.islogin()) {
                    Intent intent = new Intent(this, MineDiscountCouponActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 登陆成功后做的操作
     */
    private void infoAndTimeBean() {
        if (myApplication.islogin()) {
            //判断用户信息是否完整
            isStartqueryBeanThreadByLogin = true;//为了跟Restart等加以区分设置的标志
            if (!CtrlUtils.isCompleteInfor(this, myApplication.getCurLoginUser())) {
                isNeedToFillUserinfo = true;
                Intent i1 = new Intent(this, CompleteInfoActivity.class);
                startActivityForResult(i1, 99);
            } else {
                //查询轻松star时间
                queryTimeBeanAvaliableThread();
            }
            isStartqueryBeanThreadByLogin = false;
        }
    }

    /**
     * 初始化蓝牙状态变化广播
     */
    private void registerBluetoothBroadCast() {
        mBluetoothReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, android.content.Intent intent) {
                String action = intent.getAction();
                int versionCode = Build.VERSION.SDK_INT;

                if (versionCode >= 18) {
                    if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
                        //连接状态
                        if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                            SharedPreferences sp = getSharedPreferences(GlobalVariable.SettingSP, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("ble_connected", false);  //断开连接
                            editor.commit();
                        }
                    }
                }

                if (versionCode >= 18) {
                    if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                        SharedPreferences sp = getSharedPreferences(GlobalVariable.SettingSP, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("ble_connected", false); //断开连接
                        editor.commit();

                    }
                }
            }
        };

        /** 注册广播接收者，接收蓝牙连接状态变化 */
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mBluetoothReceiver, filter);
    }

    private void registerBroadCast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "intent_action_buyer_order_status_update") {
                    setBuyerOrderChanged(true);
                } else if (intent.getAction() == "intent_action_seller_order_status_update") {
                    setSellerOrderChanged(true);
                } else if (intent.getAction() == "intent_action_log_out") {
                    cbb_bottomBar.setCurStore(2);
                    switchContent(0);
                    cbb_bottomBar.Selected(0);
                } else if (intent.getAction() == "intent_action_login_success") {
                    switchContent(intent.getIntExtra("FragementIndex", 0));
                    cbb_bottomBar.Selected(intent.getIntExtra("FragementIndex", 0));
                    setStoreView(intent.getIntExtra("FragementIndex", 0));
                    infoAndTimeBean();
                    // 设置优得用户信息
                    Utils.setUdeskUserInfo(BuyersMainActivity.this);
                    getAllMyVIPCardThread();
                    SharePreencesTools.setReceiveMedelDate(BuyersMainActivity.this, "");

                } else if (intent.getAction() == "intent_action_open_store_success") {
                    cbb_bottomBar.setCurStore(5);
                    cbb_bottomBar.Selected(5);
                    switchContent(5);
                } else if (intent.getAction() == "intent_action_switch_to_nearby") {
                    cbb_bottomBar.Selected(1);
                    switchContent(1);
                } else if (intent.getAction() == "intent_action_step_band_connect") {

                } else if (intent.getAction() == "intent_action_new_message") {
                    //如果有新的系统广播
                    EventCenter.post(new GetSysMessageEvent());
                } else if (intent.getAction() == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("aaa", "STATE_OFF 手机蓝牙关闭");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("aaa", "STATE_ON 手机蓝牙开启");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                            break;
                    }
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_login_success");
        intentFilter.addAction("intent_action_step_band_connect");
        intentFilter.addAction("intent_action_log_out");
        intentFilter.addAction("intent_action_open_store_success");
        intentFilter.addAction("intent_action_reg_success");
        intentFilter.addAction("intent_action_switch_to_nearby");
        intentFilter.addAction("intent_action_buyer_order_status_update");
        intentFilter.addAction("intent_action_seller_order_status_update");
        intentFilter.addAction("intent_action_new_message");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);

    }

    public void setStoreView(int switchTabIndex) {
        if (myApplication.islogin()) {
            if (myApplication.getCurLoginUser().getOpenShopSign() == 1) {
                //如果有店铺信息
                cbb_bottomBar.setCurStore(5);
                if (switchTabIndex == 2) {
                    switchContent(5);
                    cbb_bottomBar.Selected(5);
                }
                return;
            }
        }
        cbb_bottomBar.setCurStore(2);
        if (switchTabIndex == 2) {
            switchContent(2);
            cbb_bottomBar.Selected(2);
        }
    }

    private void switchFragmentProcess() {

        Bundle extrasBundle = this.getIntent().getExtras();
        if (extrasBundle != null && extrasBundle.containsKey("messageNotification")) {
            Fragment fragment = mapFragemnet.get(3);
        } else if (extrasBundle != null && extrasBundle.containsKey("type")) {
                cbb_bottomBar.Selected(extrasBundle.getInt("type"));
                switchContent(extrasBundle.getInt("type"));
        } else if (extrasBundle != null && extrasBundle.containsKey("homeFragment")) {
            cbb_bottomBar.Selected(4);
            switchContent(4);
        } else {
            changeBuyHome();
        }
    }

    @Override
    protected void onDestroy() {
        EMChatManager.getInstance().unregisterEventListener(this);
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).popActivity(this);
        EventCenter.unregister(this);
        if (localBroadcastManager != null) {
            if (mReceiver != null) {
                localBroadcastManager.unregisterReceiver(mReceiver);
            }
        }
        // 蓝牙广播是通过registerReceiver注册的
        if (mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
        }
        isRequestStep = true;
        myApplication.upDateWorkingSate(-1);
        if (buyersmainactivity == this) {
            buyersmainactivity = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isReceiveTime = true;
        MobclickAgent.onResume(this);  // umeng统计 (获取session)
        ExitUtil.getInstance().clear();
        try {
            AppShortCutUtil.addNumShortCut(this, SplashActivity.class, true, "0", true);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        SettingActivity.checkUpdate(this);
        // huanxin sdk
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).pushActivity(this);
        // 监听环信新消息
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage});
        // 聊天
        getChatMessageCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        Log.i("TestTang", "####onRestart isStartqueryBeanThreadByLogin:" + isStartqueryBeanThreadByLogin);
        // 需要补全资料或登录时已在查询，则不再重复查询
        if (isNeedToFillUserinfo || isStartqueryBeanThreadByLogin) {
            return;
        }
        try {
            SharedPreferences sp = getSharedPreferences("recevieTimeBean", MODE_PRIVATE);
            int year = sp.getInt("YEAR", -1);
            int day_of_year = sp.getInt("DAY_OF_YEAR", -1);
            if (year != -1 && day_of_year != -1) {
                String user_phoneNum = sp.getString("USER_PHONE_NUM", "");
                Calendar calendar = Calendar.getInstance();
                int now_year = calendar.get(Calendar.YEAR);
                int now_day_of_year = calendar.get(Calendar.DAY_OF_YEAR);
                if (myApplication != null && myApplication.islogin() && user_phoneNum.equals(myApplication.getCurLoginUser().getMobilePhone())) {
                    if (year != -1 && day_of_year != -1) {
                        if (now_year == year && now_day_of_year == day_of_year) {
                            isTimeLegal = false;
                        }
                    }
                }
                if (isTimeLegal) {
                    queryTimeBeanAvaliableThread();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initFragement() {

        mapFragemnet.clear();
        buyersMainFragment = new BuyersMainFragment();
        nearstorefragment = new NearStoreFragment();
        OpenStoreToIntroducePageFragment shopFragment = new OpenStoreToIntroducePageFragment();
        BuyOrdersFragment buyOrdersFragment = new BuyOrdersFragment();
        MineHomeFragmentV2 mineFragmentV2 = new MineHomeFragmentV2();
        StoreMainFragment storeFragment = new StoreMainFragment();
        mapFragemnet.add(0, buyersMainFragment);
        mapFragemnet.add(1, nearstorefragment);
        mapFragemnet.add(2, shopFragment);
        mapFragemnet.add(3, buyOrdersFragment);
        mapFragemnet.add(4, mineFragmentV2);
        mapFragemnet.add(5, storeFragment);

    }

    protected void changeBuyHome() {
        switchContent(0);
    }

    // 切换选中的fragment
    public void switchContent(int index) {
        if (index < mapFragemnet.size() && index >= 0) {
            mContent = mapFragemnet.get(index);
            vp_main_viewpager.setCurrentItem(index, false);
            cbb_bottomBar.Selected(index);

        }

    }

    // 监听Back按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mContent instanceof IEditMode && ((IEditMode) mContent).isEditMode()) {
                ((IEditMode) mContent).setEditMode(false);
            } else {
                if ((System.currentTimeMillis() - exitTime) > TIME) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(BuyersMainActivity.this, "再按一次后退键退出应用程序", Toast.LENGTH_SHORT).show();
                        }
                    });
                    exitTime = System.currentTimeMillis();
                    //同步步数
                    Utils.sendSyncStepData(this);

                } else {

                    MemberShipActivity.firstIn = true;
                    ExitUtil.getInstance().closes();

                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setBuyerOrderChanged(boolean buyerOrderChanged) {
        this.buyerOrderChanged = buyerOrderChanged;
    }

    public void setSellerOrderChanged(boolean sellerOrderChanged) {
        this.sellerOrderChanged = sellerOrderChanged;
    }

    private void queryTimeBeanSuccess(Object object) {
        if (isReceiveTime) {
            TimeBeanAvaliable bean = (TimeBeanAvaliable) object;
            if (bean.getSign() == 0) {
                Intent intent = new Intent(this, ReceiveLoginTimeBeanActivity.class);
                intent.putExtra("duration", bean.getDuration());
                startActivity(intent);
            }
            isReceiveTime = false;
        }
    }

    private void queryTimeBeanAvaliableThread() {
        SharedPreferences sp = getSharedPreferences("recevieTimeBean", MODE_PRIVATE);
        String user_phoneNum = sp.getString("USER_PHONE_NUM", "");
        if (myApplication != null && myApplication.islogin() && !user_phoneNum.equals(myApplication.getCurLoginUser().getMobilePhone())) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("USER_PHONE_NUM", myApplication.getCurLoginUser().getMobilePhone());
            editor.commit();
        }

        if (queryTimeBeanAvaliableThread == null) {
            queryTimeBeanAvaliableThread = new QueryTimeBeanAvaliableThread();
        }

        queryTimeBeanAvaliableThread.setContext(this);
        queryTimeBeanAvaliableThread.settListener(this);
        queryTimeBeanAvaliableThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, final Object obj, String message) {
        if (queryTimeBeanAvaliableThread != null && queryTimeBeanAvaliableThread.getThreadKey().equals(tKey)) {
            Message msg = handler.obtainMessage();
            msg.obj = obj;
            msg.what = 0;
            handler.sendMessage(msg);
        }

        if (tKey.equals("210019")) {
            try {
                MatchTotalStepBean stepBean = (MatchTotalStepBean) obj;
                Utils.setSendBroadcast(this, stepBean.StepCnt, SharePreencesTools.getUserId(this), false);
                isRequestStep = false;

            } catch (Exception e) {
            }
        }

        if (tKey.equals("26001")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("bai", "MY_VIP_DATA_成功");
                    VipCardBean vipCardBean = (VipCardBean) obj;

                    if (vipCardBean != null && vipCardBean.ResultListData != null) {
                        List<VipCardListBeanDB> ListDataDB = vipCardBean.ResultListData;
                        String userId = SharePreencesTools.getUserId(BuyersMainActivity.this);
                        for (VipCardListBeanDB listbean : ListDataDB) {
                            listbean.setUserId(userId);
                        }
                        VipCardListDao listDao = new VipCardListDao(BuyersMainActivity.this);
                        listDao.insertData(ListDataDB);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (queryTimeBeanAvaliableThread != null && queryTimeBeanAvaliableThread.getThreadKey().endsWith(tKey)) {
            handler.sendEmptyMessage(1);
        }
        if (tKey.equals("210019") && !this.isFinishing()) {
            isRequestStep = true;
        }
        if (tKey.equals("26001")) {
            LogUtils.e("bai", "MY_VIP_DATA_失败");
        }

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    public void updateUnreadLabel() {
        chatMessageCount = getUnreadMsgCountTotal();
        if (chatMessageCount > 0) {
            localBroadcastManager.sendBroadcast(new Intent("intent_action_new_chat_message"));
        }
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        return myApplication.islogin() ? unreadMsgCountTotal : 0;
    }

    public int getChatMessageCount() {
        return getUnreadMsgCountTotal();
    }

    public void refreshUnreadStatus() {
        updateUnreadLabel();
    }

    public int getTradeMessageCount() {
        return tradeMessageCount;
    }

    public int getDemandMessageCount() {
        return demandMessageCount;
    }

    public int getPayMessageCount() {
        return payMessageCount;
    }

    public int getSystemMessageCount() {
        return systemMessageCount;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                updateUnreadLabel();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取用户卡信息（所有的）-主表数据请求
     */
    private void getAllMyVIPCardThread() {

        GetAllMyVIPCardThread getAllMyVIPCardThread = new GetAllMyVIPCardThread();
        getAllMyVIPCardThread.setContext(this);
        getAllMyVIPCardThread.settListener(this);
        getAllMyVIPCardThread.start();
    }


    // 以下为步数数据处理机制
    private int bandSteps ;
    private int mlastStepValue; //当前画面上显示的步数总数
    private int stepDistance = 0; //当前剪枝
    private int lastStepDistance = 0; //上次减值


    private DataProcessing mDataProcessing;
    private StepChangeListener mOnStepChangeListener = new StepChangeListener() {
        @Override
        public void onStepChange(int steps, float distance, int calories) {

                stepDistance = steps - mlastStepValue;

                //剪枝生效
                if(stepDistance <=3 && stepDistance >=0){
                    switch (stepDistance) {
                        case 3: //真实减值
                            if(steps > 0){
                                steps = steps -2;
                            } else {
                                steps = 0;
                            }
                            break;
                        case 2: //真实减值
                            if(steps > 0){
                                steps = steps -1;
                            }else {
                                steps = 0;
                            }
                            break;
                        case 0: //误差值
                            switch (lastStepDistance) {
                                case 1:
                                    if(steps > 0){

                                    }else {
                                        steps = 0;
                                    }
                                    break;
                                case 2: //停顿后显示
                                    if(steps > 0){
                                        try {
                                            Thread.sleep(400);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        steps = 0;
                                    }
                                    break;

                                case 3: //停顿后显示减算值
                                    if(steps > 0){
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        steps = steps - 1;
                                    }else {
                                        steps = 0;
                                    }
                                    break;
                                case 0: //误差值
                                    if(steps > 0){
                                        try {
                                            Thread.sleep(400);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }else {
                                        steps = 0;
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            if(steps > 0){

                            }else {
                                steps = 0;
                            }
                            break;
                        default:
                            break;
                    }
                } else { //非数值
                    if(steps > 0){

                    }else {
                        steps = 0;
                    }
                }
                mlastStepValue = steps;
                bandSteps = steps;
                myApplication.setM6Steps(steps);
        }
    };

    @Subscribe
    public void onShopStatueChanged(OpenShopSuccessEvent event) {
        //开店成功，切换到开店页面
        switchContent(5);
    }

}
