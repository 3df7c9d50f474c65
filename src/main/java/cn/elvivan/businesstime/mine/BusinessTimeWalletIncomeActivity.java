/*
 * Shows a merchant's income balance and opens the withdraw or transfer screens with that balance.
 * onCreate starts a background wallet query whose four listener callbacks are turned into numbered
 * messages for MyHandler, which stores walletInfo and redraws the amount. A local broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, reacts to withdrawals and
 * transfers. On a withdrawal it subtracts the amount locally and shows a notice dialog; on a
 * transfer it runs the query again. walletInfo stays null until the first successful query, so
 * clicks on both buttons do nothing before then.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.other.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;

import java.math.BigDecimal;

/**
 * 
 * @ClassName: BusinessTimeWalletIncomeActivity.java
 * @Description: 商家营业收入界面
 */
public class BusinessTimeWalletIncomeActivity extends BaseFragmentActivity
		implements View.OnClickListener, INetRequestListener {

	/** 上下文 */
	private Context mContext;

	/** 界面标题 */
	private CommonTitleBar ctb_main_title;

	/** 收益 */
	private TextView tv_income_money;

	/** 提现按钮 */
	private LinearLayout ll_withdraw;

	/** 转账按钮 */
	private LinearLayout ll_money_transfer;

	/** 界面布局 */
	private View view;

	/** 输入密码弹出框 */
	private KeyBoradPopupWindow kp;

	/** 钱包信息 */
	private OrderAndWalletInfo walletInfo;

	/** Handler */
	private MyHandler handler;

	/** 转账金额 */
	double money;

	/** 密码是否可提交 */
	private boolean pwdSubmitable;

	/** 工具类 */
	private BuyUitl buyUtil;

	/**
	 * Built again from RoundCornerDialogBuilder.getInstance on every withdraw-refresh broadcast,
	 * and kept so the button listener can dismiss it.
	 */
	private RoundCornerDialogBuilder dialog;

	/**
	 * Obtained lazily in registerBroadcastReceiver. onDestroy checks it for null before
	 * unregistering.
	 */
	private LocalBroadcastManager localBroadcastManager;

	// 监听钱包刷新广播
	private BroadcastReceiver receiver;

	// 定义一个IntentFilter，用于过滤Intent
	private IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in view because BuyUitl is built from the same view two lines
		// below.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_business_time_wallet_income, null);
		setContentView(view);
		mContext = this;
		handler = new MyHandler(this);
		pwdSubmitable = false;
		buyUtil = new BuyUitl(this, view);

		initView();

		// The query is started before the receiver is registered. A broadcast that arrives first
		// can still be handled, because queryWalletInfo only starts a thread.
		queryWalletInfo();

		registerBroadcastReceiver();
	}

	/**
	 * 注册广播
	 * 
	 */
	private void registerBroadcastReceiver() {
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(this);
		}

		// 初始化BroadcastReceiver
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"intent_action_wallet_withdraw_wallet_refresh")) {// 刷新提现窗口
					// Subtracts the withdrawn amount locally instead of re-querying. For example,
					// a balance of 100.00 and a "money" extra of 30.5 leave 69.50. A missing extra
					// defaults to 0, so the balance stays the same.
					walletInfo.setIncomeBalance(walletInfo.getIncomeBalance()
							.subtract(
									BigDecimal.valueOf(intent.getDoubleExtra(
											"money", 0))));

					// Builds a notice with only the "知道了" button, which cannot be cancelled by
					// touching outside. The message text is fixed.
					dialog = RoundCornerDialogBuilder
							.getInstance(BusinessTimeWalletIncomeActivity.this);
					dialog.withTitle("退款已受理！").withDivider(true)
							.withButton1(true).withButton2(true)
							.withEffect(Effectstype.Fadein).withDuration(200)
							.isCancelableOnTouchOutside(false)
							.withEditTextHint(null).withButton2Text("知道了");
					// Only the "知道了" button is left on the dialog.
					dialog.getButton1().setVisibility(View.GONE);
					dialog.withMessage("\n\n工作日13：00前提交，当日16：00前到账；\n\n工作日13：00以后提交，次日到账，节假日顺延。\n\n");
					dialog.show();
					// The click and cancel listeners are set after show(), and each only dismisses
					// the dialog.
					dialog.setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					// Redraws the amount from the reduced balance that was just set.
					dataBind();
				} else if (intent.getAction().equals(
						"intent_action_transfer_wallet_refresh")) {// 刷新金钱转账窗口
					// A transfer refresh reloads the wallet from the server instead of adjusting
					// it locally. transferSuccess in this activity sends this same action, so a
					// successful transfer here also triggers a re-query.
					queryWalletInfo();
				}
			}
		};

		// 为intentFilter添加IntentFilter
		intentFilter = new IntentFilter();
		intentFilter.addAction("intent_action_transfer_wallet_refresh");
		intentFilter.addAction("intent_action_wallet_withdraw_wallet_refresh");
		// The filter holds both actions handled in onReceive. An action added to one place must
		// also be added to the other.
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the password popup if it exists, so it is not left showing after the activity
		// is gone.
		if (kp != null) {
			kp.dismiss();
		}

		// 取消localBroadcastManager广播
		if (localBroadcastManager != null && receiver != null) {
			// Unregisters only when both the manager and the receiver were created, pairing with
			// registerBroadcastReceiver.
			localBroadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 初始化View
	 * 
	 */
	private void initView() {
		ctb_main_title = (CommonTitleBar) findViewById(R.id.ctb_main_title);
		ctb_main_title.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.white));
		ctb_main_title.setTitleTextColor(ContextCompat.getColor(mContext,
				R.color.bg_black));
		ctb_main_title.setLeftImageSrc(R.drawable.icon_back_b);
		ctb_main_title.setRightTextColor(ContextCompat.getColor(mContext,
				R.color.bg_black));
		tv_income_money = (TextView) findViewById(R.id.tv_income_money);
		ll_withdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
		ll_money_transfer = (LinearLayout) findViewById(R.id.ll_money_transfer);
		ll_withdraw.setOnClickListener(this);
		ll_money_transfer.setOnClickListener(this);

		// 设置右边按钮点击事件
		ctb_main_title.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 明细
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(
							BusinessTimeWalletIncomeActivity.this,
							BalanceBillMainActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 数据绑定
	 * 
	 */
	private void dataBind() {
		// Converts through float before turning the value into text. For example, a BigDecimal of
		// 12.50 becomes 12.5 and is shown as "12.5".
		tv_income_money.setText(walletInfo.getIncomeBalance().floatValue() + "");
	}

	@Override
	public void onClick(final View v) {
		if (!Utils.isFastDoubleClick()) {
			// On API 21 and above the same switch runs 200 ms later through a new Handler. Below
			// that it runs at once. Both copies must be kept in step when a case changes.
			if (Build.VERSION.SDK_INT >= 21) {// 如果系统在5.0及以上
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						switch (v.getId()) {
						case R.id.ll_withdraw:
							if (walletInfo != null) {
								Intent intent = new Intent(mContext,
										BusinessTimeWithdrawActivity.class);
								// The balance is read when the click is handled. With the 200 ms
								// delay, this means the value read after the delay.
								intent.putExtra("balance", walletInfo
										.getIncomeBalance().doubleValue());
								// The withdraw screen receives the income balance under "balance"
								// and a withdrawType of 2.
								intent.putExtra("withdrawType", 2);
								startActivity(intent);
							}
							break;
						case R.id.ll_money_transfer: // 金额转账
							if (walletInfo != null) {
								Intent intent = new Intent(
										BusinessTimeWalletIncomeActivity.this,
										MoneyTransfer.class);
								// The transfer screen receives the balance under the "MoneyNum"
								// key instead of "balance".
								intent.putExtra("MoneyNum", walletInfo
										.getIncomeBalance().doubleValue());
								startActivity(intent);
							}
							break;
						default:
							break;
						}
					}
				}, 200);
			} else {
				switch (v.getId()) {
				case R.id.ll_withdraw:
					if (walletInfo != null) {
						Intent intent = new Intent(mContext,
								BusinessTimeWithdrawActivity.class);
						intent.putExtra("balance", walletInfo
								.getIncomeBalance().doubleValue());
						intent.putExtra("withdrawType", 2);
						startActivity(intent);
					}
					break;
				case R.id.ll_money_transfer: // 金额转账
					if (walletInfo != null) {
						Intent intent = new Intent(this, MoneyTransfer.class);
						intent.putExtra("MoneyNum", walletInfo
								.getIncomeBalance().doubleValue());
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/** 转账成功 */
	private void transferSuccess() {
		// Runs from MyHandler case 5. It closes the popup, lowers the local balance by the money
		// field, redraws it, and broadcasts the amount.
		if (kp != null) {
			kp.dismiss();
		}
		Utils.showToast("转账成功", this);
		walletInfo.setIncomeBalance(walletInfo.getIncomeBalance().subtract(
				new BigDecimal(money)));
		dataBind();
		// 发送广播
		Intent intent = new Intent("intent_action_transfer_wallet_refresh");
		intent.putExtra("money", money);
		LocalBroadcastManager.getInstance(BusinessTimeWalletIncomeActivity.this)
				.sendBroadcast(intent);
	}

	private void queryWalletInfo() {
		// A new query thread is started on each call, with this activity as both context and
		// listener. Repeated refresh broadcasts can therefore run several queries at once.
		QueryOrderAndWalletInfoThread thread = new QueryOrderAndWalletInfoThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Each callback maps tKey "17001" to codes 0 to 3 and "2004" to codes 4 to 7, in the order
		// start, success, fail, finish. Any other key leaves what at the value obtainMessage gives
		// it, which the handler treats like 0 and ignores.
		Message msg = handler.obtainMessage();
		if (tKey.equals("17001")) {
			msg.what = 0;
		} else if (tKey.equals("2004")) {
			msg.what = 4;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		Message msg = handler.obtainMessage();
		// The parsed result travels in obj. Case 1 casts it to OrderAndWalletInfo, and case 5
		// ignores it.
		msg.obj = obj;
		if (tKey.equals("17001")) {
			msg.what = 1;
		} else if (tKey.equals("2004")) {
			msg.what = 5;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		Message msg = handler.obtainMessage();
		// The error text travels in obj. For "17001" it is shown as a toast, and for "2004" it
		// goes to the popup's error tip.
		msg.obj = errorMessage;
		if (tKey.equals("17001")) {
			msg.what = 2;
		} else if (tKey.equals("2004")) {
			msg.what = 6;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		Message msg = handler.obtainMessage();
		if (tKey.equals("17001")) {
			msg.what = 3;
		} else if (tKey.equals("2004")) {
			msg.what = 7;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Holds the activity through WeakHandler and looks it up again for every message. Codes 0, 3,
	 * 4 and 7 are not handled, so starts and finishes change nothing on screen.
	 */
	private static class MyHandler extends
			WeakHandler<BusinessTimeWalletIncomeActivity> {

		BusinessTimeWalletIncomeActivity owner;

		public MyHandler(BusinessTimeWalletIncomeActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					// A null result is skipped, which leaves the previous walletInfo and the
					// displayed text unchanged.
					owner.walletInfo = (OrderAndWalletInfo) msg.obj;
					owner.dataBind();
				}
				break;
			case 2:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner);
				}
				break;
			case 5: // 转账成功
				// Both transfer outcomes close the global progress dialog before acting.
				LoadingProgressDialog.stopProgressDialog();
				owner.transferSuccess();
				break;
			case 6: // 转账失败
				LoadingProgressDialog.stopProgressDialog();
				// A failure message is shown only while the password popup exists. Without it, the
				// failure is silent.
				if (msg.obj != null && owner.kp != null) {
					owner.kp.showErrorTip(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	}
}
