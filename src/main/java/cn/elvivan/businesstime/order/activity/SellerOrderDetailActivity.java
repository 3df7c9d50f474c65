/*
 * Shows one service order to its seller and lets the seller move it through its states. onCreate
 * reads the order id and service type from the launching intent and starts a detail request. The
 * NetApiThreadListener callbacks turn each result into a Message for MyHandler, which stores the
 * fetched ServiceOrderDetail and calls dataBind to inflate and fill the offline or online layout.
 * Buttons act by their current label, and every action goes through updateServiceOrderState. On
 * success, actionAfterUpdateSuccess patches the local detail and re-runs
 * stateRelatedServiceDetailDataBind instead of fetching again, and onBackPressed hands the
 * possibly changed fields back to the caller.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.appraisal.AppraisalActivity;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.order.GetServiceOrderDetailThread;
import cn.elvivan.businesstime.common.api.order.UpdateServiceOrderStateThread;
import cn.elvivan.businesstime.common.bean.ServiceOrderDetail;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 该类完成了关于卖家对订单处理的一系列功能 主要功能：显示订单相关细节信息，根据卖家的操作和订单当前的状态使状态栏和button作出相应的改变；
 */
public class SellerOrderDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener, NetApiThread.NetApiThreadListener {

    /**
     * Null until the detail request succeeds. Every binding and click path reads it, and
     * onBackPressed uses its null-ness to choose between RESULT_OK and RESULT_CANCELED.
     */
    private ServiceOrderDetail serviceOrderDetail;
    /**
     * Order id from the intent extra "oid". It is used for the detail request and for the
     * price-change request, while the other actions take the id from serviceOrderDetail.
     */
    private String oid;
    /**
     * Intent extra that chooses the layout: 0 selects the offline layout and any other value the
     * online one. stateRelatedServiceDetailDataBind tests the detail's own service type instead.
     */
    private int serviceType;

    /**
     * Receives every network result as a Message, so views are touched in handleMessage rather
     * than in the listener callbacks.
     */
    private MyHandler handler;

    Resources resources;
    /**
     * Static reference to the newest instance. It is set in onCreate and cleared in onDestroy only
     * while it still points at the instance being destroyed.
     */
    public static SellerOrderDetailActivity instance = null;

    /**
     * Confirm button inside the time-picker popup; its clicks reach onClick with the id btn_sure.
     */
    private Button btnSure;
    /**
     * Found in both layouts. Its label is set to the contact-buyer string, and a click opens a
     * chat with the buyer.
     */
    private Button contactBuyer;
    // 底部的三个button
    private Button orderState1;
    private Button orderState2;
    private Button orderState3;

    // 时间选择弹窗布局
    private LinearLayout popupWindowLinearLayout;
    // 底部服务详情状态栏
    private TextView serviceState;
    // 滚轮
    private WheelView wv_date;
    /**
     * Hour wheel backed by dataList2; wv_date3 is the minute wheel backed by dataList3.
     */
    private WheelView wv_date2;
    private WheelView wv_date3;

    // 弹出日历
    private PopupWindow popupWindow;

    /**
     * Only the holder matching serviceType is created; the other stays null.
     */
    private OnlineServiceViewHolder onlineServiceViewHolder;
    private OfflineServiceViewHolder offlineServiceViewHolder;
    // 时间选择器的数据
    private ArrayList<String> dataRealList;

    /**
     * Labels shown on the day wheel. Entry i pairs with dataRealList entry i, so both lists must
     * keep the same length and order.
     */
    private ArrayList<String> dataList;
    private ArrayList<String> dataList2;
    private ArrayList<String> dataList3;

    /**
     * Root view of the offline layout. It is only assigned there, so for online orders it is still
     * null when passed to BuyUitl.
     */
    private View view;

    @Override
    public void onBackPressed() {
        // Returns the order id together with the refund sign, price-change flag, updated total and
        // order state, which are the fields that actions on this screen can alter.
        Intent data = new Intent();
        if (serviceOrderDetail != null) {
            data.putExtra("oid",
                    serviceOrderDetail.getOrder_Id());
            data.putExtra("refundSign",
                    serviceOrderDetail.getRefund_sign());
            data.putExtra("isUpdateSign",
                    serviceOrderDetail.getIs_Update_Sign());
            data.putExtra("updateOrderTotal",
                    serviceOrderDetail.getUpdate_Order_Total());
            data.putExtra("orderState",
                    serviceOrderDetail.getOrder_State());
            setResult(RESULT_OK, data);
        } else {
            // No detail was loaded, for example when back is pressed before the request returns.
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference. Clearing it only when
        // it is this one keeps that newer instance reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        // getExtras is used directly, so the starting intent must carry extras. A missing
        // "serviceType" reads as 0, which selects the offline layout.
        Bundle bundle = getIntent().getExtras();
        oid = bundle.getString("oid");
        serviceType = bundle.getInt("serviceType");

        handler = new MyHandler(this);
        instance = this;

        // No content view is set yet; the layout is inflated only after the detail arrives, in
        // dataBind.
        getServiceOrderDetail();
    }

    private void initView() {
        // 0 means offline here; any other value, such as 1 or 2, takes the online layout.
        if (serviceType == 0) {
            initOfflineServiceDetail();
        } else {
            initOnlineServiceDetail();
        }
    }

    private void initOfflineServiceDetail() {
        // Inflated into the view field rather than set by id, because this root view is later
        // passed to BuyUitl for the chat.
        view = LayoutInflater.from(this).inflate(
                R.layout.activity_offline_service_order_detail, null);
        setContentView(view);
        offlineServiceViewHolder = new OfflineServiceViewHolder();
        offlineServiceViewHolder.sv_offline_details = (ScrollView) findViewById(R.id.sv_offline_details);
        offlineServiceViewHolder.classifyName = (TextView) findViewById(R.id.tv_classifyName);
        offlineServiceViewHolder.peerText = (TextView) findViewById(R.id.tv_peerText);
        offlineServiceViewHolder.peerNickName = (TextView) findViewById(R.id.tv_peerNickName);

        offlineServiceViewHolder.orderNumber = (TextView) findViewById(R.id.tv_orderNumber);

        offlineServiceViewHolder.priceStart = (TextView) findViewById(R.id.tv_priceStart);
        offlineServiceViewHolder.priceUnit = (TextView) findViewById(R.id.tv_priceUnit);
        offlineServiceViewHolder.startTime = (TextView) findViewById(R.id.tv_startTime);
        offlineServiceViewHolder.startUnit = (TextView) findViewById(R.id.tv_startUnit);

        offlineServiceViewHolder.numberText = (TextView) findViewById(R.id.tv_numberText);

        offlineServiceViewHolder.servicePrice = (TextView) findViewById(R.id.tv_servicePrice);

        // The original-price row and the price-edit row are toggled by updatePriceDataBind, which
        // makes at most one of them visible.
        offlineServiceViewHolder.originPriceContext = (LinearLayout) findViewById(R.id.ll_originPriceContext);
        offlineServiceViewHolder.originPrice = (TextView) findViewById(R.id.tv_priceActually);
        offlineServiceViewHolder.updatePriceContext = (LinearLayout) findViewById(R.id.ll_servicePriceContext);
        offlineServiceViewHolder.changePriceEdit = (EditText) findViewById(R.id.ed_amount);
        offlineServiceViewHolder.saveChange = (Button) findViewById(R.id.btn_saveChange);

        offlineServiceViewHolder.serviceTime = (TextView) findViewById(R.id.tv_serviceTime);
        // serviceState and the three order buttons are fields outside the holder because
        // stateRelatedServiceDetailDataBind drives them for both layouts.
        serviceState = (TextView) findViewById(R.id.tv_serviceState);
        offlineServiceViewHolder.serviceAddress = (TextView) findViewById(R.id.tv_serviceAddress);
        offlineServiceViewHolder.serviceContact = (TextView) findViewById(R.id.tv_serviceContact);
        offlineServiceViewHolder.serviceContactNumber = (TextView) findViewById(R.id.tv_serviceContactNumber);
        offlineServiceViewHolder.leaveMessage = (TextView) findViewById(R.id.tv_leaveMessage);

        // Shows the confirmation time. In order state 2 it becomes clickable and opens the time
        // picker, and its text is what the finished button submits.
        offlineServiceViewHolder.serviceConfirmTime = (TextView) findViewById(R.id.tv_serviceConfirmTime);

        offlineServiceViewHolder.leaveMessageTitle = (TextView) findViewById(R.id.tv_leaveMessageTitle);

        orderState1 = (Button) findViewById(R.id.btn_orderState1);
        orderState2 = (Button) findViewById(R.id.btn_orderState2);
        orderState3 = (Button) findViewById(R.id.btn_orderState3);

        contactBuyer = (Button) findViewById(R.id.btn_contactPeer);
    }

    private void initOnlineServiceDetail() {
        // The online layout carries only the header, price and state widgets; it has no price
        // editor, confirmation-time view or scroll view.
        setContentView(R.layout.activity_online_service_order_detail);
        onlineServiceViewHolder = new OnlineServiceViewHolder();
        onlineServiceViewHolder.classifyName = (TextView) findViewById(2131166270);
        onlineServiceViewHolder.peerText = (TextView) findViewById(2131166271);
        onlineServiceViewHolder.peerNickName = (TextView) findViewById(2131166272);

        onlineServiceViewHolder.orderNumber = (TextView) findViewById(2131166275);

        onlineServiceViewHolder.priceStart = (TextView) findViewById(2131166278);
        onlineServiceViewHolder.priceUnit = (TextView) findViewById(2131166279);
        onlineServiceViewHolder.startTime = (TextView) findViewById(2131166280);
        onlineServiceViewHolder.startUnit = (TextView) findViewById(2131166281);

        serviceState = (TextView) findViewById(2131166282);

        orderState1 = (Button) findViewById(2131166283);
        orderState2 = (Button) findViewById(2131166284);
        orderState3 = (Button) findViewById(2131166285);

        // Looked up by the same id as in the offline layout, so onClick recognises it with a
        // single id check.
        contactBuyer = (Button) findViewById(R.id.btn_contactPeer);
    }

    /**
     * Runs each time a detail arrives. It sets a fresh content view and holder and then fills
     * them, so the screen is rebuilt rather than updated in place.
     */
    private void dataBind() {
        // 初始化view
        initView();
        // 绑定数据
        if (serviceType == 0) {
            offlineServiceDetailDataBind();
        } else {
            onlineServiceDetailDataBind();
        }

    }

    private void offlineServiceDetailDataBind() {
        // With a null detail nothing is bound, and the buttons keep their layout defaults.
        if (serviceOrderDetail != null) {
            offlineServiceViewHolder.classifyName.setText(serviceOrderDetail
                    .getClassify_Name());
            offlineServiceViewHolder.peerText.setText(resources
                    .getString(R.string.seller_buyer));
            offlineServiceViewHolder.peerNickName.setText(serviceOrderDetail
                    .getBuy_Nick_Name());
            offlineServiceViewHolder.orderNumber.setText(serviceOrderDetail
                    .getOrder_Id());

            // Offline price and start quantity come from the offline fields; online binding reads
            // the speech fields instead.
            offlineServiceViewHolder.priceStart.setText(serviceOrderDetail
                    .getPrice_Offline().toString());
            offlineServiceViewHolder.priceUnit.setText(serviceOrderDetail
                    .getPriceUnitText(this));
            offlineServiceViewHolder.startTime.setText(serviceOrderDetail
                    .getStart_Offline().toString());
            offlineServiceViewHolder.startUnit.setText(serviceOrderDetail
                    .getPriceStartText(this));

            offlineServiceViewHolder.numberText.setText(serviceOrderDetail
                    .getQuantity());
            offlineServiceViewHolder.serviceTime.setText(serviceOrderDetail
                    .getOrder_Pre_Time());
            offlineServiceViewHolder.serviceAddress.setText(serviceOrderDetail
                    .getAddress_Detail());
            offlineServiceViewHolder.serviceContact.setText(serviceOrderDetail
                    .getLink_Preson());
            offlineServiceViewHolder.serviceContactNumber
                    .setText(serviceOrderDetail.getLink_Phone());
            offlineServiceViewHolder.leaveMessage.setText(serviceOrderDetail
                    .getLeave_Msg());

            // An update sign of 0 shows the original total; any other value shows the updated
            // total.
            if (serviceOrderDetail.getIs_Update_Sign() == 0) // 未改过价
            {
                offlineServiceViewHolder.servicePrice.setText(serviceOrderDetail
                        .getOrder_Total().toString());
            } else {
                offlineServiceViewHolder.servicePrice.setText(serviceOrderDetail
                        .getUpdate_Order_Total().toString());
            }

            offlineServiceViewHolder.serviceConfirmTime.setText(serviceOrderDetail
                    .getOrder_Confirm_Time());
            // Only in state 2 can the seller pick a confirmation time. The picker is built here so
            // its lists exist before the first tap opens it.
            if (serviceOrderDetail.getOrder_State() == 2) {
                initPopupWindow();
                offlineServiceViewHolder.serviceConfirmTime.setClickable(true);
                offlineServiceViewHolder.serviceConfirmTime
                        .setOnClickListener(this);
            } else {
                offlineServiceViewHolder.serviceConfirmTime.setClickable(false);
            }

            offlineServiceViewHolder.leaveMessageTitle
                    .setText(resources
                            .getString(R.string.offlineOrderdetail_leaveMessageTitle));

            // Runs before the state binding. Both read the same refund and update flags, and the
            // editor is shown only for state 4 with refund sign 1 and no earlier change.
            updatePriceDataBind(serviceOrderDetail);
            // 状态栏数据和底部button绑定状态
            stateRelatedServiceDetailDataBind();
        }
    }

    /**
     * Acts only in order state 4. With refund sign 1 and no earlier change, it shows the editor
     * and wires the save button. Once the price has been changed, it shows the original total;
     * otherwise it hides both rows. In any other state the rows keep the visibility the layout
     * gives them.
     */
    private void updatePriceDataBind(final ServiceOrderDetail serviceOrderDetail) {
        int orderState = serviceOrderDetail.getOrder_State();
        int refundState = serviceOrderDetail.getRefund_sign();
        int isUpdateSign = serviceOrderDetail.getIs_Update_Sign();
        if (orderState == 4) {
            if (refundState == 1 && isUpdateSign == 0) {
                offlineServiceViewHolder.updatePriceContext
                        .setVisibility(View.VISIBLE);
                offlineServiceViewHolder.originPriceContext
                        .setVisibility(View.GONE);

                offlineServiceViewHolder.saveChange
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Double priceChanged;
                                // Empty or non-numeric input is dropped silently, with no request
                                // and no message.
                                try {
                                    priceChanged = Double
                                            .parseDouble(offlineServiceViewHolder.changePriceEdit
                                                    .getText().toString());
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // The new price must be strictly below the original total. With a
                                // total of 100, entering 80 sends operation 9 with 80, while 100
                                // or 120 only shows the toast.
                                if (priceChanged < serviceOrderDetail
                                        .getOrder_Total()) {
                                    // On success, actionAfterUpdateSuccess reads this same edit
                                    // text again to store the new total.
                                    updateServiceOrderState(oid, 9,
                                            priceChanged);
                                } else {
                                    Utils.showToast(
                                            SellerOrderDetailActivity.this,
                                            "改价金额应小于原价", Toast.LENGTH_SHORT);
                                }
                            }
                        });
            } else if (isUpdateSign == 1) {
                // Price already changed: the editor is hidden and the original total is shown,
                // while servicePrice holds the updated total.
                offlineServiceViewHolder.updatePriceContext
                        .setVisibility(View.GONE);
                offlineServiceViewHolder.originPriceContext
                        .setVisibility(View.VISIBLE);
                offlineServiceViewHolder.originPrice
                        .setText(serviceOrderDetail.getOrder_Total()
                                .toString());
            } else {
                offlineServiceViewHolder.updatePriceContext
                        .setVisibility(View.GONE);
                offlineServiceViewHolder.originPriceContext
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps order state, refund sign and seller appraisal flag onto the status text and the bottom
     * buttons. Each visible button gets this activity as listener, and onClick acts on the label,
     * so the label set here decides the request sent. States 1, 2, 8 and 3 are handled only for
     * service type 0. Other types in those states fall to the last branch, which hides the buttons
     * and blanks the status. No branch makes the third button visible.
     */
    private void stateRelatedServiceDetailDataBind() {

        // Shadows the serviceType field: this is the detail's own service type, not the intent
        // extra, and it can be 2, as onClick tests.
        int serviceType = serviceOrderDetail.getService_Type();
        int orderState = serviceOrderDetail.getOrder_State();
        int commentState = serviceOrderDetail.getSaller_Apprise_ident();
        int refundState = serviceOrderDetail.getRefund_sign();
        int priceUpdateState = serviceOrderDetail.getIs_Update_Sign(); // 是否改过价

        contactBuyer.setText(resources.getString(R.string.common_contactBuyer));
        contactBuyer.setOnClickListener(this);

        // State 1, waiting for booking: the seller has no action, only the status text.
        if (orderState == 1 && serviceType == 0) {
            // 待预约
            orderState3.setVisibility(View.GONE);
            serviceState
                    .setText(resources
                            .getString(R.string.orderdetail_serviceState_seller_servicewaited));
            orderState1.setVisibility(View.GONE);
            orderState2.setVisibility(View.GONE);
        } else if (orderState == 2 && serviceType == 0) {
            // 待服务
            orderState3.setVisibility(View.GONE);
            // Refund sign 0 means no refund request, and 1 a request awaiting the seller. Sign 3
            // is what a successful agree sets locally and is shown as refund being processed.
            if (refundState == 0) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_seller_servicedoing));
                if (serviceType == 0) {
                    // The finished label submits the confirmation time as operation 15, and the
                    // unfinished label sends operation 4.
                    orderState1.setVisibility(View.VISIBLE);
                    orderState2.setVisibility(View.VISIBLE);
                    orderState1
                            .setText(resources
                                    .getString(R.string.orderdetail_button_seller_serviceFinished));
                    orderState2
                            .setText(resources
                                    .getString(R.string.orderdetail_button_seller_serviceUnfinished));
                    orderState1.setOnClickListener(this);
                    orderState2.setOnClickListener(this);
                } else {
                    orderState1.setVisibility(View.GONE);
                    orderState2.setVisibility(View.GONE);
                }
            } else if (refundState == 1) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refunding));
                // Only the agree-refund button is offered here; it sends operation 8.
                orderState1.setVisibility(View.VISIBLE);
                orderState2.setVisibility(View.GONE);
                orderState1
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_sureRefund));
                orderState1.setOnClickListener(this);
            } else if (refundState == 3) {
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refundDeal));
            }
        } else if (orderState == 8 && serviceType == 0) {
            // 已设置确认时间
            orderState3.setVisibility(View.GONE);
            // State 8, confirmation time set: the mark-done button sends operation 5, which moves
            // the local order to state 3 on success.
            if (refundState == 0) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_seller_svcMarkDone));
                if (serviceType == 0) {
                    orderState1.setVisibility(View.VISIBLE);
                    orderState2.setVisibility(View.GONE);
                    orderState1
                            .setText(resources
                                    .getString(R.string.orderdetail_button_seller_servicemarkdone));
                    orderState1.setOnClickListener(this);
                } else {
                    orderState1.setVisibility(View.GONE);
                    orderState2.setVisibility(View.GONE);
                }
            } else if (refundState == 1) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refunding));
                orderState1.setVisibility(View.VISIBLE);
                orderState2.setVisibility(View.GONE);
                orderState1
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_sureRefund));
                orderState1.setOnClickListener(this);
            } else if (refundState == 3) {
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refundDeal));
            }
        } else if (orderState == 3 && serviceType == 0) {
            // 待验收
            orderState3.setVisibility(View.GONE);
            // State 3, waiting for the buyer's acceptance.
            if (refundState == 0) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_seller_serviceConfirmBuyer));
                // This label sends operation 7 for service type 2 and 6 otherwise; either success
                // moves the local order to state 4.
                orderState1.setVisibility(View.VISIBLE);
                orderState1
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_serviceFinished2));
                orderState2.setVisibility(View.GONE);
                orderState1.setOnClickListener(this);
            } else if (refundState == 1) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refunding));
                // With a pending refund the seller may agree (operation 8, refund sign becomes 3)
                // or refuse (operation 13, refund sign becomes 2).
                orderState1.setVisibility(View.VISIBLE);
                orderState2.setVisibility(View.VISIBLE);
                orderState1
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_sureRefund));
                orderState2
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_refuseRefund));
                orderState1.setOnClickListener(this);
                orderState2.setOnClickListener(this);
            } else if (refundState == 2) {
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refundSuccess));
            } else if (refundState == 3) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refundDeal));
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
            }
        } else if (orderState == 4) {
            // 改价
            if (refundState == 0 || priceUpdateState == 1) {
                // 没有退款记录或已改过价
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
                orderState3.setVisibility(View.GONE);
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_seller_orderChanged));
            } else if (refundState == 1 && priceUpdateState == 0) {
                // A pending refund on an unchanged price offers agree (operation 8) or
                // change-price-and-deal (operation 13). The price editor from updatePriceDataBind
                // is shown for the same case.
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refunding));
                orderState1.setVisibility(View.VISIBLE);
                orderState2.setVisibility(View.VISIBLE);
                orderState3.setVisibility(View.GONE);
                orderState1
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_sureRefund));
                orderState2
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_changePriceAndDeal));
                orderState1.setOnClickListener(this);
                orderState2.setOnClickListener(this);
            } else if (refundState == 2) {
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
                orderState3.setVisibility(View.GONE);
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refundSuccess));
            } else if (refundState == 3) {
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
                orderState3.setVisibility(View.GONE);
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_refundDeal));
            }
        } else if (orderState == 5) {
            // 待评价
            orderState3.setVisibility(View.GONE);
            // commentState is the seller appraisal flag. 0 offers a button that opens
            // AppraisalActivity, and 1 leaves only the status text.
            if (commentState == 0) {
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_seller_servicewaitedReview));
                orderState1.setVisibility(View.VISIBLE);
                orderState2.setVisibility(View.GONE);
                orderState1
                        .setText(resources
                                .getString(R.string.orderdetail_button_seller_waitBuyerappraise));
                orderState1.setOnClickListener(this);
            } else if (commentState == 1) {
                orderState1.setVisibility(View.GONE);
                orderState2.setVisibility(View.GONE);
                serviceState
                        .setText(resources
                                .getString(R.string.orderdetail_serviceState_seller_servicewaitedReview));
            }
        } else if (orderState == 6) {
            // 已完成
            orderState1.setVisibility(View.GONE);
            orderState2.setVisibility(View.GONE);
            orderState3.setVisibility(View.GONE);
            serviceState
                    .setText(resources
                            .getString(R.string.orderdetail_serviceState_seller_serviceFinished));
        } else if (orderState == 7) {
            // 服务已完成
            orderState1.setVisibility(View.GONE);
            orderState2.setVisibility(View.GONE);
            orderState3.setVisibility(View.GONE);
            serviceState
                    .setText(resources
                            .getString(R.string.orderdetail_serviceState_seller_sellerServiceFinished));
        } else {
            // 未知状态
            orderState1.setVisibility(View.GONE);
            orderState2.setVisibility(View.GONE);
            orderState3.setVisibility(View.GONE);
            // Unmatched combinations, including online orders in states 1, 2, 3 and 8, show an
            // empty status and no order buttons.
            serviceState.setText("");
        }
    }

    /**
     * Online orders bind only the header, the speech price fields and the state-driven bar; there
     * is no price editor or confirmation time.
     */
    private void onlineServiceDetailDataBind() {
        if (serviceOrderDetail != null) {
            onlineServiceViewHolder.classifyName.setText(serviceOrderDetail
                    .getClassify_Name());
            onlineServiceViewHolder.peerText.setText(resources
                    .getString(R.string.seller_buyer));
            onlineServiceViewHolder.peerNickName.setText(serviceOrderDetail
                    .getBuy_Nick_Name());
            onlineServiceViewHolder.orderNumber.setText(serviceOrderDetail
                    .getOrder_Id());

            onlineServiceViewHolder.priceStart.setText(serviceOrderDetail
                    .getPrice_Speech().toString());
            onlineServiceViewHolder.priceUnit.setText(serviceOrderDetail
                    .getPriceUnitText(this));
            onlineServiceViewHolder.startTime.setText(serviceOrderDetail
                    .getStart_Speech().toString());
            onlineServiceViewHolder.startUnit.setText(serviceOrderDetail
                    .getPriceStartText(this));

            // 状态栏数据和底部button绑定状态
            stateRelatedServiceDetailDataBind();
        }
    }

    /**
     * Starts the detail request. The outcome arrives through onNetApiSuccess or onNetApiFail and
     * reaches dataBind or finish through the handler.
     */
    private void getServiceOrderDetail() {
        GetServiceOrderDetailThread getServiceOrderDetailThread = new GetServiceOrderDetailThread();
        getServiceOrderDetailThread.settListener(this);
        getServiceOrderDetailThread.setContext(this);
        getServiceOrderDetailThread.setOid(oid);
        getServiceOrderDetailThread.start();
    }

    @Override
    public void onClick(View v) {
        // Clicks are first dispatched by view id for the contact button, the confirmation-time
        // view and the popup confirm button.
        if (v.getId() == R.id.btn_contactPeer) {
            // 会话
            BuyUitl buyUtil = new BuyUitl(SellerOrderDetailActivity.this, view);
            // The chat gets the buyer's id, icon and nick name; the last argument is 0 for service
            // type 0 and 1 for any other type.
            buyUtil.goToChat(serviceOrderDetail.getBuy_User_Id(),
                    serviceOrderDetail.getBuy_User_Icon(),
                    serviceOrderDetail.getBuy_Nick_Name(),
                    serviceOrderDetail.getService_Id(),
                    serviceOrderDetail.getService_Type() == 0 ? 0 : 1);
        } else if (v.getId() == R.id.tv_serviceConfirmTime) {
            // 日期选择框
            showTiemPickPopupWindow();
        } else if (v.getId() == R.id.btn_sure) {
            // 确定按钮
            offlineServiceViewHolder.serviceConfirmTime.setText(dataRealList
                    .get(wv_date.getCurrentItem())
                    + " "
                    + dataList2.get(wv_date2.getCurrentItem())
                    + ":"
                    + dataList3.get(wv_date3.getCurrentItem()));
            // The confirmation text just written is the day wheel's real date, a space, then hour
            // and minute joined by a colon. For example, picking the third day, hour 09 and minute
            // 30 gives that day's yyyy-MM-dd text followed by " 09:30".
            popupWindow.dismiss();
        }
        // Every click, including the id cases above, then falls through to a match on the view's
        // current text. Text that matches no label does nothing more.
        String btnTxt = "";
        // 按文字判断点击的操作
        if (v instanceof Button)// 按钮
        {
            Button btn = (Button) v;
            btnTxt = (String) btn.getText();
        } else {
            // Views that are not buttons, such as the confirmation-time text, are read the same
            // way.
            TextView tv = (TextView) v;
            btnTxt = (String) tv.getText();
        }

        // Operation codes sent per label are: mark done 5, not served 4, agree refund 8, finished
        // 6 or 7, and change price and deal or refuse refund 13. The waiting-for-appraisal label
        // opens AppraisalActivity instead of sending anything.
        if (btnTxt.equals(resources
                .getString(R.string.orderdetail_button_seller_servicemarkdone))) // 服务上线订单完成
        {
            // On success the local order moves to state 3.
            updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 5);
        } else if (btnTxt
                .equals(resources
                        .getString(R.string.orderdetail_button_seller_serviceUnfinished))) // 未服务
        {
            // On success the local order moves to state 7, which offers no further action.
            updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 4);
        } else if (btnTxt.equals(resources
                .getString(R.string.orderdetail_button_seller_sureRefund))) // 同意退款
        {
            // On success the refund sign becomes 3, shown as refund being processed.
            updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 8);
        } else if (btnTxt
                .equals(resources
                        .getString(R.string.orderdetail_button_seller_serviceFinished2))) // 服务完毕，订单完成
        {
            // Service type 2 sends 7 and any other type sends 6; actionAfterUpdateSuccess treats
            // both alike.
            if (serviceOrderDetail.getService_Type() == 2) {
                updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 7);
            } else {
                updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 6);
            }
        } else if (btnTxt
                .equals(resources
                        .getString(R.string.orderdetail_button_seller_changePriceAndDeal)) // 改价并处理
                || btnTxt.equals(resources
                        .getString(R.string.orderdetail_button_seller_refuseRefund))) // 拒绝退款
        {
            // Both labels send the same code, and success sets refund sign 2 locally.
            updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 13);
        } else if (btnTxt
                .equals(resources
                        .getString(R.string.orderdetail_button_seller_waitBuyerappraise))) // 待买家评价
        {
            // 跳转到评价
            Intent intent = new Intent();
            intent.setClass(SellerOrderDetailActivity.this,
                    AppraisalActivity.class);
            // The order id goes as RelationID and the buyer as ToUserID. No state request is sent,
            // so this screen does not change on return.
            intent.putExtra("RelationID", serviceOrderDetail.getOrder_Id()); // 传入订单ID
            intent.putExtra("ToUserID", serviceOrderDetail.getBuy_User_Id());
            intent.putExtra("IsSaler", 1);
            startActivity(intent);
        } else if (btnTxt
                .equals(resources
                        .getString(R.string.orderdetail_button_seller_serviceFinished))) // 提交确认时间
        {
            // Sends operation 15 with the confirmation-time text as parameter. That text is what
            // the picker last wrote, or the value bound from the detail if the picker was not
            // used.
            updateServiceOrderConfirmTime(
                    serviceOrderDetail.getOrder_Id(),
                    offlineServiceViewHolder.serviceConfirmTime.getText()
                            .toString());
        }
    }

    /**
     * 初始化选择日期popupwindow
     */
    private void initPopupWindow() {
        // The popup layout is inflated only once and reused. The wheels, lists and adapters are
        // rebuilt on every call, which happens each time offline data is bound in state 2.
        if (popupWindowLinearLayout == null) {
            popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.activity_popup_wheel, null);
        }

        wv_date = (WheelView) popupWindowLinearLayout
                .findViewById(R.id.wv_date);

        wv_date.setCyclic(true); // 是否可循环滑动

        wv_date2 = (WheelView) popupWindowLinearLayout
                .findViewById(R.id.wv_date2);

        wv_date2.setCyclic(true); // 是否可循环滑动

        wv_date3 = (WheelView) popupWindowLinearLayout
                .findViewById(R.id.wv_date3);

        wv_date3.setCyclic(true); // 是否可循环滑动

        btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.btn_sure);

        // The confirm button shares onClick, where its id copies the wheel choice into the
        // confirmation-time view.
        btnSure.setOnClickListener(this);

        // 日期初始化
        dataRealList = new ArrayList<String>();
        dataList = new ArrayList<String>();

        // Today's date as yyyy-MM-dd is the base for all 30 day entries.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        String someDay = sdf.format(new Date());

        // Builds 30 entries starting today. dataRealList keeps the yyyy-MM-dd text that gets
        // submitted, and dataList the label shown: the first three read today, tomorrow and the
        // day after, and the rest repeat the date text.
        for (int i = 0; i < 30; i++) {
            dataRealList.add(DateHelper.getSomedayByDate(someDay, "yyyy-MM-dd",
                    0, 0, i, 0, 0, 0));

            switch (i) {
                case 0:
                    dataList.add("今天");
                    break;
                case 1:
                    dataList.add("明天");
                    break;
                case 2:
                    dataList.add("后天");
                    break;
                default:
                    dataList.add(DateHelper.getSomedayByDate(someDay,
                            "yyyy-MM-dd", 0, 0, i, 0, 0, 0));
                    break;
            }

        }

        wv_date.setViewAdapter(new TextAdapter(SellerOrderDetailActivity.this,
                dataList));

        // 小时初始化

        dataList2 = new ArrayList<String>();

        // Hours 00 to 23, zero padded, so the joined time always has two-digit parts.
        for (int i = 0; i < 24; i++) {
            dataList2.add(String.format("%02d", i));
        }

        wv_date2.setViewAdapter(new TextAdapter(SellerOrderDetailActivity.this,
                dataList2));
        // Starts the hour wheel at index 9, the entry "09"; the day and minute wheels are not
        // positioned here.
        wv_date2.setCurrentItem(9, false);

        // 分钟初始化
        dataList3 = new ArrayList<String>();

        // Minutes 00 to 59, zero padded like the hours.
        for (int i = 0; i < 60; i++) {
            dataList3.add(String.format("%02d", i));
        }
        wv_date3.setViewAdapter(new TextAdapter(SellerOrderDetailActivity.this,
                dataList3));
    }

    private void showTiemPickPopupWindow() {
        // Created once and reused; size, background and touch flags are applied again on every
        // show.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(SellerOrderDetailActivity.this);

        }

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popupwindow_bg));
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // popupWindowLinearLayout must already exist. initPopupWindow builds it for orders in
        // state 2, the only state in which the confirmation-time view gets this click listener.
        popupWindow.setContentView(popupWindowLinearLayout);

        // Anchored to the offline scroll view, which only the offline layout provides.
        popupWindow.showAtLocation(
                offlineServiceViewHolder.sv_offline_details, Gravity.BOTTOM, 0,
                0);

    }

    /**
     * Expects obj to be an Object array holding the order id and then the boxed operation code.
     * Rather than fetching again, it applies that operation's expected result to
     * serviceOrderDetail and rebinds the status bar and buttons. Codes without a case leave the
     * screen unchanged.
     */
    private void actionAfterUpdateSuccess(Object obj) {
        Object[] objs = (Object[]) obj;
        String oid = (String) objs[0];
        int orderOperateType = (Integer) objs[1];

        switch (orderOperateType) {
            case 4:
                // 未服务
                serviceOrderDetail.setOrder_State(7);
                stateRelatedServiceDetailDataBind();
                break;
            case 5:
                serviceOrderDetail.setOrder_State(3);

                stateRelatedServiceDetailDataBind();
                break;
            case 8:
                // 同意退款后进入退款处理中
                serviceOrderDetail.setRefund_sign(3);
                stateRelatedServiceDetailDataBind();
                break;
            case 9:
                // 改价
                String priceChanged = offlineServiceViewHolder.changePriceEdit.getText().toString();
                // Marking the price as changed makes the state-4 binding show the order-changed
                // status instead of the refund buttons.
                serviceOrderDetail.setIs_Update_Sign(1);
                serviceOrderDetail.setUpdate_Order_Total(Double
                        .parseDouble(priceChanged));

                offlineServiceViewHolder.servicePrice.setText(priceChanged);

                stateRelatedServiceDetailDataBind();
                Utils.showToast(this, "改价成功", Toast.LENGTH_SHORT);

                break;

            case 6:
            case 7:
                // Operations 6 and 7 both move the order to state 4.
                serviceOrderDetail.setOrder_State(4);
                stateRelatedServiceDetailDataBind();
                break;

            case 13:
                // 拒绝退款
                serviceOrderDetail.setRefund_sign(2);
                stateRelatedServiceDetailDataBind();
                break;
            case 15:
                // 设置确认时间
                serviceOrderDetail.setOrder_State(8);
                stateRelatedServiceDetailDataBind();
                break;
            default:
                break;
        }

    }

    /**
     * Operation 15 carries the picked time as its parameter, with zero price and duration.
     */
    private void updateServiceOrderConfirmTime(String oid, String time) {
        updateServiceOrderState(oid, 15, 0, 0, time);
    }

    /**
     * 更新订单状态
     */
    private void updateServiceOrderState(String oid, int operateType) {
        // Operations without a price or parameter send zero price, zero duration and a null
        // parameter.
        updateServiceOrderState(oid, operateType, 0, 0, null);
    }

    /**
     * 更新订单状态
     */
    private void updateServiceOrderState(String oid, int operateType,
                                         double Free) {
        // Only operation 9 uses this overload, passing the new price as Free.
        updateServiceOrderState(oid, operateType, Free, 0, null);
    }

    /**
     * 更新订单状态
     */
    private void updateServiceOrderState(String oid, int operTtype,
                                         double Free, int times, String parameter) {
        // Each request uses a new UpdateServiceOrderStateThread with this activity as listener, so
        // its result comes back through onNetApiSuccess or onNetApiFail.
        UpdateServiceOrderStateThread updateServiceOrderStateThread = new UpdateServiceOrderStateThread();

        updateServiceOrderStateThread.setContext(this);
        updateServiceOrderStateThread.settListener(this);
        updateServiceOrderStateThread.setOid(oid);
        updateServiceOrderStateThread.setOpearType(operTtype);
        updateServiceOrderStateThread.setTotalFree(Free);
        updateServiceOrderStateThread.setDuration(times);
        updateServiceOrderStateThread.setParameter(parameter);
        updateServiceOrderStateThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Results are told apart by comparing the key with each endpoint string. Codes 0 and 1
        // belong to the detail request and 2 and 3 to state updates; keys matching neither are
        // ignored.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/GetServiceOrderDetail?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handler.sendMessage(msg);
        }

        if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int errCode) {
        // Failures carry the error code as the message object, which the handler appends to the
        // failure text.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/GetServiceOrderDetail?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = errCode;
            handler.sendMessage(msg);
        }

        if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = errCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Handles the messages posted by the listener callbacks and reaches the activity through the
     * owner that WeakHandler returns.
     */
    private static class MyHandler extends
            WeakHandler<SellerOrderDetailActivity> {

        public MyHandler(SellerOrderDetailActivity owner) {
            super(owner);
        }

        /**
         * Holds the owner fetched at the start of each message; it is reassigned every time.
         */
        private SellerOrderDetailActivity sellerOrderDetailActivity;

        @Override
        public void handleMessage(android.os.Message msg) {
            sellerOrderDetailActivity = getOwner();
            switch (msg.what) {
                case 0:
                    // The object must be a ServiceOrderDetail. It replaces any earlier detail and
                    // triggers a full rebuild of the layout.
                    sellerOrderDetailActivity.serviceOrderDetail = (ServiceOrderDetail) msg.obj;
                    sellerOrderDetailActivity.dataBind();
                    break;
                case 1:
                    // 获取详情失败，提示后关闭
                    Utils.showToast(
                            sellerOrderDetailActivity.getResources().getString(
                                    R.string.common_fail)
                                    + msg.obj.toString(),
                            sellerOrderDetailActivity);
                    // A failed detail fetch closes the screen. Since finish is called without
                    // setResult, the caller gets the default canceled result.
                    sellerOrderDetailActivity.finish();
                    break;
                case 2:
                    sellerOrderDetailActivity.actionAfterUpdateSuccess(msg.obj);
                    break;
                case 3:
                    // A failed state update only shows the message. serviceOrderDetail and the
                    // buttons are left as they were, so the seller can press again.
                    Utils.showToast(
                            sellerOrderDetailActivity.getResources().getString(
                                    R.string.common_fail)
                                    + msg.obj.toString(),
                            sellerOrderDetailActivity);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Widgets of the offline layout, filled by initOfflineServiceDetail and read directly by the
     * enclosing activity.
     */
    class OfflineServiceViewHolder {

        private TextView classifyName;
        private TextView peerText;
        private TextView peerNickName;

        private TextView orderNumber;

        private TextView priceStart;
        private TextView priceUnit;
        private TextView startTime;
        private TextView startUnit;

        private TextView numberText;

        private TextView servicePrice;

        /**
         * Row showing the original total once the price has been changed.
         */
        private LinearLayout originPriceContext;
        private TextView originPrice;
        /**
         * Row holding the price editor and save button, shown for a pending refund on an unchanged
         * state-4 order.
         */
        private LinearLayout updatePriceContext;
        private EditText changePriceEdit;
        private Button saveChange;

        private TextView serviceTime;
        private TextView serviceAddress;
        private TextView serviceContact;
        private TextView serviceContactNumber;
        private TextView leaveMessage;

        private TextView serviceConfirmTime;

        private TextView leaveMessageTitle;

        private ScrollView sv_offline_details;
    }

    /**
     * Online-layout widgets: only the header and price fields.
     */
    class OnlineServiceViewHolder {
        private TextView classifyName;
        private TextView peerText;
        private TextView peerNickName;

        private TextView orderNumber;

        private TextView priceStart;
        private TextView priceUnit;
        private TextView startTime;
        private TextView startUnit;

    }

}
