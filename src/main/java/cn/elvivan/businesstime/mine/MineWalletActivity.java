/*
 * Shows the logged-in user's wallet (total and available balance) and lets them start a recharge
 * or a withdrawal. When the screen is created for a logged-in user, a background thread fetches
 * the account info. Its callbacks post messages to a weak handler, which stores the
 * UserAccountInfor and calls initFunc to render the balances and attach the click listeners. Local
 * broadcasts from the payment, login and cash screens either change the held balance in place and
 * re-render, or refetch after a login. Recharge hands the amount to ComfirmOrderPayActivity, and
 * withdraw hands the amount and the balance to CashActivity.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.user.GetUserWalletInforThread;
import cn.elvivan.businesstime.common.bean.UserAccountInfor;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

public class MineWalletActivity extends BaseFragmentActivity implements
		View.OnClickListener,NetApiThread.NetApiThreadListener, INetRequestListener {
	
	private CommonTitleBar ctb_order_main_title;
	private RelativeLayout rl_common_search_bar_right;
	private TextView tv_mine_wallet_totalamount;
	private TextView tv_mine_wallet_beforedoint_remainder;
	private EditText et_mine_wallet_withdraw_cash;
	private EditText et_mine_wallet_recharge;
	private Button btn_mine_wallet_withdraw_cash;
	private Button btn_mine_wallet_recharge;
	private CommonLoginTip clt_login_tip;
	/**
	 * Last parsed withdraw amount, set in onClick and read by withDrawWithAlipay.
	 */
	private double money;
	private MyHandle handle;
	private Context context;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver; // 注册广播
	/**
	 * Last recharge amount sent to payment; kept so the recharge-result broadcast can add it to
	 * the balance.
	 */
	double chargeMoney;
	/**
	 * Assigned only by handler case 2, then changed in place by the broadcasts; initFunc and the
	 * withdraw checks read it.
	 */
	UserAccountInfor accountInfor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=this;
		setContentView(R.layout.activity_mine_wallet);
		// The handler must exist before initView, because initView may start the fetch whose
		// callbacks post to it.
		handle=new MyHandle(this);
		initView();
		//接收广播
		registerBroadcast();
	}
	private void registerBroadcast() {
		localBroadcastManager=LocalBroadcastManager.getInstance(this);
		IntentFilter filter=new IntentFilter();
		/* 充值返回 */
		filter.addAction("PACKET_RECHARGE_RESULT_RECEIVER");
		/* 登陆成功 */
		filter.addAction("intent_action_login_success");
		//提现后收到的金额
		filter.addAction("CashActivity_balance");
		//提现后返回
		filter.addAction("PACKET_CASH_WITHDRAWAL_RESULT_RECEIVER");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == "PACKET_RECHARGE_RESULT_RECEIVER") {
					int payresult = intent.getExtras().getInt(
							"pay_result");
					if (payresult == 1) {
						// On a successful payment the stored recharge amount is added locally
						// instead of refetching, e.g. balance 10.5 plus charge 20 gives 30.5,
						// rounded to 2 places.
						accountInfor.setWallet_money(MoneyCalculate.round(MoneyCalculate.add(chargeMoney, accountInfor.getWallet_money()), 2));
						initFunc();
					}
				} 
				/*登录成功接收的广播*/
				else if (intent.getAction() == "intent_action_login_success") {
					// After a login, refetch the wallet; the result comes back through handler
					// case 2.
					getUserWalletInfor();
				}
				else if(intent.getAction()=="CashActivity_balance"){
					// Replaces the available balance outright with the extra's value, falling back
					// to 0 if the extra is absent.
					accountInfor.setWallet_money(intent.getDoubleExtra("CashActivity_balance", 0));
					initFunc();
				}else if(intent.getAction()=="PACKET_CASH_WITHDRAWAL_RESULT_RECEIVER"){
					double cashmoney=intent.getDoubleExtra("CashActivity_balance", 0);
					// A withdrawal moves the amount from available to frozen, so the total shown
					// by initFunc is unchanged: available 100 and frozen 0 with 30 withdrawn gives
					// 70 and 30, total still 100.
					accountInfor.setWallet_money(MoneyCalculate.round(MoneyCalculate.subtract(accountInfor.getWallet_money(), cashmoney),2));
					accountInfor.setWallet_frozen_money(MoneyCalculate.round(MoneyCalculate.add(accountInfor.getWallet_frozen_money(),cashmoney),2));
					initFunc();
				}
			
			}
		};
		// Registered on the local broadcast manager, so only in-process broadcasts arrive;
		// onDestroy unregisters it.
		localBroadcastManager.registerReceiver(mReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		//注销广播
		localBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	
		// Rechecked on every resume, so a login done on another screen shows here; the data itself
		// is refetched by the login broadcast.
		if ( MyApplication.getInstance().islogin()) {
			clt_login_tip.setVisibility(View.GONE);
			ctb_order_main_title.setRightButtonEnable(true);
		} else {
			clt_login_tip.setVisibility(View.VISIBLE);
			ctb_order_main_title.setRightButtonEnable(false);
		}
		
	}
	
	private void getUserWalletInfor() {
		GetUserWalletInforThread thread=new GetUserWalletInforThread();
		thread.setContext(this);
		thread.settListener(this);
		// Reads the uid of the current login user, so callers call this only when logged in;
		// results arrive through this class's onNetApi callbacks.
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
		thread.start();
	}
	private void withDrawWithAlipay(){
		// onClick already rejects amounts of zero or less, so this guard only repeats that check.
		if(money<=0){
			Utils.showToast("请输入充值金额！",context);
            }else{
            	Intent intent=new Intent(this,CashActivity.class);
            	intent.putExtra("CashActivity_type", 4);
            	intent.putExtra("CashActivity_money", money);
            	// CashActivity gets the amount together with the current available balance.
            	intent.putExtra("CashActivity_balance", accountInfor.getWallet_money());
            	intent.putExtra("CashActivity_channel", "alipay");
            	startActivity(intent);
            }

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rl_common_search_bar_right:
			Intent intent = new Intent(this, MineWalletDetailActivity.class);
			startActivity(intent);
			break;
	
		case R.id.btn_mine_wallet_recharge:
			
			
			String str_chargeMoney = et_mine_wallet_recharge.getText().toString();
			// An empty or lone "." entry is rejected before parsing, since Double.parseDouble
			// throws on both.
			if (str_chargeMoney==null || str_chargeMoney.trim().equals("")) {
				Utils.showToast("请输入充值金额！",context);
				et_mine_wallet_recharge.setText("");
			}else if(str_chargeMoney.trim().equals(".")){
				Utils.showToast("请输入充值金额！",context);
				et_mine_wallet_recharge.setText("");
			} else {
				chargeMoney= Double.parseDouble(str_chargeMoney);
				if (chargeMoney <= 0) {
					Utils.showToast("请输入充值金额！",context);
					et_mine_wallet_recharge.setText("");
				} else {
					// Writes the parsed value back, so "5." becomes "5.0" in the field.
					et_mine_wallet_recharge.setText(String.valueOf(chargeMoney));
					Intent intent_paybody=new Intent(MineWalletActivity.this,ComfirmOrderPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putDouble("money", chargeMoney);
					bundle.putInt("payType", 1);
					intent_paybody.putExtras(bundle);
					startActivity(intent_paybody);
				}
			}
			break;

		case R.id.btn_mine_wallet_withdraw_cash:
			
			String str_money = et_mine_wallet_withdraw_cash.getText().toString();

			// Same checks as recharge but without trimming, and an empty field is tested with
			// equals only.
			if (str_money.equals("") || str_money.equals(".")) {
				Utils.showToast("请输入提现金额！",context);
				et_mine_wallet_withdraw_cash.setText("");
			} else {
				money = Double.parseDouble(str_money);
				if (money <= 0) {
					Utils.showToast("请输入充值金额！",context);
					et_mine_wallet_withdraw_cash.setText("");
				} else if(money>accountInfor.getWallet_money()){
					Utils.showToast("提现额度不能大于钱包余额！",context);
				} else {
					withDrawWithAlipay();
				}
			}
			break;
		}
	}

	public void initView() {
		ctb_order_main_title=(CommonTitleBar) findViewById(R.id.ctb_order_main_title);
		rl_common_search_bar_right=(RelativeLayout) findViewById(R.id.rl_common_search_bar_right);
		tv_mine_wallet_totalamount=(TextView) findViewById(R.id.tv_mine_wallet_totalamount);
		tv_mine_wallet_beforedoint_remainder=(TextView) findViewById(R.id.tv_mine_wallet_beforedoint_remainder);
		et_mine_wallet_withdraw_cash=(EditText) findViewById(R.id.et_mine_wallet_withdraw_cash);
		et_mine_wallet_recharge=(EditText) findViewById(R.id.et_mine_wallet_recharge);
		btn_mine_wallet_withdraw_cash=(Button)findViewById(R.id.btn_mine_wallet_withdraw_cash);
		btn_mine_wallet_recharge=(Button) findViewById(R.id.btn_mine_wallet_recharge);
		clt_login_tip=(CommonLoginTip) findViewById(R.id.clt_login_tip);
		findViewById(R.id.ll_wallet_wallets).setVisibility(View.GONE); // the layout's first block is BusinessTimeWalletActivity's
		// If logged out, nothing is fetched here; the login-success broadcast triggers the fetch
		// later.
		if ( MyApplication.getInstance().islogin()) {
			getUserWalletInfor();
		}
		
		// Every edit passes the field and its new text to Utils.round2String.
		et_mine_wallet_withdraw_cash.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				Utils.round2String(et_mine_wallet_withdraw_cash, text);
			}
			
		});
		et_mine_wallet_recharge.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				Utils.round2String(et_mine_wallet_recharge, text);
			}
			
		});
	}
	public void initFunc() {
		// The total is available plus frozen, e.g. 70 + 30 shows 100.
		tv_mine_wallet_totalamount.setText(Utils.round2StringDecimal(String.valueOf(accountInfor.getWallet_money()+accountInfor.getWallet_frozen_money())));
		tv_mine_wallet_beforedoint_remainder.setText(Utils.round2StringDecimal(String.valueOf(accountInfor.getWallet_money())));
		// Both inputs are cleared on each refresh, so an amount from a finished recharge or
		// withdrawal does not remain.
		et_mine_wallet_withdraw_cash.setText("");
		et_mine_wallet_recharge.setText("");
		// Listeners are attached here rather than in initView, so the buttons and the detail
		// button respond only after account info has loaded at least once.
		btn_mine_wallet_withdraw_cash.setOnClickListener(this);
		btn_mine_wallet_recharge.setOnClickListener(this);
		ctb_order_main_title.setOnRightImageOnClickListener(this);//钱包明细
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down, the focused view and the event go to Utils.hideInput before normal
        // dispatch continues.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            Utils.hideInput(getCurrentFocus(), ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }
	@Override
	public void onNetApiStart(String tKey) {
		
	}
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Results are routed by request key: a wallet-money success becomes message 2, and a
		// phone-check success becomes message -1 carrying the result object.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/IsExistPhone?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		
		if(tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetWalletMoney?requestParms=REQUESTPARMS")){
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// A phone-check failure is handled directly by dealResult, while a wallet-money failure is
		// posted as message 3 with its return code.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/IsExistPhone?requestParms=REQUESTPARMS")) {
			dealResult(returnCode);
		}
		
		if(tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetWalletMoney?requestParms=REQUESTPARMS")){
			Message msg = new Message();
			msg.what = 3;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}
	// 新接口的请求（BaseNetworkRequest）也交给上面的处理
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// The three-argument callbacks drop the message text and reuse the two-argument handling.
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
	 * Runs on the handler's thread and works directly on the enclosing activity's fields and
	 * methods.
	 */
	public class MyHandle extends WeakHandler<MineWalletActivity>{
		public MyHandle(MineWalletActivity owner) {
			super(owner);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Without account info the screen has nothing to show, so it toasts and closes.
			case 3:
				Utils.showToast(context.getResources().getString(R.string.request_failed_later), context);
				finish();
				break;
			case 2:
				// The object is the fetch thread's result; initFunc then renders it and enables
				// the buttons.
				accountInfor=(UserAccountInfor) msg.obj;
				initFunc();
				break;
			case -1:
				// A true result returns early, which skips super.handleMessage below.
				if (((Boolean) msg.obj))
					return;
				break;
			case 0:
				// Opens BuyersMainActivity and closes this screen.
				Intent regIntent = new Intent(context, BuyersMainActivity.class);
				startActivity(regIntent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
