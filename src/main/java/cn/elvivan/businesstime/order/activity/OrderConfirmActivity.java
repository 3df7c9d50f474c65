/*
 * Confirms a store order for the services passed in through the intent. It shows their images and
 * count, the contact and address, and a service-time picker built from the shop's weekly hours. It
 * also shows the payable total after a coupon, time beans or the member-card discount. onCreate
 * binds views first, then reads the intent and starts the discount request, registers local
 * broadcasts, loads addresses and binds the image list. Network callbacks arrive through
 * INetRequestListener and go to MyHandle as numbered messages, which update the screen or move on
 * to payment. OrderTotal, orderDiscountCoupon, orderTimebeanMoney and the time-bean and
 * member-card check states are shared state that the recalculation methods read and rewrite, so
 * those methods must run in the order their callers use.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.activity.PicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.order.AddStoreOrderThread;
import cn.elvivan.businesstime.common.api.store.GetShopDiscountThread;
import cn.elvivan.businesstime.common.api.user.GetUserAddressThread;
import cn.elvivan.businesstime.common.api.user.VerifyPayPasswordThread;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.ShopDiscountInfo;
import cn.elvivan.businesstime.common.bean.StoreOrderParam;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.VerifyPayPassword;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.dao.VipCardListDao;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.recyclerview.OrderConfirmRecyclerAdapter;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.mine.ServiceAddressManageActivity;
import cn.elvivan.businesstime.mine.SetPayPasswordActivity;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.near.bean.StoreDetailBean;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.imageserver.OSSClientHelp;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as click listener for this screen's views and the time popup, and as listener for all four
 * request threads, so callbacks are told apart by view id or thread key.
 */
public class OrderConfirmActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {

    /**
     * Contact fields copied from salBean by orderAddressInfo and sent with the order; once an
     * address is applied they hold empty strings rather than null.
     */
    private String LinkPreson;//联系人
    private String LinkPhone;//联系人电话
    private String LinkAddress;//联系人地址(Gps地址)
    private String AddressDetail;//联系人地址明细
    private String LeaveMsg;// 留言
    private double Longitude;//经度
    private double Latitude;//纬度
    /**
     * Picked time as "yyyy-MM-dd HH:mm", set only when the popup's confirm button is pressed.
     */
    private String OrderPreTime;//要求服务时间
    /**
     * Shop id from shopData, used as the seller in the order and as the key for the local
     * member-card lookup.
     */
    private String SaleUserId;//销售人id
    private String BuyUserId;//购买人id

    private View view;
    private Context context;
    private CommonTitleBar ctb;
    private ImageView iv_order_service_more, iv_order_sel_appointments, iv_order_sel_address, iv_time_bean_check, iv_order_vip_pay_check;// 选择预约时间,修改地址
    private TextView  tv_order_confirm_appointments, tv_order_service_sum, tv_order_contact, tv_order_contact_phone, tv_order_contact_address, tv_store_buy_count, tv_order_total,
            tv_time_beans, tv_discount_coupon, tv_time_beans_money, tv_order_vip_pay_money, tv_vip_pay_hint, tv_order_vip_pay;
    private CommonCountText et_order_confirm_content;
    private Button btnSure;
    private Button btn_store_buy;
    private RecyclerView rv_order_confirm;
    private OrderConfirmRecyclerAdapter rgAdapter;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    private SysUser user = new SysUser();
    /**
     * Image URLs bound to the horizontal list; getImgList clears and refills this same instance.
     */
    private ArrayList<String> stList = new ArrayList<>();
    private RelativeLayout rl_store_buy;
    private WheelView wv_date, wv_date2, wv_date3;
    private LinearLayout ll_order_confirm_contract, ll_order_confirm_time, popupWindowLinearLayout, ll_discounts, ll_discount_coupons, ll_time_beans, ll_order_vip_pay;
    private PopupWindow popupWindow;
    /**
     * Bookable dates as yyyy-MM-dd, index-aligned with dataList, which holds the labels shown on
     * the date wheel; the confirm button reads the real date at the wheel's current index.
     */
    private CopyOnWriteArrayList<String> dataRealList;
    private CopyOnWriteArrayList<String> dataList;
    /**
     * Two-digit hour and minute labels for the second and third wheels, replaced by changeDate and
     * changeTime.
     */
    private CopyOnWriteArrayList<String> dataList2 = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> dataList3 = new CopyOnWriteArrayList<>();
    public ServiceAddressListBean salBean = new ServiceAddressListBean();
    /**
     * Weekly hours from shopData; the picker only works with seven entries, indexed with Monday at
     * 0 and Sunday at 6.
     */
    private List<ServiceWorks> WorksData;
    private String today;
    /**
     * Hour and minute bounds of the chosen day, parsed from "HH:mm" strings in changeDate and read
     * by changeTime.
     */
    private int timeStrat;
    private int timeEnd;
    private int minuteStart;
    private int minuteEnd;
    private MatchDialog deleteDialog;
    private ArrayList<NearServiceBean> buyServiceList;

    private AddStoreOrderThread addStoreOrderThread;
    private GetShopDiscountThread getShopDiscountThread;
    private ArrayList<StoreOrderParam> buyServiceOrderList;
    private BuyUitl buyuitl;

    private int sellNum; //商品数量
    KeyBoradPopupWindow kp;
    private String pay_pwd;
    private VerifyPayPasswordThread verifyPayPasswordThread;

    /**
     * Amount received in the intent as OrderTotal, kept as the base that coupon and time-bean
     * deductions are taken from.
     */
    private double OrderORiginalTotal = 0.0;
    /**
     * Recomputed by setAndShowOrderPayTotal or setVipOrderPayTotal; it is both the shown payable
     * sum and the pay total sent with the order.
     */
    private BigDecimal OrderTotal = new BigDecimal(0);//实际支付金额（折后价）
    /**
     * Sum of unit price times count over all services, computed once in initData; the member
     * discount is applied to this, not to OrderORiginalTotal.
     */
    private BigDecimal OrderOriginaPrice = new BigDecimal(0);//商品支付原价，未享受会员折扣
    private double orderDiscountCoupon = 0.0; //本订单可优惠代金券金额
    private int orderTimebeanDicount = 0; // 使用时间豆抵扣个数
    /**
     * Factor multiplied onto prices, so 0.8 turns 120.00 into 96.00; stays 0.0 for non-members or
     * when the stored value fails to parse.
     */
    private double memberDiscount = 0.0; // 会员折扣
    private BigDecimal orderTimebeanMoney = new BigDecimal(0); // 使用时间豆抵扣个数所对应的金额
    private int buyNumber;
    private ShopDiscountInfo.WalletInfo walletInfo = new ShopDiscountInfo.WalletInfo(); // 钱包信息
    private ArrayList<ShopDiscountInfo.DiscountCoupon> discountCouponList = new ArrayList<ShopDiscountInfo.DiscountCoupon>(); // 代金券列表
    /**
     * Index into discountCouponList, set from the coupon screen's result and reset to -1 when
     * member-card pay is checked.
     */
    private int selectedCoupon = -1; // 选中的代金券index, 默认为-1
    private StoreDetailBean shopData;
    /**
     * Card balance read from the local member-card table, compared with the discounted total to
     * decide whether card pay is preselected.
     */
    private BigDecimal vipCardBalance = new BigDecimal(0);

    /**
     * Card id of the local card record, used after a card order to write the new balance back.
     */
    public String memberCardId = "";

    private MyHandle handle;
    /**
     * isVip becomes true once a local card record for this shop exists, even if its numbers fail
     * to parse; isPay is set when a submit passes validation.
     */
    private boolean isVip, isPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        view = getWindow().getDecorView();
        setContentView(R.layout.activity_confirm_store_order);
        buyuitl = new BuyUitl(this, getWindow().getDecorView());
        handle = new MyHandle(this);
        // initView must come first, because initData already writes totals and card state into the
        // views it finds.
        initView();
        initData();
        registerBroadcast();
        // Loads addresses only when logged in; the reply replaces the contact shown by initFunc.
        getAddressThread();
        // Runs after initData because it reads buyServiceList and buyNumber.
        initFunc();
    }

    /**
     * Reads the services, shop and total from the intent, starts the discount request and sums
     * count and original price. It refuses the purchase when the shop has no working day;
     * otherwise it builds the time picker and settles card pay. Two services of 2 × 10.00 and 1 ×
     * 5.00 give buyNumber 3 and OrderOriginaPrice 25.00.
     */
    private void initData() {
        buyServiceOrderList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // The caller must supply buyServiceList and shopData; the loop below and defaultTime
        // dereference them.
        buyServiceList = (ArrayList<NearServiceBean>) (bundle.getSerializable("buyServiceList"));
        // Started before shopData is read, since it only needs the service ids from
        // buyServiceList.
        getShopDiscountThread();
        shopData = (StoreDetailBean) bundle.getSerializable("shopData");
        String total = bundle.getString("OrderTotal");
        // The extra must be a decimal string, because new BigDecimal throws on null or malformed
        // text.
        OrderTotal = new BigDecimal(total);
        OrderORiginalTotal = OrderTotal.doubleValue();
        // Shows the first totals; no coupon or beans are chosen yet, so the payable sum equals the
        // intent's total.
        setAndShowOrderPayTotal();
        for (NearServiceBean ss : buyServiceList) {
            buyNumber += ss.getSellNum();
            OrderOriginaPrice = OrderOriginaPrice.add(MoneyCalculate.multiply(ss.getServiceUnitPrice(), new BigDecimal(ss.getSellNum())));
        }
        BuyUserId = MyApplication.getInstance().getCurLoginUser().getUserId();
        SaleUserId = shopData != null ? shopData.getShopId() : "";
        WorksData = shopData.defaultTime(new ArrayList<ServiceWorks>());
        // At least one weekly entry must be marked as a working day; otherwise the toast explains
        // why the screen closes.
        if (WorksData != null && WorksData.size() >= 1) {
            boolean flag = false;
            for (int i = 0; i < WorksData.size(); i++) {
                if (WorksData.get(i).getSelected()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                Utils.showToast("该店铺未设置营业时间，不能购买", context);
                finish();
                return;
            }
            initPopupWindow();


            // selectVipData() is evaluated when just() is called, so isVip, vipCardBalance and
            // memberDiscount are already set when the main-thread callback below reads them.
            Observable.just(selectVipData()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Double>() {
                        @Override
                        public void call(Double aFloat) {
                            if (isVip) {
                                tv_order_vip_pay_money.setText("余额：¥" + Tools.getFolatFormat(vipCardBalance.doubleValue()));
                                // Card pay is preselected only if the balance covers the
                                // discounted amount; a total of 100.00 at 0.8 needs a balance of
                                // at least 80.00.
                                if (vipCardBalance.doubleValue() >= MoneyCalculate.multiply(OrderTotal.doubleValue(), memberDiscount)) {
                                    tv_vip_pay_hint.setVisibility(View.GONE);
                                    ll_order_vip_pay.setVisibility(View.VISIBLE);
                                    iv_order_vip_pay_check.setSelected(true);
                                    setVipOrderPayTotal();
                                } else {
                                    ll_order_vip_pay.setVisibility(View.VISIBLE);
                                    iv_order_vip_pay_check.setSelected(false);
                                    tv_order_vip_pay.setTextColor(getOnColor(R.color.black_33));
                                    tv_order_vip_pay_money.setTextColor(getOnColor(R.color.black_33));
                                    // Tag true marks an insufficient balance, so a tap on the box
                                    // shows a dialog instead of toggling it.
                                    iv_order_vip_pay_check.setTag(true);
                                    tv_vip_pay_hint.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ll_order_vip_pay.setVisibility(View.GONE);
                                tv_vip_pay_hint.setVisibility(View.GONE);
                            }
                            // Rebuilds the order parameters now that the card check state is
                            // final, since member prices depend on it.
                            getImgList();
                        }
                    });
        } else {
            Utils.showToast("该店铺未设置营业时间，不能购买", context);

            finish();
        }
    }

    /**
     * Looks up the local card record for the shop and sets isVip, balance, discount and card id.
     * Returns the discount, or 0 for non-members or unparsable values.
     */
    public double selectVipData() {
        double discount = 0;
        VipCardListDao vipCardListDao = new VipCardListDao(this);
        VipCardListBeanDB vipBean = vipCardListDao.queryVipData(SaleUserId);
        if (vipBean != null) {
            isVip = true;
            try {
                vipCardBalance = new BigDecimal(vipBean.getCardBalance());
                memberDiscount = Double.valueOf(vipBean.getMemberDiscount());
                discount = memberDiscount;
            } catch (Exception e) {
                vipCardBalance = new BigDecimal(0);
                memberDiscount = 0.0;
            }
            memberCardId = vipBean.getMemberCardId();
        }
        return discount;
    }

    /**
     * Payable sum outside card pay: original total minus coupon, and also minus time-bean money
     * when that box is checked. For example, 100.00 − 10.00 − 4.00 = 86.00.
     */
    private void setAndShowOrderPayTotal() {
        if (iv_time_bean_check.isSelected()) {
            // Time beans and card pay exclude each other: checking beans clears card pay and
            // rebuilds parameters with plain unit prices.
            iv_order_vip_pay_check.setSelected(false);
            getImgList();
            OrderTotal = new BigDecimal(OrderORiginalTotal).subtract(new BigDecimal(orderDiscountCoupon)).subtract(orderTimebeanMoney);
        } else {
            OrderTotal = new BigDecimal(OrderORiginalTotal).subtract(new BigDecimal(orderDiscountCoupon));
        }
        // The upper label shows the intent total before deductions; the bottom bar shows the
        // payable sum.
        tv_order_total.setText("¥" + Utils.round2StringDecimal(OrderORiginalTotal));
        tv_store_buy_count.setText(String.format("¥%s", Utils.round2StringDecimal(OrderTotal)));
    }

    // 会员卡支付时的订单金额
    private void setVipOrderPayTotal() {
        // With card pay checked, coupons and time beans are dropped and the payable sum is
        // OrderOriginaPrice times memberDiscount, for example 120.00 × 0.8 = 96.00. Unchecked, it
        // falls back to the intent total.
        if (iv_order_vip_pay_check.isSelected()) {
            iv_time_bean_check.setSelected(false);
            orderDiscountCoupon = 0.0;
            selectedCoupon = -1;
            tv_discount_coupon.setText(String.format("-¥%s", String.valueOf(orderDiscountCoupon)));
            OrderTotal = new BigDecimal(MoneyCalculate.multiply(OrderOriginaPrice.doubleValue(), memberDiscount));
            tv_order_total.setText("¥" + Utils.round2StringDecimal(OrderOriginaPrice.doubleValue()));// 查看视图中展示数据原价
        } else {
            OrderTotal = new BigDecimal(OrderORiginalTotal);
            tv_order_total.setText("¥" + Tools.getFolatFormat(OrderORiginalTotal));
        }
        tv_store_buy_count.setText(String.format("¥%s", Utils.round2StringDecimal(OrderTotal)));// 结算视图中展示数据折后
    }

    /**
     * Unpacks the discount reply map. Wallet info and coupon list are replaced only when their
     * keys are present, so earlier values survive a partial reply.
     */
    private void setDiscountInfo(Object o) {
        HashMap<String, Object> showDiscountData = (HashMap<String, Object>) o;
        if (showDiscountData.containsKey(GetShopDiscountThread.RESULT_DATA)) {
            walletInfo = (ShopDiscountInfo.WalletInfo) showDiscountData.get(GetShopDiscountThread.RESULT_DATA);
        }
        if (showDiscountData.containsKey(GetShopDiscountThread.RESULT_LIST_DATA)) {
            discountCouponList = (ArrayList<ShopDiscountInfo.DiscountCoupon>) showDiscountData.get(GetShopDiscountThread.RESULT_LIST_DATA);
        }

        ll_discounts.setVisibility(View.VISIBLE);
        tv_order_total.setText("¥" + Tools.getFolatFormat(OrderORiginalTotal));
        // Rows and their click listeners appear only when there is something to use: at least one
        // coupon, or a non-zero bean balance.
        if (discountCouponList.size() == 0) {
            ll_discount_coupons.setVisibility(View.GONE);
        } else {
            ll_discount_coupons.setVisibility(View.VISIBLE);
            ll_discount_coupons.setOnClickListener(this);
        }

        if (walletInfo.getTimeBeans() == 0) {
            ll_time_beans.setVisibility(View.GONE);
        } else {
            ll_time_beans.setVisibility(View.VISIBLE);
            iv_time_bean_check.setOnClickListener(this);
        }
        updateDiscountInfo();
    }

    /**
     * Refreshes the coupon first, because the bean limit is taken from the total after the coupon.
     * It then picks the card or the regular total; the card path needs card pay checked and a
     * balance covering the discounted total.
     */
    private void updateDiscountInfo() {
        if (discountCouponList.size() > 0) {
            updateDiscountCoupon();
        }
        if (walletInfo.getTimeBeans() > 0) {
            updateTimebeanDiscount();
        }
        if (isVip) {
            if (iv_order_vip_pay_check.isSelected()) {
                if (vipCardBalance.doubleValue() >= MoneyCalculate.multiply(OrderTotal.doubleValue(), memberDiscount)) {
                    setVipOrderPayTotal();
                } else {
                    setAndShowOrderPayTotal();
                }
            } else {
                setAndShowOrderPayTotal();
            }
        } else {
            setAndShowOrderPayTotal();
        }


    }

    /**
     * 更新代金券优惠
     */
    private void updateDiscountCoupon() {
        // -1 means no coupon, so the deduction is zero.
        if (selectedCoupon == -1) {
            orderDiscountCoupon = 0;
        } else {
            // The deduction is the coupon value capped at what the matching service costs: a 20.00
            // coupon on 2 × 8.00 yields 16.00. Services with another id leave the value as it was.
            ShopDiscountInfo.DiscountCoupon coupon = discountCouponList.get(selectedCoupon);
            for (NearServiceBean service : buyServiceList) {
                if (coupon.getServiceId().equals(service.getServiceId())) {
                    if (coupon.getCashCoupon().doubleValue() < service.getSellNum() * service.getServiceSalePrice().doubleValue()) {
                        orderDiscountCoupon = coupon.getCashCoupon().doubleValue();
                    } else {
                        orderDiscountCoupon = service.getSellNum() * service.getServiceSalePrice().doubleValue();
                    }
                } else {
                    continue;
                }
            }
        }
        tv_discount_coupon.setText(String.format("-¥%s", Tools.getFolatFormat(orderDiscountCoupon)));
    }

    /**
     * 更新时间豆抵扣
     */
    private void updateTimebeanDiscount() {
        // The cap is 100 × (total − coupon) × the percentage factor from AppUtils, truncated by
        // intValue. For example, 50.00 − 10.00 with a factor of 0.1 gives 400 beans, and a zero
        // remainder gives 0.
        int maxTimeBean = 0; //本地能最多使用（抵扣）时间豆个数，默认
        // 最大可用时间豆
        if (MoneyCalculate.subtract(OrderORiginalTotal, orderDiscountCoupon) == 0 || MoneyCalculate.subtract(OrderORiginalTotal, orderDiscountCoupon) == 0) {
            maxTimeBean = 0;
        } else {
            maxTimeBean = new BigDecimal(MoneyCalculate.multiply(100, MoneyCalculate.subtract(OrderORiginalTotal, orderDiscountCoupon)))
                    .multiply(new BigDecimal(AppUtils.getTimeBeanPercentage(this))).intValue();
        }

        // Uses the smaller of the wallet's beans and that cap.
        if (walletInfo.getTimeBeans() > maxTimeBean) {
            orderTimebeanDicount = maxTimeBean;
        } else {
            orderTimebeanDicount = walletInfo.getTimeBeans();
        }

        tv_time_beans.setText(String.format("可用%d个时间豆抵扣", orderTimebeanDicount));
        BigDecimal timebeanMoney;
        // With no usable beans the row is hidden and the amount is zero.
        if (orderTimebeanDicount == 0) {
            timebeanMoney = new BigDecimal(0);
            ll_time_beans.setVisibility(View.GONE);
        } else {
            // Money per bean comes from AppUtils.getTimeBeanDiscount; at 0.01 each, 400 beans are
            // 4.00.
            timebeanMoney = new BigDecimal(orderTimebeanDicount).multiply(new BigDecimal(AppUtils.getTimeBeanDiscount(this)));
            ll_time_beans.setVisibility(View.VISIBLE);
        }
        tv_time_beans_money.setText(String.format("¥%s", Utils.round2StringDecimal2(timebeanMoney)));
        // The amount counts toward the total only while the bean box is checked; the label shows
        // it either way.
        if (iv_time_bean_check.isSelected()) {
            orderTimebeanMoney = timebeanMoney;
        } else {
            orderTimebeanMoney = new BigDecimal(0);
        }
    }

    /**
     * Joins service ids with commas for the discount request: ids A and B become ",A,B" and then
     * "A,B". No services give an empty string.
     */
    private String getServiceIds() {
        StringBuffer sb = new StringBuffer();
        for (NearServiceBean ss : buyServiceList) {
            sb.append(",").append(ss.getServiceId());
        }
        return sb.length() > 1 ? sb.substring(1).toString() : "";
    }

    /**
     * Checked on every resume so a user returning from login is picked up; otherwise BuyUitl
     * prompts to log in.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**
         * 从登陆界面返回时，获取用户信息
         */
        if (MyApplication.getInstance().islogin()) {
            user = MyApplication.getInstance().getCurLoginUser();
        } else {
            buyuitl.TipToLogin();
        }
    }

    /**
     * Listens on the local broadcast bus for payment completion, login, address change or
     * selection, and logout; the receiver is removed in onDestroy.
     */
    private void registerBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_ORDER_RESULT_RECEIVER2");         //支付
        intentFilter.addAction("intent_action_login_success");
        intentFilter.addAction("intent_action_get_service_address_change");
        intentFilter.addAction("intent_action_get_service_address");
        intentFilter.addAction("intent_action_log_out");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Payment finished on another screen, so this one closes.
                if ("PAY_ORDER_RESULT_RECEIVER2".equals(intent.getAction())) {
                    //保存成功,支付结束
                    OrderConfirmActivity.this.finish();
                } else if ("intent_action_login_success".equals(intent.getAction())) {
                    // After login the user is refreshed and addresses are reloaded.
                    user = MyApplication.getInstance().getCurLoginUser();
                    getAddressThread();
                } else if ("intent_action_get_service_address_change".equals(intent.getAction())) {
                    /**
                     * 地址改变后更新地址
                     */
                    getAddressThread();
                } else if ("intent_action_get_service_address".equals(intent.getAction())) {
                    /**
                     * 选择服务地址后，展示地址信息
                     */
                    salBean = (ServiceAddressListBean) intent.getSerializableExtra("getServiceAddress");
                    // An address chosen elsewhere arrives in the broadcast and replaces the
                    // contact directly.
                    orderAddressInfo();
                }

                // Checked apart from the chain above, so logout always closes the screen.
                if ("intent_action_log_out".equals(intent.getAction())) {
                    OrderConfirmActivity.this.finish();
                }
            }
        };

        //注册广播
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Binds views and click listeners; must run before initData, which writes totals and card
     * state into these views.
     */
    public void initView() {
        ctb = (CommonTitleBar) findViewById(R.id.ctb);
        rv_order_confirm = (RecyclerView) findViewById(R.id.rv_order_confirm);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Service images are shown side by side in one scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_order_confirm.setLayoutManager(linearLayoutManager);

        iv_order_service_more = (ImageView) findViewById(R.id.iv_order_service_more);
        tv_order_service_sum = (TextView) findViewById(R.id.tv_order_service_sum);
        tv_order_service_sum.setOnClickListener(this);
        tv_order_confirm_appointments = (TextView) findViewById(R.id.tv_order_confirm_appointments);
        ll_order_confirm_contract = (LinearLayout) findViewById(R.id.ll_order_confirm_contract);
        ll_order_confirm_contract.setOnClickListener(this);
        ll_order_confirm_time = (LinearLayout) findViewById(R.id.ll_order_confirm_time);
        ll_order_confirm_time.setOnClickListener(this);
        ll_order_confirm_contract.setOnClickListener(this);
        iv_order_sel_appointments = (ImageView) findViewById(R.id.iv_order_sel_appointments);
        tv_order_contact = (TextView) findViewById(R.id.tv_order_contact);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        tv_order_contact_address.setOnClickListener(this);
        iv_order_sel_address = (ImageView) findViewById(R.id.iv_order_sel_address);
        iv_order_sel_address.setOnClickListener(this);
        et_order_confirm_content = (CommonCountText) (findViewById(R.id.et_order_confirm_content));
        rl_store_buy = (RelativeLayout) (findViewById(R.id.rl_store_buy));
        btn_store_buy = (Button) (findViewById(R.id.btn_store_buy));
        btn_store_buy.setOnClickListener(this);
        tv_store_buy_count = (TextView) findViewById(R.id.tv_store_buy_count);
        ll_discounts = (LinearLayout) findViewById(R.id.ll_discounts);
        tv_order_total = (TextView) findViewById(R.id.tv_order_total);
        ll_discount_coupons = (LinearLayout) findViewById(R.id.ll_discount_coupons);
        tv_discount_coupon = (TextView) findViewById(R.id.tv_discount_coupon);
        ll_time_beans = (LinearLayout) findViewById(R.id.ll_time_beans);
        ll_order_vip_pay = (LinearLayout) findViewById(R.id.ll_order_vip_pay);
        iv_time_bean_check = (ImageView) findViewById(R.id.iv_time_bean_check);
        iv_order_vip_pay_check = (ImageView) findViewById(R.id.iv_order_vip_pay_check);
        tv_time_beans = (TextView) findViewById(R.id.tv_time_beans);
        tv_time_beans_money = (TextView) findViewById(R.id.tv_time_beans_money);
        tv_order_vip_pay_money = (TextView) findViewById(R.id.tv_order_vip_pay_money);
        tv_vip_pay_hint = (TextView) findViewById(R.id.tv_vip_pay_hint);
        tv_order_vip_pay = (TextView) findViewById(R.id.tv_order_vip_pay);
        iv_order_vip_pay_check.setOnClickListener(this);
        // Tag false means a tap toggles card pay; initData sets it to true when the balance is too
        // low.
        iv_order_vip_pay_check.setTag(false);
    }

    /**
     * Binds the image adapter to stList and shows the count summary; the preview opens only when
     * there are at least two images.
     */
    private void initFunc() {
        rgAdapter = new OrderConfirmRecyclerAdapter(this, stList);
        rgAdapter.setOnItemClickLitener(new OrderConfirmRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (stList != null && stList.size() > 1) {
                    toPicturePreview(stList, position);
                }
            }
        });
        rv_order_confirm.setAdapter(rgAdapter);
        // More than three services shows the extra icon, since at most three images are listed.
        iv_order_service_more.setVisibility(buyServiceList.size() > 3 ? View.VISIBLE : View.GONE);
        tv_order_service_sum.setText(String.format(getResources().getString(R.string.store_rv_order_confirm_sum), buyNumber));
        // Shows whatever contact salBean holds now; the address reply replaces it later.
        orderAddressInfo();

    }

    /**
     * Copies salBean into the contact fields, turning nulls into empty strings, and shows them; a
     * null salBean keeps the previous fields.
     */
    private void orderAddressInfo() {
        if (salBean != null) {
            LinkPreson = Utils.replaceNullToEmpty(salBean.getLinkPreson());
            LinkPhone = Utils.replaceNullToEmpty(salBean.getLinkPhone());
            LinkAddress = Utils.replaceNullToEmpty(salBean.getLinkAddress());
            AddressDetail = Utils.replaceNullToEmpty(salBean.getAddressDetail());
            Longitude = salBean.getLongitude();
            Latitude = salBean.getLatitude();

        }
        tv_order_contact.setText(LinkPreson);
        tv_order_contact_phone.setText(LinkPhone);
        tv_order_contact_address.setText(LinkAddress + AddressDetail);
    }

    /**
     * Rebuilds from scratch the per-service order parameters sent on submit and up to three image
     * URLs, so it must run after every change to card pay. Returns stList.
     */
    private ArrayList<String> getImgList() {
        if (buyServiceList != null) {
            buyServiceOrderList.clear();
            stList.clear();
            sellNum = 0;
            for (NearServiceBean ss : buyServiceList) {
                // Only the first three services add an image; every service still gets an order
                // parameter.
                if (stList.size() < 3) {
                    ArrayList<StoreServerBase> storeServerBases = ss.getServiceJsons(ss.getServiceJson());
                    String img = OSSClientHelp.getResourceURL(storeServerBases.size() > 0 ? storeServerBases.get(0).ServiceImgPath : "", ImageStyle.E_150w_150h.getName());
                    stList.add(img);
                }
                StoreOrderParam storePrderParam = new StoreOrderParam();
                // Line total at sale price times count, rounded to two decimals by
                // Utils.round2String.
                storePrderParam.setOrderTotal(new BigDecimal(Utils.round2String(MoneyCalculate.multiply(ss.getServiceSalePrice(), new BigDecimal(ss.getSellNum())))));
                storePrderParam.setQuantity(ss.getSellNum());
                storePrderParam.setServiceId(ss.getServiceId());
                storePrderParam.setServiceSalePrice(ss.getServiceSalePrice());
                storePrderParam.setServiceUnit(ss.getServiceUnit());
                storePrderParam.setServiceUnitPrice(ss.getServiceUnitPrice());
                storePrderParam.setQuantity(ss.getSellNum());
                ArrayList<StoreServerBase> storeServerBases = ss.getServiceJsons(ss.getServiceJson());
                storePrderParam.setServiceImage(storeServerBases.size() > 0 ? storeServerBases.get(0).ServiceImgPath : "");
                storePrderParam.setServiceName(ss.getServiceName());
                // With card pay, member price is unit price × discount: 10.00 × 0.8 = 8.00, and 3
                // units give 24.00. Otherwise the member fields hold the plain unit price and its
                // total.
                if (iv_order_vip_pay_check.isSelected()) {
                    BigDecimal memberPrice = MoneyCalculate.multiply(ss.getServiceUnitPrice(), new BigDecimal(memberDiscount));
                    storePrderParam.setMemberPrice(new BigDecimal(Utils.round2String(memberPrice)));
                    storePrderParam.setMemberTotal(new BigDecimal(Utils.round2String(MoneyCalculate.multiply(memberPrice, new BigDecimal(ss.getSellNum())))));
                } else {
                    storePrderParam.setMemberPrice(ss.getServiceUnitPrice());
                    storePrderParam.setMemberTotal(new BigDecimal(Utils.round2String(MoneyCalculate.multiply(ss.getServiceUnitPrice(), new BigDecimal(ss.getSellNum())))));
                }
                sellNum += ss.getSellNum();
                buyServiceOrderList.add(storePrderParam);

            }
        }
        return stList;
    }


    /**
     * Opens the full-screen viewer on the given list, starting at the tapped index.
     */
    private void toPicturePreview(ArrayList<String> imgList, int clickIndex) {
        Intent intent = new Intent(context, PicturePreviewFullScreenActivity.class);
        intent.putExtra("picture_preview_key", imgList);
        intent.putExtra("picture_preview_index_key", clickIndex);
        ((OrderConfirmActivity) context).startActivity(intent);
    }

    /**
     * Dispatches clicks by view id for this screen and the time popup.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_popupWindow_sure:

                // Builds "yyyy-MM-dd HH:mm" plus the weekday; isVerification parses the first 16
                // characters, which are exactly the date and time, so this prefix shape must stay.
                String showTime = dataRealList.get(wv_date
                        .getCurrentItem())
                        + " "
                        + dataList2.get(wv_date2.getCurrentItem())
                        + ":"
                        + dataList3.get(wv_date3.getCurrentItem())
                        + " "
                        + DateHelper.getDateToWeekString(dataRealList.get(wv_date.getCurrentItem()));
                // The value sent with the order leaves the weekday out.
                OrderPreTime = dataRealList.get(wv_date
                        .getCurrentItem())
                        + " "
                        + dataList2.get(wv_date2.getCurrentItem())
                        + ":"
                        + dataList3.get(wv_date3.getCurrentItem());
                tv_order_confirm_appointments.setText(showTime);
                popupWindow.dismiss();
                break;
            case R.id.iv_popupwindow_close:
                popupWindow.dismiss();
                break;
            case R.id.ll_order_confirm_contract:
            case R.id.tv_order_contact_address:
            case R.id.iv_order_sel_address:
                // Opens the address screen with ORDERCONFIRM_SELECT_ADDRESS set; the receiver
                // applies any address sent back with intent_action_get_service_address.
                intent = new Intent(this, ServiceAddressManageActivity.class);
                intent.putExtra("ORDERCONFIRM_SELECT_ADDRESS", true);
                startActivity(intent);
                break;
            case R.id.btn_store_buy:
                // 验证预约时间、联系人和金额后提交订单，会员卡支付时先输入支付密码
                if (isVerification()) {
                    // Card pay first asks for the pay password and submits only after the server
                    // confirms it; other payments submit at once with an empty password.
                    isPay = true;
                    if (iv_order_vip_pay_check.isSelected()) {
                        pay_packet();
                    } else {
                        saveRequestData("");
                    }
                }
                break;
            case R.id.tv_order_service_sum:
                // Passes the services, the discount as a string and the card-pay state so the list
                // screen can price them.
                intent = new Intent(this, OrderServiceListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("buyServiceList", buyServiceList);
                bundle.putSerializable("VIP_DISCOUNT", String.valueOf(memberDiscount));
                bundle.putSerializable("IS_VIP", iv_order_vip_pay_check.isSelected());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_order_confirm_time:
                // 隐藏软键盘
                Utils.hideSoftInput(context, ll_order_confirm_time.getWindowToken());
                // Relies on initPopupWindow having built the popup layout in initData.
                showTiemPickPopupWindow(view);
                break;
            case R.id.ll_discount_coupons:
                intent = new Intent(this, SelectDiscountCouponActivity.class);
                intent.putExtra("discountCouponAvaliable", discountCouponList);
                // Request code 99 is matched in onActivityResult.
                startActivityForResult(intent, 99);
                break;
            case R.id.iv_time_bean_check:
                // Toggles beans, recomputes their amount, then the total; checking beans also
                // unchecks card pay.
                iv_time_bean_check.setSelected(!iv_time_bean_check.isSelected());
                updateTimebeanDiscount();
                setAndShowOrderPayTotal();
                break;
            case R.id.iv_order_vip_pay_check:
                // The tag set in initView or initData picks the branch: true leads to the
                // low-balance dialog, built on the first tap and shown with dialogShow on later
                // taps.
                boolean b = (boolean) view.getTag();
                if (b) {
                    if (deleteDialog == null) {
                        deleteDialog = new MatchDialog(this, R.layout.label_dialog);
                        deleteDialog.setTextView(R.id.dialog_title, getOnString(R.string.order_vip_dialog));
                        deleteDialog.getTextView(R.id.dialog_message).setVisibility(View.GONE);
                        deleteDialog.setOnClick(R.id.dialog_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dialogDismiss();
                            }
                        });
                    } else {
                        deleteDialog.dialogShow();
                    }
                } else {
                    // Flips card pay, recomputes the total and rebuilds the per-service member
                    // prices.
                    iv_order_vip_pay_check.setSelected(iv_order_vip_pay_check.isSelected() ? false : true);
                    setVipOrderPayTotal();
                    getImgList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order that a time was picked and lies after now, that an address and contact
     * exist, that the contact fits the length limit, that the phone validates, and that the
     * payable sum lies between zero and the AppUtils price limit. The first failure shows a toast
     * and returns false; success stores the message text.
     */
    private boolean isVerification() {

        if (Utils.isEmpty(tv_order_confirm_appointments.getText().toString())) {
            Utils.showToast("请选择服务时间", this);
        } else {
            try {
                Date currentDate = DateHelper.stringToDate(DateHelper.getCurrentDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                // A true result from DateHelper.dateCompare for the picked time against now
                // rejects it; parse errors are only logged and validation goes on.
                if (DateHelper.dateCompare(DateHelper.stringToDate(tv_order_confirm_appointments.getText().toString().substring(0, 16), "yyyy-MM-dd HH:mm"), currentDate)) {
                    Utils.showToast("选择的服务时间要晚于当前时间", this);
                    return false;
                }

            } catch (Exception e) {
                LogUtils.e("OrderConfirmActivity_TAG", "转换服务时间异常", e);
            }
            if (Utils.isEmpty(tv_order_contact_address.getText().toString())) {
                Utils.showToast("请选择服务地址", this);
            } else if (Utils.isEmpty(tv_order_contact.getText().toString().trim())) {
                Utils.showToast("联系人不能为空", this);
            } else if (Utils.verifyInputString(tv_order_contact.getText().toString(), 12)) {
                Utils.showToast("联系人最多12个英文字符或6个中文文字", this);
            } else if (!Utils.validateMobileNumber(tv_order_contact_phone.getText().toString())) {
                Utils.showToast("手机号码格式不正确", this);
            } else if (OrderTotal.doubleValue() < 0) {
                Utils.showToast("订单总金额不能小于0", this);
            } else if (AppUtils.getPriceLimitDouble(this) < OrderTotal.doubleValue()) {
                Utils.showToast("订单总金额不能大于" + AppUtils.getPriceLimit(this), this);
            } else {
                LeaveMsg = et_order_confirm_content.getEditText();
                return true;
            }
        }
        return false;
    }

    /**
     * Creates and starts the order request from the current fields. It runs only while
     * addStoreOrderThread is null, which holds until a failure clears it in MyHandle, so repeated
     * taps do not send a second order.
     */
    private void saveRequestData(String pwd) {
        LoadingProgressDialog.startProgressDialog("loading...",this);
        if (addStoreOrderThread == null) {
            addStoreOrderThread = new AddStoreOrderThread();
            addStoreOrderThread.setAddressDetail(AddressDetail);
            addStoreOrderThread.setBuyUserId(BuyUserId);
            addStoreOrderThread.setContext(this);
            addStoreOrderThread.setLatitude(Latitude);
            addStoreOrderThread.setLeaveMsg(Utils.replaceNullToEmpty(LeaveMsg));
            addStoreOrderThread.setLinkAddress(LinkAddress);
            addStoreOrderThread.setLinkPhone(LinkPhone);
            addStoreOrderThread.setLinkPreson(LinkPreson);
            addStoreOrderThread.setList(buyServiceOrderList);
            addStoreOrderThread.setLongitude(Longitude);
            addStoreOrderThread.setOrderPreTime(OrderPreTime);
            addStoreOrderThread.setSaleUserId(SaleUserId);
            // The order total is the intent amount before deductions, while the pay total is the
            // computed OrderTotal.
            addStoreOrderThread.setOrderTotal(new BigDecimal(OrderORiginalTotal));

            if (OrderTotal.doubleValue() == 0) {
                addStoreOrderThread.setOrderPayTotal(new BigDecimal(0));
            } else {
                addStoreOrderThread.setOrderPayTotal(OrderTotal);
            }
            // Coupon id and deduction are sent only for a chosen coupon; otherwise an empty id and
            // zero.
            if (selectedCoupon != -1) {
                addStoreOrderThread.setCashCouponID(discountCouponList.get(selectedCoupon).getCashCouponID());
                addStoreOrderThread.setDeductMoney(new BigDecimal(orderDiscountCoupon));
            } else {
                addStoreOrderThread.setCashCouponID("");
                addStoreOrderThread.setDeductMoney(new BigDecimal(0));
            }
            // The bean count is attached only when the bean box is checked.
            if (iv_time_bean_check.isSelected()) {
                addStoreOrderThread.setTimeBeans(orderTimebeanDicount);
            }

            // Card pay sends flag 1 with the discounted sum as member total; otherwise flag 0 with
            // the undiscounted OrderOriginaPrice. A zero payable sum sends zero either way.
            if (iv_order_vip_pay_check.isSelected()) {
                addStoreOrderThread.setMemberCardPay(1);
                if (OrderTotal.doubleValue() == 0) {
                    addStoreOrderThread.setMemberTotal(new BigDecimal(0));
                } else {
                    addStoreOrderThread.setMemberTotal(OrderTotal);
                }
            } else {
                addStoreOrderThread.setMemberCardPay(0);
                if (OrderTotal.doubleValue() == 0) {
                    addStoreOrderThread.setMemberTotal(new BigDecimal(0));
                } else {
                    addStoreOrderThread.setMemberTotal(OrderOriginaPrice);
                }
            }
            addStoreOrderThread.setOrderSubjectImg(buyServiceOrderList.size() > 0 ? buyServiceOrderList.get(0).getServiceImage() : "");
            // Empty for regular payment; the verified password for card pay.
            addStoreOrderThread.setPayPassword(pwd);
            addStoreOrderThread.settListener(this);
            addStoreOrderThread.start();
        }
    }

    /**
     * Applies the coupon index from the coupon screen and marks only that coupon as selected. A
     * coupon unchecks card pay, since the two are not combined; amounts and order parameters are
     * then recomputed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (99 == requestCode && RESULT_OK == resultCode && data != null && data.hasExtra("selectedCoupon")) {
            selectedCoupon = data.getIntExtra("selectedCoupon", -1);

            for (int i = 0; i < discountCouponList.size(); i++) {
                if (i == selectedCoupon) {
                    discountCouponList.get(i).setSelected(true);
                    iv_order_vip_pay_check.setSelected(false);
                } else {
                    discountCouponList.get(i).setSelected(false);
                }
            }
            updateDiscountInfo();
            getImgList();
        }
    }

    /**
     * Reuses one PopupWindow that fills the screen over a translucent background, anchored at the
     * bottom, with the layout made by initPopupWindow.
     */
    private void showTiemPickPopupWindow(View view) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.bg_trances));

        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setContentView(popupWindowLinearLayout);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //选择服务时间
    private void initPopupWindow() {
        // Builds the date wheel from those of the next 90 days on which the shop works, then fills
        // the hour and minute wheels through changeDate; the layout is inflated once and reused.
        if (popupWindowLinearLayout == null) {
            popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.pay_order_popupwindow, null);
        }
        wv_date = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date);
        wv_date.setCyclic(true);
        wv_date2 = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date2);
        wv_date2.setCyclic(true);
        wv_date3 = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date3);
        // Minutes are not cyclic, so the list reads from start to end without wrapping.
        wv_date3.setCyclic(false);
        btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.btn_popupWindow_sure);
        btnSure.setOnClickListener(this);
        ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout.findViewById(R.id.iv_popupwindow_close);
        iv_close_popowindow.setOnClickListener(this);
        dataRealList = new CopyOnWriteArrayList<String>();
        dataList = new CopyOnWriteArrayList<String>();
        // today is the reference for day labels and for clipping hours and minutes to the current
        // time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        today = sdf.format(new Date());

        //从当天开始的90天中营业的日期
        for (int i = 0; i < 90; i++) {
            Date dt = DateHelper.stringToDate(DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 0, i, 0, 0, 0), "yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            // Maps Calendar days to 1 = Monday through 7 = Sunday: Sunday yields 0 and becomes 7,
            // so WorksData index w − 1 is 0 for Monday and 6 for Sunday.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w == 0) {
                w = 7;
            }
            // Without exactly seven weekly entries no date is added and the date wheel stays
            // empty.
            if (WorksData == null || WorksData.size() != 7) {
                continue;
            }
            ServiceWorks sw = WorksData.get(w - 1);
            if (sw.getSelected()) {
                String realDate = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 0, i, 0, 0, 0);
                dataRealList.add(realDate);
                // The first three days get relative labels; later days show the date itself, each
                // with its weekday.
                switch (i) {
                    case 0:
                        dataList.add("今天" + "  " + DateHelper.getDateToWeekString(realDate));
                        break;
                    case 1:
                        dataList.add("明天" + "  " + DateHelper.getDateToWeekString(realDate));
                        break;
                    case 2:
                        dataList.add("后天" + "  " + DateHelper.getDateToWeekString(realDate));
                        break;
                    default:
                        dataList.add(realDate + " " + DateHelper.getDateToWeekString(realDate));
                        break;
                }
            }

        }

        // Each date change rebuilds the hour and minute wheels.
        wv_date.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changeDate();
            }
        });
        wv_date.setViewAdapter(new TextAdapter(this, dataList));
        wv_date.setCurrentItem(0, false);
        changeDate();
    }

    /**
     * Fills the hour wheel with the opening hours of the selected date. Hours 09:30–18:00 give 09
     * to 18; if that date is today and it is 14:xx, the range becomes 14 to 18. A start after the
     * end, as with hours crossing midnight, falls back to 00–23.
     */
    private void changeDate() {
        dataList2 = new CopyOnWriteArrayList<String>();
        timeStrat = 0;
        timeEnd = 23;
        minuteStart = 0;
        minuteEnd = 60;
        // The defaults 0–23 and 0–60 are overwritten here; on a parse error the method returns
        // early and the wheels keep their previous lists.
        try {
            Date dt = DateHelper.stringToDate(dataRealList.get(wv_date.getCurrentItem()), "yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w == 0) {
                w = 7;
            }
            ServiceWorks sw = WorksData.get(w - 1);
            String strattime = sw.getStart_Time();
            String endtime = sw.getEnd_Time();
            // Start and end must be "HH:mm"; hours and minutes are parsed separately.
            timeStrat = Integer.parseInt(strattime.split(":")[0]);
            timeEnd = Integer.parseInt(endtime.split(":")[0]);
            minuteStart = Integer.parseInt(strattime.split(":")[1]);
            minuteEnd = Integer.parseInt(endtime.split(":")[1]);
        } catch (Exception e) {
            LogUtils.e("GenerateOrderActivity", "选择时间", e);
            return;
        }
        if (dataRealList.get(wv_date.getCurrentItem()).equals(today)) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            // The start moves up to the current hour only when that hour is after the opening hour
            // and not after the closing hour.
            if (hour > timeStrat && hour <= timeEnd) {
                timeStrat = hour;
            }
            if (timeStrat > timeEnd) {
                timeStrat = 0;
                timeEnd = 23;
            }
            for (int i = timeStrat; i <= timeEnd; i++) {
                dataList2.add(String.format("%02d", i));
            }
        } else {
            if (timeStrat > timeEnd) {
                timeStrat = 0;
                timeEnd = 23;
            }
            for (int i = timeStrat; i <= timeEnd; i++) {
                dataList2.add(String.format("%02d", i));
            }
        }

        wv_date2.setViewAdapter(new TextAdapter(this, dataList2));
        wv_date2
                .addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        changeTime();
                    }
                });
        // Resets to the first hour and rebuilds the minutes for it.
        wv_date2.setCurrentItem(0, false);
        changeTime();
    }

    /**
     * Fills the minute wheel for the selected hour: the first hour starts at the opening minute,
     * the last ends at the closing minute, and others span 00–59.
     */
    private void changeTime() {
        dataList3 = new CopyOnWriteArrayList<String>();
        int start = 0;
        int end = 59;

        // The two cases exclude each other: when only one hour is listed it counts as the first,
        // so only the opening minute applies and the end stays 59.
        if (wv_date2.getCurrentItem() == 0) {
            start = minuteStart;
        } else if (wv_date2.getCurrentItem() == dataList2.size() - 1) {
            end = minuteEnd;
        }

        if (dataRealList.get(wv_date.getCurrentItem()).equals(today)) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // For today, if the selected hour is the current one and the current minute is in
            // range, minutes start at now; 14:37 with hour 14 gives 37 to 59.
            if (minute >= start && minute <= end && hour == Integer.parseInt(dataList2.get(wv_date2.getCurrentItem()))) {
                start = minute;
            }

            // A start after the end falls back to the full 00–59 range.
            if (start > end) {
                start = 0;
                end = 59;
            }
            for (int i = start; i <= end; i++) {
                dataList3.add(String.format("%02d", i));
            }
        } else {
            if (start > end) {
                start = 0;
                end = 59;
            }
            for (int i = start; i <= end; i++) {
                dataList3.add(String.format("%02d", i));
            }
        }


        wv_date3.setViewAdapter(new TextAdapter(this, dataList3));
        wv_date3.setCurrentItem(0, false);
    }

    /**
     * Nothing to do when a request starts; callers open their own loading dialogs.
     */
    @Override
    public void onNetApiStart(String tKey) {

    }

    /**
     * Forwards each result to handle as a numbered message: 0 for the reply under key 3003, which
     * the handler reads as the address list; 2 for the order request; 6 for discounts; 10 for the
     * password check. Thread keys tell the requests apart.
     */
    @Override
    public void onNetApiSuccess(String tKey, Object returnData, String message) {
        Message msg;
        if (tKey.equals("3003")) {
            msg = new Message();
            msg.what = 0;
            msg.obj = returnData;
            handle.sendMessage(msg);
        }
        if (addStoreOrderThread != null && addStoreOrderThread.getThreadKey().equals(tKey)) {
            msg = new Message();
            msg.what = 2;
            msg.obj = returnData;
            handle.sendMessage(msg);
        }

        if (getShopDiscountThread != null && getShopDiscountThread.getThreadKey().equals(tKey)) {
            msg = new Message();
            msg.what = 6;
            msg.obj = returnData;
            handle.sendMessage(msg);
        } else if (verifyPayPasswordThread != null && verifyPayPasswordThread.getThreadKey().equals(tKey)) {
            msg = new Message();
            msg.what = 10;
            msg.obj = returnData;
            handle.sendMessage(msg);
        }
    }

    /**
     * Failure counterparts 1, 3, 7 and 11 carry the error text.
     */
    @Override
    public void onNetApiFail(String tKey, int errorCode, String errorMessage) {
        Message msg;
        if (tKey.equals("3003")) {
            msg = new Message();
            msg.what = 1;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
        if (addStoreOrderThread != null && addStoreOrderThread.getThreadKey().equals(tKey)) {
            msg = new Message();
            msg.what = 3;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }

        if (getShopDiscountThread != null && getShopDiscountThread.getThreadKey().equals(tKey)) {
            msg = new Message();
            msg.what = 7;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
        if (verifyPayPasswordThread != null && verifyPayPasswordThread.getThreadKey().equals(tKey)) {
            msg = new Message();
            msg.what = 11;
            msg.obj = errorMessage;
            handle.sendMessage(msg);
        }
    }

    /**
     * Closes the loading dialog after any request, whichever one opened it.
     */
    @Override
    public void onNetApiFinish(String tKey) {
        LoadingProgressDialog.stopProgressDialog();
    }


    /**
     * Addresses are fetched only for logged-in users, with a new thread each call.
     */
    private void getAddressThread() {
        if (MyApplication.getInstance().islogin()) {
            LoadingProgressDialog.startProgressDialog("获取服务地址中...",context);
            GetUserAddressThread getAddressThread = new GetUserAddressThread();
            getAddressThread.setContext(context);
            getAddressThread.settListener(this);
            getAddressThread.start();
        }
    }

    /**
     * Reuses one thread object and gives it the current comma-joined service ids.
     */
    private void getShopDiscountThread() {
        if (getShopDiscountThread == null) {
            getShopDiscountThread = new GetShopDiscountThread();
        }
        getShopDiscountThread.setServiceIds(getServiceIds());
        getShopDiscountThread.setContext(context);
        getShopDiscountThread.settListener(this);
        getShopDiscountThread.start();
    }

    /**
     * Does the UI side of each network result for the activity passed to WeakHandler and returned
     * by getOwner(), using the message codes from onNetApiSuccess and onNetApiFail.
     */
    public static class MyHandle extends WeakHandler<OrderConfirmActivity> {

        public MyHandle(OrderConfirmActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderConfirmActivity ecr = getOwner();
            switch (msg.what) {
                case 0:
                    LoadingProgressDialog.stopProgressDialog();
                    List<ServiceAddressListBean> serviceAddressListBean = (List<ServiceAddressListBean>) msg.obj;
                    if (serviceAddressListBean != null && serviceAddressListBean.size() > 0) {
                        // Starts with the first address, then takes the first one whose isDefault
                        // is 1, if any; a null or empty list leaves salBean as it was.
                        ecr.salBean = serviceAddressListBean.get(0);
                        for (int i = 0; i < serviceAddressListBean.size(); i++) {
                            if (serviceAddressListBean.get(i).getIsDefault() == 1) {
                                ecr.salBean = serviceAddressListBean.get(i);
                                break;
                            }
                        }
                    }
                    ecr.orderAddressInfo();
                    break;
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    // The error text is looked up in ResultStatusConfig for the message shown.
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), ecr.context);
                    break;
                case 2:
                    // The reply is the new order id; without it the order cannot go on to payment.
                    if (msg.obj != null) {
                        String OrderId = msg.obj.toString();

                        Intent intent = null;
                        if (ecr.iv_order_vip_pay_check.isSelected()) {
                            // After a card order, the remaining balance (balance minus payable
                            // sum, e.g. 100.00 − 96.00 = 4.00) is written to the local card record
                            // and passed to the result screen.
                            String money = Tools.getFolatFormat(MoneyCalculate.subtract(ecr.vipCardBalance.doubleValue(), ecr.OrderTotal.doubleValue()));
                            VipCardListDao vipDao = new VipCardListDao(ecr);
                            intent = new Intent(ecr, OrderVipPayResultActivity.class);
                            vipDao.updateVipMoney(ecr.memberCardId, money);
                            intent.putExtra("vip_money", money);
                            intent.putExtra("relative_id", OrderId);

                        } else {
                            // Other orders go to the payment screen with contact, time, shop name,
                            // amounts and item count; payType 3 is passed as given.
                            intent = new Intent(ecr, ComfirmOrderPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("relative_id", OrderId);
                            bundle.putString("name", ecr.LinkPreson);
                            bundle.putString("phoneNumber", ecr.LinkPhone);
                            bundle.putString("address", ecr.LinkAddress + ecr.AddressDetail);
                            bundle.putString("time", ecr.OrderPreTime);
                            bundle.putString("subject", ecr.shopData.getShopName());
                            bundle.putDouble("money", ecr.OrderTotal.doubleValue());
                            bundle.putInt("payType", 3);
                            bundle.putString("number", String.valueOf(ecr.buyNumber));
                            bundle.putDouble("ORiginal_money", ecr.OrderORiginalTotal);
                            bundle.putBoolean("from_comfirmorderpayactivity", true);
                            intent.putExtras(bundle);
                        }
                        ecr.startActivity(intent);
                        // This screen closes after handing over.
                        ecr.finish();
                    } else {
                        Utils.showToast("获取订单id失败", ecr);
                    }
                    break;
                case 3:
                    // Clearing the thread lets the next submit build a new order request.
                    ecr.addStoreOrderThread = null;
                    Utils.showToast(msg.obj.toString(), ecr);
                    break;
                case 6:
                    if (msg.obj != null) {
                        ecr.setDiscountInfo(msg.obj);
                    }
                    break;
                case 7:
                    Utils.showToast(msg.obj.toString(), ecr);
                    break;
                case 10:
                    LoadingProgressDialog.startProgressDialog("支付中...", ecr);
                    // A confirmed password submits the order with the password kept from input and
                    // closes the keyboard popup. Otherwise a reply containing 锁定 shows the unlock
                    // tip, and any other text is shown as an error.
                    if (msg.obj != null && msg.obj instanceof VerifyPayPassword && ((VerifyPayPassword) msg.obj).isIsTrue()) {
                        ecr.saveRequestData(ecr.pay_pwd);
                        ecr.kp.dismiss();
                    } else if (msg.obj != null && msg.obj.toString().contains("锁定")) {
                        ecr.kp.showUnLockTip(msg.obj.toString());
                    } else if (msg.obj != null) {
                        ecr.kp.showErrorTip(msg.obj.toString());
                    } else {
                        Utils.showToast("密码错误", ecr);
                    }
                    break;
                case 11:
                    // A failed check closes the loading dialog and reports through the keyboard
                    // popup in the same way.
                    LoadingProgressDialog.stopProgressDialog();
                    if (msg.obj != null && msg.obj.toString().contains("锁定")) {
                        ecr.kp.showUnLockTip(msg.obj.toString());
                    } else if (msg.obj != null) {
                        ecr.kp.showErrorTip(msg.obj.toString());
                    } else {
                        Utils.showToast("密码错误", ecr);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Unregisters the local receiver so broadcasts stop reaching a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Card pay needs a pay password: with flag 1 the password is asked for; otherwise the
     * set-password screen opens and nothing is submitted.
     */
    private void pay_packet() {
        if (MyApplication.getInstance().getCurLoginUser().getIsPayPwdSet() == 1) {
            inputPayPassword();
        } else {
            startActivity(new Intent(OrderConfirmActivity.this, SetPayPasswordActivity.class));
        }
    }

    /**
     * Opens a new password keyboard each time; the entered text is kept in pay_pwd so MyHandle can
     * submit with it once the server confirms it.
     */
    private void inputPayPassword() {
        kp = new KeyBoradPopupWindow(view,context);
        kp.setPopupWindowItemClick(new KeyBoradPopupWindow.IPassowordListening() {
            @Override
            public void getPassword(String clickStr) {
                pay_pwd = clickStr;
                verificationPayPassword(clickStr);
            }

            @Override
            public void dismiss() {

            }
        });
        // Passes the current user's lock flag to show, or false when there is no user.
        kp.show(MyApplication.getInstance().getCurLoginUser() != null ? MyApplication.getInstance().getCurLoginUser().isIsLockPayPassword() : false);
    }

    /**
     * Sends the entered password for checking; the result comes back as message 10 or 11. The
     * loading dialog opens even when not logged in.
     */
    private void verificationPayPassword(String password) {
        LoadingProgressDialog.startProgressDialog("loading...",this);
        if (MyApplication.getInstance().islogin()) {
            verifyPayPasswordThread = new VerifyPayPasswordThread();
            verifyPayPasswordThread.setContext(this);
            verifyPayPasswordThread.settListener(this);
            verifyPayPasswordThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
            verifyPayPasswordThread.setPayPassword(password);
            verifyPayPasswordThread.start();
        }
    }
}
