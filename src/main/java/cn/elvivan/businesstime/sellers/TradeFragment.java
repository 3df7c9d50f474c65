/*
 * Seller trade tab. It hosts a ViewPager of child fragments (here only the service list) and a
 * title bar whose right button adds a service or, on the need page, publishes a need. A tap checks
 * login and profile completeness, disables the button, shows a progress dialog and starts a
 * request with this fragment as listener. The request callbacks wrap each result in a numbered
 * Message for MyHandler, which closes the dialog, applies limits and re-enables the button. Views
 * are rebound on every onStart, while the fragment list and adapter are built once.
 */
package cn.elvivan.businesstime.sellers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.api.need.GetMyValidNeedThread;
import cn.elvivan.businesstime.common.api.service.CanAddNewServiceThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.need.NewNeedPublishActivity;
import cn.elvivan.businesstime.buyers.activity.SelectServiceCategoryActivity;

import java.util.ArrayList;

/**
 * 交易 Tab【卖家中心】
 */
public class TradeFragment extends Fragment implements NetApiThread.NetApiThreadListener {

    /**
     * Pager positions matched in changeListener to choose the right button's text and action.
     */
    private final int MY_SERVICE = 0;//我的服务
    private final int MY_NEED = 1;//好单详情

    private View view;
    private Context mContext;

    private ViewPager vp_trade_viewpager;//顶部viewpager切换
    private CommonTitleBar ctn_trade_head;//头部

    private MyHandler handler;
    /**
     * Current user, reread in onResume; the handler and both request helpers read it.
     */
    private SysUser sysUser;

    private PagerSlidingTabStrip tab_indicator;
    private ArrayList<Fragment> fragmentList;
    private SlideFragmentAdapter fragmentAdapter;
    private SellerServiceItemFragment serviceItemFragment;//服务类表Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused across onCreateView calls. It is first detached
        // from any old parent, since a view can have only one parent and adding it again would
        // throw.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trade, container, false);
        }
        ViewGroup viewgroup = (ViewGroup) view.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        // Context and handler are created once; later onStart calls reuse them.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (handler == null) {
            handler = new MyHandler(this);
        }
        // initData must come first, because initView sets the adapter it creates onto the pager.
        initData();
        initView();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume so the button reflects login changes made elsewhere.
        sysUser = MyApplication.getInstance().getCurLoginUser();
        if (sysUser != null) {
            ctn_trade_head.setRightButtonVisible(View.VISIBLE);
            ctn_trade_head.setRightButtonEnable(true);
        } else {
            // When logged out the button is hidden, but its enabled state is left as it was.
            ctn_trade_head.setRightButtonVisible(View.INVISIBLE);
        }
    }

    private void initData() {
        // Built only once, so the same service fragment instance survives repeated onStart calls
        // and addService can query it.
        if (fragmentList == null) {
            fragmentList = new ArrayList<Fragment>();

            // 服务类表
            serviceItemFragment = new SellerServiceItemFragment();
            fragmentList.add(serviceItemFragment);
        }

        if (fragmentAdapter == null) {
            fragmentAdapter = new SlideFragmentAdapter(getChildFragmentManager(), fragmentList);

            // Tab titles are set only when the adapter is first built.
            String titleList[] = mContext.getResources().getStringArray(R.array.trade_title);
            fragmentAdapter.setTitleList(titleList);
        }
    }

    private void initView() {
        // 绑定顶部TitleBar
        ctn_trade_head = (CommonTitleBar) view.findViewById(R.id.ctn_trade_head);
        //绑定切换Table TabView
        tab_indicator = (PagerSlidingTabStrip) view.findViewById(R.id.tab_indicator);

        // The tab strip stays hidden, though it is still bound to the pager and its page listener.
        tab_indicator.setVisibility(View.GONE);
        //绑定ViewPager
        vp_trade_viewpager = (ViewPager) view.findViewById(R.id.vp_trade_viewpager);

        vp_trade_viewpager.setAdapter(fragmentAdapter);

        //设置页面监听_viewpager
        tab_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeListener(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 绑定ViewPager
        tab_indicator.setViewPager(vp_trade_viewpager);

        PagerSlidingTabStrip.setPagerSlidingTabAttr(tab_indicator, mContext);

        //添加服务
        ctn_trade_head.setOnRightTextClickListener(new NewServiceOnClickListener());

        // currentPage is a field, so the last selected page is restored after each onStart rebind.
        vp_trade_viewpager.setCurrentItem(currentPage);
    }

    private int currentPage = 0;

    /**
     * Records the page and swaps the right button's text and click action. Pages other than the
     * two constants leave the button unchanged.
     */
    private void changeListener(int page) {
        currentPage = page;

        switch (page) {
            case MY_SERVICE:
                ctn_trade_head.setRightButtonText(mContext.getResources().getString(R.string.my_service_tab_right));
                ctn_trade_head.setOnRightTextClickListener(new NewServiceOnClickListener());
                break;
            case MY_NEED:
                ctn_trade_head.setRightButtonText(mContext.getResources().getString(R.string.my_need_tab_right));
                ctn_trade_head.setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        // 如果没登陆的话，直接跳转到登陆窗口
                        if (!MyApplication.getInstance().islogin()) {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            // The button is disabled before the request and re-enabled by
                            // MyHandler case 0 or 1, which blocks a second request while one is
                            // pending.
                            if (Utils.queryAndCompleteInformation(mContext)) {
                                ctn_trade_head.setRightButtonEnable(false);
                                getMyValidNeedThread();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Used both as the initial action in initView and when page MY_SERVICE is selected.
     */
    class NewServiceOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            isCanAddNewService();
        }
    }

    /**
     * 是否可以添加新服务：
     * 1，登录后，查询到了个人信息
     * 2，可以添加新服务
     */
    public void isCanAddNewService() {
        // If logged in but sysUser is null, the tap does nothing, since the request needs the user
        // id.
        if (!MyApplication.getInstance().islogin()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            if (sysUser != null) {
                // As with the need action, the button stays disabled until MyHandler handles case
                // 2 or 3.
                if (Utils.queryAndCompleteInformation(mContext)) {
                    ctn_trade_head.setRightButtonEnable(false);
                    canAddNewServiceThread();
                }
            }
        }
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Results are posted as messages rather than handled here: what 0 carries the need count
        // and what 2 the add-service status. Other keys are ignored.
        if (tKey.equals(ServerConfig.GET_NEED_VALID_COUNT_THREAD)) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.CAN_ADD_NEW_SERVICE_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // Failures post what 1 or 3, with the int return code as the object.
        if (tKey.equals(ServerConfig.GET_NEED_VALID_COUNT_THREAD)) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.CAN_ADD_NEW_SERVICE_THREAD)) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    static class MyHandler extends WeakHandler<TradeFragment> {

        public MyHandler(TradeFragment c) {
            super(c);
        }

        @Override
        public void handleMessage(Message msg) {
            TradeFragment fragment = getOwner();
            switch (msg.what) {
                case 0:
                    LoadingProgressDialog.stopProgressDialog();
                    // A null result, or one that is not an Integer, shows an error toast and
                    // re-enables the button without opening anything. A failed cast shows the
                    // object's own text.
                    if (msg.obj == null) {
                        Utils.showToast(fragment.mContext.getResources().getString(R.string.error_invalid_data), fragment.mContext);
                        fragment.ctn_trade_head.setRightButtonEnable(true);
                        return;
                    }
                    int count;
                    try {
                        count = (Integer) msg.obj;
                    } catch (Exception e) {
                        Utils.showToast(msg.obj.toString(), fragment.mContext);
                        fragment.ctn_trade_head.setRightButtonEnable(true);
                        return;
                    }
                    // The limit depends on getVipSpreadSign: 0 allows fewer than 5 valid needs,
                    // any other value fewer than 10. For example, a count of 4 with sign 0 opens
                    // NewNeedPublishActivity, while 5 shows the max-5 toast. A count of -1 is
                    // reported as invalid data, and a null sysUser opens nothing.
                    if (fragment.sysUser != null) {
                        if (fragment.sysUser.getVipSpreadSign() == 0) {
                            if (count >= 5) {
                                Utils.showToast(fragment.mContext.getResources().getString(R.string.error_max_count_5), fragment.mContext);
                            } else if (count == -1) {
                                Utils.showToast(fragment.mContext.getResources().getString(R.string.error_invalid_data), fragment.mContext);
                            } else {
                                Intent intent = new Intent(fragment.mContext, NewNeedPublishActivity.class);
                                fragment.mContext.startActivity(intent);
                            }
                        } else {
                            if (count >= 10) {
                                Utils.showToast(fragment.mContext.getResources().getString(R.string.error_max_count_10), fragment.mContext);
                            } else if (count == -1) {
                                Utils.showToast(fragment.mContext.getResources().getString(R.string.error_invalid_data), fragment.mContext);
                            } else {
                                Intent intent = new Intent(fragment.mContext, NewNeedPublishActivity.class);
                                fragment.mContext.startActivity(intent);
                            }
                        }
                    }
                    // Reached on every path through case 0 that didn't return early, so each count
                    // result re-enables the button.
                    fragment.ctn_trade_head.setRightButtonEnable(true);
                    break;

                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    if (msg.obj != null) {
                        // The return code is mapped to a message through ResultStatusConfig; the
                        // else branch is the fallback text.
                        Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), fragment.mContext);
                    } else {
                        Utils.showToast("获取新增权限失败！", fragment.mContext);
                    }
                    fragment.ctn_trade_head.setRightButtonEnable(true);
                    break;

                case 2://是否可以创建新服务返回
                    LoadingProgressDialog.stopProgressDialog();
                    // Status 1 means a new service is allowed and opens the add flow. Any other
                    // integer shows the permissions-full toast, and null skips both but still
                    // re-enables the button.
                    if (msg.obj != null) {
                        int status;
                        try {
                            status = (Integer) msg.obj;
                        } catch (Exception e) {
                            Utils.showToast(msg.obj.toString(), fragment.mContext);
                            fragment.ctn_trade_head.setRightButtonEnable(true);
                            return;
                        }
                        if (status == 1) {
                            fragment.addService();
                        } else {
                            Utils.showToast(fragment.mContext.getResources().getString(R.string.error_create_permissions_is_full), fragment.mContext);
                        }
                    }
                    fragment.ctn_trade_head.setRightButtonEnable(true);
                    break;

                case 3://是否可以创建新服务异常返回
                    LoadingProgressDialog.stopProgressDialog();
                    // The cast holds because onNetApiFail stores the int return code, boxed as
                    // Integer, for this case.
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(String.valueOf((Integer) msg.obj)), fragment.mContext);
                    fragment.ctn_trade_head.setRightButtonEnable(true);
                    break;
            }
            // Skipped by the early returns in cases 0 and 2.
            super.handleMessage(msg);
        }
    }

    /**
     * 进入添加服务中心
     */
    private void addService() {
        // If serviceItemFragment is null, nothing is started. Otherwise the service list is asked
        // whether a voice-call service already exists, and the answer travels as the
        // hasVoiceCallService extra.
        Intent addServiceIntent = new Intent(getActivity(), SelectServiceCategoryActivity.class);

        if (serviceItemFragment != null) {
            boolean hasVoiceCallService = serviceItemFragment.hasVoiceCallService();
            addServiceIntent.putExtra("hasVoiceCallService", hasVoiceCallService);

            startActivity(addServiceIntent);
        }
    }

    /**
     * 请求是否可以创建新服务
     */
    private void canAddNewServiceThread() {
        // The dialog is closed in MyHandler case 2 or 3. The user id needs sysUser, which
        // isCanAddNewService checks before calling here.
        LoadingProgressDialog.startProgressDialog(null, mContext);
        CanAddNewServiceThread canAddNewServiceThread = new CanAddNewServiceThread();
        canAddNewServiceThread.setContext(mContext);
        canAddNewServiceThread.settListener(this);
        canAddNewServiceThread.setUid(sysUser.getUserId());
        canAddNewServiceThread.start();
    }

    /**
     * 请求获取当前发单数已达标
     */
    private void getMyValidNeedThread() {
        // The dialog opened here is closed in MyHandler case 0 or 1.
        LoadingProgressDialog.startProgressDialog(null, getActivity());
        GetMyValidNeedThread getMyValidNeedThread = new GetMyValidNeedThread();
        getMyValidNeedThread.setUid(sysUser.getUserId());
        getMyValidNeedThread.setContext(mContext);
        getMyValidNeedThread.settListener(this);
        getMyValidNeedThread.start();
    }
}
