/*
 * Shows the merchant promotion area for the logged-in user and switches between member and
 * non-member layouts. onResume reads the current user's vip_spread_sign and chooses the layout.
 * For non-members it also asks the server for a member parent, and for any logged-in user it
 * requests the main page data. Network callbacks are matched by endpoint key and posted to
 * MyHandle. Message 0 stores the ExtendMainPageData and calls initFunc, which fills the amounts
 * and attaches the click listeners; messages 1 and 2 set parent_userid, which steers the recharge
 * button. A local "VIP_RECHARGE_RESULT_RECEIVER" broadcast with pay_result 1 marks the user as a
 * member, and the next onResume shows the member layout.
 */
package cn.elvivan.businesstime.spread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.extend.GetExtendMainPageDataThread;
import cn.elvivan.businesstime.common.api.extend.IsVipUserParentThread;
import cn.elvivan.businesstime.common.bean.ExtendMainPageData;
import cn.elvivan.businesstime.common.bean.VipSwitch;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

/**
 * 商户专区
 */
public class SpreadActivity extends BaseFragmentActivity implements View.OnClickListener,
        NetApiThread.NetApiThreadListener, INetRequestListener{
    private Context context;
    private MyHandle handle;
    private CommonTitleBar commonTitleBar;//头部

    private CommonLoginTip clt_login_tip;//登录提示
    /**
     * Member parent id from the IsVipUserParent reply: null before any reply, "" after a failure.
     * Either empty value makes the recharge button open SpreadUpperLevelActivity instead of the
     * agreement screen.
     */
    private String parent_userid;

    private LinearLayout ll_spread_head;//非会员头部
    private RelativeLayout rl_spread_transbonus;//转出奖金
    private TextView tv_spread_recharge;//我要充值
    private TextView tv_spread_transbonus_integer;//转出奖金整数部分
    private TextView tv_spread_transbonus_decimal;//转出奖金小数部分
    private TextView tv_spread_iwanttospread;//我要推广
    private TextView tv_spread_trans;//我要转出

    private TextView tv_spread_jackpot;//推广奖金(累计)
    private TextView tv_spread_transferredbonus;// 已转出奖金

    private ImageView iv_crown;//会员标识
    private LinearLayout ll_spread_levels_revenue;//层级收益
    private TextView tv_spread_one_level, tv_spread_two_level, tv_spread_three_level;
    private LinearLayout ll_spread_one, ll_spread_two, ll_spread_three;

    /**
     * Starts as an empty object so the transfer button and initFunc have something to read before
     * the first response replaces it.
     */
    private ExtendMainPageData smpd = new ExtendMainPageData();
    /**
     * Set in onResume before the data request is made; initFunc reads it to decide whether to fill
     * the three level counts.
     */
    private int own_vip_sign = -1;// 0非会员 1会员

    private VipSwitch vipSwitch = new VipSwitch();

    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private int type = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread);

        context = this;
        handle = new MyHandle(this);

        initBroadcast();
        initView();
    }

    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Only updates the cached login user; the visible layout changes on the next onResume,
        // which rereads vip_spread_sign.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    int payReuslt = bundle.getInt("pay_result");
                    if (1 == payReuslt) {
                        MyApplication.getInstance().getCurLoginUser().setVip_spread_sign(1);
                    }
                }

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("VIP_RECHARGE_RESULT_RECEIVER");
        // Registered with LocalBroadcastManager, so only in-process local broadcasts reach it;
        // onDestroy unregisters it.
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        // When not logged in, only the login tip is shown and no requests are made.
        if (MyApplication.getInstance().islogin()) {//是否登录
            clt_login_tip.setVisibility(View.GONE);
            if (1 == MyApplication.getInstance().getCurLoginUser().getVip_spread_sign()) {
                own_vip_sign = 1;
                ll_spread_head.setVisibility(View.GONE);
                iv_crown.setVisibility(View.VISIBLE);
                ll_spread_levels_revenue.setVisibility(View.VISIBLE);

            } else {
                own_vip_sign = 0;
                ll_spread_head.setVisibility(View.VISIBLE);
                iv_crown.setVisibility(View.GONE);
                ll_spread_levels_revenue.setVisibility(View.GONE);
                // The member-parent lookup runs only for non-members, because only the non-member
                // header uses parent_userid.
                isVipUserParentThread();
            }
            // Called on every resume, so the amounts refresh each time the screen returns to the
            // foreground.
            getExtendMainPageDataThread();
            // 请求网络数据
        } else {
            clt_login_tip.setVisibility(View.VISIBLE);
        }

        // super.onResume runs after the views and requests are set up.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_spread_transbonus:// 转出奖金
                toSpreadList(0);
                break;
            case R.id.tv_spread_recharge:// 我要充值
                if (Utils.isEmpty(parent_userid)) {
                    intent = new Intent(context, SpreadUpperLevelActivity.class);
                    startActivity(intent);
                 } else {
                    intent = new Intent(context, SpreadDealActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("vip_parent_id", parent_userid);//会员专区的拟上级
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_spread_iwanttospread:// 我要推广
                intent = new Intent(context, SpreadShareActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_spread_trans:// 我要转出
                intent = new Intent(context, SpreadTransActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current transferable amount from smpd; before data arrives this comes
                // from the empty initial object.
                bundle.putDouble("trans_bonus", smpd.getExtend_money());//我要转出
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_spread_one_level:// 层级收益 一级
                toSpreadList(7);
                break;
            case R.id.ll_spread_two_level:// 层级收益 二级
                toSpreadList(8);
                break;
            case R.id.ll_spread_three_level:// 层级收益 三级
                toSpreadList(9);
                break;
            default:
                break;
        }
    }

    /**
     * The list type codes come from onClick: 0 for the transferable bonus, 7, 8 and 9 for level
     * one to three revenue.
     */
    private void toSpreadList(int type) {
        Intent intent = new Intent(context, SpreadListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void initView() {
        commonTitleBar = (CommonTitleBar) findViewById(R.id.ctb_spread_title);

        tv_spread_jackpot = (TextView) findViewById(R.id.tv_spread_jackpot);
        tv_spread_transferredbonus = (TextView) findViewById(R.id.tv_spread_transferredbonus);

        ll_spread_head = (LinearLayout) findViewById(R.id.ll_spread_head);
        tv_spread_recharge = (TextView) findViewById(R.id.tv_spread_recharge);
        rl_spread_transbonus = (RelativeLayout) findViewById(R.id.rl_spread_transbonus);
        tv_spread_transbonus_integer =
                (TextView) findViewById(R.id.tv_spread_transbonus_integer);
        tv_spread_transbonus_decimal =
                (TextView) findViewById(R.id.tv_spread_transbonus_decimal);
        iv_crown = (ImageView) findViewById(R.id.iv_crown);
        ll_spread_levels_revenue = (LinearLayout) findViewById(R.id.ll_spread_levels_revenue);
        tv_spread_one_level = (TextView) findViewById(R.id.tv_spread_one_level);
        tv_spread_two_level = (TextView) findViewById(R.id.tv_spread_two_level);
        tv_spread_three_level = (TextView) findViewById(R.id.tv_spread_three_level);
        ll_spread_one = (LinearLayout) findViewById(R.id.ll_spread_one_level);
        ll_spread_two = (LinearLayout) findViewById(R.id.ll_spread_two_level);
        ll_spread_three = (LinearLayout) findViewById(R.id.ll_spread_three_level);
        tv_spread_iwanttospread = (TextView) findViewById(R.id.tv_spread_iwanttospread);
        tv_spread_trans = (TextView) findViewById(R.id.tv_spread_trans);
        clt_login_tip = (CommonLoginTip) findViewById(R.id.clt_login_tip);
    }

    /**
     * Runs on each successful main-page response. The click listeners on these views are attached
     * only here, so those buttons respond only after the first response.
     */
    public void initFunc() {
        tv_spread_recharge.setOnClickListener(this);
        rl_spread_transbonus.setOnClickListener(this);
        tv_spread_iwanttospread.setOnClickListener(this);
        tv_spread_trans.setOnClickListener(this);
        commonTitleBar.setShow(true, false, false);
        if (1 == own_vip_sign) {
            // All three lines use the same spread_level_one format string, each filled with its
            // own level count.
            tv_spread_one_level.setText(String.format(getResources().getString(
                    R.string.spread_level_one), smpd.getExtend_first_count()));
            tv_spread_two_level.setText(String.format(getResources().getString(
                    R.string.spread_level_one), smpd.getExtend_second_count()));
            tv_spread_three_level.setText(String.format(getResources().getString(
                    R.string.spread_level_one), smpd.getExtend_third_count()));
        }
        // split takes a regex, so the dot is escaped. For example, if round2StringDecimal returns
        // "12.50", rs[0] is "12" and rs[1] is "50", shown as "12" and ".50".
        String[] rs = Utils.round2StringDecimal(smpd.getExtend_money()).split("\\.");// .保留两位小数;[0]:整数部分；[1]:小数部分；
        tv_spread_transbonus_integer.setText(rs[0]);// 可转出奖金
        tv_spread_transbonus_decimal.setText("." + rs[1]);
        tv_spread_jackpot.setText(String.valueOf(smpd.getTotal_extend_money()));// 推广奖金(累计)
        tv_spread_transferredbonus.setText(String.valueOf(smpd.getOut_extend_money()));// 已转出奖金

        ll_spread_one.setOnClickListener(this);
        ll_spread_two.setOnClickListener(this);
        ll_spread_three.setOnClickListener(this);

    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Each endpoint key maps to a fixed pair of codes (success/failure): main page 0/-1,
        // member parent 1/2, relation 3/4.
        if (tKey.equals("http://203.0.113.10:8085/api/Extend/GetExtendMoney?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handle.sendMessage(msg);
        }

        if (tKey.equals("http://203.0.113.10:8085/api/Extend/IsVipUserParent?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
        
        if (tKey.equals("http://203.0.113.10:8085/api/Extend/BuildExtendRelation?requestParms=REQUESTPARMS")) {//此处暂时未使用到此回调方法
            Message message=new Message();
            message.what=3;
            message.obj = obj;
            handle.sendMessage(message);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if (tKey.equals("http://203.0.113.10:8085/api/Extend/GetExtendMoney?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }

        if (tKey.equals("http://203.0.113.10:8085/api/Extend/IsVipUserParent?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }
        
        if (tKey.equals("http://203.0.113.10:8085/api/Extend/BuildExtendRelation?requestParms=REQUESTPARMS")) {//此处暂时未使用到此回调方法
            Message message=new Message();
            message.what=4;
            message.obj = returnCode;
            handle.sendMessage(message);
        }
    }

    // 新接口的请求（BaseNetworkRequest）也交给上面的处理
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String msg) {
        // The three-argument callbacks from INetRequestListener drop the message text and reuse
        // the two-argument routing.
        onNetApiSuccess(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String msg) {
        onNetApiFail(tKey, returnCode);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

/** 
 * 网络请求
 */

    private void getExtendMainPageDataThread() {// 获取推广首页数据
        GetExtendMainPageDataThread thread = new GetExtendMainPageDataThread();
        thread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());// 当前登录用户的UID
        thread.setContext(context);
        thread.settListener(this);
        thread.start();

    }

    private void isVipUserParentThread() {// 获取当前登录用户的会员上级
        IsVipUserParentThread thread = new IsVipUserParentThread();
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }
    
    /** 
     * 消息传递
     *  */
    public static class MyHandle extends WeakHandler<SpreadActivity> {
        public MyHandle(SpreadActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SpreadActivity sActivity = getOwner();
            switch (msg.what) {
                case -1:// 获取主页数据失败
                    Utils.showToast(
                            sActivity.getResources().getString(R.string.get_spread_main_data_fail),
                            sActivity);
                    break;
                case 0:
                    // The result is cast to ExtendMainPageData, and initFunc then redraws the
                    // amounts from it.
                    sActivity.smpd = (ExtendMainPageData) msg.obj;
                    sActivity.initFunc();
                    break;
                case 1:
                    sActivity.parent_userid = msg.obj.toString();
                    break;
                case 2:
                    // An empty string after a failure makes Utils.isEmpty route the recharge
                    // button to SpreadUpperLevelActivity.
                    sActivity.parent_userid = "";
                    break;
                case 3:
                    sActivity.vipSwitch = (VipSwitch) msg.obj;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
