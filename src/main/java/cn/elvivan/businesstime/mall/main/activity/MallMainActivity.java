/*
 * Runs the mall home screen: a user header with avatar, nickname and a colored time-bean balance
 * above a three-page ViewPager of goods fragments linked to a TabLayout. The post and get
 * fragments ask for goods through the shared GetRequest callback, which fills the single
 * submitEntity and passes it to mPresenter. Results come back through showUIData, showUIDataFail
 * and updateView, which send lists to a fragment by type or redraw the balance. The static
 * CURRENT_FRAGMENT, set on page changes, is both the fallback result type and the fragment told
 * about failures.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.LongMarchGetBeanDialog;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.adapter.MallMainSlideAdapter;
import cn.elvivan.businesstime.mall.main.fragment.BaseFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallMainGameFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallMainGetFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallMainGetPostFragment;
import cn.elvivan.businesstime.mall.main.fragment.RequestAction;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.MainMallOutEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MallMainPresenter;
import cn.elvivan.businesstime.mall.main.ui.MallMainViewInterface;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.mine.NewTimeBeanBillDetailActivity;
import cn.elvivan.businesstime.pay.activity.EarnTimeBeanDescActivity;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view through MallMainViewInterface and as the ViewPager's page
 * listener, so tab icons and the current request type follow page swipes.
 */
public class MallMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MallMainViewInterface {
    private MallMainGetFragment getFragment;
    private MallMainGetPostFragment postFragment;
    private List<BaseFragment> fragments;
    private MallMainSlideAdapter mMallAdapter;
    private ViewPager pageFragment;
    private CommonTitleBar titleBar;
    private TabLayout tabLayout;
    /**
     * Set from a dimension resource each time bindUserData runs.
     */
    private int height = 0;
    private LinearLayout topLinearLayout;
    private boolean isToolsHide = false;
    private TextView exChangeList, tvTimeBill;
    private CircleImageView mCivUser;
    private TextView mTvNikeName, mTvTimeBeans, neanBeanTimes;
    private SysUser curUser;
    private MainMallOutEntity submitEntity;
    private MallMainPresenter mallMainPresenter;
    List<MallGoodsInfo> infoList = new ArrayList<>();
    /**
     * Request type of the current page: 1 for the post fragment on page 0 and 0 for the get
     * fragment on page 1. The default of 1 matches the pager starting on page 0. Because it is
     * static, every instance of this activity shares it.
     */
    private static int CURRENT_FRAGMENT = 1;
    private boolean isRefrech;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    private LongMarchGetBeanDialog getBeanDialog;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so once beans are claimed, a
     * recreated activity skips the claim dialog in initView.
     */
    private boolean isDayUsualReceived = false;

    @Override
    public int getLayoutID() {
        return R.layout.activity_mall_mian;
    }

    @Override
    public void initView() {
        setStateColor(R.color.di_yiji_bjt);
        titleBar = (CommonTitleBar) findViewById(R.id.mall_title);
        titleBar.setRightButtonEnable(true);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightImageSelect(true);
        titleBar.setOnRightImageOnClickable(true);
        titleBar.setRightImageSrc(R.mipmap.gouwuche);
        topLinearLayout = (LinearLayout) findViewById(R.id.llt_user_info);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MallCategoryActivity with this numeric type code and the cart title
                // through onOtherActivity.
                onOtherActivity(626691, R.string.mall_commodity_cart);
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        titleBar.setLeftImageSrc(R.mipmap.title_back);
        titleBar.setTitleTextColor(getResources().getColor(R.color.black_191919));
        exChangeList = (TextView) findViewById(R.id.tv_exchange_list);
        exChangeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTimeExchangeList();
            }
        });
        tvTimeBill = (TextView) findViewById(R.id.tv_bill_details);
        tvTimeBill.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTimeBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MallMainActivity.this, NewTimeBeanBillDetailActivity.class));
            }
        });
        mCivUser = (CircleImageView) findViewById(R.id.civ_user_img);
        mTvNikeName = (TextView) findViewById(R.id.txv_nick_name);
        mTvTimeBeans = (TextView) findViewById(R.id.txv_time_beans);
        neanBeanTimes = (TextView) findViewById(R.id.neanBean);
        neanBeanTimes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        neanBeanTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MallMainActivity.this, EarnTimeBeanDescActivity.class);
                startActivity(i);
            }
        });
        // Must run after the header views above are found, since it writes into them.
        bindUserData();
        pageFragment = (ViewPager) findViewById(R.id.vp_slider_menu);
        pageFragment.addOnPageChangeListener(this);
        // Installs the adapter before setupWithViewPager below, because TabLayout builds its tabs
        // from the pager's adapter at that point.
        initCategoryList();
        tabLayout = (TabLayout) findViewById(R.id.slider_tabs);
        tabLayout.setupWithViewPager(pageFragment);
        tabLayout.buildDrawingCache(true);
        // The receiver registered here stays active until onDestroy unregisters it.
        registerBroadCast();
        // Only a fresh start or a recreation without a prior claim offers the bean dialog.
        if (!isDayUsualReceived) {
            getTimeBean();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    /**
     * 初始化用户数据
     */
    private void bindUserData() {
        // Reads the dimension even when no user is logged in, before the null check.
        height = (int) (getResources().getDimension(R.dimen.base_53_dip));
        if (curUser != null) {
            try {
                ImageLoader.getInstance().displayImage(curUser.getUserPicUrl(), mCivUser,
                        DisplayImageOptionsConfig.options);
            } catch (Exception ex) {
            }
            String nick_name = curUser.getNickName();
            // When the nickname is just the phone number, characters 3 to 6 are masked, e.g.
            // "13812345678" becomes "138****5678". This needs a non-null nickname of at least 7
            // characters. Only the four characters starting at index 3 are masked.
            if (nick_name.equals(curUser.getMobilePhone())) {
                nick_name = Utils.getStarPhone(nick_name);
            }
            mTvNikeName.setText(nick_name);
            // The wallet comes from SysUser's stored info, which updateView replaces, so a refresh
            // shows the latest balance the presenter delivered. A null wallet shows just the
            // label.
            OrderAndWalletInfo walletInfo = SysUser.getInfo();
            mTvTimeBeans.setText(getTimeBeans(walletInfo));
        }
    }

    /**
     * 设置ViewPage分类List数据
     */
    private void initCategoryList() {
        // Each null check keeps repeat calls from creating second fragments or a second adapter.
        if (getFragment == null) {
            getFragment = new MallMainGetFragment();
            getFragment.setRequestAction(GetRequest);
        }
        if (postFragment == null) {
            postFragment = new MallMainGetPostFragment();
            postFragment.setRequestAction(GetRequest);
        }
        if (fragments == null) {
            fragments = new ArrayList<BaseFragment>();
            // List order fixes page order: post at 0, get at 1, game at 2. This matches the
            // mapping in onPageSelected and the tab labels in getTitleDrawableSelected.
            fragments.add(postFragment);
            fragments.add(getFragment);
            fragments.add(new MallMainGameFragment());
        }

        if (mMallAdapter == null) {
            mMallAdapter = new MallMainSlideAdapter(getSupportFragmentManager(), fragments, this);
            pageFragment.setAdapter(mMallAdapter);
        }
        // Always starts on the post page, which matches CURRENT_FRAGMENT's default of 1.
        pageFragment.setCurrentItem(0);
    }

    /**
     * A field initializer, so it already exists when initCategoryList hands it to both fragments.
     * Every fragment request goes through requestTypeFragment.
     */
    RequestAction GetRequest = new RequestAction() {
        @Override
        public void request(int type,int firstIndex) {
            requestTypeFragment(type, firstIndex);
        }
    };

    /**
     * Mall首页获取数据list
     *
     * @param type
     * @param mList
     */
    private void onRefreshFragmentData(int type, List<MallGoodsInfo> mList) {
        LogUtils.e("MallMainActivity", "====type===" + type);
        // Type 0 replaces the get fragment's list and type 1 pulls into the post fragment. Any
        // other type only notifies the adapter.
        if (type == 0) {
            getFragment.setList(mList);
        } else if (type == 1) {
            postFragment.setListPull(mList);
        }
        mMallAdapter.notifyDataSetChanged();
    }

    /**
     * 生成带颜色的时光币数量文本
     */
    private Spanned getTimeBeans(OrderAndWalletInfo info) {
        String mTitle = this.getString(R.string.time_beans);
        // With no wallet info the count stays empty, and this empty value is passed to the number
        // formatter.
        String counts = "";
        if (info != null) {
            counts = info.getTimeBeans() + "";
        }
        // Builds an HTML snippet with the label in gray and the formatted count in red.
        // Html.fromHtml turns it into a styled Spanned for the TextView.
        String text = "<font color=\"#999999\" size=\"12\">" + mTitle + "</font><font color=\"#FF5A60\" size=\"12\">" + Utils.formateNumByAddWan(counts) + "</font>";
        Spanned spanned;
        // The two-argument overload exists only from API 24. Flag 0 is the legacy parsing mode,
        // which matches the one-argument call used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text,0);
        }else{
            spanned = Html.fromHtml(text);
        }
        return spanned;
    }

    @Override
    public void initData() {
        curUser = MyApplication.getInstance().getCurLoginUser();
        submitEntity = new MainMallOutEntity();
    }

    @Override
    protected BasePresenter createPresenter() {
        mallMainPresenter = new MallMainPresenter<>(this, this);
        return mallMainPresenter;
    }

    @Override
    public void showUIData(List<InBaseEntity> entityList) {
        // A null list means no goods payload, so only the header and balance are redrawn.
        if (entityList != null) {
            if (isRefrech) {
                infoList.clear();
                isRefrech = false;
            }
            infoList.clear();
            // The result type starts at the current page's type and is overwritten by each
            // non-null item's type, so the last non-null item decides. For example, an empty list
            // goes to the fragment of the current page.
            int mType = CURRENT_FRAGMENT;
            for (int i = 0; i < entityList.size(); i++) {
                // The cast requires every entity in a goods result to be a MallGoodsInfo.
                MallGoodsInfo infos = (MallGoodsInfo) entityList.get(i);
                if (infos != null) {
                    infoList.add(infos);
                    mType = infos.getType();
                }
            }
            onRefreshFragmentData(mType, infoList);
        } else {
            setTimeBeanRefresh();
        }
    }

    @Override
    public void showUIDataFail(String tKey, int returnCode, String errorMessage) {
        // For this key the message is only shown, and only when it is non-null; no fragment is
        // told of a failure. Every other key shows a toast and marks the current fragment's list
        // as failed.
        if (tKey.equals("210004")) {
            if (errorMessage != null) {
                Utils.showToast(errorMessage, this);
            }
        } else {
            Utils.showToast(errorMessage, this);
            // On the game page CURRENT_FRAGMENT keeps its last value, so a failure there is
            // reported to whichever goods fragment was last selected.
            if (CURRENT_FRAGMENT == 0) {
                getFragment.setListFail();
            } else if (CURRENT_FRAGMENT == 1) {
                postFragment.setListFail();
            }
        }
    }

    /**
     * 刷新用户信息及时光币显示
     */
    private void setTimeBeanRefresh() {
        bindUserData();
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public enum ActionStatus {
        DOWN,
        UP,
        NORMAL
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Converts page position into request type (page 0 gives type 1, page 1 gives type 0).
        // Page 2 leaves the type unchanged.
        if (position == 0) {
            CURRENT_FRAGMENT = 1;
        } else if (position == 1) {
            CURRENT_FRAGMENT = 0;
        }
        getTitleDrawableSelected(position);
    }

    /**
     * tablayout移动设置选中及未选中icon
     * @param position 位置
     */
    private void getTitleDrawableSelected(int position) {
        Drawable drawable = null;
        String title = "";
        // Rebuilds all three tab labels on each selection, so only the selected tab carries its
        // checked icon.
        for (int i =0 ;i< 3;i++) {
            switch (i) {
                case 0:
                    drawable = ContextCompat.getDrawable(this, i == position ? R.mipmap.ic_shounile_checked : R.mipmap.ic_shounile);
                    title ="邮递领取";
                    break;
                case 1:
                    drawable = ContextCompat.getDrawable(this, i == position ? R.mipmap.ic_ditu_checked : R.mipmap.ic_ditu);
                    title ="到店领取";
                    break;
                case  2:
                    drawable = ContextCompat.getDrawable(this, i == position ? R.mipmap.ic_place_travel_checked : R.mipmap.ic_place_travel);
                    title ="游戏休闲";
                    break;
                default:
                    break;
            }
            // An ImageSpan draws nothing useful without bounds, so the intrinsic size is applied
            // first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
            // The three leading spaces reserve room; the span below replaces only the first space
            // with the icon, leaving two spaces before the title.
            SpannableString spannableString = new SpannableString("   " + title);
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Assumes the TabLayout has three tabs, which the three-fragment adapter supplies.
            tabLayout.getTabAt(i).setText(spannableString);
        }
     // When called from onPageSelected the position is already current, so ViewPager does not
     // dispatch onPageSelected again.
     pageFragment.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * App Indexing API 客户端
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flag is already restored when setup code reads it.
        if (savedInstanceState != null) {
            isDayUsualReceived = savedInstanceState.getBoolean("isDayUsualReceived", false);
        }
        super.onCreate(savedInstanceState);
        // Built once here; it is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isDayUsualReceived", isDayUsualReceived);
    }

    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("MallMain Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the view action starts, and onStop ends the action before
        // disconnecting, keeping each start paired with an end.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Both checks cover the case where registerBroadCast never ran, since it is called from
        // initView.
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void updateView(String tKey, Object obj, String message) {
        // Expects the presenter to pass an OrderAndWalletInfo. Storing it on SysUser lets later
        // bindUserData calls show the same balance.
        OrderAndWalletInfo walletInfo = (OrderAndWalletInfo) obj;
        if (walletInfo != null) {
            MyApplication.getInstance().getCurLoginUser();
            SysUser.setInfo(walletInfo);
            mTvTimeBeans.setText(getTimeBeans(walletInfo));
        }
    }

    /**
     * 时光币兑换明细
     */
    private void onTimeExchangeList() {
        Intent intent = new Intent(this, MallTimeExchangeListActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the raw type code and the resolved title string as the "type" and "title" extras.
     */
    public void onOtherActivity(int type, int title) {
        Intent intent = new Intent(this, MallCategoryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", getString(title));
        startActivity(intent);
    }

    /**
     * 向服务器请求不同类型商品参数封装
     * @param type
     * @param firstIndex
     */
    private void requestTypeFragment(int type, int firstIndex) {
        // One submitEntity is reused for every request, so each call overwrites the previous type
        // and first index before submission.
        submitEntity.setmType(type);
        submitEntity.setFristIndex(firstIndex);
        mPresenter.requestSubmint(submitEntity);
    }

    private void getTimeBean() {
        // Both extras default to 0, so the dialog appears only when the launching Intent carries
        // non-zero values for both.
        int bean = getIntent().getIntExtra("RECEIVE_BEANS", 0);
        int beanStep = getIntent().getIntExtra("RECEIVE_BEAN_STEPS", 0);

        if (bean != 0 && beanStep != 0) {
            if (getBeanDialog == null) {
                // Creates the dialog on first use and reuses it after that.
                getBeanDialog = LongMarchGetBeanDialog.getInstance(this);
            }
            // Final copies let the anonymous click listener capture the values.
            final int fbean = bean;
            final int fbeanStep = beanStep;
            getBeanDialog.withDuration(200)
                    .withEffect(Effectstype.Fadein)
                    .isCancelableOnTouchOutside(false)
                    .withReceiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network connection the dialog stays open with a toast, so
                            // the user can retry. On success the claim request is sent, the flag
                            // is set so recreation does not offer it again, and the dialog closes.
                            if (Utils.isNetworkAvailable(MallMainActivity.this)) {
                                mallMainPresenter.requestDayUsualThread(fbean, fbeanStep);
                                isDayUsualReceived = true;
                                getBeanDialog.dismiss();
                            } else {
                                Utils.showToast("网络开小差了,请检查网络后重试", MallMainActivity.this);
                            }

                        }
                    }).withReceiveTimeBean(fbean);
            // Outside touches are disabled above, so this handles other cancellations by
            // dismissing the dialog.
            getBeanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getBeanDialog.dismiss();
                }
            });
            getBeanDialog.show();
        }
    }

    /**
     *  注册广播
     *  监听充值和支付成功自动刷新时光币
     */
    private void registerBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Listens for the recharge-success and cash-goods-payment-success actions on the local
        // broadcast bus only.
        IntentFilter filter = new IntentFilter();
        filter.addAction("MALL_RECHARGE_TIMEBEAN_SUCCESS");
        filter.addAction("MALL_CASH_GOODS_PAY_SUCCESS");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("MALL_RECHARGE_TIMEBEAN_SUCCESS".equals(intent.getAction()) || "MALL_CASH_GOODS_PAY_SUCCESS".equals(intent.getAction())) {
                   // Either event asks the presenter for fresh wallet data, so the balance updates
                   // without user action.
                   mallMainPresenter.requestWallat();
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }
}
