/*
 * Shows a shop owner's main page: a header with the shop's name, status, sales and rating, a paged
 * list of the shop's services, tiles for orders, receipt codes, income and tips, and a
 * coupon-sharing flow. onCreateView binds views, builds the presenter, wires the header, list and
 * date popup, and loads data when a user is logged in; a local "login success" broadcast and
 * ShopStateChangeEvent trigger later reloads. The presenter answers through the StoreMainView
 * callbacks: setDataLayout picks which of four page layouts is shown, setServiceList fills or
 * extends the list, and setDeleteService, setShared, requestSuccess and requestFail finish the
 * other requests. Paging state (pagaNumbe, loadingMore), an optimistically removed item, and the
 * date index picked in the popup carry state between a user action and the callback that ends it.
 */
package cn.elvivan.businesstime.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.ServiceIdNo;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.StoreItem;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.ShopStateChangeEvent;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.mine.BusinessTimeWalletIncomeActivity;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.order.activity.OrdersActivity;
import cn.elvivan.businesstime.store.adapter.StoreMainAdapter;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.businesstime.store.base.StoreServiceBase;
import cn.elvivan.businesstime.store.presenter.StoreMainPresenter;
import cn.elvivan.businesstime.store.view.StoreMainView;
import cn.elvivan.businesstime.store.widgets.CodeDialog;
import cn.elvivan.businesstime.store.widgets.StoreCouponDialog;
import cn.elvivan.imageserver.OSSClientHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 店铺主页
 */

public class StoreMainFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreListener, StoreMainAdapter.ShoppingCartListener, StoreMainView {
    private Unbinder unbinder;
    private Intent intent;
    private boolean isFirstOpen = true;
    private CommonTitleBar ctb;
    private Context context;
    private List<StoreItem> list = new ArrayList<>();
    private PullLoadMoreRecyclerView pv_store_recycler;
    private TextView tv_store_name;
    private RatingBar rb_store_ratingbar;
    private TextView tv_store_sell;
    private NestedScrollView toIntroductoryPageReviewdLayout;
    private NestedScrollView toIntroductoryPageFailedLayout;
    private LinearLayout shopMainLinearLayout;
    private Button toIntroductoryPageFailedReapplayBtn;
    private TextView toIntroductoryPageFailedReasonTxt;
    private StoreMainAdapter storeMainAdapter;
    private TextView tv_store_business;
    private RelativeLayout rl_not_server;
    private StoreMainPresenter mPresenter;
    private ImageView iv_store_type;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * The inflated root is kept across onCreateView calls; the login receiver also uses it to tell
     * whether the layout exists yet.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only on the first call, so a later onCreateView reuses the same view hierarchy.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_shop_main, container, false);
        context = getActivity();

        // Registers for ShopStateChangeEvent delivery to setShopOnReview; onDestroyView
        // unregisters.
        EventCenter.register(this);

        // Binding must come before initView, which sets click listeners on bound fields such as
        // shopForbiddenPhone and llStoreOrder; those fields would still be null without it.
        unbinder = ButterKnife.bind(this, view);

        // The presenter keeps this fragment as its StoreMainView and reports every result through
        // the callbacks below.
        mPresenter = new StoreMainPresenter(getContext(), this);

        initView();
        initPPW();
        // Without a logged-in user nothing is requested here; the login-success broadcast calls
        // initData later instead.
        if (MyApplication.getInstance().islogin()) {
            initData();
        }
        registerBroadcastReceiver();

        return view;
    }

    /**
     * Listens on the app-local broadcast manager for the login-success action and reloads the
     * page; the receiver is unregistered in onDestroyView.
     */
    private void registerBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("intent_action_login_success")) {
                    // Skips the reload if the layout has not been inflated, since initData ends in
                    // callbacks that touch its views.
                    if (view != null) {
                        initData();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_login_success");
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the header's "has services" state from the list currently held; the false
        // branch changes views only when the list is empty.
        if (shopServicesList != null && shopServicesList.size() > 0) {
            isShowNoData(true);
        } else {
            isShowNoData(false);
        }
    }

    /**
     * Resets to page 1 and clears loadingMore so setServiceList replaces the list instead of
     * appending and requestFail does not step the page back. It then asks for the shop info
     * (answered by setDataLayout) and the first service page (answered by setServiceList).
     */
    public void initData() {
        pagaNumbe = 1;
        loadingMore = false;
        mPresenter.requestNetData();
        mPresenter.queryShopServicesThread(pagaNumbe, 0);
    }

    /**
     * Last shop info received in setDataLayout.
     */
    private ShopData shopData;

    /**
     * The header is inflated on its own with no parent and added to the adapter as a head view, so
     * its widgets are looked up on viewHead, not on view.
     */
    private void initView() {
        pv_store_recycler = (PullLoadMoreRecyclerView) view.findViewById(R.id.pv_store_recycler);
        pv_store_recycler.setOnPullLoadMoreListener(this);
        pv_store_recycler.setLinearLayout();
        View viewHead = LayoutInflater.from(getContext()).inflate(R.layout.store_header_view, null);

        ctb = (CommonTitleBar) view.findViewById(R.id.ctb);
        ctb.setLeftShow(false, false, false);
        ctb.setLeftButtonEnable(true);
        ctb.setRightButtonText(context.getResources().getString(R.string.string_information));
        ctb.setRightButtonEnable(true);
        ctb.setBackgroundColor(ContextCompat.getColor(context, R.color.toobar_or_statusbar));
        ctb.setTitleTextColor(ContextCompat.getColor(context, R.color.app_back_ground_title));

        toIntroductoryPageReviewdLayout = (NestedScrollView) view.findViewById(R.id.to_introductory_page_reviewd_layout);
        toIntroductoryPageFailedLayout = (NestedScrollView) view.findViewById(R.id.to_introductory_page_failed_layout);
        shopMainLinearLayout = (LinearLayout) view.findViewById(R.id.shop_main_linear_layout);
        toIntroductoryPageFailedReapplayBtn = (Button) view.findViewById(R.id.to_introductory_page_failed_reapplay_btn);
        toIntroductoryPageFailedReasonTxt = (TextView) view.findViewById(R.id.to_introductory_page_failed_reason_txt);
        toIntroductoryPageFailedReapplayBtn.setOnClickListener(this);

        // The adapter is given this same list instance, so every later add, remove or clear on
        // shopServicesList followed by notifyDataSetChanged shows up in the list; the field is
        // never reassigned. It is already non-null here because field initializers run at
        // construction.
        storeMainAdapter = new StoreMainAdapter(getContext(), shopServicesList, this);

        iv_store_type = (ImageView) viewHead.findViewById(R.id.iv_store_type);
        rl_not_server = (RelativeLayout) viewHead.findViewById(R.id.rl_not_server);

        ll_store_add_server_layout = (LinearLayout) viewHead.findViewById(R.id.ll_store_add_server_layout);
        tv_store_name = (TextView) viewHead.findViewById(R.id.tv_store_name);
        tv_store_sell = (TextView) viewHead.findViewById(R.id.tv_store_sell);
        rb_store_ratingbar = (RatingBar) viewHead.findViewById(R.id.rb_store_ratingbar);
        tv_store_business = (TextView) viewHead.findViewById(R.id.tv_store_business);
        ll_store_add_server = (LinearLayout) viewHead.findViewById(R.id.ll_store_add_server);
        ll_store_add_server.setOnClickListener(this);
        ll_store_add_server_layout.setOnClickListener(this);
        viewHead.findViewById(R.id.shop_main_preview_layout).setOnClickListener(this);
        viewHead.findViewById(R.id.tv_store_author).setOnClickListener(this);

        // The head view is added before the adapter is attached to the recycler.
        storeMainAdapter.addHeadView(viewHead);
        pv_store_recycler.setAdapter(storeMainAdapter);

        // These are ButterKnife fields and are usable only because bind ran before initView.
        shopForbiddenPhone.setOnClickListener(this);
        llStoreOrder.setOnClickListener(this);
        llStoreReceivables.setOnClickListener(this);
        llStoreIncome.setOnClickListener(this);
        llStoreBusiness.setOnClickListener(this);


        storeMainAdapter.setOnItemClickListener(new OnItemClickListeners<StoreServiceBase.ResultListDataBean>() {
            // Built on the first long press and reused for every later one by this listener.
            private MatchDialog deleteDialog;

            @Override
            public void onItemClick(ViewHolder viewHolder, StoreServiceBase.ResultListDataBean data, int position) {
                // Only services with ServiceState 1 open the edit screen, with the service passed
                // under "StoreServiceBase"; taps on other states do nothing.
                if (data.ServiceState == 1) {
                    Intent intent = new Intent(getContext(), OpenStoreServiceInfoActivity.class);
                    intent.putExtra("StoreServiceBase", data);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, StoreServiceBase.ResultListDataBean data, int position) {
                if (data.ServiceState != 0) { //审核中不能删除
                    if (null == deleteDialog) {
                        deleteDialog = new MatchDialog(getContext(), R.layout.dialog_delete_score_score_layout);
                    } else {
                        deleteDialog.dialogShow();
                    }
                    // Both buttons are re-wired on every long press, so the confirm handler acts
                    // on the item and position of the latest press, not the first.
                    deleteDialog.setOnClick(R.id.tv_shop_cart_delete_calncel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dialogDismiss();
                        }
                    });
                    deleteDialog.setOnClick(R.id.tv_shop_cart_delete_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request takes a list; here it holds one entry with the
                            // service id as a string and its order number.
                            List<ServiceIdNo> serviceIds = new ArrayList<>();
                            ServiceIdNo si = new ServiceIdNo();
                            si.setServiceId(String.valueOf(data.ServiceId));
                            si.setServiceOrderNo(data.ServiceOrder);
                            serviceIds.add(si);
                            try {
                                // Removes the item right away and remembers it with its position,
                                // so requestFail can put it back if the delete fails. If the
                                // removal throws, the pending fields keep their previous values
                                // and the request is still sent.
                                pendingDeleteItem = shopServicesList.remove(position);
                                pendingDeletePosition = position;
                            } catch (Exception e) {
                            }
                            storeMainAdapter.notifyDataSetChanged();

                            // Success arrives in setDeleteService, failure in requestFail.
                            mPresenter.requestDeleteShopServiceThread(serviceIds, 0);
                            deleteDialog.dialogDismiss();
                        }
                    });
                }
            }
        });
    }

    private boolean isVisible = false;
    private boolean isVisibleAuthenticationDialog = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records the visibility before passing it to the base class.
        isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView set up: the event registration, the login receiver and the
        // ButterKnife binding; the dialog held in builder is dismissed if one is set.
        super.onDestroyView();
        EventCenter.unregister(this);
        if (builder != null) {
            builder.dismiss();
        }
        if (null != localBroadcastManager && null != mReceiver) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        // After unbind the @BindView fields are cleared, so any callback that arrives later must
        // not rely on them.
        unbinder.unbind();
    }

    private Button btnSure;
    /**
     * Root of the date popup, inflated once in initPPW and set as the PopupWindow's content on
     * each showing.
     */
    private LinearLayout popupWindowLinearLayout;
    private PopupWindow popupWindow;
    public NiftyDialogBuilder builder;

    /**
     * Single click handler for the header, the bound tiles, the date popup's buttons and the
     * coupon dialog's date field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击选择截至时间
            case R.id.tv_store_coupon_date:
                // Hides the keyboard before the popup opens, since the popup is anchored to the
                // bottom of the screen.
                Utils.hideSoftInput(context, view.getWindowToken());
                showTiemPickPopupWindow(view);
                break;
            case R.id.btn_select_date_ppw_sure:
                // storeCouponDialog exists only after shareService has run at least once.
                if (null != storeCouponDialog) {
                    // Only the label is written into the dialog. The wheel index is kept so the
                    // real date can be looked up when the share is confirmed.
                    selectedDateIndex = wv_date.getCurrentItem();
                    storeCouponDialog.tv_store_coupon_date.setText(dataList.get(selectedDateIndex));
                }
                // The popup closes whether or not a coupon dialog was there to receive the date.
                popupWindow.dismiss();
                break;
            case R.id.iv_close_ppw:
                popupWindow.dismiss();
                break;

            case R.id.to_introductory_page_failed_reapplay_btn:
                // The same StoreManagerActivity serves reapplying after a rejection
                // (is_reapplay_mode) and editing shop details (is_edit_mode, below).
                Intent reapplyIntent = new Intent(getActivity(), StoreManagerActivity.class);
                reapplyIntent.putExtra("is_reapplay_mode", true);
                startActivity(reapplyIntent);
                break;
            case R.id.shop_forbidden_phone:
                Tools.setCallPhone(getActivity(), Tools.getServicePhone(getActivity()));
                break;
            case R.id.shop_main_preview_layout: //预览
                // The preview opens the public store page using the logged-in user's id as the
                // store id; nothing happens without a user.
                SysUser user = MyApplication.getInstance().getCurLoginUser();
                if (user != null) {
                    Intent it = new Intent(getContext(), NearStoreDetailActivity.class);
                    it.putExtra("StoreId", user.getUserId());
                    startActivity(it);
                }
                break;
            case R.id.tv_store_author:
                Intent editIntent = new Intent(context, StoreManagerActivity.class);
                editIntent.putExtra("is_edit_mode", true);
                startActivity(editIntent);
                break;

            case R.id.ll_store_add_server_layout:
                // Both add-service entries open the service screen without a "StoreServiceBase"
                // extra, unlike a tap on a list item, which passes the item.
                intent = new Intent(context, OpenStoreServiceInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_store_add_server:
                intent = new Intent(context, OpenStoreServiceInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_store_order:
                intent = new Intent(getActivity(), OrdersActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_store_receivables:
                // The receipt code dialog is built once; later taps only clear its text before
                // showing it again.
                if (dialog == null) {
                    dialog = new CodeDialog(getContext(), 1);
                    dialog.setOnClick(R.id.btn_rewrite_in_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String paycode = dialog.getEditText();
                            // An empty code shows an inline error and sends nothing. A non-empty
                            // code starts the progress dialog, which requestSuccess or requestFail
                            // stops under key "4007".
                            if (paycode.length() > 0) {
                                mPresenter.queryReceiptDetailThread(paycode);
                                LoadingProgressDialog.startProgressDialog("loading...", context);
                            } else {
                                dialog.setErrorText("收款码不能为空");
                            }
                        }
                    });
                } else {
                    dialog.clearText();
                }

                dialog.show();
                break;
            case R.id.ll_store_income:
                intent = new Intent(getActivity(), BusinessTimeWalletIncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_store_business:
                intent = new Intent(getActivity(), StoreCheatsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @BindView(R.id.shop_forbidden_txt)
    TextView shopForbiddenTxt;
    @BindView(R.id.shop_forbidden_phone)
    TextView shopForbiddenPhone;
    @BindView(R.id.shop_forbidden_layout)
    NestedScrollView shopForbiddenLayout;
    @BindView(R.id.tv_store_details_welcom)
    TextView reViewdTxt;

    /**
     * 根据店铺状态切换显示的布局
     */
    private void initViewByType(int type) {
        if (4 == type) {  //禁用
            shopForbiddenLayout.setVisibility(View.VISIBLE);
            shopMainLinearLayout.setVisibility(View.GONE);
            toIntroductoryPageReviewdLayout.setVisibility(View.GONE);
            toIntroductoryPageFailedLayout.setVisibility(View.GONE);
            // Reads the reason from the store saved in MyApplication, so setDataLayout must save
            // shopData before calling this.
            shopForbiddenTxt.setText(Html.fromHtml(Utils.replaceAllDocToEnter(MyApplication.getInstance().getCurLoginUserStore().getOpenShopFailReason())));
            shopForbiddenPhone.setText(String.format(getResources().getString(R.string.shop_forbidden_phone_txt), Tools.getServicePhone(getActivity())));
        } else if (type == 0) { // 审核中
            shopForbiddenLayout.setVisibility(View.GONE);
            shopMainLinearLayout.setVisibility(View.GONE);
            toIntroductoryPageReviewdLayout.setVisibility(View.VISIBLE);
            toIntroductoryPageFailedLayout.setVisibility(View.GONE);
            // Under review, the welcome text is replaced by the audit info, overwriting any reason
            // written by initReviewFailReason.
            reViewdTxt.setText(Html.fromHtml(Utils.replaceAllDocToEnter(AppUtils.getStoreAduioInfo(getActivity()))));
        } else if (1 == type || 2 == type) { // 通过
            shopForbiddenLayout.setVisibility(View.GONE);
            shopMainLinearLayout.setVisibility(View.VISIBLE);
            toIntroductoryPageReviewdLayout.setVisibility(View.GONE);
            toIntroductoryPageFailedLayout.setVisibility(View.GONE);
        } else if (3 == type) { // 审核不通过
            shopForbiddenLayout.setVisibility(View.GONE);
            shopMainLinearLayout.setVisibility(View.GONE);
            toIntroductoryPageReviewdLayout.setVisibility(View.GONE);
            toIntroductoryPageFailedLayout.setVisibility(View.VISIBLE);
            toIntroductoryPageFailedReasonTxt.setText(Html.fromHtml(Utils.replaceAllDocToEnter(MyApplication.getInstance().getCurLoginUserStore().getOpenShopFailReason())));
        }
    }


    @Override
    public void setDataLayout(Object object) {
        // Saves the shop into the application first, because initViewByType reads the fail reason
        // back from there for states 3 and 4.
        this.shopData = (ShopData) object;
        MyApplication.getInstance().setCurLoginUserStore(this.shopData);
        type = shopData.getShopState();

        // A non-empty fail reason is first written into the review text; if the state is 0 the
        // next step replaces it.
        if (!Utils.isEmpty(shopData.getOpenShopFailReason())) {
            initReviewFailReason(shopData.getOpenShopFailReason());
        }

        // The disable flag decides before the state: a disabled shop always gets the forbidden
        // layout. A flag equal to neither constant changes no layout.
        if (shopData.getShopDisable() == ShopData.SHOP_ENABLE) {
            initViewByType(type);
        } else if (shopData.getShopDisable() == ShopData.SHOP_DISABLE) {
            initViewByType(4);
        }

        // The identity badge is selected for any identity state other than 0.
        iv_store_type.setSelected(0 == shopData.getShopIdentityState() ? false : true);
        tv_store_name.setText(shopData.getShopName());
        // Only states 1 and 2 set the business label; other states leave whatever text it had.
        switch (shopData.getShopState()) {
            case 1: // 营业中
                tv_store_business.setText(getOnString(R.string.string_shop_on));
                break;
            case 2: // 预约接单中
                tv_store_business.setText(getOnString(R.string.booking_order));
                break;
            default:
                break;
        }
        tv_store_sell.setText(String.valueOf(shopData.getSaleCount()));
        rb_store_ratingbar.setRating(shopData.getStarLevel());
    }

    private void initReviewFailReason(String openShopFailReason) {
        reViewdTxt.setText(openShopFailReason);
    }


    /**
     * Created anew on each shareService call; onClick writes the confirmed date into the latest
     * one.
     */
    private StoreCouponDialog storeCouponDialog;
    private CodeDialog dialog;

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        if ("4007".equals(tKey)) {
            if (errorMessage.contains("非法")) {
                dialog.setErrorText("支付码有误");
            } else {
                dialog.setErrorText("支付失败");
            }
            LoadingProgressDialog.stopProgressDialog();
        } else {
            // Every other key ends the pull animation and shows the message. A failed load-more
            // steps the page back: onLoadMore raised it from 2 to 3, so the next load-more asks
            // for 3 again.
            pv_store_recycler.setPullLoadMoreCompleted();
            Utils.showToast(errorMessage, getContext());
            if (loadingMore && pagaNumbe > 1) {
                pagaNumbe--;
            }
            loadingMore = false;
            // A pending deletion is put back at its old index, clamped to the list size. For
            // example, an item removed at 5 while the list now holds 3 items is reinserted at 3,
            // the end.
            if (pendingDeleteItem != null) {
                shopServicesList.add(Math.min(pendingDeletePosition, shopServicesList.size()), pendingDeleteItem);
                pendingDeleteItem = null;
                storeMainAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shared with the adapter; every change here must be followed by a notify on storeMainAdapter.
     */
    private List<StoreServiceBase.ResultListDataBean> shopServicesList = new ArrayList<>();

    /**
     * Current service page, starting at 1; reset in initData and raised in onLoadMore.
     */
    private int pagaNumbe;
    /**
     * True only between onLoadMore and its result, so requestFail knows whether to step the page
     * back.
     */
    private boolean loadingMore;
    /**
     * Item removed optimistically by a long-press delete and its index; cleared in
     * setDeleteService on success, reinserted in requestFail.
     */
    private StoreServiceBase.ResultListDataBean pendingDeleteItem;
    private int pendingDeletePosition;
    /**
     * Index into dataList and realDataList confirmed in the date popup; it stays 0 until a date is
     * confirmed.
     */
    private int selectedDateIndex;

    private LinearLayout ll_store_add_server_layout;
    private LinearLayout ll_store_add_server;

    @BindView(R.id.ll_store_order)
    LinearLayout llStoreOrder;
    @BindView(R.id.ll_store_receivables)
    LinearLayout llStoreReceivables;
    @BindView(R.id.ll_store_income)
    LinearLayout llStoreIncome;
    @BindView(R.id.ll_store_business)
    LinearLayout llStoreBusiness;

    @Override
    public void setServiceList(Object object) {
        pv_store_recycler.setPullLoadMoreCompleted();
        loadingMore = false;
        StoreServiceBase ssb = (StoreServiceBase) object;
        if (null != ssb && ssb.ResultCode == 0) {
            List<StoreServiceBase.ResultListDataBean> resultListData = ssb.ResultListData;
            if (null != resultListData && resultListData.size() > 0) {
                if (pagaNumbe == 1) {
                    shopServicesList.clear();
                    shopServicesList.addAll(resultListData);
                    storeMainAdapter.notifyDataSetChanged();
                    pv_store_recycler.setHasMore(true);
                } else {
                    shopServicesList.addAll(resultListData);
                    storeMainAdapter.notifyDataSetChanged();
                }
                pv_store_recycler.setHasMore(shopServicesList.size() >= pagaNumbe * 10);
                isShowNoData(true);
            } else {
                // An empty page clears the list only when it is page 1; later pages keep their
                // items. isShowNoData(false) then switches to the empty view only if nothing is
                // left.
                if (pagaNumbe == 1) {
                    shopServicesList.clear();
                    storeMainAdapter.notifyDataSetChanged();
                }
                pv_store_recycler.setHasMore(!(shopServicesList.size() < pagaNumbe * 10));
                isShowNoData(false);
            }
        } else {
            // A null response or a non-zero ResultCode is handled like an empty page. For example,
            // page 3 failing with 20 items held gives 20 < 30, so there is no more to load.
            if (pagaNumbe == 1) {
                shopServicesList.clear();
                storeMainAdapter.notifyDataSetChanged();
            }
            pv_store_recycler.setHasMore(!(shopServicesList.size() < pagaNumbe * 10));
            isShowNoData(false);
        }
    }

    @Override
    public void setDeleteService() {
        Utils.showToast("删除成功", getContext());
        pendingDeleteItem = null;
        storeMainAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void setShared(Object object) {
        CtrlUtils.showShare(context, shareContent.get("title"), shareContent.get("content"), shareContent.get("pic"), MyApplication.SHARE_BASE_URL + object.toString(), null);
    }

    @Override
    public void requestFinish(String tKey) {
        // Guarded because the recycler is assigned only in initView.
        if (pv_store_recycler != null)
            pv_store_recycler.setPullLoadMoreCompleted();
    }

    @Override
    public void requestSuccess(String tKey, Object object) {
        // Only the receipt key is handled here; shop, list, delete and share results arrive
        // through their own callbacks.
        if ("4007".equals(tKey)) {
            LoadingProgressDialog.stopProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            Utils.showToast("收款成功", getContext());
        }
    }

    /**
     * 是显示无数据
     *
     * @param bool true :有数据 false：无数据
     */

    public void isShowNoData(boolean bool) {
        // True shows the add-service row and hides the empty placeholder. False changes views only
        // when the list is actually empty, so items kept from earlier pages stay visible.
        if (bool) {
            ll_store_add_server_layout.setVisibility(View.VISIBLE);
            rl_not_server.setVisibility(View.GONE);
        } else {
            if (shopServicesList.size() == 0) {
                ll_store_add_server_layout.setVisibility(View.GONE);
                rl_not_server.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keys "title", "content" and "pic"; filled by the coupon confirm handler and read by
     * setShared.
     */
    private Map<String, String> shareContent = new HashMap<>();

    @Override
    public void shareService(final StoreServiceBase.ResultListDataBean data) {
        storeCouponDialog = new StoreCouponDialog(getContext());
        storeCouponDialog.setTitleName("我在买卖时间出售了“" + data.ServiceName + "”服务");
        storeCouponDialog.setTextMoney(data.getServiceSalePrice().doubleValue());
        storeCouponDialog.btn_store_coupon_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = storeCouponDialog.ed_store_coupon_money.getText().toString();
                String maxData = storeCouponDialog.tv_store_coupon_date.getText().toString().trim();
                // Checks in order: an amount is entered, it is not above the sale price, and a
                // date label is present. For example, with a price of 50 an entry of 60 shows the
                // limit toast and stops.
                if (Utils.isEmpty(money)) {
                    Utils.showToast("请输入抵用券金额", context);
                    return;
                } else if (Double.valueOf(money) > data.getServiceSalePrice().doubleValue()) {
                    Utils.showToast("抵用券金额不能大于" + Tools.getFolatFormat(data.getServiceSalePrice().doubleValue()) + "元", context);
                    return;
                } else if (Utils.isEmpty(maxData)) {
                    Utils.showToast("请选择有效期", context);
                    return;
                }
                // Fast repeat taps and a logged-out user return silently, after validation has
                // passed.
                if (Utils.isFastDoubleClick() || !MyApplication.getInstance().islogin()) {
                    return;
                }
                // The share title joins the user's nickname, the formatted amount and the service
                // name.
                String nickNamePart = String.format("“%s ”", MyApplication.getInstance().getCurLoginUser().getNickName());
                String amountPart = String.format("送你%s元 ", Tools.getFolatFormat(Float.valueOf(money)));
                String serviceNamePart = String.format("“%s” ", data.ServiceName);
                shareContent.put("title", nickNamePart + amountPart + serviceNamePart + "现金抵用券，快来领取吧！ 各种奇葩服务这里都有！");
                shareContent.put("content", data.ServiceIntroduction);
                // The picture is the first service image at the 150x150 style through
                // OSSClientHelp; it is an empty string when there is no image JSON or it has no
                // entries.
                if (null != data.ServiceJson) {
                    ArrayList<StoreServerBase> serviceJson = data.getServiceJson(data.ServiceJson);
                    if (serviceJson.size() > 0) {
                        shareContent.put("pic", OSSClientHelp.getResourceURL(serviceJson.get(0).ServiceImgPath, ImageStyle.E_150w_150h.getName()));
                    } else {
                        shareContent.put("pic", "");
                    }
                } else {
                    shareContent.put("pic", "");
                }

                // The date sent is the real date at the index confirmed in the date popup, not the
                // label shown in the dialog.
                mPresenter.requestShareThread(String.valueOf(data.ServiceId), money, realDataList.get(selectedDateIndex));
            }
        });
        // Taps on the date field go to onClick, which opens the date popup.
        storeCouponDialog.tv_store_coupon_date.setOnClickListener(this);
        storeCouponDialog.show();
    }

    private WheelView wv_date;
    /**
     * Parallel lists: dataList holds the labels shown on the wheel, and realDataList holds the
     * matching yyyy-MM-dd dates at the same index.
     */
    private CopyOnWriteArrayList<String> dataList;
    private CopyOnWriteArrayList<String> realDataList;

    private void showTiemPickPopupWindow(View view) {
        // The popup is created once and reconfigured on every showing: full screen, transparent,
        // focusable and closable by touching outside.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
        }
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setContentView(popupWindowLinearLayout);

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    // 初始化布局
    private void initPPW() {
        // Builds six expiry options: one week, 10 and 20 days, and one, three and six months. Each
        // date is computed from today with the offset matching its label.
        if (popupWindowLinearLayout == null) {
            popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.select_date_ppw_layout, null);
        }
        wv_date = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date);
        wv_date.setCyclic(false);// 不循环滚动
        btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.btn_select_date_ppw_sure);
        btnSure.setOnClickListener(this);
        ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout.findViewById(R.id.iv_close_ppw);
        iv_close_popowindow.setOnClickListener(this);

        dataList = new CopyOnWriteArrayList<String>();
        realDataList = new CopyOnWriteArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // Dates are fixed from the day the view is created, not the day the popup is opened.
        String today = sdf.format(new Date());
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0:
                    String realDate1 = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 0, 7, 0, 0, 0);
                    realDataList.add(realDate1);
                    dataList.add("一周");
                    break;
                case 1:
                    String realDate2 = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 0, 10, 0, 0, 0);
                    realDataList.add(realDate2);
                    dataList.add("10天");
                    break;
                case 2:
                    String realDate3 = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 0, 20, 0, 0, 0);
                    realDataList.add(realDate3);
                    dataList.add("20天");
                    break;
                case 3:
                    String realDate4 = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 1, 0, 0, 0, 0);
                    realDataList.add(realDate4);
                    dataList.add("一个月");
                    break;
                case 4:
                    String realDate5 = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 3, 0, 0, 0, 0);
                    realDataList.add(realDate5);
                    dataList.add("三个月");
                    break;
                case 5:
                    String realDate6 = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 6, 0, 0, 0, 0);
                    realDataList.add(realDate6);
                    dataList.add("六个月");
                    break;
            }
        }
        wv_date.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changeDate();
            }
        });

        // The wheel shows the labels, while the confirm handler later reads the real date at the
        // same index.
        wv_date.setViewAdapter(new TextAdapter(getContext(), dataList));
        // Starts on the first option without animation.
        wv_date.setCurrentItem(0, false);

        changeDate();
    }

    private void changeDate() {
        try {
            String d = realDataList.get(wv_date.getCurrentItem());
            Date dt = DateHelper.stringToDate(d, "yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
        } catch (Exception e) {
            LogUtils.e("GenerateOrderActivity", "选择时间", e);
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
        pagaNumbe++;
        loadingMore = true;
        mPresenter.queryShopServicesThread(pagaNumbe, 0);
    }

    @Subscribe
    public void setShopOnReview(ShopStateChangeEvent event) {
        if (event.state < 100)//状态变化
            type = event.state;
        if (type == 0) {
            initViewByType(type);
        } else {
            initData();
        }
    }

    /**
     * Last known shop state, starting at 0; set by setDataLayout and setShopOnReview.
     */
    private int type = 0;
}
