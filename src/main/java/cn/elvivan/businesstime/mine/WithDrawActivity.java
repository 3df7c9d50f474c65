/*
 * Runs the withdrawal screen: it reads the channel type, amount, balance, channel and withdraw
 * type from the launching intent, loads the user's saved payout accounts for that channel, and
 * lets the user pick, add or delete one. On confirm it validates the amount against 1, the
 * configured single limit and the balance, asks for the pay password in a keyboard popup, then
 * starts a withdraw thread. Every network thread reports to this activity's listener callbacks,
 * which turn each result into a Message code for MyHandler; the handler does the view updates.
 * accountList is shared by the query result, the add-account broadcast, both popups and the delete
 * flow. On success it broadcasts a wallet refresh action and finishes.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.DeleteThirdCashAccountThread;
import cn.elvivan.businesstime.common.api.user.QueryThirdCashAccountDataThread;
import cn.elvivan.businesstime.common.api.user.WalletWithdrawThread;
import cn.elvivan.businesstime.common.bean.ThirdCashAccount;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CashAccountPopupWindow;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.add.CardDataSigler;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面
 */
public class WithDrawActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener,
        NetApiThread.NetApiThreadListener {
    private Context context;
    private Button btn_sure;
    private EditText et_name;
    private RelativeLayout rl_money2;
    private RelativeLayout rl_choose_account;
    private TextView tv_account;
    private TextView tv_tip;
    private EditText et_account;
    private EditText et_cash_money;
    private KeyBoradPopupWindow kp;
    private BuyUitl buyUitl;

    /**
     * Prefilled from the "money" extra, or 0 when absent. The confirm handler overwrites it with
     * the parsed input, and that value goes to the withdraw thread and the success broadcast.
     */
    private double money;
    private String channel = "";
    /**
     * initView has cases only for 0 and 2, so any other value leaves the default title, hints and
     * visibility.
     */
    private int channelType;// 0 “支付宝” 2“银行卡”
    /**
     * Id of the selected payout account. The empty string means nothing is selected, and confirm
     * refuses to go on while it is empty.
     */
    private String pay_id = "";
    /**
     * Single list instance that is shared, never replaced: CashAccountPopupWindow, PopupAdapter
     * and the delete flow all read it by position, so its order must match what those lists show.
     */
    private List<ThirdCashAccount> accountList = new ArrayList<>();
    /**
     * Upper bound for one withdrawal in the confirm check, and also shown in the amount hint.
     */
    private double balance;// 钱包余额
    private CommonTitleBar ctb_cash_activity_title;
    private CashAccountPopupWindow popupWindow;
    private String name = "";
    private NiftyDialogBuilder builder;
    /**
     * A value of 1 selects the refund refresh action in withDrawSuccess. It is also sent as the
     * deal type of the withdraw request.
     */
    private int withDrawType;

    /**
     * 线程执行回调的handler
     */
    private MyHandler handler;

    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Message codes: 1 is withdraw success, 2 is withdraw failure, 3 is the account list loaded, 4
     * and 9 are query or delete failures shown as a toast, and 8 is delete success.
     */
    private static class MyHandler extends WeakHandler<WithDrawActivity> {
        WithDrawActivity owner;

        public MyHandler(WithDrawActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = this.getOwner();
            switch (msg.what) {
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    owner.withDrawSuccess();
                    break;
                case 2:
                    LoadingProgressDialog.stopProgressDialog(); // 用户提现
                    // A failure text containing 锁定 shows the unlock tip instead of the plain error
                    // tip. With no text at all, a generic toast is shown.
                    if (null != msg.obj && msg.obj.toString().contains("锁定")) {
                        owner.kp.showUnLockTip(msg.obj.toString());
                    } else if (null != msg.obj) {
                        owner.kp.showErrorTip(msg.obj.toString());
                    } else {
                        Utils.showToast("密码错误", owner);
                    }
                    break;
                case 3:
                    // msg.obj : List<ThirdCashAccount>
                    if (null != msg.obj) {
                        owner.cashAccountDataBind(msg.obj);
                    }
                    break;
                case 4:
                case 9:
                    if (null != msg.obj) {
                        // In the returnCode overloads obj is a boxed Integer, so the toast shows
                        // the number itself.
                        Utils.showToast(msg.obj.toString(), owner.context);
                    }
                    break;
                case 8:
                    owner.actionAfterDeleteSuccess();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Root of the inflated layout. It is also handed to BuyUitl, CashAccountPopupWindow and
     * KeyBoradPopupWindow as their anchor.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData calls finish() when a required extra is missing. Returning here skips inflating
        // the layout and starting the account query for a screen that is already closing.
        if (isFinishing()) {
            return;
        }
        view = LayoutInflater.from(this).inflate(R.layout.person_activity_cash_new, null);
        setContentView(view);
        buyUitl = new BuyUitl(this, view);
        // The handler must exist before any network thread starts, because the listener callbacks
        // post straight to it.
        handler = new MyHandler(this);
        initView();
        dataBind();
        // The receiver is registered before the query thread starts, so an account added later is
        // appended to a list that is already bound.
        registerBroadcastReceiver();
        queryThirdCashAccountThreadOld();
    }

    private void registerBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(WithDrawActivity.this);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fires after the add-account screen broadcasts. The accounts it stored in
                // CardDataSigler are appended to the current list.
                if (intent.getAction() == CashAddAccountActivity.BROADCAST_ACTION) {
                    cashAccountDataBindData(CardDataSigler.getInstance().getmList());
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, new IntentFilter(CashAddAccountActivity.BROADCAST_ACTION));
    }

    @Override
    public void onDestroy() {
        // Both are null only if onCreate returned early, so this guard keeps onDestroy from
        // failing for a screen finished in initData.
        if (mReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }

        // Closes a password popup that is still open so it does not outlive the activity window.
        if (kp != null) {
            kp.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any touch-down is passed, with the focused view, to Utils.hideInput before normal
            // dispatch continues.
            Utils.hideInput(this.getCurrentFocus(), ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * channelType, channel and withdrawType are required, while money and balance default to 0.
     * finish() does not end this method, so every missing required key shows its own toast and the
     * remaining keys are still read.
     */
    private void initData() {
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("channelType")) {
            channelType = extras.getInt("channelType");
        } else {
            Utils.showToast("请先选择交易渠道", context);
            finish();
        }

        if (extras.containsKey("money")) {
            money = extras.getDouble("money");
        } else {
            money = 0;
        }
        if (extras.containsKey("balance")) {
            balance = extras.getDouble("balance");
        } else {
            balance = 0;
        }

        if (extras.containsKey("channel")) {
            channel = extras.getString("channel");
        } else {
            Utils.showToast("请先选择交易渠道", context);
            finish();
        }

        if (extras.containsKey("withdrawType")) {
            withDrawType = extras.getInt("withdrawType");
        } else {
            Utils.showToast("请先选择提现类型", context);
            finish();
        }

    }

    public void initView() {
        ctb_cash_activity_title = (CommonTitleBar) findViewById(R.id.ctb_cash_activity_title);
        ctb_cash_activity_title.setLeftShow(true, false, true);
        ctb_cash_activity_title.controlRightBtn(true);

        et_account = (EditText) findViewById(R.id.et_account);
        et_account.setVisibility(View.GONE);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_account.setVisibility(View.VISIBLE);
        et_name = (EditText) findViewById(R.id.et_name);
        rl_money2 = (RelativeLayout) findViewById(R.id.rl_money2);

        rl_choose_account = (RelativeLayout) findViewById(R.id.rl_account);
        rl_choose_account.setFocusable(true);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.VISIBLE);
        // The tip text is filled with the withdrawal limit day and the single withdrawal limit,
        // both taken from AppUtils.
        tv_tip.setText(String.format(getResources().getString(R.string.tv_tip_withdraw_limit),
                AppUtils.getWithdrawLimitDay(this), AppUtils.getWithdrawLimit(this)));
        switch (channelType) {
            case 0:
                ctb_cash_activity_title.setTitleText("支付宝提现");
                tv_account.setHint("请填写您的支付宝账号");
                et_name.setHint("请输入支付宝账户对应真实姓名");
                rl_money2.setVisibility(View.VISIBLE);
                rl_choose_account.setVisibility(View.VISIBLE);
                break;
            case 2:
                ctb_cash_activity_title.setTitleText("银行卡提现");
                tv_account.setHint("请填写您的银行卡账号");
                et_name.setHint("请输入银行卡对应真实姓名");
                rl_money2.setVisibility(View.VISIBLE);
                rl_choose_account.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        et_cash_money = (EditText) findViewById(R.id.et_money);
        // For example, balance 50.5 gives the hint "本次最多可提现50.5元". A missing money extra writes
        // "0.0" into the field, because String.valueOf formats the double.
        et_cash_money.setHint("本次最多可提现" + String.valueOf(balance) + "元");
        et_cash_money.setText(String.valueOf(money));

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setText("确认提现");
        rl_choose_account.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        et_name.requestFocus();

        et_cash_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is passed, together with the field itself, to Utils.round2String.
                Utils.round2String(et_cash_money, s.toString());
            }
        });
    }

    /**
     * Handles the query result. The list is replaced, not appended, and the first account becomes
     * the selection. A null or empty result keeps the current list and selection. The dropdown
     * reopens only if it was already created by an earlier tap.
     */
    private void cashAccountDataBind(Object obj) {
        List<ThirdCashAccount> list = (List<ThirdCashAccount>) obj;
        if (null != list && list.size() > 0) {
            accountList.clear();
            accountList.addAll(list);
            pay_id = list.get(0).getId();
            tv_account.setText(list.get(0).getThird_account());
            if (null != accountPop) {
                accountPop.showAsDropDown(rl_choose_account);
            }
        }
    }

    /**
     * Handles the add-account broadcast. Unlike cashAccountDataBind it appends without clearing,
     * and it selects the first broadcast entry. For example, 2 saved accounts plus a broadcast of
     * 1 give 3 entries, with the new one selected.
     */
    private void cashAccountDataBindData(Object obj) {
        List<ThirdCashAccount> list = (List<ThirdCashAccount>) obj;
        if (null != list && list.size() > 0) {
            accountList.addAll(list);
            pay_id = list.get(0).getId();
            tv_account.setText(list.get(0).getThird_account());
            if (null != accountPop) {
                accountPop.showAsDropDown(rl_choose_account);
            }
        }

    }

    /**
     * The account popup is built over the shared accountList. Its item click maps the position
     * straight into that list, so the popup rows and the list must stay in the same order.
     */
    private void dataBind() {
        popupWindow = new CashAccountPopupWindow(view, this, accountList, "", channel);
        popupWindow.setPopupWindowItemClick(new CashAccountPopupWindow.ItemClickInterface() {

            @Override
            public void onItemClick(AdapterView<?> parent, View View, int position, long id) {
                pay_id = accountList.get(position).getId();
                tv_account.setText(accountList.get(position).getThird_account());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A second tap within Utils.isFastDoubleClick's window is ignored, so the popup or the
        // password keyboard does not open twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_account:
                // The dropdown is built on first tap, when rl_choose_account has been laid out, so
                // its width is known and matches the row.
                if (popupView == null) {
                    popupView = getLayoutInflater().inflate(R.layout.person_popup_cash_type, null);
                    listView = (ListView) popupView.findViewById(R.id.lv_cash_type);
                    accountPop = new PopupWindow(popupView, rl_choose_account.getWidth(),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    adapter = new PopupAdapter(context);
                    listView.setAdapter(adapter);
                }
                // Tapping the account row toggles the dropdown open or closed.
                if (accountPop.isShowing()) {
                    accountPop.dismiss();
                } else {
                    accountPop.showAsDropDown(rl_choose_account);
                }
                break;
            case R.id.btn_sure:
                String strMoney = et_cash_money.getText().toString().trim();
                // A lone "." is rejected here because Double.parseDouble(".") would throw
                // NumberFormatException.
                if (Utils.isEmpty(strMoney) || strMoney.equals(".")) {
                    Utils.showToast("请输入提现金额！", context);
                    et_cash_money.setText("");
                    return;
                } else {
                    money = Double.parseDouble(strMoney);
                }

                // Exactly 1 passes and 0.99 fails. The field is cleared only for the empty and
                // too-small cases.
                if (money < 1) {
                    Utils.showToast("提现金额必须大于1", context);
                    et_cash_money.setText("");
                    return;
                }

                // For example, with a limit of 2000 and a balance of 50, an input of 60 passes
                // this check but fails the balance check below.
                if (money > AppUtils.getWithdrawLimit(this)) {
                    Utils.showToast("单笔提现额度不能超过" + AppUtils.getWithdrawLimit(this) + "!", context);
                    return;
                }

                if (money > balance) {
                    Utils.showToast("提现额度不能大于钱包余额！", context);
                    return;
                }

                // An empty pay_id means no account was loaded or chosen, or the last one was
                // deleted.
                if (Utils.isEmpty(pay_id)) {
                    Utils.showToast("请选择提现账号", context);
                    return;
                }

                name = et_name.getText().toString();
                if (Utils.isEmpty(name)) {
                    Utils.showToast("请填写提现账号对应的真实姓名", context);
                    return;
                }

                // The password step opens only when isSettingPayPassword returns true. Otherwise
                // the click ends here without a request.
                if (buyUitl.isSettingPayPassword())
                    withdrawAfterInputPwd();
                break;
            default:
                break;
        }
    }

    /**
     * The confirm button stays disabled while the password keyboard is open and is enabled again
     * only from its dismiss callback. The entered password goes straight to Cash. The lock flag
     * comes from the logged-in user and is false when there is none.
     */
    private void withdrawAfterInputPwd() {
        btn_sure.setEnabled(false);
        kp = new KeyBoradPopupWindow(view, context);
        kp.setPopupWindowItemClick(new KeyBoradPopupWindow.IPassowordListening() {

            @Override
            public void getPassword(String password) {
                Cash(password);
            }

            @Override
            public void dismiss() {
                btn_sure.setEnabled(true);
            }
        });
        kp.show(MyApplication.getInstance().getCurLoginUser() != null ? MyApplication.getInstance().getCurLoginUser()
                .isIsLockPayPassword() : false);
    }

    private PopupWindow accountPop;
    private View popupView;
    private ListView listView;
    private PopupAdapter adapter;

    /**
     * Lists every saved account plus one extra last row that opens the add-account screen.
     */
    private class PopupAdapter extends BaseAdapter {

        private Context context;

        public PopupAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The extra row means an empty accountList still shows one row, the add entry.
            return accountList.size() + 1;
        }

        @Override
        public String getItem(int position) {
            if (position == getCount() - 1) {
                // The last row's label depends on channelType: 0 gives the Alipay text, and any
                // other value gives the bank card text.
                return channelType == 0 ? "添加新支付宝账号" : "添加新银行卡卡号";
            } else
                return accountList.get(position).getThird_account();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so each branch below resets the delete visibility, gravity,
            // colour and click listeners for its own row type.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.person_popup_item_cash_type, parent, false);
            ((TextView) ViewHolder.get(convertView, R.id.tv_account)).setText(getItem(position));
            if (position == getCount() - 1) {
                ((TextView) ViewHolder.get(convertView, R.id.tv_delete)).setVisibility(View.GONE);
                ((TextView) ViewHolder.get(convertView, R.id.tv_account)).setGravity(Gravity.CENTER);
                ((TextView) ViewHolder.get(convertView, R.id.tv_account)).setTextColor(context.getResources()
                        .getColor(R.color.blue_text2));
                ((TextView) ViewHolder.get(convertView, R.id.tv_account)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The new account is not returned here. It comes back through the local
                        // broadcast handled in registerBroadcastReceiver.
                        Intent intent = new Intent(context, CashAddAccountActivity.class);
                        intent.putExtra("channel", channel);
                        intent.putExtra("channelType", channelType);
                        context.startActivity(intent);
                        accountPop.dismiss();
                    }
                });
            } else {
                ((TextView) ViewHolder.get(convertView, R.id.tv_delete)).setVisibility(View.VISIBLE);
                ((TextView) ViewHolder.get(convertView, R.id.tv_account))
                        .setTextColor(context.getResources().getColor(R.color.textcolor_deep));
                ((LinearLayout) ViewHolder.get(convertView, R.id.ll_cash_type_container)).setPadding(
                        DensityUtils.dp2px(context, 20), 0, 0, 0);
                ((TextView) ViewHolder.get(convertView, R.id.tv_account)).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) ViewHolder.get(convertView, R.id.tv_account)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Selecting an account updates both the shown number and pay_id, then
                        // closes the dropdown.
                        tv_account.setText(getItem(position));
                        pay_id = accountList.get(position).getId();
                        accountPop.dismiss();
                    }
                });
                ((TextView) ViewHolder.get(convertView, R.id.tv_delete)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The tap only opens the confirmation dialog. positionDeleted is set now
                        // and set again on confirm.
                        deleteThirdCashAccount(position);
                        positionDeleted = position;
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Index into accountList of the row being deleted. actionAfterDeleteSuccess removes it, so it
     * must still point at the same entry when the delete result arrives.
     */
    private int positionDeleted = -1;

    private void deleteThirdCashAccount(final int position) {
        // One dialog builder is made lazily and reused for every delete confirmation.
        if (builder == null)
            builder = NiftyDialogBuilder.getInstance(context);
        builder.withTitle(null).withMessage("\n确认删除该账号？\n").withDividerColor("#000000").withDuration(200)
                .withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false).withButton2Text("确定")
                .withMessageColor("#3e3a39").setButton2Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        positionDeleted = position;
                        // Only the confirm button starts the delete thread. Cancel and an outside
                        // cancel just close the dialog.
                        deleteThirdCashAccountThreadOld(position);
                    }
                }).withButton1Text("取消").withMessageColor("#3e3a39").setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                }).show();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                builder.dismiss();
            }
        });
    }

    /**
     * After a delete, the selection falls back to the first remaining account. For example,
     * deleting index 1 of 3 leaves 2 and selects index 0. Deleting the last account clears pay_id,
     * which then blocks confirm. adapter is set here because delete is reachable only from the
     * dropdown it feeds.
     */
    private void actionAfterDeleteSuccess() {
        accountList.remove(positionDeleted);
        if (accountList.size() > 0) {
            tv_account.setText(accountList.get(0).getThird_account());
            pay_id = accountList.get(0).getId();
        } else {
            tv_account.setText("");
            pay_id = "";
        }
        adapter.notifyDataSetChanged();
    }

    private void withDrawSuccess() {
        if (kp != null) {
            kp.dismiss();
        }

        Intent intent = new Intent();
        // withDrawType 1 broadcasts the refund refresh action, and every other value broadcasts
        // the withdraw refresh action. Both carry the withdrawn amount as "money".
        if (withDrawType == 1) {
            intent.setAction("intent_action_wallet_refund_wallet_refresh");
        } else {
            intent.setAction("intent_action_wallet_withdraw_wallet_refresh");
        }
        intent.putExtra("money", money);
        LocalBroadcastManager.getInstance(WithDrawActivity.this).sendBroadcast(intent);
        finish();
    }

    /**
     * 删除第三方支付账号
     *
     * @param position
     */
    private void deleteThirdCashAccountThreadOld(int position) {
        // The account is identified by the logged-in user's id and the account number text at that
        // position, not by its id.
        DeleteThirdCashAccountThread thread = new DeleteThirdCashAccountThread();
        thread.setContext(context);
        thread.settListener(WithDrawActivity.this);
        thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
        thread.setThird_account(accountList.get(position).getThird_account());
        thread.start();
    }

    /**
     * 查询已添加的支付宝、银行卡等
     */
    private void queryThirdCashAccountThreadOld() {
        // Only accounts of the current channel are queried. The result arrives as code 3 through
        // the listener callbacks.
        QueryThirdCashAccountDataThread thread = new QueryThirdCashAccountDataThread();
        thread.setChannel(channel);
        thread.setContext(this);
        thread.settListener(this);
        thread.start();
    }

    /**
     * pay_id is sent as the bank account and the current name field as the real name. The progress
     * dialog started here is stopped by handler code 1 or 2.
     */
    private void Cash(String password) {
        LoadingProgressDialog.startProgressDialog(null, this);
        WalletWithdrawThread thread = new WalletWithdrawThread();
        thread.setContext(this);
        thread.settListener(this);
        thread.setPayPassword(password);
        thread.setMoney(money);
        thread.setBankAccount(pay_id);
        thread.setRealName(et_name.getText().toString());
        thread.setChannel(channel);
        thread.setDealType(withDrawType);
        thread.start();

    }

    /**
     * Start and finish notifications need no action on this screen.
     */
    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // An obtained Message starts with what 0, so an unknown key reaches the handler's default
        // case and is ignored.
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        // The string keys map to the same codes as the ServerConfig-keyed overload: 2008 is
        // handled as the account query, 2010 as the delete, and 2005 as the withdraw.
        if (tKey.equals("2008")) {
            msg.what = 3;
        } else if (tKey.equals("2010")) {
            msg.what = 8;
        } else if (tKey.equals("2005")) {
            msg.what = 1;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        Message msg = handler.obtainMessage();
        // The server's error text becomes obj. The handler shows it as a toast, or as a keyboard
        // tip for the withdraw key.
        msg.obj = errorMessage;
        if (tKey.equals("2008")) {
            msg.what = 4;
        } else if (tKey.equals("2010")) {
            msg.what = 9;
        } else if (tKey.equals("2005")) {
            msg.what = 2;
        }

        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // This overload keys on ServerConfig constants. The two checks are independent, so a key
        // matching both would post two messages.
        if (ServerConfig.QUERY_THIRD_CASH_ACCOUNT_DATA_THREAD.equals(tKey)) {
            Message msg = new Message();
            msg.obj = obj;
            msg.what = 3;
            handler.sendMessage(msg);
        }

        if (tKey.equals(ServerConfig.DELETE_USERCASHRECORD_THREAD)) {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if (ServerConfig.QUERY_THIRD_CASH_ACCOUNT_DATA_THREAD.equals(tKey)) {
            Message msg = new Message();
            // Only the numeric return code is available here. It is boxed into obj and shown as
            // text by the code 4 and 9 handling.
            msg.obj = returnCode;
            msg.what = 4;
            handler.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.DELETE_USERCASHRECORD_THREAD)) {
            Message msg = new Message();
            msg.what = 9;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

}
