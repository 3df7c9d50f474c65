/*
 * Collects the first step of a phone-chat service listing: a voice label, weekly service hours, a
 * unit price and a starting duration. It then checks these values and passes them to
 * NewAddTelChatTwoActivity. onCreate reads an optional ServiceDetail for edit mode and config
 * values from AppUtils, builds the views and starts two network threads. Their replies arrive
 * through the NetApiThreadListener callbacks, are wrapped in Messages and are handled by MyHandle,
 * which fills the voice label lists and calls hasEditClick with the sold time. The week grid, the
 * wheel popup and btn_sure share weekList, ret, timeList and endList, and the next button checks
 * the price fields against the configured limits.
 */
package cn.elvivan.businesstime.service.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.TimeDisplayGridviewAdapter;
import cn.elvivan.businesstime.common.api.classify.QuerySecondaryClassificationDataThread;
import cn.elvivan.businesstime.common.api.service.TelChatTimeSpentThread;
import cn.elvivan.businesstime.common.bean.NewAddTelChat;
import cn.elvivan.businesstime.common.bean.QuerySecondaryClassification;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.service.adapter.NewAddChatAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for btn_next, ll_sound_label, btn_sure and the popup close icon, and
 * as the listener for both network threads.
 */
public class NewAddTelChatOneActivity extends BaseFragmentActivity implements
        View.OnClickListener, NetApiThread.NetApiThreadListener {


    private final String TAG = "NewAddTelChatOneActivitys";
    private Context context;

    private NewAddChatAdapter adapter;
    private View view;
    private ReceiveBroadCast receiveBroadCast;
    private IntentFilter filter;
    private MyHandle handler;

    private LinearLayout ll_sound_label;
    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativeLatout ;
    private Button btn_next;
    private Button btn_sure;
    private EditText et_service_setting_unit_price;
    private EditText et_service_setting_min_time;
    private TextView tv_service_setting_min_time_unti;
    /**
     * Static, so the value set here outlives this instance; null means a new service is being
     * added, and non-null means an existing one is being edited.
     */
    public static ServiceDetail serviceDetail;
    // 选择分类
    private List<SysClassify> chatList;
    // 声音标签列表(男生)
    private List<NewAddTelChat> boyList;
    // 声音标签列表(女生)
    private List<NewAddTelChat> girlList;
    private ListView lv_sequence;

    private TextView tv_tel_chat;

    private PopupWindow popWindow;
    private PopupWindow popupWindow;
    private TextView tv_sound_label;
    private ExpandGridView gv_week;

    private CommonTitleBar ctb_newadd_telone;
    // 当前选中的星期位置
    private int ret = 0;

    /**
     * Static list with one ServiceWorks per grid cell; in add mode it is built with days 1 to 7,
     * in edit mode it is replaced by the detail's list, and setTime and btn_sure change its
     * entries in place.
     */
    public static List<ServiceWorks> weekList;
    // 日期
    private WheelView wv_date1;
    private WheelView wv_date2;
    private WheelView wv_date3;

    private TimeDisplayGridviewAdapter timeSettingAdapter;

    /**
     * Sold time from TelChatTimeSpentThread, stored by hasEditClick; it stays 0 until that reply
     * arrives, is compared with total by the next button and is forwarded as callCount.
     */
    private int calculate = 0;
    /**
     * Sent to step two as a string; set to 1 for a new service and copied from the detail when
     * editing.
     */
    private int Unit_sign = 0;
    private int onlineSign = 0;
    /**
     * total, hour, startTime, limit, startPrice and unitPrice are read from AppUtils in findView,
     * before any network reply.
     */
    private int total = 0;
    private int hour = 0;
    private int limit = 0;
    private int startTime = 0;
    private double startPrice;
    private double startOnLine;

    /**
     * Upper bound for the unit price, computed in hasEditClick; it stays 0.0 until the sold-time
     * reply arrives.
     */
    private double price;
    private double unitPrice;
    /**
     * priceOnLine and startOnLine hold the values being entered; both text watchers and the next
     * button write them.
     */
    private double priceOnLine;

    /**
     * Defaults for new week entries and for the wheels; endtime is also the last entry of both
     * wheel lists.
     */
    private String starttime = "08:00";
    private String endtime = "23:59";
    private String labelName;
    private String uid = null;
    private String sid = null;
    private String pid = null;
    private String cid = null;
    private SysUser sysUser;
    private String serviceName;

    /**
     * timeList backs the start wheel; endList is rebuilt by every getEndTime call, and btn_sure
     * indexes it with the end wheel's position, so it must match what wv_date3 shows.
     */
    private ArrayList<String> timeList;
    private ArrayList<String> endList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view because the time picker popup is anchored to it.
        view = LayoutInflater.from(this).inflate(R.layout.activity_servicemonth_telchat_one, null);
        setContentView(view);
        handler = new MyHandle(this);
        context = this;
        sysUser = MyApplication.getInstance().getCurLoginUser();
        try {
            // getExtras() returns null when the intent has no extras; the resulting
            // NullPointerException is caught and treated as add mode.
            serviceDetail  = (ServiceDetail) getIntent().getExtras().getSerializable("servicedetail_key");
        }catch (NullPointerException e){
            serviceDetail = null;
        }

        // Registered here and unregistered in onDestroy, so another screen can close this one by
        // broadcasting service_add_action with the value success.
        receiveBroadCast = new ReceiveBroadCast();
        filter = new IntentFilter();
        filter.addAction("service_add_action");
        registerReceiver(receiveBroadCast, filter);
        // Order matters: findView creates the lists and reads the config that initData uses, and
        // initData runs before setListener, so its edit-mode setText calls do not fire the text
        // watchers.
        findView();
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With nobody signed in, the login screen is opened; otherwise uid is refreshed, and the
        // next button forwards it.
        if (null == MyApplication.getInstance().getCurLoginUser()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            uid = MyApplication.getInstance().getCurLoginUser().getUserId();
        }
    }
    @Override
    protected void onDestroy() {
        if (receiveBroadCast != null) {
            this.unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * @des 查找控件id
     */
    private void findView() {
        ctb_newadd_telone = (CommonTitleBar) findViewById(R.id.ctb_newadd_telone);
        ll_sound_label = (LinearLayout) findViewById(R.id.ll_sound_label);
        tv_sound_label = (TextView) findViewById(R.id.tv_sound_label);
        tv_tel_chat = (TextView) findViewById(R.id.tv_tel_chat);
        gv_week = (ExpandGridView) findViewById(R.id.gv_week);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_service_setting_unit_price = (EditText)findViewById(R.id.et_service_setting_unit_price);
        et_service_setting_min_time = (EditText)findViewById(R.id.et_service_setting_min_time);
        tv_service_setting_min_time_unti = (TextView)findViewById(R.id.tv_service_setting_min_time_unti);
        // 初始化数据
        chatList = new ArrayList<>();
        boyList = new ArrayList<>();
        girlList = new ArrayList<>();
        weekList = new ArrayList<>();
        timeList = new ArrayList<>();

        // Config values that the price checks and hasEditClick rely on; hour is later used as an
        // integer divisor.
        total = AppUtils.getTotalTime(context);
        hour = AppUtils.getInterval(context);
        startTime = AppUtils.getStartTime(context);
        unitPrice = Double.valueOf(AppUtils.getUnitPrice(context)).doubleValue();
        startPrice = AppUtils.getStartPrice(context);
        limit = AppUtils.getPriceLimit(context);


        // Runs after context and timeList are set above, because the wheel lists are filled into
        // timeList.
        initPopupWindow();
    }

    /**
     * @des 初始化数据与列表
     */
    private void initData() {

        // 已登录则取用户id
        if (MyApplication.getInstance().islogin()) {
            uid = MyApplication.getInstance().getCurLoginUser().getUserId();

        }
        // 判断 serviceDetail 是不是为空，不为空说明是编辑
        if (serviceDetail == null) {
            // Add mode: the values come from intent extras, and onlineSign defaults to 2 when the
            // extra is absent.
            onlineSign = getIntent().getIntExtra("onlineSign", 2);
            pid = getIntent().getStringExtra("rootClassid");
            serviceName = getIntent().getStringExtra("className");
            cid = getIntent().getStringExtra("classid");
            Unit_sign = 1;
            // Builds seven unselected entries for days 1 through 7, each spanning starttime to
            // endtime.
            for(int i = 1;i<8;i++) {
                ServiceWorks weektime = new ServiceWorks(i,starttime,endtime,false);
                weekList.add(weektime);
            }

        } else {
            //编辑赋值
            sid = Utils.replaceNullToEmpty(serviceDetail.getSid());
            pid = Utils.replaceNullToEmpty(serviceDetail.getPid());
            cid = Utils.replaceNullToEmpty(serviceDetail.getCid());
            onlineSign = serviceDetail.getOnline_Sign();
            serviceName = serviceDetail.getClassify_name();
            labelName = serviceDetail.getLableName();
            priceOnLine = serviceDetail.getPrice_speech();
            startOnLine = serviceDetail.getStart_speech();
            weekList = serviceDetail.getWorksData();
            Unit_sign = serviceDetail.getUnit_sign();
            tv_sound_label.setText(labelName);
            et_service_setting_unit_price.setText(String.valueOf(priceOnLine));
            // The starting duration is shown as an integer, so 12.7 would appear as 12.
            et_service_setting_min_time.setText(String.valueOf((int)startOnLine));
            // The preview total is unit price times starting duration, for example 2.5 × 10 = 25,
            // formatted by round2StringDecimal.
            String format = String.format(context.getResources().getString(R.string.serviceinfo_detail_tell_min_price_rmb),Utils.round2StringDecimal(priceOnLine * startOnLine));
            tv_service_setting_min_time_unti.setText(format);
        }
        //调用服务接口
        requestTelDataThread(cid);
        //调用服务分类接口
        queryServiceList("2001");
        String config = String.format(context.getResources().getString(R.string.serviceinfo_detail_tell_interval_info),AppUtils.getInterval(context),AppUtils.getUnitPrice(context),AppUtils.getTotalTime(context));
        // Created after weekList is settled for this mode; setTime and btn_sure change its entries
        // and then call notifyDataSetChanged.
        timeSettingAdapter = new TimeDisplayGridviewAdapter(weekList,context);
        tv_tel_chat.setText(config);
        gv_week.setAdapter(timeSettingAdapter);





    }

    /**
     * @des 各种点击事件
     */
    private void setListener() {

        ll_sound_label.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        ctb_newadd_telone.setRightButtonText("首页");
        ctb_newadd_telone.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitUtil.getInstance().gotoHome();
            }
        });
        //设置gridview的item监听
        gv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes weekList, one cell per day.
                setTime(position);
            }
        });
        //设置单位价格的监听
        et_service_setting_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows a toast and a zero total, and leaves priceOnLine at its
                // previous value.
                if (Utils.isEmpty(s.toString())){
                    Toast.makeText(context, "请输入单位价格", Toast.LENGTH_SHORT).show();
                    String format = String.format(context.getResources().getString(R.string.serviceinfo_detail_tell_min_price_rmb),0.00);
                    tv_service_setting_min_time_unti.setText(format);
                }else if (s.toString().equals(".")){
                    et_service_setting_unit_price.setText("");
                    return;
                }else {
                    //价格格式化
                    Utils.round2String(et_service_setting_unit_price, s.toString());
                    priceOnLine = Double.parseDouble(et_service_setting_unit_price.getText().toString());
                    //价格计算
                    String format = String.format(context.getResources().getString(R.string.serviceinfo_detail_tell_min_price_rmb),Utils.round2StringDecimal(MoneyCalculate.multiply(priceOnLine, startOnLine)));
                    tv_service_setting_min_time_unti.setText(format);
                }

            }
        });
        //设置起步的监听
        et_service_setting_min_time.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input leaves startOnLine unchanged and shows a zero total.
                if (Utils.isEmpty(s.toString())){
                    Toast.makeText(context, "请输入起步时间", Toast.LENGTH_SHORT).show();
                    String format = String.format(context.getResources().getString(R.string.serviceinfo_detail_tell_min_price_rmb),0.00);
                    tv_service_setting_min_time_unti.setText(format);
                }else {
                    // The new duration is multiplied by the last priceOnLine stored by the other
                    // watcher or by hasEditClick.
                    startOnLine = Double.parseDouble(s.toString());
                    //价格计算
                    String format = String.format(context.getResources().getString(R.string.serviceinfo_detail_tell_min_price_rmb),Utils.round2StringDecimal(MoneyCalculate.multiply(priceOnLine, startOnLine)));
                    tv_service_setting_min_time_unti.setText(format);
                }

            }

        });


    }

    /**
     * @param totalTime
     * @des 转固定单位起步价格
     */
    private void hasEditClick(int totalTime) {
        calculate = totalTime;

        // Integer division counts only whole intervals: with startPrice 1.0, hour 60, unitPrice
        // 0.5 and totalTime 130, 130/60 = 2 and price = 1.0 + 2 × 0.5 = 2.0. hour must be
        // non-zero, or the division throws ArithmeticException.
        price = startPrice + (totalTime / hour) * unitPrice;
        // 保留一位小数
        DecimalFormat df = new DecimalFormat("#0.0");

        // The minimum total is startTime times price with one decimal place, for example 5 × 2.0
        // gives 10.0.
        String format = String.format(context.getResources().getString(R.string.serviceinfo_detail_tell_min_price_rmb),df.format(new BigDecimal(String.valueOf(startTime*price))));

        // Below one full interval (0 to hour − 1) both fields are locked; otherwise only the unit
        // price can be edited, and a negative totalTime also takes the else branch.
        if (totalTime < hour && totalTime >= 0) {
            // 不让编辑价格与起步
            et_service_setting_unit_price.setEnabled(false);
            et_service_setting_min_time.setEnabled(false);
        } else {
            et_service_setting_unit_price.setEnabled(true);
            et_service_setting_min_time.setEnabled(false);


        }
        // These setText calls fire the text watchers: the first sets priceOnLine and previews it
        // with the old startOnLine, and the second sets startOnLine. The label is then set
        // explicitly, which replaces both previews.
        et_service_setting_unit_price.setText(df.format(new BigDecimal(String.valueOf(price))));
        et_service_setting_min_time.setText(String.valueOf(startTime));
        tv_service_setting_min_time_unti.setText(format);

    }

    // 设置时间
    private void setTime(int position) {

        // Keeps the position for btn_sure, which applies the picked times to weekList.get(ret).
        ret = position;
        // Tapping a selected day clears it without opening the picker; tapping an unselected day
        // opens the picker, and the day becomes selected only when btn_sure is pressed.
        if (weekList.get(ret).getSelected()) {
            weekList.get(ret).setSelected(false);
            if (this.timeSettingAdapter != null) {
                this.timeSettingAdapter.notifyDataSetChanged();
            }
        } else {
            showTiemPickPopupWindow();
        }

    }

    // 底部弹出时间工具popwindow
    private void showTiemPickPopupWindow() {
        // btn_sure sets popWindow to null, so a new window is made after a confirm, while the
        // close icon only dismisses the window, which is then reused.
        if (null == popWindow) {
            popWindow = new PopupWindow(context);
        }
        // 设置popwindow背居
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_menu));
        // 设置popwindow的宽高
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popwindow外部是否可以点击
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // 设置弹出的popwindow绘制区域
        popWindow.setContentView(mLinearLayout);
        // The wheels keep their last positions between openings because mLinearLayout is inflated
        // only once.
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //点击显示声音标签列表
    private void showSexServiceList(View v) {
        if (null == popupWindow) {
            popupWindow = new PopupWindow(context);
        }
        // The list layout and its ListView are inflated once and reused on later openings.
        if (mRelativeLatout == null){
             mRelativeLatout = (RelativeLayout) LayoutInflater.from(
                    context).inflate(R.layout.pop_list_menu, null);

             lv_sequence = (ListView) mRelativeLatout.findViewById(R.id.lv_list);
        }

        sysUser = MyApplication.getInstance().getCurLoginUser();
        // A sex of "0" or "男" selects boyList and anything else selects girlList; the item
        // listener repeats the same test, so position indexes the list that was shown.
        if ("0".equals(sysUser.getSex()) || "男".equals(sysUser.getSex())) {
            adapter = new NewAddChatAdapter(context, boyList);
            lv_sequence.setAdapter(adapter);
        } else {
            adapter = new NewAddChatAdapter(context, girlList);
            lv_sequence.setAdapter(adapter);
        }
        popupWindow = new PopupWindow(context);
        // 设置弹窗背居
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_menu));
        // 设置popwindow的宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popwindow外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 设置弹出的popwindow绘制区域
        popupWindow.setContentView(mRelativeLatout);
        popupWindow.showAsDropDown(v);
        // 按用户性别从对应的列表中取选中的声音标签
        lv_sequence.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The user is read again so that the same list as the adapter's is chosen.
                sysUser = MyApplication.getInstance().getCurLoginUser();
                if ("0".equals(sysUser.getSex())
                        || "男".equals(sysUser.getSex())) {
                    labelName = boyList.get(position).getServiceName();

                } else {
                    labelName = girlList.get(position).getServiceName();

                }
                tv_sound_label.setText(labelName);
                // Cleared after a pick; the next opening builds a new window.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    //初始化底部弹出的时间选择
    private void initPopupWindow(){
        if (mLinearLayout == null){
            mLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.date_option1, null);
        }

        // 开始时间
        this.wv_date1 = (WheelView) mLinearLayout.findViewById(R.id.wheelview_date_id_01);
        // The first wheel is hidden, leaving only the start and end wheels in use.
        this.wv_date1.setVisibility(View.GONE);
        this.wv_date2 = (WheelView) mLinearLayout.findViewById(R.id.wheelview_date_id_02);
        this.wv_date2.setCyclic(true);
        this.wv_date3 = (WheelView) mLinearLayout.findViewById(R.id.wheelview_date_id_03);
        this.wv_date3.setCyclic(true);
        this.btn_sure = (Button) mLinearLayout.findViewById(R.id.btn_sure);
        this.btn_sure.setOnClickListener(this);
        final ImageView iv_close_popowindow = (ImageView) mLinearLayout.findViewById(R.id.iv_close_popowindow);
        iv_close_popowindow.setOnClickListener(this);



        // Builds 48 half-hour slots from 00:00 to 23:30, then appends endtime, giving 49 entries;
        // index i is hour i/2, with :30 when i is odd, and getEndTime relies on this mapping.
        for (int i = 0; i < 24; i++) {
            timeList.add(String.format("%s:00", String.format("%02d", i)));
            timeList.add(String.format("%s:30", String.format("%02d", i)));
        }
        timeList.add(endtime);
        this.wv_date2.setViewAdapter(new TextAdapter(context, timeList));
        // Set before getEndTime is called, because getEndTime reads the start wheel's current
        // position.
        this.wv_date2.setCurrentItem(getIndex(timeList,starttime), false);
        this.wv_date3.setViewAdapter(new TextAdapter(context, getEndTime(timeList)));
        // endtime is always the last entry, so getIndex puts the end wheel on its final item.
        this.wv_date3.setCurrentItem(getIndex(getEndTime(timeList),endtime), false);
        //添加change事件
        wv_date2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wv_date3.setViewAdapter(new TextAdapter(context, getEndTime(timeList)));
                wv_date3.setCurrentItem(getIndex(getEndTime(timeList),endtime), false);
            }
        });



    }

    /**
     * Lists the end choices strictly after the start slot, using the same i/2 and odd/even
     * mapping, and finishes with endtime. For example, start index 16 (08:00) gives start 17, so
     * the entries run 08:30 through 23:30 and then 23:59; start index 48 gives only 23:59. Only
     * the size of list is used, and endList is replaced on every call.
     */
    private List<String> getEndTime(List<String> list){
        int start = wv_date2.getCurrentItem()+1;
        endList = new ArrayList<>();
        for (int i=start;i<(list.size()-1);i ++){
            if(i%2==0){
                endList.add(String.format("%s:00", String.format("%02d", i/2)));
            }else{
                endList.add(String.format("%s:30", String.format("%02d", i/2)));
            }

        }
        endList.add(endtime);
        return endList;
    }

    /**
     * Returns the first position that equals item, or list.size() when nothing matches.
     */
    private int getIndex(List<String> list,String item){
        int index = list.size();
        for (int i = 0;i<list.size();i++){
            if (list.get(i).equals(item)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * @param sid 服务分类id
     * @des 获取已销售服务时长
     */
    private void requestTelDataThread(String sid){
        // Runs on its own thread; the reply is matched in the listener callbacks by the
        // GET_TELEPHONE_TIME_THREAD key.
        TelChatTimeSpentThread telChatTimeSpentThread = new TelChatTimeSpentThread();
        telChatTimeSpentThread.setUid(uid);
        telChatTimeSpentThread.setSid(sid);
        telChatTimeSpentThread.setContext(context);
        telChatTimeSpentThread.settListener(this);
        telChatTimeSpentThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:// 下一步
                // Both fields are read fresh here, with "0" passed as the fallback to
                // replaceNullToEmpty.
                startOnLine = Double.parseDouble(Utils.replaceNullToEmpty(et_service_setting_min_time.getText().toString(), "0"));
                priceOnLine = Double.parseDouble(Utils.replaceNullToEmpty(et_service_setting_unit_price.getText().toString(), "0"));

                // At least one selected day is required.
                int count = 0;
                for (int i = 0;i<weekList.size();i++){
                    if (weekList.get(i).getSelected()){
                        count += 1;
                    }
                }
                // The checks run in order, and the first one that fails shows its toast and stops.
                if(Utils.isEmpty(tv_sound_label.getText().toString())){
                    Utils.showToast("请选择声音标签", context);
                }else if (count<1){
                    Utils.showToast("请选择服务时间", context);
                }else if (priceOnLine < startPrice){
                    Utils.showToast("单位价格不能低于"+startPrice+"元/分钟", context);
                }else if (calculate<total){
                    if (priceOnLine> price){
                        // The maximum is shown rounded by Utils.round2StringDecimal.
                        Utils.showToast("单位价格不能高于"+ Utils.round2StringDecimal(price)+"元/分钟", context);
                    }else if (priceOnLine * startOnLine > limit){
                        Utils.showToast("服务总价不能高于"+ limit +"元", context);
                    }else {
                        // Sends the collected values to step two.
                        Intent intent = new Intent(context, NewAddTelChatTwoActivity.class);
                        intent.putExtra("uid",this.uid);
                        intent.putExtra("sid", this.sid);
                        intent.putExtra("pid", this.pid);
                        intent.putExtra("labelName", this.labelName);
                        intent.putExtra("Unit_sign", String.valueOf(this.Unit_sign));
                        intent.putExtra("onlineSign", this.onlineSign);
                        intent.putExtra("serviceName", this.serviceName);
                        intent.putExtra("priceOnLine", this.priceOnLine);
                        intent.putExtra("startOnLine", this.startOnLine);
                        intent.putExtra("priceOnLine", this.priceOnLine);
                        intent.putExtra("callCount", this.calculate);
                        startActivity(intent);
                        // finish removes this screen, so going back from step two does not return
                        // here.
                        finish();
                    }
                }else if(priceOnLine> limit){
                    Utils.showToast("单位价格不能高于"+ limit +"元/分钟", context);
                }else if (priceOnLine * startOnLine > limit){
                    Utils.showToast("服务总价不能高于"+ limit +"元", context);
                }else {
                    Intent intent = new Intent(context, NewAddTelChatTwoActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("sid", sid);
                    intent.putExtra("pid", pid);
                    intent.putExtra("labelName", labelName);
                    intent.putExtra("Unit_sign", String.valueOf(Unit_sign));
                    intent.putExtra("onlineSign", onlineSign);
                    intent.putExtra("serviceName", serviceName);
                    intent.putExtra("priceOnLine", priceOnLine);
                    intent.putExtra("startOnLine", startOnLine);
                    intent.putExtra("priceOnLine", priceOnLine);
                    intent.putExtra("callCount", calculate);
                    this.startActivity(intent);
                    this.finish();

                }
                break;
            // The label popup opens only once at least one label list has data.
            case  R.id.ll_sound_label:// 切换标签
                if (boyList.isEmpty() && girlList.isEmpty()){
                    Toast.makeText(context, "未获取到数据，请检查网络...", Toast.LENGTH_SHORT).show();
                }else {
                    showSexServiceList(v);
                }

                break;

            case R.id.btn_sure:

                // Applies the wheel choices to the day stored in ret, taking the start from
                // timeList and the end from endList at the wheels' current positions.
                ServiceWorks serviceWorks =  weekList.get(ret);
                serviceWorks.setSelected(true);
                serviceWorks.setStart_Time(timeList.get(wv_date2.getCurrentItem()));
                serviceWorks.setEnd_Time(endList.get(wv_date3.getCurrentItem()));


                if (this.timeSettingAdapter != null) {
                    this.timeSettingAdapter.notifyDataSetChanged();
                }
                // popWindow is set to null, so showTiemPickPopupWindow creates a fresh window next
                // time.
                popWindow.dismiss();
                popWindow = null;
                break;
            case R.id.iv_close_popowindow:
                // Only dismisses the window; the day stays unselected and the window object is
                // reused.
                popWindow.dismiss();
                break;
            default:break;
        }

    }


    /**
     * Finishes the activity only when the action is service_add_action and its extra of the same
     * name equals success.
     */
    public class ReceiveBroadCast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result =intent.getStringExtra("service_add_action");
            String action =  intent.getAction();
            if("service_add_action".equals(action)){
                if("success".equals(result)){
                    NewAddTelChatOneActivity.this.finish();
                }

            }

        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each down touch passes the focused view and the event to Utils.hideInput before normal
        // dispatch.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            Utils.hideInput(getCurrentFocus(), ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * @param id
     * @des 查询服务分类数据
     */
    private void queryServiceList(String id) {
        // Same pattern as requestTelDataThread; the reply is matched by the
        // QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD key.
        QuerySecondaryClassificationDataThread querySecondaryClassificationDataThread = new QuerySecondaryClassificationDataThread();
        querySecondaryClassificationDataThread.setId(id);
        querySecondaryClassificationDataThread.setContext(context);
        querySecondaryClassificationDataThread.settListener(this);
        querySecondaryClassificationDataThread.start();
    }

    //handler默认将所有正常返回的消息定义在这里
    private static class MyHandle extends WeakHandler<NewAddTelChatOneActivity> {

        /**
         * The activity is held through WeakHandler and read back with getOwner in handleMessage.
         */
        public MyHandle(NewAddTelChatOneActivity own) {
            super(own);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAddTelChatOneActivity ownerActivity = getOwner();
            int whatMsg = msg.what;
            switch (whatMsg){
                // Code 256 carries the sold time as an Integer, which is unboxed and passed to
                // hasEditClick.
                case 256:
                    int count = (Integer) msg.obj;
                    ownerActivity.hasEditClick(count);
                    break;
                case 257:
                    Utils.showToast("获取已销售服务时长失败，请检查网络...", ownerActivity);
                    LogUtils.e(ownerActivity.TAG, "获取服务时长失败");
                    break;

                //获取分类信息
                case 512:
                    // The lists are cleared first so that a repeated reply does not add
                    // duplicates; the haveData entries come before the noData entries.
                    if(msg.obj instanceof QuerySecondaryClassification) {

                        QuerySecondaryClassification childData_ = (QuerySecondaryClassification) msg.obj;
                        // 数据集合
                        ownerActivity.chatList.clear();
                        // 男服务分类
                        ownerActivity.boyList.clear();
                        // 女服务分类
                        ownerActivity.girlList.clear();
                        // 获取清空所有，防止重复数据
                        // 获取有分类信息
                        ownerActivity.chatList.addAll(childData_.getHaveData());
                        // 获取没有分类信息
                        ownerActivity.chatList.addAll(childData_.getNoData());

                        // 按排序号把分类分到女生、男生两个标签列表
                        int length = ownerActivity.chatList.size();
                        for (int i = 0; i < length; i++) {

                            // An orderIndex below 30 goes to girlList and 30 or above goes to
                            // boyList; each entry keeps the classify id and name.
                            if (ownerActivity.chatList.get(i).getOrderIndex() < 30) {
                                NewAddTelChat newAddTelChat = new NewAddTelChat();
                                newAddTelChat.setCid(ownerActivity.chatList.get(i).getId());
                                newAddTelChat.setServiceName(ownerActivity.chatList.get(i).getClassifyName());
                                ownerActivity.girlList.add(newAddTelChat);
                            } else {
                                NewAddTelChat newAddTelChat = new NewAddTelChat();
                                newAddTelChat.setCid(ownerActivity.chatList.get(i).getId());
                                newAddTelChat.setServiceName(ownerActivity.chatList.get(i).getClassifyName());
                                ownerActivity.boyList.add(newAddTelChat);
                            }
                        }
                    }else{
                        // A reply that is not a classification is shown as text, with a fixed
                        // fallback message.
                        Utils.showToast(Utils.replaceNullToEmpty(msg.obj,"未获取到分类信息"), ownerActivity);
                    }
                    break;
                case 513:
                    Utils.showToast("获取标签信息数据失败，请检查网络...", ownerActivity);
                    LogUtils.e(ownerActivity.TAG, "获取标签信息数据失败");
                    break;
                default:
                    break;
            }
            // Passes the message on to the superclass after this handling.
            super.handleMessage(msg);
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // No views are touched here; the reply is wrapped in a Message with code 256 or 512 and
        // sent to MyHandle.
        if (ServerConfig.GET_TELEPHONE_TIME_THREAD.equals(tKey)){
            Message msg = new Message();
            msg.obj = obj;
            msg.what = 256;

            handler.sendMessage(msg);
        }

        if (ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD.equals(tKey)){
            Message msg = new Message();
            msg.what = 512;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {

        // Failures are sent as code 257 or 513 with the return code as obj, and MyHandle shows a
        // toast and logs an error for each.
        if (ServerConfig.GET_TELEPHONE_TIME_THREAD.equals(tKey)){
            Message msg = new Message();
            msg.obj = returnCode;
            msg.what = 257;
            handler.sendMessage(msg);
        }

        if (ServerConfig.QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD.equals(tKey)){
            Message msg = new Message();
            msg.what = 513;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}
