/*
 * Builds the "mine" home screen from the logged-in user and wallet data: the avatar, nickname and
 * VIP tier, plus the income balance, coupon count and time beans, with taps routed to other
 * screens. The first onStart in which the user is logged in with a complete profile does the
 * one-time setup. It sets click listeners, renders the user, starts a background wallet query that
 * answers through INetRequestListener under key "17001", and registers a local broadcast receiver
 * that reloads or adjusts those figures. The root view is inflated once and reused, and EventBus
 * and ButterKnife binding follow onCreateView and onDestroyView. The receiver lives until
 * onDestroy. Opening customer service first uploads stored network-failure records to an OSS
 * bucket and clears them on success.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.StaticValue;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.other.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.dao.NetRequestFailDao;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.exception.bean.NetRequestFailBean;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.UpdateTimeBeanEvent;
import cn.elvivan.businesstime.event.UserInfoChangedEvent;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.membership.MemberShipQrCodeActivity;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.udesk.UdeskSDKManager;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Name：我的
 */

public class MineHomeFragmentV2 extends BaseFragment implements View.OnClickListener, INetRequestListener {

    @BindView(R.id.title_bar)CommonTitleBar titleBar;
    @BindView(R.id.my_head_img_layout)RelativeLayout UserHeadImgLayout;
    @BindView(R.id.my_head_img)CircleImageView UserHeadImg;
    @BindView(R.id.my_nickname)TextView UserNicknameTxt;
    @BindView(R.id.my_vip_level_layout)RelativeLayout UserVipLevelLayout;
    @BindView(R.id.my_vip_level_img)ImageView UserVipLevelImg;
    @BindView(R.id.my_vip_level)TextView UserVipLevelTxt;
    @BindView(R.id.qrcode_my_img)RelativeLayout QrcodeImg;

    @BindView(R.id.my_vipcard_layout)RelativeLayout MyVipcardLayout;
    @BindView(R.id.my_favourite_layout)RelativeLayout MyFavouriteLayout;
    @BindView(R.id.my_recipient_address_layout)RelativeLayout MyRecipientAddressLayout;
    @BindView(R.id.setting_layout)RelativeLayout SettingLayout;
    @BindView(R.id.call_customer_service_layout)RelativeLayout CallCustomerServiceLayout;

    @BindView(R.id.my_timebean_balance_layout)RelativeLayout TimebeanBalanceLayout;
    @BindView(R.id.my_timebean_coupon_layout)RelativeLayout TimebeanCouponLayout;
    @BindView(R.id.my_timebean_timebean_layout)RelativeLayout TimebeanTimebeanLayout;

    @BindView(R.id.my_timebean_balance_icon_layout)RelativeLayout TimebeanTimebeanTxtLayout;
    @BindView(R.id.my_head_top)RelativeLayout headLayout;
    @BindView(R.id.swipe_refresh_widget)SwipeRefreshLayout refreshLayout;
    @BindView(R.id.my_timebean_balance_icon)TextView TimebeanBalanceIcon;

    @BindView(R.id.my_timebean_balance)TextView TimebeanBalanceTxt;
    @BindView(R.id.my_timebean_coupon)TextView TimebeanCouponTxt;
    @BindView(R.id.my_timebean_timebean)TextView TimebeanTimebeanTxt;
    @BindView(R.id.mine_home_call_step_layout)RelativeLayout mine_home_call_step_layout;
    @BindView(R.id.my_timebean_timebean_time)ImageView TimebeanImg;


    /**
     * Time-bean count from the latest wallet reply, passed on to other screens through
     * UpdateTimeBeanEvent.
     */
    private int timeBeanNum;
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;

    private SysUser user;
    private NetRequestFailDao dao;
    /**
     * Cached root view, kept across onDestroyView so a recreated view hierarchy reuses the same
     * inflated layout.
     */
    private View view;
    private Context mContext;

    /**
     * Guards the one-time setup in onStart. It is cleared only once the user is logged in with
     * complete info, so setup is retried on every start until then.
     */
    private boolean isFirstOpen = true;
    private Unbinder unbinder;
    /**
     * Starts as an empty object, then is replaced by each wallet reply; the receiver adjusts or
     * re-displays its income balance.
     */
    private OrderAndWalletInfo oawInfo=new OrderAndWalletInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate only the first time; later calls reuse the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine_home_v2, container, false);
        }
        // The reused view may still be attached to the previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Registered on every view creation and balanced by the unregister in onDestroyView.
        EventCenter.register(this);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventCenter.unregister(this);
        // Unbinding sets the @BindView fields back to null, which is why later callbacks check
        // views for null before using them.
        if (unbinder != null)
            unbinder.unbind();
    }


    @Override
    public void onDestroy() {
        // Both are set only by initBroadcast, so they stay null if the one-time setup never ran.
        if (localBroadcastManager != null && mReceiver!=null) localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mContext = getContext();
        // The user is re-read on every start. The refresh gesture and changeUserInfo reuse this
        // cached value rather than reading it again.
        user = MyApplication.getInstance().getCurLoginUser();
        if (MyApplication.getInstance().islogin()) {
            if (!CtrlUtils.isCompleteInfor(mContext,user)) {
                //未完善信息
                Intent intent = new Intent(mContext, CompleteInfoActivity.class);
                // The profile is incomplete, so setup is skipped here; it is attempted again on
                // the next onStart.
                startActivityForResult(intent, 99);
            } else {
                titleBar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.default_content_background_color));
                titleBar.setTitleTextColor(ContextCompat.getColor(mContext,R.color.default_tip_text_dov_color));
                if (isFirstOpen) {
                    // The dao is created before initData installs the click listeners, so the
                    // customer-service upload finds it non-null.
                    dao = new NetRequestFailDao(getActivity());
                    initData();
                    initBroadcast();
                    isFirstOpen = false;
                }
            }
        }
    }

    private void initData() {
        setUserInfo();
        setUserTimeBaoInfo();
        setClickListener();
    }

    private void setClickListener(){
        UserHeadImg.setOnClickListener(this);
        QrcodeImg.setOnClickListener(this);
        MyVipcardLayout.setOnClickListener(this);
        MyFavouriteLayout.setOnClickListener(this);
        MyRecipientAddressLayout.setOnClickListener(this);
        SettingLayout.setOnClickListener(this);
        CallCustomerServiceLayout.setOnClickListener(this);
        TimebeanCouponLayout.setOnClickListener(this);
        TimebeanBalanceLayout.setOnClickListener(this);
        TimebeanTimebeanLayout.setOnClickListener(this);
        // The header area and the avatar both lead to jumpToMyInfo.
        headLayout.setOnClickListener(this);

        // Pull-to-refresh redraws from the cached user and re-queries the wallet; the spinner is
        // stopped in onNetApiFinish.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setUserInfo();
                setUserTimeBaoInfo();
            }
        });
    }


    private void setUserTimeBaoInfo() {
        queryOrderAndWalletInfoThread();
    }

    private void queryOrderAndWalletInfoThread() {
        // A logged-out user gets no query, so no network callbacks follow.
        if (MyApplication.getInstance().islogin()) {
            QueryOrderAndWalletInfoThread thread=new QueryOrderAndWalletInfoThread();
            thread.setContext(mContext);
            // The reply comes back to onNetApiSuccess and onNetApiFinish of this fragment.
            thread.settListener(this);
            thread.start();
        }
    }

    private void initTimeBaoInfo(OrderAndWalletInfo orderAndWalletInfo) {
        // Kept so that wallet broadcasts can later adjust or re-display the balance without a new
        // query.
        oawInfo=orderAndWalletInfo;
        timeBeanNum = orderAndWalletInfo.getTimeBeans();
        // The reply can come after onDestroyView has unbound the views (as in setUserInfo).
        if (TimebeanBalanceTxt != null) {
            TimebeanBalanceTxt.setText(Utils.formateNumByAddWan(orderAndWalletInfo.getIncomeBalance()));
            TimebeanCouponTxt.setText(String.valueOf(orderAndWalletInfo.getCashCouponCount()));
            TimebeanTimebeanTxt.setText(Utils.formateNumByAddWan(orderAndWalletInfo.getTimeBeans()));
        }
        // Posted even when the views are gone, so listeners still get the new time-bean count.
        EventCenter.post(new UpdateTimeBeanEvent(timeBeanNum));
    }

    private void setUserInfo() {
        // The avatar view stands in for the whole binding; if it is null the views were unbound
        // and nothing is drawn.
        if (user != null && UserHeadImg != null) {
            // Requests the avatar at the 150x150 image style, and a null URL is turned into an
            // empty string.
            ImageViewUtil.setRoundIamgeView(this, UserHeadImg, Utils.replaceNullToEmpty(user.getUserPicUrl(ImageStyle.E_150w_150h.getName())));
            UserNicknameTxt.setText(user.getNickName());
            initUserVipSpreadSign(user.getVipSpreadSign());
        }

    }

    private void initUserVipSpreadSign(int vipSpreadSign){
        // Values 0 and any other unlisted value, such as 2, get the grey one-level icon and the
        // base title. Values 1 and 3 share the card background and the orange text but show
        // different titles.
        switch (vipSpreadSign){
            case 0:
                UserVipLevelImg.setImageResource(R.drawable.common_vip_card_one_level_icon);
                UserVipLevelTxt.setText(getResources().getString(R.string.mine_person_section11_item2_content_title));
                UserVipLevelTxt.setTextColor(ContextCompat.getColor(mContext,R.color.color_bf));
                break;
            case 1:
                UserVipLevelImg.setImageResource(R.drawable.common_vip_level_card_bg);
                UserVipLevelTxt.setText(getResources().getString(R.string.mine_person_section11_item2_content_title1));
                UserVipLevelTxt.setTextColor(ContextCompat.getColor(mContext,R.color.ffa845));
                break;
            case 3:
                UserVipLevelImg.setImageResource(R.drawable.common_vip_level_card_bg);
                UserVipLevelTxt.setText(getResources().getString(R.string.mine_person_section11_item2_content_title2));
                UserVipLevelTxt.setTextColor(ContextCompat.getColor(mContext,R.color.ffa845));
                break;
            default:
                UserVipLevelImg.setImageResource(R.drawable.common_vip_card_one_level_icon);
                UserVipLevelTxt.setText(getResources().getString(R.string.mine_person_section11_item2_content_title));
                UserVipLevelTxt.setTextColor(ContextCompat.getColor(mContext,R.color.color_bf));
                break;
        }
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // queryOrderAndWalletInfo
        if (tKey.equals("17001")) {
            OrderAndWalletInfo orderAndWalletInfo = (OrderAndWalletInfo) obj;
            initTimeBaoInfo(orderAndWalletInfo);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // Stops the pull-to-refresh spinner; the null check covers a view that has already been
        // unbound.
        if(refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(final View v) {
        // Rapid repeat taps are dropped.
        if (!Utils.isFastDoubleClick()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the click is handled 200 ms later through a Handler on the
                // calling thread's looper; older versions handle it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOnclick(v.getId());
                    }
                }, 200);
            } else {
                setOnclick(v.getId());
            }
        }
    }

    public void setOnclick(int vId) {

        switch (vId) {
            case R.id.my_timebean_balance_layout://时豆余额
                //到时豆钱包
                Intent walletIntent = new Intent(getActivity(), BusinessTimeWalletIncomeActivity.class);
                startActivity(walletIntent);
                break;
            case R.id.my_timebean_coupon_layout://优惠券数量
                Intent couponIntent = new Intent(getActivity(), MineDiscountCouponActivity.class);
                startActivity(couponIntent);
                break;
            case R.id.my_timebean_timebean_layout:
                // 前往商品页
                Intent intent=new Intent(getContext(),MallMainActivity.class);
                startActivity(intent);
                break;
            case R.id.my_vipcard_layout:
                Intent vipCardIntent = new Intent(getActivity(), MineVIPCardActivity.class);
                startActivity(vipCardIntent);
                break;
            case R.id.my_favourite_layout:

                jumpToMyFavorite();
                break;
            case R.id.my_recipient_address_layout:

                jumpToAddressManager();
                break;
            case R.id.setting_layout:

                jumpToSetting();
                break;
            case R.id.call_customer_service_layout:

                jumpToCallCustomerService();
                break;
            // The avatar image and its surrounding layout share one destination.
            case R.id.my_head_img:
            case R.id.my_head_img_layout:
                jumpToMyInfo();
                break;
            case R.id.qrcode_my_img:
                Intent qrCodeIntent = new Intent(getActivity(), MemberShipQrCodeActivity.class);
                startActivity(qrCodeIntent);
                break;
            case R.id.my_head_top:
                jumpToMyInfo();
                break;

        }

    }

    private void jumpToMyInfo() {
        // 编辑个人信息
        Intent mineInfoIntent = new Intent(getActivity(), MineInfoActivity.class);
        startActivity(mineInfoIntent);
    }

    private void jumpToCallCustomerService() {
        // The upload runs first and catches its own exceptions, so the chat screen opens even if
        // the upload fails.
        UpLoadNetRequesrErrorInfo();
        //跳转客服
        UdeskSDKManager.getInstance().toLanuchChatAcitvity(mContext);
    }

    private void jumpToSetting() {
        //跳转设置页面
        Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
        startActivity(settingIntent);
    }

    private void jumpToAddressManager() {
        //地址管理页面
        Intent addAddressIntent = new Intent(getActivity(), ServiceAddressManageActivity.class);
        startActivity(addAddressIntent);

    }

    private void jumpToMyFavorite() {
        //我的收藏页面
        Intent myFavoriteIntent = new Intent(getActivity(), MineCollectActivity.class);
        startActivity(myFavoriteIntent);
    }

    private void UpLoadNetRequesrErrorInfo() {
        // Nothing is uploaded without a network connection.
        if (Utils.isNetworkAvailable(getActivity())) {
            try {
                String time_m = Utils.getTime("yyyyMMddHHmmss");// 手机错误时间
                // The remote name is the user's phone number, an underscore, a 14-digit timestamp
                // and ".txt".
                String fileName = MyApplication.getInstance().getCurLoginUser().getMobilePhone() + "_" + time_m + ".txt";
                DataConverter<List<NetRequestFailBean>> dc = new DataConverter<List<NetRequestFailBean>>();
                NetRequestFailBean bean = new NetRequestFailBean();
                // Loads every stored network-failure record; when there are none, nothing is
                // written or uploaded.
                bean.messageBeanList = dao.findAll();
                if (bean.messageBeanList.size() > 0) {
                    bean.setSdkNum(Build.VERSION.SDK_INT);
                    bean.setMobileInfo(android.os.Build.MODEL);
                    bean.setMobileVersion(android.os.Build.VERSION.RELEASE);
                    bean.setNowAppVersion(AppUtils.getAppVersionName(getActivity()));
                    bean.setNowUser(MyApplication.getInstance().getCurLoginUser().getMobilePhone());
                    // Device, OS, app version and user are attached to the records and serialized
                    // together to JSON.
                    String info = dc.ObjectToJson(bean);
                    // The fileName argument is used only as the remote key. The local file is
                    // always the same fixed name and is overwritten on each upload.
                    writeSDFile(info, fileName);
                    updateToALi(fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void writeSDFile(String write_str, String fileName) throws IOException {
        // MODE_PRIVATE replaces any earlier contents of this app-private file.
        FileOutputStream fout = getActivity().openFileOutput("NetRequestfail.txt", getActivity().MODE_PRIVATE);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fout));
        writer.write(write_str);
        // Closing the writer flushes the buffered JSON to the file.
        writer.close();
        fout.close();
    }

    private void updateToALi(String fileName) {
        try {
            String type = "text/plain;charset=utf-8";// 类型
            // Hard-coded path to the app's internal files directory, where openFileOutput wrote
            // the file; it depends on the package name.
            String realFilePath = "data/data/cn.elvivan.businesstime/files/NetRequestfail.txt";
            // Stored remotely under "errorLog/android/" followed by the generated name.
            doUploadFile(OSSClientHelp.ossBucket_write, realFilePath, type, "errorLog/android/" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doUploadFile(OSSBucket selectBucket, String pathFrom, String type, String filePathTo) throws Exception {
        OSSFile selectFile = new OSSFile(selectBucket, filePathTo);
        selectFile.setUploadFilePath(pathFrom, type);
        // The upload runs in the background, so this method returns before it finishes.
        selectFile.uploadInBackground(new SaveCallback() {
            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                LogUtils.i("TestTang", "onFailure: ");

            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onSuccess(String objectKey) {
                LogUtils.i("TestTang", "onSuccess: ");
                try {
                    // The records are deleted on a new thread rather than on the callback's
                    // thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Falls back to the application context when the fragment's dao was
                            // never created.
                            if (dao == null) {
                                dao = new NetRequestFailDao(MyApplication.getInstance());
                            }
                            dao.deleteAll();
                        }

                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // intent filter
        intentFilter = new IntentFilter();
        // The listed actions are the only ones the receiver below handles.
        intentFilter.addAction("intent_action_login_success");
        intentFilter.addAction("VIP_RECHARGE_RESULT_RECEIVER");
        intentFilter.addAction("intent_action_wallet_withdraw_wallet_refresh");
        intentFilter.addAction("intent_action_transfer_wallet_refresh");
        intentFilter.addAction("intent_action_wallet_refund_wallet_refresh");
        intentFilter.addAction("intent_action_charge_wallet_refresh");

        intentFilter.addAction("MALL_RECHARGE_TIMEBEAN_SUCCESS");
        intentFilter.addAction("MALL_CASH_GOODS_PAY_SUCCESS");

        // receiver
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Login, VIP recharge, time-bean recharge and cash payment reload the user and
                // query the wallet from the network. The receiver lives until onDestroy, so the
                // views may be unbound (after onDestroyView) when a broadcast comes.
                if ("intent_action_login_success" == intent.getAction()
                        || "VIP_RECHARGE_RESULT_RECEIVER" == intent.getAction()
                        || "MALL_RECHARGE_TIMEBEAN_SUCCESS" == intent.getAction()
                        || "MALL_CASH_GOODS_PAY_SUCCESS" == intent.getAction()
                        ) {
                    user = MyApplication.getInstance().getCurLoginUser();
                    setUserTimeBaoInfo();
                    setUserInfo();
                } else if ("intent_action_wallet_withdraw_wallet_refresh" == intent.getAction()) {//提现等扣金额的操作完成成功后，主页面的数据应当同时减少
                    if (oawInfo != null) {
                        // The withdrawn "money" extra, 0 if absent, is subtracted locally with no
                        // network call. For example, a cached balance of 100.00 and money 30.5
                        // leave 69.5, which is then shown through formateNumByAddWan.
                        oawInfo.setIncomeBalance(oawInfo.getIncomeBalance().subtract(BigDecimal.valueOf(intent.getDoubleExtra("money",0))));
                        if (TimebeanBalanceTxt != null)
                            TimebeanBalanceTxt.setText(Utils.formateNumByAddWan(oawInfo.getIncomeBalance()));
                    }
                } else if ("intent_action_transfer_wallet_refresh" == intent.getAction()){//转账等不扣金额的操作完成成功后，主页面的数据应当同时进行刷新操作
                    // Transfer, refund and charge only re-display the cached balance, without
                    // changing or re-querying it.
                    if (TimebeanBalanceTxt != null)
                        TimebeanBalanceTxt.setText(Utils.formateNumByAddWan(oawInfo.getIncomeBalance()));
                } else if ("intent_action_wallet_refund_wallet_refresh" == intent.getAction()) {
                    if (TimebeanBalanceTxt != null)
                        TimebeanBalanceTxt.setText(Utils.formateNumByAddWan(oawInfo.getIncomeBalance()));
                } else if ("intent_action_charge_wallet_refresh" == intent.getAction()) {
                    if (TimebeanBalanceTxt != null)
                        TimebeanBalanceTxt.setText(Utils.formateNumByAddWan(oawInfo.getIncomeBalance()));
                }
            }
        };
        // Registered once, because setup is gated by isFirstOpen, and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // MineDiscountCouponActivity sets the flag to 2 when it opens. Resetting it to 1 means the
        // wallet, including the coupon count, is re-queried once per visit to that screen.
        if(StaticValue.MINE_DISCOUNT_COUNT==2){
            StaticValue.MINE_DISCOUNT_COUNT=1;
            setUserTimeBaoInfo();
        }
    }

    @Subscribe
    public void changeUserInfo(UserInfoChangedEvent event) {//用户信息发生变化
        setUserInfo();
    }
}
