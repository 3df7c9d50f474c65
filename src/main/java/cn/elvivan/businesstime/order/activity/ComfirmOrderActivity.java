/*
 * Shows a confirmation page for a service order whose request object, an AddServiceOrderThread,
 * arrives serialized in the launching intent; the page fills its views from that object and starts
 * it as the submit request when the pay button is tapped. The request reports back through the
 * NetApiThreadListener callbacks, which only post numbered messages to MyHandle, so the progress
 * dialog, failure toast and result dialog are driven from the handler. A local broadcast with a
 * pay result of 1 opens a payment-success dialog. Every exit from either result dialog except "pay
 * now" finishes both this screen and the static GenerateOrderActivity instance.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.order.AddServiceOrderThread;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p/>
 * Title: ComfirmOrderActivity
 * <p/>
 * Description:提交订单页面
 */
public class ComfirmOrderActivity extends BaseFragmentActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

    /**
     * Obtained in registerBroadcast and used again in onDestroy to unregister the same receiver.
     */
    private LocalBroadcastManager localBroadcastManager;
    private ImageView iv_order_service_seller_image;
    private TextView tv_order_service_price;
    private TextView tv_order_min_service_long;
    private TextView tv_order_confirmatiom_contacts;
    private TextView et_order_confirmatiom_phone;
    private TextView et_order_confirmatiom_serviceaddress;
    private TextView tv_order_confirmatiom_type;
    private TextView et_order_confirmatiom_servicetime;
    private TextView et_order_confirmatiom_number;
    private TextView tv_order_confirmatiom_leavemessage;
    private TextView tv_order_confirmatiom_money;
    private TextView tv_order_confirmatiom_pay;
    private TextView tv_order_confirmatiom_wait_time;
    /**
     * The order request read from the intent; it is also the data source for DataBind and for the
     * extras passed to the pay screen, and it is replaced by a copy whenever a finished run is
     * submitted again.
     */
    AddServiceOrderThread thread;

    private Context context;

    private BroadcastReceiver mReceiver;

    /**
     * Public so MyHandle can assign and read it; it holds whichever dialog was shown last, so each
     * button listener dismisses the dialog that is currently on screen.
     */
    public NiftyDialogBuilder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        // Created before the views and data, because every listener callback posts to this handler
        // once a submit starts.
        handle = new MyHandle(this);
        context = this;
        initView();
        initData();
        DataBind();
        // Registered last; the receiver stays active until onDestroy, including while the pay
        // screen is in front.
        registerBroadcast();
    }

    private void registerBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the action and a pay_result of exactly 1 are required; any other result
                // value is ignored and the page stays open.
                if ("PAY_ORDER_RESULT_RECEIVER".equals(intent.getAction()) &&
                        intent.getExtras().getInt("pay_result") == 1) {
                    actionAfterPaySuccess();
                }
            }
        };

        localBroadcastManager.registerReceiver(mReceiver, new IntentFilter("PAY_ORDER_RESULT_RECEIVER"));
    }

    /**
     * The success dialog offers "view orders", which also opens BuyerOrderListActivity, or
     * "continue buying". Both buttons and a cancel close the order flow by finishing
     * GenerateOrderActivity and this activity.
     */
    private void actionAfterPaySuccess() {
        builder = NiftyDialogBuilder.getInstance(context);
        builder
                .withTitle(null)
                .withMessage("\n支付成功！\n")
                .withDialogBgColor("#ffffff")
                .withDividerColor("#000000")
                .withDuration(200)
                .withEffect(Effectstype.Fadein)
                .isCancelableOnTouchOutside(false)
                .withButton1Text("查看订单")
                .withMessageColor("#3e3a39")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        Intent buyIntent = new Intent(context, BuyerOrderListActivity.class);
                        startActivity(buyIntent);
                        GenerateOrderActivity.generateOrderActivity.finish();
                        finish();
                    }
                })
                .withButton2Text("继续购买")
                .withMessageColor("#3e3a39")
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        GenerateOrderActivity.generateOrderActivity.finish();
                        finish();
                    }
                })
                .show();
        // Set after show; a cancel, for example with the back key, ends the same way as "continue
        // buying", because touches outside the dialog do not cancel it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                builder.dismiss();
                GenerateOrderActivity.generateOrderActivity.finish();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Paired with registerBroadcast, so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        iv_order_service_seller_image = (ImageView) findViewById(R.id.iv_order_service_seller_image);
        tv_order_service_price = (TextView) findViewById(R.id.tv_order_service_price);
        tv_order_min_service_long = (TextView) findViewById(R.id.tv_order_min_service_long);
        tv_order_confirmatiom_contacts = (TextView) findViewById(R.id.tv_order_confirmatiom_contacts);
        et_order_confirmatiom_phone = (TextView) findViewById(R.id.et_order_confirmatiom_phone);
        et_order_confirmatiom_serviceaddress = (TextView) findViewById(R.id.et_order_confirmatiom_serviceaddress);
        tv_order_confirmatiom_type = (TextView) findViewById(R.id.tv_order_confirmatiom_type);
        et_order_confirmatiom_servicetime = (TextView) findViewById(R.id.et_order_confirmatiom_servicetime);
        et_order_confirmatiom_number = (TextView) findViewById(R.id.et_order_confirmatiom_number);
        tv_order_confirmatiom_leavemessage = (TextView) findViewById(R.id.tv_order_confirmatiom_leavemessage);
        tv_order_confirmatiom_money = (TextView) findViewById(R.id.tv_order_confirmatiom_money);
        tv_order_confirmatiom_pay = (TextView) findViewById(R.id.tv_order_confirmatiom_pay);
        tv_order_confirmatiom_wait_time = (TextView) findViewById(R.id.tv_order_confirmatiom_wait_time);
        tv_order_confirmatiom_pay.setOnClickListener(this);
    }

    /**
     * Reads the serializable extra stored under "GenerateOrderThread" and leaves thread unchanged
     * when that extra is absent. Each pay tap calls this again, so thread is refreshed from the
     * extras before every submit.
     */
    public void initData() {
        if (this.getIntent().getExtras().getSerializable("GenerateOrderThread") != null) {
            thread = (AddServiceOrderThread) this.getIntent().getExtras()
                    .getSerializable("GenerateOrderThread");
        }
    }

    /**
     * Copies each order field into its view, with Utils.replaceNullToEmpty guarding nullable
     * values. The wait-time call passes "120" as the second argument. With no order object, it
     * only shows a toast and leaves the views empty.
     */
    public void DataBind() {
        if (thread != null) {
            ImageLoader.getInstance().displayImage(thread.getSale_UserPic(),
                    iv_order_service_seller_image, DisplayImageOptionsConfig.options);
            tv_order_service_price.setText(Utils.replaceNullToEmpty(String.valueOf(thread.getPrice_Offline())));
            tv_order_min_service_long.setText(String.valueOf(thread.getStart_Offline()));
            tv_order_confirmatiom_contacts.setText(Utils.replaceNullToEmpty(thread.getLink_Preson()));
            et_order_confirmatiom_phone.setText(Utils.replaceNullToEmpty(thread.getLink_Phone()));
            et_order_confirmatiom_serviceaddress.setText(Utils.replaceNullToEmpty(thread.getAddress_Detail()));
            tv_order_confirmatiom_type.setText(Utils.replaceNullToEmpty(thread.getClassify_Name()));
            et_order_confirmatiom_servicetime.setText(Utils.replaceNullToEmpty(thread.getOrder_Pre_Time()));
            et_order_confirmatiom_number.setText(Utils.replaceNullToEmpty(String.valueOf(thread.getQuantity())));
            tv_order_confirmatiom_leavemessage.setText(Utils.replaceNullToEmpty(thread.getLeave_Msg()));
            tv_order_confirmatiom_money.setText(Utils.replaceNullToEmpty(thread.getOrder_Total()));
            tv_order_confirmatiom_wait_time.setText(Utils.replaceNullToEmpty(String.valueOf(thread.getValid_Period()), "120"));
        } else {
            Utils.showToast(this, "未获取到订单信息", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_confirmatiom_pay:
                // A submit that is still running is not started a second time.
                if (thread != null && thread.isAlive()) {
                    break;
                }
                // Re-read here so that the null check below and the submit use the object
                // currently held in the extras.
                initData();
                if (thread != null) {
                    // A thread can only be started once, so a submit after an earlier one runs its
                    // own copy.
                    if (thread.getState() != Thread.State.NEW) {
                        thread = copyThread(thread);
                    }
                    // Context and listener are set on every run, including on a fresh copy, so
                    // each run reports to this activity.
                    thread.setContext(this);
                    thread.settListener(this);
                    thread.start();
                } else {
                    Utils.showToast(this,"未获取到订单信息", Toast.LENGTH_LONG);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Makes a new instance by writing source to a byte array with Java serialization and reading
     * it back; the new object is a thread that has not been started. On any exception it returns
     * source itself.
     */
    private AddServiceOrderThread copyThread(AddServiceOrderThread source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (AddServiceOrderThread) in.readObject();
        } catch (Exception e) {
            return source;
        }
    }

    /**
     * Each callback reacts only to the add-service-order key. Message 0 shows the progress dialog;
     * message 1 hides it when the request finishes.
     */
    @Override
    public void onNetApiStart(String tKey) {
        if ("http://203.0.113.10:8085/api/ServiceOrder/AddServiceOrder".equals(tKey)) { // 提交订单
            handle.sendEmptyMessage(0);
        }
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        if ("http://203.0.113.10:8085/api/ServiceOrder/AddServiceOrder".equals(tKey)) { // 提交订单
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if ("http://203.0.113.10:8085/api/ServiceOrder/AddServiceOrder".equals(tKey)) { // 提交订单
            handle.sendEmptyMessage(3);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        if ("http://203.0.113.10:8085/api/ServiceOrder/AddServiceOrder".equals(tKey)) { // 提交订单
            handle.sendEmptyMessage(1);
        }
    }

    /**
     * Assigned first in onCreate and used by all four listener callbacks.
     */
    private MyHandle handle;

    /**
     * Holds its activity through WeakHandler and maps the message codes: 0 shows the progress
     * dialog, 1 hides it, 2 opens the submit-success dialog, and 3 shows the failure toast.
     */
    public static class MyHandle extends WeakHandler<ComfirmOrderActivity> {

        public MyHandle(ComfirmOrderActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final ComfirmOrderActivity context = getOwner();
            switch (msg.what) {
                case 0:
                    LoadingProgressDialog.startProgressDialog("正在提交订单...", context);
                    break;
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    break;
                case 2:
                    // The order id is captured here for the "pay now" button, which passes it to
                    // the pay screen as relative_id.
                    final String orderId=(String) msg.obj;
                    context.builder = NiftyDialogBuilder.getInstance(context);
                    context.builder
                            .withTitle(null)
                            .withMessage("\n订单提交成功，是否立刻支付\n")
                            .withDialogBgColor("#ffffff")
                            .withDividerColor("#000000")
                            .withDuration(200)
                            .withEffect(Effectstype.Fadein)
                            .isCancelableOnTouchOutside(false)
                            .withButton1Text("查看订单")
                            .withMessageColor("#3e3a39")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.builder.dismiss();
                                    Intent buyIntent = new Intent(context, BuyerOrderListActivity.class);
                                    context.startActivity(buyIntent);
                                    GenerateOrderActivity.generateOrderActivity.finish();
                                    context.finish();
                                }
                            })
                            .withButton2Text("立刻支付")
                            .withMessageColor("#3e3a39")
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.builder.dismiss();
                                    // The pay screen receives the order id, the classify name as
                                    // subject, the order total as money, and payType 3. This
                                    // activity is not finished here, so its broadcast receiver can
                                    // still receive the payment result.
                                    Intent intent = new Intent(context, ComfirmOrderPayActivity.class);
                                    Bundle bundle = new Bundle();
                                    //关联id
                                    bundle.putString("relative_id",orderId);
                                    //商品说明
                                    bundle.putString("subject", context.thread.getClassify_Name());
                                    //金额
                                    bundle.putDouble("money", context.thread.getOrder_Total());
                                    //订单类型
                                    bundle.putInt("payType", 3);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            })
                            .show();
                    // Cancelling the submit-success dialog closes the order flow without opening
                    // the pay screen, the same way as the first button minus the order list.
                    context.builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            context.builder.dismiss();
                            GenerateOrderActivity.generateOrderActivity.finish();
                            context.finish();
                        }
                    });
                    break;
                case 3:
                    Utils.showToast("订单提交失败", context);
                    break;
                default:
                    break;
            }
            // Passed on to WeakHandler after the switch, for every message code.
            super.handleMessage(msg);
        }
    }

}
