/*
 * Lets a logged-in user buy a diamond or crown membership by naming an inviter through that
 * inviter's 11-digit phone number. onCreate reads a UserLevel from the "user" extra into inherited
 * fields, after which the screen decides visibility and price. A user who already has an inviter
 * and is a VIP is sent straight to the crown payment screen. Otherwise each edit of the phone
 * field is checked and, if valid, starts IsVipUserByParamsThread; its onNetApi* callbacks are
 * turned into Message codes for MyHandle, which records the inviter and enables the confirm button
 * only for inviters of level 1 or higher. Confirming opens ComfirmSpreadrPayActivity with price,
 * purchase type, inviter data and date.
 */
package cn.elvivan.businesstime.membership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.IsVipUserByParamsThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.membership.model.UserLevel;
import cn.elvivan.businesstime.pay.activity.ComfirmSpreadrPayActivity;

import java.util.Locale;

/**
 * 会员充值
 */
public class MembershipRechargeActivity extends AbsMemberShipRechargeActivity implements View.OnClickListener, INetRequestListener {

    private ImageView iv_invite_code_success,iv_membership_tip;
    private Button btn_sure;
    private EditText et_yaoqingma;
    private TextView tv_invite_code_info, tv_tip,tv_membership_money,tv_membership_tip;
    private String invite;
    private Context context;
    private SysUser user;
    /**
     * Replaced in MyHandle case 2 with the user returned by the lookup; its level goes to the
     * payment screen as parentType.
     */
    private SysUser parent_user = new SysUser();//邀请人
    KeyBoradPopupWindow kp;
    public View view;
    private MyHandle handle;
    private NiftyDialogBuilder builder;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * Null until a lookup succeeds; then sent to the payment screen as "parentPhoneNumber".
     */
    private String parentPhoneNumber;
    /**
     * When true, showUserLevel skips the automatic jump to the crown payment.
     */
    private boolean isRechargeOther;


    private int renzheng = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_membership_recharge);
        user = MyApplication.getInstance().getCurLoginUser();
        // Without a login, the screen shows a toast asking to log in ("请先登录") and closes, skipping
        // all view setup, so none of the handlers below are ever wired.
        if (user == null) {
            Utils.showToast("请先登录", this);
            finish();
        } else {
            view = getWindow().getDecorView();
            // Created before initView because the text watcher registered there can start a lookup
            // whose callbacks post to this handler.
            handle = new MyHandle(this);
            initView();
            // The extra may be absent; showUserLevel then changes nothing and setRechargeBtn works
            // from the inherited defaults.
            userLevel = (UserLevel) getIntent().getSerializableExtra("user");
            showUserLevel(userLevel);
            // Must come after showUserLevel, because both calls read hasParent, isVip and type,
            // which that method sets.
            setRechargeBtn();
            showRechargeMoney();
        }
    }

    @Override
    public void showUserLevel(UserLevel userLevel) {

        // Copies the level data into inherited fields that setRechargeBtn and both payment methods
        // read later.
        if (null != userLevel) {
            this.userLevel = userLevel;
            parent_id = userLevel.getParent_id();
            hasParent = userLevel.isHasParent();
            isVip = userLevel.isVip();
            PARENT_SPREAD_TYPE = userLevel.getPARENT_SPREAD_TYPE();
            if (!isRechargeOther) {
                // Example: hasParent=true and isVip=true opens the payment screen with Type 3 at
                // once, with no phone number typed; the rest of onCreate still sets up this screen
                // underneath.
                if (hasParent&&isVip) {
                    rechargeHuangGuanMember();
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //确定充值
            case R.id.btn_sure:
                // startActivity returns without waiting for the payment screen, so the button is
                // enabled again within this same call.
                btn_sure.setEnabled(false);
                // Inherited type 3 means crown; any other value means diamond, the same test
                // showRechargeMoney uses, so the price shown matches the price charged.
                if(3==type){
                    rechargeHuangGuanMember();
                }else{
                    rechargeDiamondMember();
                }
                btn_sure.setEnabled(true);
                break;
        }
    }



    /**
     * Double.parseDouble throws NumberFormatException if the configured price string is not
     * numeric. relative_id is the parent_id from the UserLevel extra unless a later lookup
     * overwrote it with the typed inviter's id.
     */
    private void rechargeHuangGuanMember() {
        Intent payIntent = new Intent(this, ComfirmSpreadrPayActivity.class);
        payIntent.putExtra("money", Double.parseDouble(AppUtils.getHuangGuanPrice(this)));
        payIntent.putExtra("Type", 3);
        payIntent.putExtra("parentType", parent_user != null ? parent_user.getVipSpreadSign() : 0);
        payIntent.putExtra("parentPhoneNumber", parentPhoneNumber);
        payIntent.putExtra("phoneNumber", user.getMobilePhone());
        payIntent.putExtra("date", DateHelper.getCurrentDate());
        payIntent.putExtra("relative_id", parent_id);
        startActivity(payIntent);
    }

    /**
     * Same extras as the crown path except the diamond price and Type 1.
     */
    private void rechargeDiamondMember() {
        //充值钻石会员
            Intent payIntent = new Intent(this, ComfirmSpreadrPayActivity.class);
            payIntent.putExtra("money", Double.parseDouble(AppUtils.getDiamondMemberShipPrice(this)));
            payIntent.putExtra("Type", 1);
            payIntent.putExtra("parentType", parent_user != null ? parent_user.getVipSpreadSign() : 0);
            payIntent.putExtra("parentPhoneNumber", parentPhoneNumber);
            payIntent.putExtra("phoneNumber", user.getMobilePhone());
            payIntent.putExtra("date", DateHelper.getCurrentDate());
            payIntent.putExtra("relative_id", parent_id);
            startActivity(payIntent);

    }




    /**
     * Lookup mode 2 searches by the upper-cased value that dataVerification left in invite, so it
     * must run after that check.
     */
    private void isVip() {
        isVipUserByParamsThread(2, invite);//用邀请码查会员接口2
    }


    /**
     * Returns false and shows a red tip for the first failing rule: empty, containing special
     * characters, or equal to the user's own spread code. The own-code test trims both sides and
     * compares in upper case, so "abc" matches a stored " ABC ". It relies on a logged-in user,
     * which onCreate ensured.
     */
    private boolean dataVerification() {
        boolean flag = true;
        String invite_code = Utils.replaceNullToEmpty(et_yaoqingma.getText().toString().trim(), "");
        if (Utils.isEmpty(invite_code)) {
            tv_invite_code_info.setVisibility(View.VISIBLE);
            Utils.setTipText(context, tv_invite_code_info, R.string.invite_code_empty, R.color.tip_text_red);
            flag = false;
        } else if (!Utils.NoSpecialCharacter(invite_code)) {
            tv_invite_code_info.setVisibility(View.VISIBLE);
            Utils.setTipText(context, tv_invite_code_info, R.string.invite_code_format_error, R.color.tip_text_red);
            flag = false;
        } else if (invite_code.toUpperCase(Locale.CHINA).equals(Utils.replaceNullToEmpty(MyApplication.getInstance().getCurLoginUser().getSpreadCode()).trim().toUpperCase(Locale.CHINA))) {
            tv_invite_code_info.setVisibility(View.VISIBLE);
            Utils.setTipText(context, tv_invite_code_info, R.string.invite_code_is_self, R.color.tip_text_red);
            flag = false;
        } else {
            tv_invite_code_info.setVisibility(View.INVISIBLE);
        }
        // Stored even when the check fails; it is only used after a true result.
        invite = invite_code.toUpperCase(Locale.CHINA);
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down goes through Utils.hideInput, which receives the focused view and the
        // event; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideInput(getCurrentFocus(), ev, this.context);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only ever makes views visible and never hides them. A user with an inviter who is already a
     * VIP leaves the input and button as laid out, since showUserLevel sent them on to payment.
     */
    private void setRechargeBtn() {
        tv_tip.setVisibility(View.VISIBLE);
            if (!hasParent) {//没有上级
                et_yaoqingma.setVisibility(View.VISIBLE);
                btn_sure.setVisibility(View.VISIBLE);
            } else if (hasParent && !isVip) {//有上线，但是不是会员
                et_yaoqingma.setVisibility(View.VISIBLE);
                btn_sure.setVisibility(View.VISIBLE);
            }
    }

    public void initView() {
        iv_membership_tip = (ImageView) findViewById(R.id.iv_membership_tip);
        iv_invite_code_success = (ImageView) findViewById(R.id.iv_invite_code_success);
        btn_sure = ((Button) findViewById(R.id.btn_sure));
        // Kept disabled until MyHandle confirms an inviter of level 1 or higher.
        btn_sure.setEnabled(false);
        tv_tip = ((TextView) findViewById(R.id.tv_tip));
        tv_invite_code_info = (TextView) findViewById(R.id.tv_invite_code_info);
        tv_membership_money = (TextView) findViewById(R.id.tv_membership_money);
        tv_membership_tip = (TextView) findViewById(R.id.tv_membership_tip);
        et_yaoqingma = (EditText) findViewById(R.id.et_yaoqingma);
        btn_sure.setOnClickListener(this);
        et_yaoqingma.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 10 characters shows "请输入11位手机号码" (enter an 11-digit phone number) and
                // disables the button; 11 characters that pass dataVerification start the lookup.
                // Because of the && short-circuit, dataVerification is only called for
                // 11-character input.
                if (s != null && s.toString().trim().length() == 11 && dataVerification()) {
                    isVip();
                } else {
                    tv_invite_code_info.setVisibility(View.VISIBLE);
                    Utils.setTipText(context, tv_invite_code_info, "请输入11位手机号码", R.color.tip_text_red);
                    iv_invite_code_success.setVisibility(View.GONE);
                    btn_sure.setEnabled(false);
                }
            }
        });
    }

    /**
     * Picks label, price and icon with the same type rule used when confirming.
     */
    private void showRechargeMoney() {
        if(3==type){
            tv_membership_tip.setText("我要充值为皇冠会员");
            tv_membership_money.setText(String.format("¥%s",AppUtils.getHuangGuanPrice(context)));
            iv_membership_tip.setImageDrawable(getResources().getDrawable(R.drawable.ic_membership_crown));
        }else{
            tv_membership_tip.setText("我要充值为钻石会员");
            tv_membership_money.setText(String.format("¥%s",AppUtils.getDiamondMemberShipPrice(context)));
            iv_membership_tip.setImageDrawable(getResources().getDrawable(R.drawable.ic_membership_diamond));
        }
    }


    /**
     * 处理接口返回的消息
     */
    public static class MyHandle extends WeakHandler<MembershipRechargeActivity> {
        public MyHandle(MembershipRechargeActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MembershipRechargeActivity mActivity = getOwner();
            // Code 24 shows the loading dialog, 2 handles a found result and 23 a failed lookup.
            // Codes 0, 1, 21 and 22 do nothing, and 13 and 14 have no case, so they reach only
            // super.handleMessage.
            switch (msg.what) {
                case 24:
                    LoadingProgressDialog.startProgressDialog("正在验证邀请码，请稍后", mActivity);
                    break;
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    // A String result means no usable user came back, so the number is reported as
                    // invalid ("号码无效").
                    if (msg.obj instanceof String) {
                        mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
                        Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "号码无效", R.color.tip_text_red);
                    } else {
                        if (msg.obj != null) {
                            mActivity.parent_user = (SysUser) msg.obj;
                            if (null != mActivity.parent_user) {
                                mActivity.parent_id = mActivity.parent_user.getUserId();
                                mActivity.parentPhoneNumber = mActivity.parent_user.getMobilePhone();
                                mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
                                mActivity.iv_invite_code_success.setVisibility(View.GONE);
                                // Inviter level -1 (invalid) or 0 (ordinary member) keeps the
                                // button disabled. Level 2 shows gold, 3 shows crown and any other
                                // value, such as 1, shows diamond; all three enable payment.
                                // parent_id and parentPhoneNumber are stored before this test,
                                // even for levels that cannot pay.
                                if (mActivity.parent_user.getVipSpreadSign() == -1) {
                                    Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "号码无效", R.color.tip_text_red);
                                    mActivity.btn_sure.setEnabled(false);
                                } else if (mActivity.parent_user.getVipSpreadSign() == 0) {
                                    Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "普通会员", R.color.tip_text_red);
                                    mActivity.btn_sure.setEnabled(false);
                                } else {
                                    if (2 == mActivity.parent_user.getVipSpreadSign()) {
                                        Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "黄金会员", R.color.tip_text_red);
                                        mActivity.btn_sure.setEnabled(true);
                                    }else if (3 == mActivity.parent_user.getVipSpreadSign()) {
                                        Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "皇冠会员", R.color.tip_text_red);
                                        mActivity.btn_sure.setEnabled(true);
                                    } else {
                                        Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "钻石会员", R.color.tip_text_red);
                                        mActivity.btn_sure.setEnabled(true);
                                    }
                                }
                            }
                        }
                        // Returns before super.handleMessage for a non-String success result;
                        // every other path reaches it.
                        return;
                    }
                    break;
                case 22:
                    break;
                case 23:
                    LoadingProgressDialog.stopProgressDialog();
                    mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
                    Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "号码无效", R.color.tip_text_red);
                    break;
                case 21:
                    break;


            }
            super.handleMessage(msg);
        }
    }


    /**
     * Only the by-phone lookup shows the loading dialog; MyHandle cases 2 and 23 close it again.
     */
    @Override
    public void onNetApiStart(String tKey) {//类似onStart()
        if (tKey.equals(ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD)) {
            handle.sendEmptyMessage(24);
        }
    }


    /**
     * Each request key maps to its own message code: parent lookup 0, by-phone lookup 2, relation
     * building 13, with the result carried in obj.
     */
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String msg) {
        if (tKey.equals(ServerConfig.IS_VIP_USER_PARENT_THREAD)) {
            Message msgObj = new Message();
            msgObj.what = 0;
            msgObj.obj = obj;
            handle.sendMessage(msgObj);
        }
        if (tKey.equals(ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD)) {
            Message msgObj = new Message();
            msgObj.what = 2;
            msgObj.obj = obj;
            handle.sendMessage(msgObj);
        }
        if (tKey.equals(ServerConfig.BUILD_EXTEND_RELATION_THREAD)) {
            Message msgObj = new Message();
            msgObj.what = 13;
            msgObj.obj = obj;
            handle.sendMessage(msgObj);
        }
    }

    /**
     * Failures map to codes 1, 23 and 14, carrying the return code in obj; only 23 updates the
     * screen.
     */
    @Override
    public void onNetApiFail(String tKey, int retCode, String exception) {
        if (tKey.equals(ServerConfig.IS_VIP_USER_PARENT_THREAD)) {
            Message msgObj = new Message();
            msgObj.what = 1;
            msgObj.obj = retCode;
            handle.sendMessage(msgObj);
        }
        if (tKey.equals(ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD)) {
            Message msgObj = new Message();
            msgObj.what = 23;
            msgObj.obj = retCode;
            handle.sendMessage(msgObj);
        }
        if (tKey.equals(ServerConfig.BUILD_EXTEND_RELATION_THREAD)) {
            Message msgObj = new Message();
            msgObj.what = 14;
            msgObj.obj = retCode;
            handle.sendMessage(msgObj);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
    }


    /**
     * This activity is the listener, so the thread reports back through the onNetApi* methods
     * above.
     */
    private void isVipUserByParamsThread(int type, String params) {
        IsVipUserByParamsThread thread = new IsVipUserByParamsThread();
        thread.setType(type);
        thread.setParmsStr(params);
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    /**
     * Stops the progress dialog so one left open by a lookup still running does not outlive the
     * activity.
     */
    @Override
    public void onDestroy() {
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        if (null != kp) {
            kp.dismiss();
        }
        if (null != builder) {
            builder.dismiss();
        }
        LoadingProgressDialog.stopProgressDialog();
        super.onDestroy();
    }


    /**
     * Reapplies only the visibility rules from the current inherited fields; the price and label
     * from showRechargeMoney stay as they are.
     */
    @Override
    public void onViewFresh(UserLevel userLevel) {
        LogUtils.e("MembershipRechargeActivity", "=====onViewFresh==");
        setRechargeBtn();
    }

}
