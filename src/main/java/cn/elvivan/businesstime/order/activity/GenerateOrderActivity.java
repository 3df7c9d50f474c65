/*
 * Builds and submits a service order for the ServiceDetail passed in the launching intent.
 * onCreate wires the views, seeds the address from preferences and binds the seller header, start
 * quantity and total. The quantity field, its plus/minus buttons and its focus and text listeners
 * all share number, minNumber, maxNumber and money; each path clamps the quantity and calls
 * calculateMoney. A popup of three wheels offers a working day within the next 90 days, then an
 * hour, then a minute, from the seller's weekly WorksData, and each wheel rebuilds the ones after
 * it when it changes. Commit runs isVerification, then saveRequestData starts
 * AddServiceOrderThread, whose callbacks post message 512 or 260 to MyHandle.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.order.AddServiceOrderThread;
import cn.elvivan.businesstime.common.bean.ServiceAddress;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.common.widgets.OrderProgress;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 创建订单
 */
public class GenerateOrderActivity extends BaseFragmentActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener {
    /**
     * Seek bar snapping step: onProgressChanged rounds the progress to a multiple of 15.
     */
    private final int STEP = 15;

    private MyApplication mApplication;
    /**
     * Re-read in every onResume; saveRequestData takes the buyer id from it, so a user must be
     * logged in by the time the order is committed.
     */
    private SysUser mLoginUser;
    /**
     * Read from the "servicedetail_key" extra. DataBind, calculateMoney, initPopupWindow and
     * saveRequestData all dereference it, so they only run after onCreate has confirmed it is
     * non-null.
     */
    private ServiceDetail serviceDetail;

    private CommonUserGrade cug_credit_level;
    private Button btn_commit_order;

    private EditText et_order_leavemsg;
    private EditText et_order_grnerate_number;
    private TextView tv_order_wait_time;
    private TextView tv_length;
    private ImageView user_img, iv_certified;
    private TextView tv_username;
    private TextView tv_list_distance;
    private TextView tv_service_item_sex;
    private TextView tv_service_item_price_unit;
    private TextView tv_service_item_price_start;
    private TextView tv_service_item_exist_order_num;
    private TextView tv_service_item_servicename;
    private TextView tv_service_item_price_integer;
    private TextView tv_service_item_price_decimal;
    private TextView tv_service_item_price_startunit;
    private LinearLayout popupWindowLinearLayout;
    private PopupWindow popupWindow;
    private TextView tv_order_totalFree;
    private TextView tv_order_servicetime;
    /**
     * These three views are static so that the static MyHandle and the broadcast receiver can read
     * them directly; each new instance's initView overwrites them.
     */
    public static TextView tv_order_serviceaddress;
    public static TextView tv_order_link_name;
    public static TextView tv_order_link_tel;
    /**
     * Set to the newest instance in onCreate.
     */
    public static GenerateOrderActivity generateOrderActivity;

    /**
     * Current quantity, kept inside [minNumber, maxNumber] by the focus listener, the text
     * watcher, the minus button and isVerification.
     */
    private double number = 0;
    /**
     * Seller's offline start amount, assigned in DataBind.
     */
    private double minNumber = 0;
    /**
     * Set to 99 in DataBind before the quantity field is first filled, so the text watcher clamps
     * against 99 rather than 0.
     */
    private double maxNumber = 0;
    /**
     * Order total from calculateMoney, e.g. an offline price of 30 with number 2 gives 60.
     * isVerification requires it to be above 0 and at most 2000.
     */
    private double money = 0;

    private ImageView iv_plus_time;
    private ImageView iv_minus_time;
    private Button btnSure;
    private OrderProgress order_progress; // 订单点标
    private String[] progressLabels; // 各点标题
    private String[] nodeLabels; // 各点节点旁的标识
    private int[] nodeColors; // 各节点标志的颜色
    private RelativeLayout rl_order_grnerate_serviceaddress; // 地址

    private WheelView wv_date;
    private WheelView wv_date2;
    private WheelView wv_date3;
    /**
     * Two-digit hour labels shown by wv_date2, replaced by a new list in each changeDate call.
     */
    private CopyOnWriteArrayList<String> dataList2 = new CopyOnWriteArrayList<String>();
    /**
     * Seller's weekly schedule. initPopupWindow only uses it when it has exactly 7 entries,
     * indexed Monday 0 through Sunday 6.
     */
    private List<ServiceWorks> WorksData;

    /**
     * Hour and minute bounds parsed from the chosen day's "HH:mm" schedule in changeDate;
     * changeTime reads the minute bounds afterwards.
     */
    private int timeStrat;
    private int timeEnd;
    private int minuteStart;
    private int minuteEnd;
    /**
     * Date on which the popup was built, formatted "yyyy-MM-dd". Picker entries equal to it have
     * their past hours and minutes trimmed.
     */
    private String today;
    /**
     * Two-digit minute labels shown by wv_date3, rebuilt by changeTime.
     */
    private CopyOnWriteArrayList<String> dataList3 = new CopyOnWriteArrayList<String>();
    /**
     * Display labels for wv_date; dataRealList holds the matching "yyyy-MM-dd" date at the same
     * index, and that date is what gets submitted.
     */
    private CopyOnWriteArrayList<String> dataList;
    private CopyOnWriteArrayList<String> dataRealList;
    /**
     * Initially 120. After any seek bar move it becomes progress + 20, and it is sent as the
     * order's valid period.
     */
    private int waittime = 120;
    private CommonTitleBar ctb_order_grnerate_title;

    /**
     * Non-null only while the leave-confirmation dialog is open; onKeyDown uses this to decide
     * between opening and closing it.
     */
    private NiftyDialogBuilder niftydialogbuilder;
    private ServiceAddress serviceAddress;

    private SeekBar seekbar;
    /**
     * Set just before the order is sent; MyHandle only opens the payment screen when it is true.
     */
    private boolean isPay;
    /**
     * Network callbacks post messages here instead of touching views directly.
     */
    private MyHandle handle;
    private RelativeLayout dialogLayout;

    /**
     * The service address shown is locAddress followed by writeAddress; both are replaced by the
     * EditAddressActivity result.
     */
    public String locAddress = ""; // 定位地址
    public String writeAddress = ""; // 输入地址

    /**
     * Registered in onCreate only when setup ran, so onDestroy unregisters only when both of these
     * are set.
     */
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generateorder_layout);
        serviceDetail = (ServiceDetail) getIntent().getSerializableExtra("servicedetail_key");
        // Setup only runs when Utils.queryAndCompleteInformation passes and the detail extra
        // exists. Otherwise the layout is shown but no listener, view field or handler is set.
        if (Utils.queryAndCompleteInformation(this) && serviceDetail != null) {
            mApplication = MyApplication.getInstance();
            handle = new MyHandle(this);
            generateOrderActivity = this;

            // Registered before initView; the login branch of the receiver checks that the static
            // contact views exist before using them.
            registerBroadcast();

            // initView must come first: initData and DataBind write into the views it looks up,
            // and its initPopupWindow call reads serviceDetail, which is already set.
            initView();
            initData();
            DataBind();
        }
    }

    /**
     * 注册支付结果和登录成功的接收Receiver
     */
    private void registerBroadcast() {
        // Local broadcasts are delivered only within this app's process.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_ORDER_RESULT_RECEIVER2");
        filter.addAction("intent_action_login_success");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A payment-result broadcast closes this screen. A login-success broadcast refills
                // the contact name and phone, once the static contact views exist.
                if (intent.getAction() == "PAY_ORDER_RESULT_RECEIVER2") {
                    GenerateOrderActivity.this.finish();
                } else if (intent.getAction() == "intent_action_login_success" && tv_order_link_name != null && tv_order_link_tel != null
                        && tv_order_serviceaddress != null) {
                    setLinkerName();
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen. Without a logged-in user it opens LoginActivity on
        // top of this screen, and a later login-success broadcast fills in the contact fields.
        super.onResume();
        mLoginUser = MyApplication.getInstance().getCurLoginUser();
        if (mLoginUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void initData() {
        // Starts from the last located position stored in preferences. Missing coordinates default
        // to "0" and parse to 0.0; a stored non-numeric value would make Double.parseDouble throw.
        serviceAddress = new ServiceAddress();
        serviceAddress.setCity(PreferencesUtils.getString(this, "CURRENT_CITY", ""));
        serviceAddress.setAddress(PreferencesUtils.getString(this, "CURRENT_ADDRESS", ""));
        serviceAddress.setLongitude(Double.parseDouble(PreferencesUtils.getString(this, "CURRENT_LONGITUDE", "0")));
        serviceAddress.setLatitude(Double.parseDouble(PreferencesUtils.getString(this, "CURRENT_LATITUDE", "0"))); // 纬度
        serviceAddress.setServer_Range(PreferencesUtils.getInt(this, "CURRENT_RANGE", -1));

        // A null address becomes empty. writeAddress is still empty here, so the field shows only
        // the located address.
        locAddress = Utils.replaceNullToEmpty(serviceAddress.getAddress());
        tv_order_serviceaddress.setText(locAddress + writeAddress);

        // 订单流程
        progressLabels = new String[]{"支付订单", "接单", "开始服务", "确认付款"};// 各点标题
        // Same length and order as progressLabels, one entry per node.
        nodeLabels = new String[]{"买", "卖", "卖", "买"}; // 各点节点旁的标识
        // Parallel to progressLabels as well: one color per node.
        nodeColors = new int[]{R.color.base_color_BFBFBF, R.color.base_color_D3D3D3, R.color.base_color_D3D3D3, R.color.base_color_BFBFBF}; // 各节点标志的颜色
        // 订单点标进度
        order_progress.setLabels(progressLabels).setNodeLabels(nodeLabels).setNodeColors(nodeColors).setCompletedPosition(1)
                .setIndicationLayout(R.layout.order_progress_indication_layout).drawView();
    }

    private void initView() {
        order_progress = (OrderProgress) findViewById(R.id.order_progress);
        seekbar = (SeekBar) findViewById(R.id.tv_order_set_seekBar);
        ctb_order_grnerate_title = (CommonTitleBar) findViewById(R.id.ctb_order_grnerate_title);
        // The title-bar back button asks for confirmation through tipSubmint instead of finishing
        // directly.
        ctb_order_grnerate_title.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipSubmint();
            }
        });
        ctb_order_grnerate_title.setRightButtonText("首页");

        ctb_order_grnerate_title.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for the home screen through ExitUtil, without the confirmation dialog.
                ExitUtil.getInstance().gotoHome();
            }
        });

        iv_plus_time = (ImageView) findViewById(R.id.iv_plus_time);
        iv_plus_time.setOnClickListener(this);
        iv_minus_time = (ImageView) findViewById(R.id.iv_minus_time);
        iv_minus_time.setOnClickListener(this);
        tv_service_item_servicename = (TextView) findViewById(R.id.iv_service_item_servicename);
        user_img = (ImageView) findViewById(R.id.id_iv_userpic);
        iv_certified = (ImageView) findViewById(R.id.iv_certified);
        tv_username = (TextView) findViewById(R.id.tv_username);
        cug_credit_level = (CommonUserGrade) findViewById(R.id.rank);
        tv_list_distance = (TextView) findViewById(R.id.tv_list_distance);
        tv_service_item_sex = (TextView) findViewById(R.id.tv_service_item_sex);
        tv_service_item_price_unit = (TextView) findViewById(R.id.tv_service_item_price_unit);
        tv_service_item_price_start = (TextView) findViewById(R.id.tv_service_item_price_start);
        tv_service_item_exist_order_num = (TextView) findViewById(R.id.tv_service_item_exist_order_num);
        tv_service_item_price_integer = (TextView) findViewById(R.id.tv_service_item_price_integer);
        tv_service_item_price_decimal = (TextView) findViewById(R.id.tv_service_item_price_decimal);
        tv_service_item_price_startunit = (TextView) findViewById(R.id.tv_service_item_price_startunit);
        tv_order_totalFree = (TextView) findViewById(R.id.tv_order_totalFree);
        tv_order_servicetime = (TextView) findViewById(R.id.tv_order_servicetime);
        // With no time chosen, the field stays empty apart from the hint, and isVerification
        // rejects empty text.
        tv_order_servicetime.setHint("请选择预约时间");
        tv_order_servicetime.setHintTextColor(getResources().getColor(R.color.base_color_8C8C8C));
        tv_order_servicetime.setOnClickListener(this);
        tv_order_serviceaddress = (TextView) findViewById(R.id.tv_order_serviceaddress);
        tv_order_link_name = (TextView) findViewById(R.id.tv_order_link_name);
        tv_order_link_tel = (TextView) findViewById(R.id.tv_order_link_tel);
        et_order_leavemsg = (EditText) findViewById(R.id.et_order_leavemsg);
        tv_order_wait_time = (TextView) findViewById(R.id.tv_order_wait_time);
        // Underlines the wait-time label by setting the paint's flags.
        tv_order_wait_time.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_length = (TextView) findViewById(R.id.tv_length);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {
                // Snaps the progress to a multiple of STEP. For progress 37, min is 30 and max is
                // 45; 37 > 45 / 2 (22) sends it to 45. For progress 7, min is 0 and max is 15; 7
                // is not > 7, so it goes to 0.
                int progress = seekBar.getProgress();
                int min = (progress / STEP) * STEP;
                int max = (progress / STEP + 1) * STEP;

                // After setProgress the listener runs again with an exact multiple, where progress
                // equals min. The test then fails, which stops the recursion.
                if ((progress > min) && (progress <= max)) {
                    if (progress > max / 2) {
                        seekBar.setProgress(max);
                    } else {
                        seekBar.setProgress(min);
                    }
                }
                // For example, a snapped progress of 45 gives a wait time of 65.
                waittime = seekbar.getProgress() + 20;
                tv_order_wait_time.setText(String.format(getResources().getString(R.string.order_wait_time), waittime));
            }
        });

        // Shows the initial 120 before the user touches the seek bar.
        tv_order_wait_time.setText(String.format(getResources().getString(R.string.order_wait_time), waittime));
        et_order_grnerate_number = (EditText) findViewById(R.id.et_order_grnerate_number);

        // On leaving the field, the typed value is clamped into [minNumber, maxNumber] and the
        // total is recomputed. Non-numeric or empty text counts as 0 and is then raised to the
        // start amount.
        et_order_grnerate_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String numberStr = Utils.replaceNullToEmpty(et_order_grnerate_number.getText(), "0");
                    number = Utils.isNumber(numberStr) ? Double.parseDouble(numberStr) : 0.0;

                    if (number < minNumber) {
                        number = minNumber;
                        et_order_grnerate_number.setText(Utils.round2String(number));
                        // Places the cursor after the rewritten text.
                        et_order_grnerate_number.setSelection(Utils.round2String(number).length());
                        Utils.showToast(GenerateOrderActivity.this, "最小数量不能小于起步数量", Toast.LENGTH_SHORT);
                    } else if (maxNumber < number) {
                        number = maxNumber;
                        et_order_grnerate_number.setText(Utils.round2String(number));
                        et_order_grnerate_number.setSelection(Utils.round2String(number).length());
                        Utils.showToast(GenerateOrderActivity.this, "最大数量不能大于99", Toast.LENGTH_SHORT);
                    }

                    // Recomputed even when no clamping happened, so money follows whatever the
                    // user typed.
                    calculateMoney();
                }
            }
        });

        rl_order_grnerate_serviceaddress = (RelativeLayout) findViewById(R.id.rl_order_grnerate_serviceaddress);
        rl_order_grnerate_serviceaddress.setOnClickListener(this);
        btn_commit_order = (Button) findViewById(R.id.btn_commit_order);
        btn_commit_order.setOnClickListener(this);

        // Called after et_order_grnerate_number and et_order_leavemsg are found, because the
        // watchers attach to them.
        addTextChangedListener();

        // Builds the wheel layout once here; showTiemPickPopupWindow only shows it.
        initPopupWindow();
    }

    private void addTextChangedListener() {
        et_order_grnerate_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is then read back from the field, not from s, so any change made by
                // Utils.round2String is taken into account.
                Utils.round2String(et_order_grnerate_number, s.toString());

                String numberStr = Utils.replaceNullToEmpty(et_order_grnerate_number.getText(), "0");
                // Only the upper bound is enforced while typing. A partial value below the start
                // amount stays until focus is lost or the order is committed.
                if (Utils.isNumeric(numberStr)) {
                    number = Utils.isNumber(numberStr) ? Double.parseDouble(numberStr) : 0.0;

                    if (maxNumber < number) {
                        number = maxNumber;
                        // This setText runs this watcher again. On that pass number equals
                        // maxNumber, so no second rewrite happens.
                        et_order_grnerate_number.setText(Utils.round2String(number));
                        et_order_grnerate_number.setSelection(Utils.round2String(number).length());
                        Utils.showToast(GenerateOrderActivity.this, "最大数量不能大于99", Toast.LENGTH_SHORT);
                    }

                    calculateMoney();
                }
            }
        });

        et_order_leavemsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count label shows the message's char count out of 150 and is updated only
                // for non-empty text.
                if (!Utils.isEmpty(s.toString())) {

                    // 计算留言的实时字数
                    String format = getResources().getString(R.string.order_tv_length_str);
                    tv_length.setText(String.format(format, countTextLength(s.toString()), 150));
                }
            }
        });
    }

    /**
     * Counts each UTF-16 char once, giving the same result as str.length(); a Chinese character
     * counts as 1.
     */
    private int countTextLength(String str) {
        int length = 0;
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            length++;
        }
        return length;
    }

    /**
     * Inflates a new confirmation layout on every call. The confirm button finishes the activity;
     * the cancel button only closes the dialog. Both set niftydialogbuilder back to null so
     * onKeyDown knows the dialog is closed.
     */
    protected void tipSubmint() {
        niftydialogbuilder = NiftyDialogBuilder.getInstance(this);
        dialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_custom_layout, null, false);

        ((EditText) ViewHolder.get(dialogLayout, R.id.et_support_code)).setVisibility(View.GONE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_report)).setVisibility(View.VISIBLE);

        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_niftyxee_cancle)).setText("取消");
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_niftyxee_sure)).setText("确定返回");
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_report)).setText("您还未完成订单，是否确定返回？");

        // Title and message stay empty because the content comes from the custom view. Outside
        // touches don't close it, so only its buttons or the back key do.
        niftydialogbuilder.withTitle(null)
                .withMessage(null)
                .withRound(true)
                .withDuration(200)
                .withEffect(Effectstype.Fadein)
                .isCancelableOnTouchOutside(false);

        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_niftyxee_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                niftydialogbuilder.dismiss();
                niftydialogbuilder = null;
                GenerateOrderActivity.this.finish();
            }

        });

        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_niftyxee_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                niftydialogbuilder.dismiss();
                niftydialogbuilder = null;
            }
        });

        // The custom view must be attached before show.
        niftydialogbuilder.setCustomView(dialogLayout, this);
        niftydialogbuilder.show();
    }

    /**
     * Fills the seller header, prices and units from serviceDetail, then seeds the quantity, total
     * and contact fields. It runs once from onCreate after initView and initData.
     */
    public void DataBind() {
        tv_service_item_servicename.setText(serviceDetail.getClassify_name()); // 服务名
        ImageLoader.getInstance().displayImage(serviceDetail.getUserPicUrl(), user_img, DisplayImageOptionsConfig.options);
        cug_credit_level.showGradeMessage(serviceDetail.getCredit_rating(), true);
        tv_username.setText(Utils.replaceNullToEmpty(serviceDetail.getNick_name()));
        // This text is always replaced by the age below.
        tv_service_item_sex.setText(serviceDetail.getNick_name());
        // Only an identity_state of 3 shows the certified badge.
        if (3 == serviceDetail.getIdentity_state()) {
            iv_certified.setVisibility(View.VISIBLE);
        } else {
            iv_certified.setVisibility(View.GONE);
        }

        // Shows the age computed from a "yyyy-MM-dd" birthday. An empty or unparsable birthday
        // shows "0".
        if (!Utils.isEmpty(serviceDetail.getBirthday())) {
            Date birthday = DateHelper.stringToDate(serviceDetail.getBirthday(), "yyyy-MM-dd");
            // 生日无法解析时显示0
            if (birthday != null) {
                tv_service_item_sex.setText(String.valueOf(DateHelper.getAge(birthday)));
            } else {
                tv_service_item_sex.setText("0");
            }
        } else {
            tv_service_item_sex.setText("0");
        }

        // Any value other than the male string resource gets the female styling. A null sex would
        // throw a NullPointerException from equals.
        if (serviceDetail.getSex().equals(getResources().getString(R.string.male))) {
            tv_service_item_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_service_item_male_bcg));
            tv_service_item_sex.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_service_item_male), null, null, null);
        } else {
            tv_service_item_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_service_item_female_bcg));
            tv_service_item_sex.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_service_item_female), null, null, null);
        }

        tv_length.setText(String.format(getResources().getString(R.string.order_tv_length_str), 0, 150));
        // The sales count is converted to text and back through Utils.parseStr2Int before
        // formatting.
        tv_service_item_exist_order_num.setText(String.format(getResources().getString(R.string.tv_attention_budan_realtime_total),
                Utils.parseStr2Int(String.valueOf(serviceDetail.getSales_sum()))));

        // 线上、线下的切换
        if (serviceDetail.getOnline_Sign() == 0) {

            // An Online_Sign of 0 shows the distance and the offline price and start amount; any
            // other value hides the distance and uses the speech price and start amount.
            tv_list_distance.setVisibility(View.VISIBLE);
            tv_list_distance.setText(Utils.round2StringDecimal(serviceDetail.getDistance()) + getResources().getString(R.string.km)); // 距离

            // The formatted price is split at the dot, e.g. "12.50" becomes "12" and ".50". The
            // format must contain a dot, otherwise rs[1] throws.
            String[] rs = Utils.round2StringDecimal(serviceDetail.getPrice_offline()).split("\\.");
            tv_service_item_price_integer.setText(rs[0]);
            tv_service_item_price_decimal.setText("." + rs[1]);
            tv_service_item_price_start.setText(Utils.round2String(serviceDetail.getStart_offline()));

        } else {
            tv_list_distance.setVisibility(View.GONE);
            // Same integer/decimal split as in the offline branch, using the speech price.
            String[] rs = Utils.round2StringDecimal(serviceDetail.getPrice_speech()).split("\\.");
            tv_service_item_price_start.setText(Utils.round2String(serviceDetail.getStart_speech()));
            tv_service_item_price_integer.setText(rs[0]);
            tv_service_item_price_decimal.setText("." + rs[1]);
        }

        // Both unit labels use the same unit text from getUnit_sign_str.
        tv_service_item_price_unit.setText(String.format(getResources().getString(R.string.budan_str_thread_servicedetail_price_unit),
                serviceDetail.getUnit_sign_str(this)));
        tv_service_item_price_startunit.setText(String.format(getResources().getString(R.string.budan_str_thread_servicedetail_start_unit),
                serviceDetail.getUnit_sign_str(this)));

        String temp_number;
        try {
            // The field shows the start amount cut to an int, e.g. 2.5 becomes "2", while number
            // and minNumber keep the exact value.
            temp_number = Utils.replaceNullToEmpty(String.valueOf((int) serviceDetail.getStart_offline()), "0");
        } catch (Exception e) {
            LogUtils.e("GenerateOrderActivity", "数据类型转换失败", e);
            temp_number = Utils.replaceNullToEmpty(String.valueOf(serviceDetail.getStart_offline()), "0");
        }
        // money is computed from the exact start amount first. The setText below then runs the
        // text watcher, which recomputes it from the field text.
        number = serviceDetail.getStart_offline();
        calculateMoney();
        minNumber = serviceDetail.getStart_offline();
        // Must be set before setText: the watcher fired by setText clamps against maxNumber and
        // would force 0 if it were still 0.
        maxNumber = 99;
        et_order_grnerate_number.setText(temp_number);
        et_order_grnerate_number.setSelection(temp_number.length());

        if (serviceAddress == null) {
            tv_order_serviceaddress.setText("");
        }
        // Contacts are cleared first, then filled from the logged-in user when there is one.
        tv_order_link_name.setText("");
        tv_order_link_tel.setText("");
        setLinkerName();
    }

    /**
     * Without a login the contact fields stay as they are until the login-success broadcast calls
     * this again.
     */
    private void setLinkerName() {
        if (MyApplication.getInstance().islogin()) {
            SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
            tv_order_link_name.setText(sysUser.getNickName());
            tv_order_link_tel.setText(sysUser.getMobilePhone());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the focused view and the event go to Utils.hideInput before normal
        // dispatch; the result of the normal dispatch is returned.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            Utils.hideInput(v, ev, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Always multiplies the offline price by the quantity, whatever Online_Sign is. With a price
     * of 25.5 and number 3, the total shown is 76.50.
     */
    private void calculateMoney() {
        money = MoneyCalculate.multiply(serviceDetail.getPrice_offline(), number);
        tv_order_totalFree.setText(Utils.round2StringDecimal(money));
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from views in both the activity and the time popup, since all of them
        // register this activity as their listener.
        switch (v.getId()) {
            // 减一
            case R.id.iv_minus_time:
                // With a start amount of 3 and number 3, the quantity drops to 2, is set back to
                // 3, and a toast is shown.
                number = number - 1;
                if (number < minNumber) {
                    number = minNumber;
                    Utils.showToast(this, "最小数量不少于起步数量", Toast.LENGTH_SHORT);
                }
                calculateMoney();
                // setText also runs the text watcher, which recomputes the total from the field.
                et_order_grnerate_number.setText(Utils.round2String(number));
                break;

            // 加一
            case R.id.iv_plus_time:
                // There is no upper check here. From 99 the setText below writes 100, the watcher
                // sets it back to 99, and calculateMoney then uses 99.
                number = number + 1;
                et_order_grnerate_number.setText(Utils.round2String(number));
                calculateMoney();
                break;

            // 选择订单时间
            case R.id.tv_order_servicetime:

                // The wheels keep their positions between openings because the same layout is
                // reused.
                showTiemPickPopupWindow(v);
                break;

            // The close icon dismisses the popup without changing the chosen time.
            case R.id.btn_setting_item1:
                popupWindow.dismiss();
                break;

            // Builds "yyyy-MM-dd HH:mm" from the real date at the day wheel's position, not from
            // the display label; isVerification parses the text with this same pattern.
            case R.id.btn_setting_item0:
                // 拼接选择的日期和时间
                tv_order_servicetime.setText(dataRealList.get(wv_date.getCurrentItem()) + " "
                        + dataList2.get(wv_date2.getCurrentItem()) + ":" + dataList3.get(wv_date3.getCurrentItem()));
                popupWindow.dismiss();
                break;

            // 选择我的地址
            case R.id.rl_order_grnerate_serviceaddress:
                // Opens the address editor prefilled with the current contacts, both address parts
                // and coordinates. The result comes back in onActivityResult under request code 0.
                Intent orderUserInfo = new Intent(this, EditAddressActivity.class);
                ServiceAddressListBean address = new ServiceAddressListBean();
                address.setLinkPreson(tv_order_link_name.getText().toString());
                address.setLinkPhone(tv_order_link_tel.getText().toString());
                address.setLinkAddress(locAddress);
                address.setAddressDetail(writeAddress);
                address.setLongitude(serviceAddress.getLongitude());
                address.setLatitude(serviceAddress.getLatitude());
                orderUserInfo.putExtra("ServiceAddress", address);
                startActivityForResult(orderUserInfo, 0);
                break;

            // 提交订单
            case R.id.btn_commit_order:
                // isPay is set only once validation passes, just before sending.
                if (isVerification()) {
                    isPay = true;
                    saveRequestData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks the quantity, time, address, contact and total in turn; the first failure shows a
     * toast and returns false. The clamping branches fix the field but still return false, so the
     * user has to press commit again.
     */
    private boolean isVerification() {
        boolean valid = false;
        String numberStr = Utils.replaceNullToEmpty(et_order_grnerate_number.getText(), "0");
        // Re-parsed from the field because the text may differ from the last value of number.
        number = Utils.isNumber(numberStr) ? Double.parseDouble(numberStr) : 0.0;

        if (number < minNumber) {
            number = minNumber;
            et_order_grnerate_number.setText(Utils.round2String(number));
            et_order_grnerate_number.setSelection(Utils.round2String(number).length());
            Utils.showToast(GenerateOrderActivity.this, "最小数量不能小于起步数量", Toast.LENGTH_SHORT);
        } else if (maxNumber < number) {
            number = maxNumber;
            et_order_grnerate_number.setText(Utils.round2String(number));
            et_order_grnerate_number.setSelection(Utils.round2String(number).length());
            Utils.showToast(GenerateOrderActivity.this, "最大数量不能大于99", Toast.LENGTH_SHORT);
        } else if (number <= 0) {
            number = 1.0;
            et_order_grnerate_number.setText(Utils.round2String(number));
            et_order_grnerate_number.setSelection(Utils.round2String(number).length());
            Utils.showToast(GenerateOrderActivity.this, "最小数量不能小于等于0", Toast.LENGTH_SHORT);
        } else if (Utils.isEmpty(tv_order_servicetime.getText().toString())) {
            Utils.showToast("请选择服务时间", this);
        } else if (DateHelper.dateCompare(DateHelper.stringToDate(tv_order_servicetime.getText().toString(), "yyyy-MM-dd HH:mm"), new Date())) {
            Utils.showToast("请选择服务时间不能是过去时间", this);
        } else if (serviceAddress == null || Utils.isEmpty(tv_order_serviceaddress.getText().toString())) {
            Utils.showToast("请选择服务地址", this);
        } else if (Utils.isEmpty(tv_order_link_name.getText().toString())) {
            Utils.showToast("联系人不能为空", this);
        } else if (Utils.checkPunctuation2(tv_order_link_name.getText().toString())) {
            Utils.showToast("联系人不可包含特殊字符", this);
        } else if (Utils.verifyInputString(tv_order_link_name.getText().toString(), 12)) {
            Utils.showToast("联系人最多12个英文字符或6个中文文字", this);
        } else if (!Utils.validateMobileNumber(tv_order_link_tel.getText().toString())) {
            Utils.showToast("手机号码格式不正确", this);
        } else if (money <= 0) {
            Utils.showToast("订单总金额不能小于等于0", this);
        } else if (money > 2000) {
            Utils.showToast("订单总金额不能大于2000", this);
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Sends the order; MyHandle's case 512 then opens ComfirmOrderPayActivity with the new order's
     * id. mLoginUser is the user read in onResume.
     */
    private void saveRequestData() {
        String leavemessage = et_order_leavemsg.getText().toString(); // 留言
        AddServiceOrderThread thread = new AddServiceOrderThread();
        thread.setSale_UserPic(serviceDetail.getUserPicUrl()); // 出售者在卖时的头像Url
        thread.setService_Id(serviceDetail.getSid()); // 发布服务的sid
        // Service type is always sent as 0.
        thread.setService_Type(0);// 服务类型
        thread.setClassify_Id(serviceDetail.getCid());// 字典表分类id
        thread.setClassify_Name(serviceDetail.getClassify_name()); // 当时的分类名称
        thread.setBuy_User_Id(mLoginUser.getUserId()); // 买家
        thread.setSale_User_Id(serviceDetail.getUid());// 发布者
        thread.setSale_UserName(serviceDetail.getNick_name());// 出售者在卖时的名称
        thread.setPrice_Offline(serviceDetail.getPrice_offline());// 线下的价格
        thread.setStart_Offline(serviceDetail.getStart_offline());// 线下的起步数
        thread.setPrice_Speech(serviceDetail.getPrice_speech());// 电话价格
        thread.setStart_Speech(serviceDetail.getStart_speech());// 电话起步数
        thread.setPrice_Info(serviceDetail.getPrice_info());// 资讯价格
        // Quantity and total are the values left by isVerification and the last calculateMoney.
        thread.setQuantity(number);// 购买数量
        thread.setOrder_Total(money); // 金额(这里是总价)
        thread.setOrder_Pre_Time(tv_order_servicetime.getText().toString());// 订单预约时间
        thread.setLeave_Msg(leavemessage); // 留言
        thread.setLongitude(serviceAddress.getLongitude()); // 经度
        thread.setLatitude(serviceAddress.getLatitude());// 纬度
        // The address sent is the displayed text: the located part followed by the written part.
        thread.setAddress_Detail(tv_order_serviceaddress.getText().toString());// 地址
        thread.setLink_Preson(tv_order_link_name.getText().toString());// 联系人
        thread.setLink_Phone(tv_order_link_tel.getText().toString());// 联系人电话
        // The wait time from the seek bar, 120 if it was never moved.
        thread.setValid_Period(waittime);// 服务等待时间
        thread.setUnit_sign(serviceDetail.getUnit_sign());
        // This progress dialog is closed only in MyHandle, for message 512 or 260.
        LoadingProgressDialog.startProgressDialog(null, this);
        thread.setContext(this);
        // Success and failure callbacks come back to onNetApiSuccess and onNetApiFail, which
        // forward them to handle.
        thread.settListener(this);
        thread.start();
    }

    private void showTiemPickPopupWindow(View v) {
        // Created once and reconfigured on each call; the content comes from initPopupWindow, so
        // the wheel state persists between openings.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        // 设置popUpWindow背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.translucent_background));
        // 设置popupWindow的宽度和高度
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        // Fills the screen over a translucent background, with the picker anchored at the bottom.
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        // 给popupWindow添加事件
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 给popupWindow添加布局
        popupWindow.setContentView(popupWindowLinearLayout);
        // 显示popupWindow
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void initPopupWindow() {
        // Inflated only once, even if this method is called again.
        if (popupWindowLinearLayout == null) {
            popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.wheel_picker_time, null);
        }

        wv_date = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date);
        // The day and hour wheels wrap around; the minute wheel does not.
        wv_date.setCyclic(true);

        wv_date2 = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date2);
        wv_date2.setCyclic(true);

        wv_date3 = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date3);
        wv_date3.setCyclic(false);

        btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.btn_setting_item0);
        btnSure.setOnClickListener(this);
        ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout.findViewById(R.id.btn_setting_item1);
        iv_close_popowindow.setOnClickListener(this);

        // Both lists are rebuilt together so index i in one matches index i in the other.
        dataRealList = new CopyOnWriteArrayList<String>();
        dataList = new CopyOnWriteArrayList<String>();
        WorksData = serviceDetail.getWorksData();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        today = sdf.format(new Date());
        // Looks at 90 days, starting with today, and keeps only the days the seller works.
        for (int i = 0; i < 90; i++) {
            Date dt = DateHelper.stringToDate(DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 0, i, 0, 0, 0), "yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 1 and turning Sunday's
            // 0 into 7 gives Monday = 1 through Sunday = 7. A Wednesday (4) becomes 3 and reads
            // WorksData.get(2).
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w == 0)
                w = 7;
            // Without a 7-entry schedule, no day is added to either list.
            if (WorksData != null && WorksData.size() == 7) {
                ServiceWorks sw = WorksData.get(w - 1);
                if (sw.getSelected()) {
                    String realDate = DateHelper.getSomedayByDate(today, "yyyy-MM-dd", 0, 0, i, 0, 0, 0);
                    dataRealList.add(realDate);
                    // The first three days get relative labels plus the weekday; later days show
                    // the date and the weekday.
                    switch (i) {
                        case 0:
                            dataList.add("今天  " + DateHelper.getDateToWeekString(realDate));
                            break;
                        case 1:
                            dataList.add("明天  " + DateHelper.getDateToWeekString(realDate));
                            break;
                        case 2:
                            dataList.add("后天  " + DateHelper.getDateToWeekString(realDate));
                            break;

                        default:
                            dataList.add(realDate + " " + DateHelper.getDateToWeekString(realDate));
                            break;
                    }
                }

            }
        }

        // Rebuilds the hour list, and then the minute list, whenever the day changes.
        wv_date.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changeDate();
            }
        });

        wv_date.setViewAdapter(new TextAdapter(this, dataList));
        wv_date.setCurrentItem(0, false);
        // Fills the hour and minute wheels for the first offered day.
        changeDate();
    }

    /**
     * Builds the hour list for the selected day, starting from defaults of 00–23 with minutes
     * 00–60. The defaults stay when the schedule can't be read or parsed.
     */
    private void changeDate() {
        dataList2 = new CopyOnWriteArrayList<String>();
        timeStrat = 00;
        timeEnd = 23;
        minuteStart = 00;
        minuteEnd = 60;
        try {
            // Looks up the same weekday schedule as initPopupWindow; its times are split at ":"
            // into hour and minute.
            Date dt = DateHelper.stringToDate(dataRealList.get(wv_date.getCurrentItem()), "yyyy-MM-dd"); // 例如今天或者其他时间
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w == 0)
                w = 7;
            ServiceWorks sw = WorksData.get(w - 1);
            String strattime = sw.getStart_Time();
            String endtime = sw.getEnd_Time();
            timeStrat = Integer.parseInt(strattime.split(":")[0]);
            timeEnd = Integer.parseInt(endtime.split(":")[0]);
            minuteStart = Integer.parseInt(strattime.split(":")[1]);
            minuteEnd = Integer.parseInt(endtime.split(":")[1]);
        } catch (Exception e) {
            LogUtils.e("GenerateOrderActivity", "选择时间", e);
        }

        // For today, the start moves up to the current hour if that hour lies inside the schedule.
        // With 09:30–18:00 at 14:xx, the hours are 14–18. At 20:xx the current hour is past the
        // end, so 09–18 is kept.
        if (dataRealList.get(wv_date.getCurrentItem()).equals(today)) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            if (hour > timeStrat && hour <= timeEnd) {
                timeStrat = hour;
            }

            // An end hour before the start hour, e.g. 22:00–02:00, falls back to the whole day,
            // 00–23.
            if (timeStrat > timeEnd) {
                timeStrat = 00;
                timeEnd = 23;
            }

            while (timeStrat <= timeEnd) {
                dataList2.add(String.format("%02d", timeStrat));
                timeStrat++;
            }
        } else {
            if (timeStrat > timeEnd) {
                timeStrat = 00;
                timeEnd = 23;
            }
            while (timeStrat <= timeEnd) {
                dataList2.add(String.format("%02d", timeStrat));
                timeStrat++;
            }
        }

        wv_date2.setViewAdapter(new TextAdapter(this, dataList2));
        wv_date2.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changeTime();
            }
        });

        // Resets the hour wheel to the first entry and rebuilds the minutes for it.
        wv_date2.setCurrentItem(0, false);
        changeTime();
    }

    /**
     * Only the first hour starts at minuteStart, and only the last hour ends at minuteEnd. If the
     * list has a single hour, only the start is applied. With 09:30–18:00, hour "09" offers 30–59
     * and hour "18" offers only "00".
     */
    private void changeTime() {
        dataList3 = new CopyOnWriteArrayList<String>();
        int start = 00;
        int end = 59;
        if (wv_date2.getCurrentItem() == 0) {
            start = minuteStart;
        } else if (wv_date2.getCurrentItem() == dataList2.size() - 1) {
            end = minuteEnd;
        }

        if (dataRealList.get(wv_date.getCurrentItem()).equals(today)) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            // Today, in the current hour, the minutes start at the current minute when it lies in
            // range. At 14:45 with hour "14" selected, the list runs 45–59.
            if (minute >= start && minute <= end && hour == Integer.parseInt(dataList2.get(wv_date2.getCurrentItem()))) {
                start = minute;
            }

            // An empty range, e.g. a start minute after the end minute, falls back to 00–59.
            if (start > end) {
                start = 00;
                end = 59;
            }

            while (start <= end) {
                dataList3.add(String.format("%02d", start));
                start++;
            }
        } else {
            if (start > end) {
                start = 00;
                end = 59;
            }
            while (start <= end) {
                dataList3.add(String.format("%02d", start));
                start++;
            }
        }

        wv_date3.setViewAdapter(new TextAdapter(this, dataList3));
        // Always resets to the first minute, so changing the hour discards the earlier minute
        // choice.
        wv_date3.setCurrentItem(0, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // Back opens the confirmation dialog, or closes it if it is already open, and never
            // finishes the activity directly.
            case KeyEvent.KEYCODE_BACK:
                if (niftydialogbuilder == null) {
                    tipSubmint();
                } else {
                    niftydialogbuilder.dismiss();
                    niftydialogbuilder = null;
                }
                handled = true;
                break;
            default:
                // All other keys keep the default behavior.
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Only the order-submission key is handled; the result object is posted as message 512 and
        // read as the new order id.
        if (ServerConfig.ADD_SERVICE_ORDER_THREAD.equals(tKey)) {
            Message msg = new Message();
            msg.what = 512;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // The failure's return code travels as message 260 and is turned into text by
        // ResultStatusConfig.
        if (ServerConfig.ADD_SERVICE_ORDER_THREAD.equals(tKey)) {
            Message msg = new Message();
            msg.what = 260;
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used when opening EditAddressActivity, which returns the saved address.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            ServiceAddressListBean address = (ServiceAddressListBean) data.getSerializableExtra("ServiceAddress");
            tv_order_link_name.setText(address.getLinkPreson());
            tv_order_link_tel.setText(address.getLinkPhone());
            locAddress = address.getLinkAddress();
            writeAddress = address.getAddressDetail();
            serviceAddress.setLongitude(address.getLongitude());
            serviceAddress.setLatitude(address.getLatitude());
            tv_order_serviceaddress.setText(locAddress + writeAddress);
        }
    }

    /**
     * 消息处理
     */
    private static class MyHandle extends WeakHandler<GenerateOrderActivity> {
        public MyHandle(GenerateOrderActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every branch below dereferences the owner returned by the WeakHandler.
            GenerateOrderActivity context = getOwner();
            switch (msg.what) {
                // 下单成功
                case 512:
                    LoadingProgressDialog.stopProgressDialog();
                    String orderId = (String) msg.obj;
                    // The payment screen gets the order id, contacts, time, subject, total,
                    // payType 3 and the quantity with its unit.
                    if (context.isPay) {
                        Intent intent = new Intent(context, ComfirmOrderPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("relative_id", orderId);
                        // The contact and address views are read as the static fields, not through
                        // context.
                        bundle.putString("name", tv_order_link_name.getText().toString());
                        bundle.putString("phoneNumber", tv_order_link_tel.getText().toString());
                        bundle.putString("address", tv_order_serviceaddress.getText().toString());
                        bundle.putString("time", context.tv_order_servicetime.getText().toString());
                        bundle.putString("subject", context.serviceDetail.getClassify_name());
                        bundle.putDouble("money", context.money);
                        bundle.putInt("payType", 3);
                        // String.valueOf of a double keeps the decimal, e.g. 3.0 gives "3.0"
                        // followed by the unit text.
                        bundle.putString("number", String.valueOf(context.number) + context.serviceDetail.getUnit_sign_str(getOwner()));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                    // After a successful order this screen always closes, whether or not the
                    // payment screen was opened.
                    context.finish();
                    break;

                // 下单失败
                case 260:
                    LoadingProgressDialog.stopProgressDialog();
                    // The form stays open, so the user can correct it and commit again.
                    Utils.showToast("订单提交失败，" + ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),
                            context);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here, pairing with registerBroadcast in onCreate.
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
