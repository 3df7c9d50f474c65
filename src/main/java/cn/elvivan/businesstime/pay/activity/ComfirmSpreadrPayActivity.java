/*
 * Runs the checkout screen for a membership purchase, either for the logged-in user or on behalf
 * of a lower-level account when the "isOtherPay" extra is set. On start it reads the order from
 * the intent extras, fills the labels and queries the wallet balance. Each network thread and the
 * ThirdPay helper report back through listener callbacks, which turn each result into a numbered
 * message for the MyHandle handler. Wallet payment goes through password entry, then verification,
 * then an entry number, then the wallet call. The other channels fetch an entry number and then
 * start a payment activity whose result comes back in onActivityResult.
 */
package cn.elvivan.businesstime.pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.GenerateChargeWalletDetailNewOtherThread;
import cn.elvivan.businesstime.common.api.other.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.api.user.VerifyPayPasswordThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.PayEntry;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.VerifyPayPassword;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.PaySuccessTipDialog;
import cn.elvivan.businesstime.mine.SetPayPasswordActivity;
import cn.elvivan.businesstime.pay.ThirdPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, network listener and ThirdPay listener, so every
 * callback has to work out which request it belongs to before it acts.
 */
public class ComfirmSpreadrPayActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener, ThirdPay.ThirdPayThreadListener {

	private MyApplication mApplication;

	private SysUser mLoginUser;

	/**
	 * The shown code only ever assigns 33. That value decides the broadcast action in
	 * payActivityForResult and whether a successful payment updates the login user.
	 */
	private int payType = 33;

	private LinearLayout ll_pay_alipay, ll_pay_weixin, ll_pay_union;
	private LinearLayout ll_pay_packet;

	private TextView tv_recharge_time_value, tv_recharge_number, tv_recharge_number_value, tv_membership_type, tv_membership_type_value, tv_membership_money_value,
			tv_packet_available_money, tv_not_enough_money_tip;

	private Context context;

	private MyHandle handle;

	/**
	 * 1, 2 and 3 are the external channels "alipay", "wx" and "upmp", and 4 is the wallet
	 * ("income"). The value -1 means no choice yet, and getEntryNumberSuccess dispatches on this
	 * code.
	 */
	private int clickType = -1;
	private boolean isCanSubmit = true;
	private String relative_id;
	private boolean VerifyPasswordSuccess = false;

	private double money;
	private String date;
	private String parentPhoneNumber;
	private String phone;// 下级
	private int type, type_parent;// 皇冠 黄金

	private String channel;
	private String subject;

	/**
	 * While this is true, a verification or submission is in progress. The password popup then
	 * ignores further input and does not re-enable the buttons when it closes.
	 */
	private boolean isCanSubmiting = false;

	/**
	 * Filled by getEntryNumberSuccess and passed to every channel. It stays empty until an
	 * entry-number request succeeds.
	 */
	private String Entry_number = "";
	private String entryTime;

	private QueryOrderAndWalletInfoThread queryOrderAndWalletInfoThread;
	private OrderAndWalletInfo userAccount;
	private GenerateChargeWalletDetailNewOtherThread generateChargeWalletDetailNewOtherThread;
	private VerifyPayPasswordThread verifyPayPasswordThread;

	/**
	 * Created anew on each wallet-payment attempt in inputPayPassword. Handler codes 7 and 8 write
	 * their error and unlock tips into it.
	 */
	KeyBoradPopupWindow kp;

	private View view; // 获取popupwindow视图

	private boolean isOtherPay = false;// isOtherPay=false是给上级充值 true帮忙给下级支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated separately from the content view and only used as the view handed to the
		// password popup.
		view = LayoutInflater.from(this).inflate(R.layout.activity_confirmpay, null);
		setContentView(R.layout.activity_confirmpay);

		context = this;
		mApplication = MyApplication.getInstance();
		mLoginUser = mApplication.getCurLoginUser();
		if (mLoginUser == null) {
			Utils.showToast("请先登录 ", context);
			finish();
		}

		handle = new MyHandle(this);

		// Keys read here are "isOtherPay", "money", "Type", "parentType", "phoneNumber",
		// "parentPhoneNumber", "date" and "relative_id". Missing keys fall back to false, 0 or "".
		Bundle mBundle = this.getIntent().getExtras();

		isOtherPay = mBundle.getBoolean("isOtherPay", false);

		money = mBundle.getDouble("money");
		type = mBundle.getInt("Type", 0);
		type_parent = mBundle.getInt("parentType", 0);
		LogUtils.e("ComfirmSpreadrPayActivity", "=====onResult()====type_parent====" + type_parent);
		phone = mBundle.getString("phoneNumber", "");

		LogUtils.e("ComfirmSpreadrPayActivity", "=====onResult()====phone====" + phone);
		parentPhoneNumber = mBundle.getString("parentPhoneNumber", "");
		LogUtils.e("ComfirmSpreadrPayActivity", "=====onResult()====parentPhoneNumber====" + parentPhoneNumber);
		date = mBundle.getString("date", "");

		relative_id = mBundle.getString("relative_id", "");
		subject = "VIP推广员";

		initView();

		dataBind();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the password popup if one was created, so it does not outlive the activity.
		if (kp != null) {
			kp.dismiss();
		}
		super.onDestroy();
	}

	private void dataBind() {
		// Only type 3 is accepted. Any other value shows a toast and finishes the activity, but
		// the rest of this method still runs.
		if (type == 3) {
			payType = 33;
			tv_membership_type_value.setText("皇冠会员");
			subject = "皇冠会员充值";
		} else {
			Utils.showToast("充值的会员不能为普通会员", context);
			finish();
		}

		// This overwrites the label just set for type 3. For example, with type_parent 2 and no
		// isOtherPay, the screen shows the label from case 2, not the type 3 one.
		switch (type_parent) {
		case 1:
			tv_membership_type_value.setText("钻石会员");
			break;
		case 2:
			tv_membership_type_value.setText("黄金会员");
			break;
		case 3:
			tv_membership_type_value.setText("皇冠会员");
			break;
		default:
			tv_membership_type_value.setText("普通会员");
			break;
		}
		tv_membership_money_value.setText(String.format("¥%s", Utils.round2StringDecimal(money)));

		// When paying for a lower-level account, the membership row, already relabelled in
		// initView, shows that account's phone and replaces the level label again. Otherwise the
		// date row is filled instead.
		if (isOtherPay) {// 帮忙给下级支付
			tv_recharge_number_value.setText(parentPhoneNumber);// 充值人的手机号
																// parentPhoneNumber
																// 上级手机号码
			tv_membership_type_value.setText(phone);// 下级手机号码
		} else {
			tv_recharge_time_value.setText(date);// 充值时间
			tv_recharge_number_value.setText(parentPhoneNumber);// 充值人的手机号
		}

		// 获取钱包
		GetUserWalletInfor();
	}

	private void GenerateCharge() {
		// Built on every call so it carries the channel chosen by the latest click. The code later
		// relies on it through pay_alipay, pay_weixin and payByPocket.
		payControl = new ThirdPay(context, handle, this, payType, subject, money,
				channel, relative_id);

		String token = PreferencesUtils.getString(this, Constant.ACCESS_TOKEN);

		// For the user's own payment, ThirdPay fetches the entry number. For a payment on behalf
		// of another account, a separate thread also sends the lower account's phone, and its
		// result returns through onNetApiSuccess as handler code 3.
		if (!isOtherPay) {
			LoadingProgressDialog.startProgressDialog(null, context);
			payControl.GetEntryNumberPreprocessThread();
		} else {
			generateChargeWalletDetailNewOtherThread = new GenerateChargeWalletDetailNewOtherThread();

			generateChargeWalletDetailNewOtherThread.setAccessToken(token);
			generateChargeWalletDetailNewOtherThread.setChannel(channel);
			generateChargeWalletDetailNewOtherThread.setContext(this);
			generateChargeWalletDetailNewOtherThread.setDealType(payType);
			generateChargeWalletDetailNewOtherThread.setMoney(money);
			generateChargeWalletDetailNewOtherThread.setRetiveId(relative_id);
			generateChargeWalletDetailNewOtherThread.setRelationMobilePhone(phone);

			generateChargeWalletDetailNewOtherThread.settListener(this);
			generateChargeWalletDetailNewOtherThread.start();
		}
	}

	private void initView() {
		tv_recharge_time_value = (TextView) findViewById(R.id.tv_recharge_time_value);
		tv_recharge_number = (TextView) findViewById(R.id.tv_recharge_number);
		tv_recharge_number_value = (TextView) findViewById(R.id.tv_recharge_number_value);
		tv_membership_type = (TextView) findViewById(R.id.tv_membership_type);
		tv_membership_type_value = (TextView) findViewById(R.id.tv_membership_type_value);
		tv_membership_money_value = (TextView) findViewById(R.id.tv_membership_money_value);

		tv_not_enough_money_tip = (TextView) findViewById(R.id.tv_not_enough_money_tip);
		tv_packet_available_money = (TextView) findViewById(R.id.tv_packet_available_money);
		tv_not_enough_money_tip = (TextView) findViewById(R.id.tv_not_enough_money_tip);

		ll_pay_packet = (LinearLayout) findViewById(R.id.ll_pay_packet);
		// Kept disabled until handler code 1 confirms the balance covers the amount.
		ll_pay_packet.setEnabled(false);
		ll_pay_alipay = (LinearLayout) findViewById(R.id.ll_pay_alipay);
		ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);
		ll_pay_union = (LinearLayout) findViewById(R.id.ll_pay_union);

		ll_pay_packet.setOnClickListener(this);
		ll_pay_alipay.setOnClickListener(this);
		ll_pay_weixin.setOnClickListener(this);
		ll_pay_union.setOnClickListener(this);

		if (isOtherPay) {// 帮忙给下级支付修改界面信息
			tv_recharge_number.setText("上级手机号：");
			tv_membership_type.setText("下级手机号：");
		}
	}

	@Override
	public void onClick(View v) {

		// Every button is disabled before the branch so a second tap cannot start a parallel
		// request. Each path re-enables them on failure through isCanEnablePacket(true).
		isCanEnablePacket(false);

		switch (v.getId()) {
		// Handled the same way as the wallet row, in case a checkbox with this id is clicked.
		case R.id.cb_pay_packet:
			clickType = 4;
			channel = "income";
			pay_packet();

			break;

		case R.id.ll_pay_packet:
			ll_pay_packet.setEnabled(false);
			clickType = 4;
			channel = "income";
			pay_packet();

			break;

		case R.id.ll_pay_alipay:
			ll_pay_alipay.setEnabled(false);

			clickType = 1;
			channel = "alipay";
			GenerateCharge();

			break;

		case R.id.ll_pay_weixin:

			// If the client check fails, the buttons are re-enabled at once because no request was
			// started.
			if (!Utils.isWeixinAvilible(context)) {
				Utils.showToast("请先安装微信客户端！", context);

				isCanEnablePacket(true);
				break;
			}

			ll_pay_weixin.setEnabled(false);

			clickType = 2;
			channel = "wx";
			GenerateCharge();
			break;

		case R.id.ll_pay_union:
			ll_pay_union.setEnabled(false);
			clickType = 3;
			channel = "upmp";
			GenerateCharge();
			break;

		default:
			break;
		}
	}

	private void pay_weixin() {
		// Uses the entry number stored by getEntryNumberSuccess, so this may only run after that
		// method.
		payControl.GoThirdPaymentTask("wx", Entry_number, money, payType);
	}

	private void pay_alipay() {
		payControl.GoThirdPaymentTask("alipay", Entry_number, money, payType);
	}

	private void pay_upmp() {
		// This channel uses its own screen rather than ThirdPay, and its result returns under
		// request code 99. The amount is sent as a string.
		Intent intent = new Intent(this, StandActivity.class);

		intent.putExtra("money", String.valueOf(money));
		intent.putExtra("entryNumber", Entry_number);
		intent.putExtra("entryTime", entryTime);
		intent.putExtra("payType", payType);
		startActivityForResult(intent, 99);
	}

	private void pay_packet() {

		// Handler code 1 sets userAccount. If the wallet query failed or has not yet returned,
		// wallet payment is refused.
		if (userAccount == null) {
			Utils.showToast("未获取到钱包信息，无法使用时间宝支付，请选择第三方支付", context);
			return;
		}
		// The balance check applies only when relative_id is non-empty. For example, a balance of
		// 80 against money 100 disables the row and shows the shortage dialog, whose OK button
		// closes the screen.
		if ((!Utils.isEmpty(relative_id)) && (userAccount.getIncomeBalance().doubleValue() < money)
				&& clickType == 4) {
			ll_pay_packet.setEnabled(false);
			showMsg(this, getResources().getString(R.string.income_not_enough));
			return;
		}

		// A flag of 1 means a payment password exists. Otherwise the set-password screen opens,
		// and its return under request code 2 re-enables the buttons.
		if (MyApplication.getInstance().getCurLoginUser().getIsPayPwdSet() == 1) {
			inputPayPassword();
		} else {
			ll_pay_packet.setEnabled(true);
			startActivityForResult(new Intent(this, SetPayPasswordActivity.class), 2);
		}

	}

	/**
	 * Either value being null counts as a failed entry-number request. Otherwise clickType picks
	 * the channel that was tapped before the request began.
	 */
	private void getEntryNumberSuccess(Object obj) {
		PayEntry pe = (PayEntry) obj;
		this.Entry_number = pe.getEntryNumber();
		this.entryTime = pe.getCreateTime();

		if (this.Entry_number == null || this.entryTime == null) {
			this.entryNumberException();
		} else {
			if (clickType == 4) {
				payByPocket();
			} else if (clickType == 1) {
				pay_alipay();
			} else if (clickType == 2) {
				pay_weixin();
			} else if (clickType == 3) {
				pay_upmp();
			}
		}

	}

	// 获取流水号异常---不能进行支付
	private void entryNumberException() {
		// Leaves the buttons disabled, and the dialog's OK button then finishes the activity, so
		// the user cannot retry here.
		isCanEnablePacket(false);

		isCanSubmiting = false;
		ComfirmSpreadrPayActivity.this.showMsg(this, "获取资金流水号对象异常！");
	}

	/**
	 * Runs on the main thread, so all view updates from the network callbacks happen here. Each
	 * case stops the progress dialog that its request started.
	 */
	public static class MyHandle extends WeakHandler<ComfirmSpreadrPayActivity> {

		public MyHandle(ComfirmSpreadrPayActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ComfirmSpreadrPayActivity context = getOwner();
			switch (msg.what) {
				// Shows the income balance and gates the wallet row on it. For example, a balance
				// of 120 against money 100 hides the shortage tip and enables the row, while 90
				// shows the tip and disables it.
				case 1:// 钱包信息接口成功
					LoadingProgressDialog.stopProgressDialog();
					context.userAccount = (OrderAndWalletInfo) msg.obj;
					context.tv_packet_available_money.setText(Utils
							.round2StringDecimal(String.valueOf(context.userAccount.getIncomeBalance().doubleValue())));

					if (context.userAccount.getIncomeBalance().doubleValue() >= context.money) {
						// 灰不灰现这里控制
						context.tv_not_enough_money_tip.setVisibility(View.INVISIBLE);

						context.ll_pay_packet.setEnabled(true);
					} else {
						context.tv_not_enough_money_tip.setVisibility(View.VISIBLE);
						context.ll_pay_packet.setEnabled(false);
					}
					break;

				case 2:// 钱包信息接口失败
					LoadingProgressDialog.stopProgressDialog();

					context.ll_pay_packet.setEnabled(false);
					break;

				// Posted for the on-behalf entry-number request. A null result is treated like a
				// failed request.
				case 3:// 生成流水号接口成功
					LoadingProgressDialog.stopProgressDialog();
					if (msg.obj != null) {
						context.getEntryNumberSuccess(msg.obj);
					} else {
						context.isCanEnablePacket(false);

						context.isCanSubmiting = false;
						context.showMsg(context, msg.obj == null ? "获取资金流水号对象异常！" : msg.obj.toString());
					}
					break;

				case 4:// 接口调用失败
					LoadingProgressDialog.stopProgressDialog();
					context.entryNumberException();
					break;

				// Broadcasts a success result before showing the dialog. Because the result is 1,
				// payActivityForResult does not finish the activity; the dialog's dismiss does.
				case 5:
					LoadingProgressDialog.stopProgressDialog();
					context.payActivityForResult(1);
					// 支付成功

					context.payResultTip(context, "支 付  成  功  !", true);

					break;

				case 6:
					LoadingProgressDialog.stopProgressDialog();
					context.isCanEnablePacket(true);

					// 支付失败
					context.payResultTip(context, "支 付  失  败  !", false);

					break;
				// Only a VerifyPayPassword whose isIsTrue() returns true counts as success. That
				// success starts GenerateCharge with the wallet channel set in onClick.
				case 7:
					LoadingProgressDialog.stopProgressDialog();

					if (msg.obj != null && msg.obj instanceof VerifyPayPassword && ((VerifyPayPassword) msg.obj).isIsTrue()) {
						// 成功返回信息后再生成调起支付
						context.VerifyPasswordSuccess = true;

						context.GenerateCharge();
					} else {
						context.VerifyPasswordSuccess = false;

						context.isCanSubmiting = false;

						// A message containing "锁定" gets the unlock tip in the popup, any other
						// message shows as an error tip, and a null message gives a toast.
						if (msg.obj != null && msg.obj.toString().contains("锁定")) {
							context.kp.showUnLockTip(msg.obj.toString());
						} else {
							if (msg.obj != null) {
								context.kp.showErrorTip(msg.obj.toString());
							} else {
								Utils.showToast("密码错误", context);
							}
						}

						context.isCanEnablePacket(true);
					}

					break;
				case 8:// 验证支付密码接口失败

					LoadingProgressDialog.stopProgressDialog();

					context.VerifyPasswordSuccess = false;

					context.isCanSubmiting = false;

					if (msg.obj != null && msg.obj.toString().contains("锁定")) {
						context.kp.showUnLockTip(msg.obj.toString());
					} else {
						if (msg.obj != null) {
							context.kp.showErrorTip(msg.obj.toString());
						} else {
							Utils.showToast("密码错误", context);
						}
					}

					context.isCanEnablePacket(true);
					break;
				// Posted when verification begins. Setting isCanSubmiting stops the popup from
				// accepting more input or re-enabling the buttons while the request runs.
				case 9:
					LoadingProgressDialog.startProgressDialog(context.getResources().getString(R.string.submit_info_data), context);

					context.isCanEnablePacket(false);

					context.isCanSubmiting = true;

					break;
			}

			// Every message, including ones no case handles, ends by passing to the base handler.
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// Back reports a result of 0 to listeners, and payActivityForResult then finishes the
		// screen, so back never falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			payActivityForResult(0);
			isHandle = true;
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * Resets isCanSubmiting, then shows one dialog for both outcomes, with the image visible only
	 * on success.
	 */
	public void payResultTip(final ComfirmSpreadrPayActivity context, String tip, boolean isSuccess) {
		context.isCanSubmiting = false;

		PaySuccessTipDialog dialog = PaySuccessTipDialog.getInstance(context);
		dialog.isCancelableOnTouchOutside(false);
		// Any dismissal, by button or otherwise, finishes the activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}

				context.finish();
			}
		});

		TextView tv_alertTitle = (TextView) dialog.getRootView().findViewById(R.id.tv_alertTitle);
		tv_alertTitle.setText(tip);

		TextView tv_secondTitle = (TextView) dialog.getRootView().findViewById(R.id.tv_secondTitle);
		tv_secondTitle.setVisibility(View.GONE);

		TextView tv_message = (TextView) dialog.getRootView().findViewById(R.id.tv_message);

		ImageView iv_tip_image = (ImageView) dialog.getRootView().findViewById(R.id.iv_tip_image);

		// 区分成功或者失败的弹框

		if (!isSuccess) {
			iv_tip_image.setVisibility(View.INVISIBLE);

			context.isCanEnablePacket(true);

		} else {
			iv_tip_image.setVisibility(View.VISIBLE);

			// Only for the user's own purchase: the in-memory login user gets sign 3 so other
			// screens see the new state without a reload.
			if (payType == 33 && !isOtherPay) {
				SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
				if (sysUser != null) {
					sysUser.setVipSpreadSign(3);
					MyApplication.getInstance().setCurLoginUser(sysUser);
				}
			}
		}

		// Tapping the message opens the buyer main screen with type 0 and closes this one.
		tv_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, BuyersMainActivity.class);
				mIntent.putExtra("type", 0);
				context.startActivity(mIntent);
				context.finish();
			}
		});

		dialog.show();
	}



	@Override
	public void onNetApiStart(String tKey) {
		// Only the password-verification request produces a start message. The wallet and
		// entry-number requests manage their own progress dialogs.
		if (verifyPayPasswordThread != null && verifyPayPasswordThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 9;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		// Posts code 10, which no case in MyHandle handles, so it reaches only the base handler.
		if (verifyPayPasswordThread != null && verifyPayPasswordThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 10;
			handle.sendMessage(msg);
		}
	}

	/**
	 * Sends the relative_id and result code as a local broadcast. The action is set only when
	 * payType is 33.
	 */
	private void payActivityForResult(int payResult) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("relative_id", relative_id);
		bundle.putInt("pay_result", payResult);
		bundle.putBoolean("isFromBroadcast", true);
		intent.putExtras(bundle);

		if (payType == 33) {
			intent.setAction("VIP_RECHARGE_RESULT_RECEIVER");
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		// A result of 1 keeps the activity open so the success dialog can show. Every other result
		// closes it at once.
		if (payResult != 1) {
			finish();
		}
	}

	// 购买会员钱包支付
	private void inputPayPassword() {
		// Built on the view inflated in onCreate. The callbacks below use isCanSubmiting so a
		// verification that is already running is not started twice.
		kp = new KeyBoradPopupWindow(view, context);
		kp.setPopupWindowItemClick(new KeyBoradPopupWindow.IPassowordListening() {

			@Override
			public void getPassword(final String psw) {
				ll_pay_packet.setEnabled(false);
				if (!isCanSubmiting) {
					verificationPayPassword(psw);

				}
			}

			@Override
			public void dismiss() {
				if (!isCanSubmiting) {
					// Closing the popup without submitting returns the buttons to their normal
					// state.
					isCanEnablePacket(true);

				}
			}
		});

		// Opens in locked mode when the login user's pay password is marked locked. With no login
		// user it opens unlocked.
		kp.show(MyApplication.getInstance().getCurLoginUser() != null ? MyApplication.getInstance().getCurLoginUser().isIsLockPayPassword()
				: false);
	}

	/**
	 * Does nothing when no user is logged in, which leaves the wallet row disabled by getPassword.
	 */
	private void verificationPayPassword(String psw) {
		if (MyApplication.getInstance().islogin()) {
			verifyPayPasswordThread = new VerifyPayPasswordThread();
			verifyPayPasswordThread.setContext(this);
			verifyPayPasswordThread.settListener(this);
			verifyPayPasswordThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());

			verifyPayPasswordThread.setPayPassword(psw);
			verifyPayPasswordThread.start();
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String responseStr) {
		// Each thread field holds its latest request. The key check makes sure only the request
		// that is still current is routed: code 3 for the entry number, 1 for the wallet, 7 for
		// verification.
		if (generateChargeWalletDetailNewOtherThread != null && generateChargeWalletDetailNewOtherThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handle.sendMessage(msg);
		} else if (queryOrderAndWalletInfoThread != null && queryOrderAndWalletInfoThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		} else if (verifyPayPasswordThread != null && verifyPayPasswordThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int statusCode, String errorMsg) {
		if (generateChargeWalletDetailNewOtherThread != null && generateChargeWalletDetailNewOtherThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 4;
			// The entry-number failure passes the status code, while the other two pass the error
			// text that the handler shows.
			msg.obj = statusCode;
			handle.sendMessage(msg);
		} else if (queryOrderAndWalletInfoThread != null && queryOrderAndWalletInfoThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = errorMsg;
			handle.sendMessage(msg);
		} else if (verifyPayPasswordThread != null && verifyPayPasswordThread.getThreadKey().equals(tKey)) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = errorMsg;
			handle.sendMessage(msg);
		}
	}

	/**
	 * Called once from dataBind. The progress dialog is stopped by handler code 1 or 2.
	 */
	private void GetUserWalletInfor() {
		LoadingProgressDialog.startProgressDialog("正在获取钱包信息，请稍后", context);
		queryOrderAndWalletInfoThread = new QueryOrderAndWalletInfoThread();
		queryOrderAndWalletInfoThread.setContext(this);
		queryOrderAndWalletInfoThread.settListener(this);
		queryOrderAndWalletInfoThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LoadingProgressDialog.stopProgressDialog();

		// Reattaches the click listeners that onPreExecute removed, whatever the request code.
		ll_pay_packet.setOnClickListener(this);
		ll_pay_alipay.setOnClickListener(this);
		ll_pay_weixin.setOnClickListener(this);
		ll_pay_union.setOnClickListener(this);

		// Request code 1 is the charge screen started in onPostExecute. It returns a "pay_result"
		// string of "success", "cancel" or an error code.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					payActivityForResult(1);
					payResultTip(this, "支 付  成  功  !", true);
				} else if (result.equals("cancel")) {
					// 支付取消
					isCanEnablePacket(true);

					isCanSubmiting = false;
				} else {
					isCanEnablePacket(true);

					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
					showMsg(this, result, errorMsg, extraMsg);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				isCanEnablePacket(true);

				isCanSubmiting = false;
			}
		} else if (requestCode == 2) {
			isCanEnablePacket(true);
		} else if (requestCode == 99) {// 银联返回
			// Without data no result code can be read, so the screen stays as it is.
			if (data == null) {
				return;
			}
			String ret_code = data.getStringExtra("ret_code");
			String ret_msg = data.getStringExtra("ret_msg");
			// "0000" means paid and "2008" means the bank timed out. Other codes under RESULT_OK
			// change nothing.
			if (resultCode == Activity.RESULT_OK) {
				if ("0000".equals(ret_code)) {
					payActivityForResult(1);
					payResultTip(this, "支 付  成  功  !", true);
				} else if ("2008".equals(ret_code)) {
					Utils.showToast("获取银行反馈超时，请稍后核对支付结果后再试", this);
					finish();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Utils.showToast(ret_msg, this);

				isCanEnablePacket(true);

				isCanSubmiting = false;
			}
		}
	}

	/**
	 * Set only in GenerateCharge. The pay_* methods and payByPocket depend on that call having
	 * happened first.
	 */
	private ThirdPay payControl;// 第三方支付

	private void payByPocket() {
		// Repeats the balance check before charging the wallet, since the balance may have been
		// read before the current attempt.
		if ((clickType == 4) && userAccount.getIncomeBalance().doubleValue() < money) {
			ll_pay_packet.setEnabled(false);
			showMsg(this, getResources().getString(R.string.income_not_enough));
		} else {
			LoadingProgressDialog.startProgressDialog(null, context);
			payControl.WalletSyncFeedBackThread(Entry_number, channel);
		}
	}

	/**
	 * Joins the parts with newlines, skipping empty ones. For example ("fail", "", "x") gives
	 * "fail" followed by "x" on a new line. OK only closes the dialog.
	 */
	public void showMsg(Context context, String errorCode, String errorMsg, String errorExtra) {

		if (!((Activity) context).isFinishing()) {

			String message = errorCode;

			if (errorMsg.length() != 0) {
				message = message + "\n" + errorMsg;
			}
			if (errorExtra.length() != 0) {
				message = message + "\n" + errorExtra;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setMessage(message);
			builder.setTitle("提示");
			builder.setPositiveButton("OK", null);
			builder.create().show();
		}
	}

	/**
	 * Unlike the four-argument form, OK here finishes the activity. Both forms do nothing once the
	 * activity is finishing.
	 */
	public void showMsg(Context context, String message) {
		if (!((Activity) context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setTitle("提示");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 关闭界面
					ComfirmSpreadrPayActivity.this.finish();
				}
			});
			builder.create().show();
		}
	}

	@Override
	public void onPreExecute() {
		// Removes every click listener while ThirdPay prepares a charge. onPostExecute or
		// onActivityResult restores them.
		ll_pay_packet.setOnClickListener(null);
		ll_pay_alipay.setOnClickListener(null);
		ll_pay_weixin.setOnClickListener(null);
		ll_pay_union.setOnClickListener(null);
	}

	/**
	 * The wallet rule is applied after the requested state, so the wallet row can stay off even
	 * when can is true. For example, can=true with a balance of 50 and money 100 enables the three
	 * other channels but keeps the wallet row disabled and the tip visible.
	 */
	private void isCanEnablePacket(boolean can) {

		ll_pay_packet.setEnabled(can);

		ll_pay_alipay.setEnabled(can);
		ll_pay_weixin.setEnabled(can);
		ll_pay_union.setEnabled(can);

		if (userAccount != null && userAccount.getIncomeBalance().doubleValue() >= money) {
			tv_not_enough_money_tip.setVisibility(View.INVISIBLE);
		} else {
			ll_pay_packet.setEnabled(false);
			tv_not_enough_money_tip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPostExecute(String data) {
		// A null charge means no payment can start, so the screen is reset and an error dialog
		// shown.
		if (data == null) {
			LoadingProgressDialog.stopProgressDialog();

			ll_pay_packet.setOnClickListener(this);
			ll_pay_alipay.setOnClickListener(this);
			ll_pay_weixin.setOnClickListener(this);
			ll_pay_union.setOnClickListener(this);
			isCanEnablePacket(true);
			isCanSubmiting = false;

			showMsg(context, "获取支付令牌异常！", "", "");
		} else {
			// The literal text "null" skips reading the channel. A parse error is only logged, and
			// the charge activity is still started.
			if (!data.equals("null")) {
				try {
					channel = new JSONObject(data).getString("channel");
				} catch (JSONException e) {
					LoadingProgressDialog.stopProgressDialog();

					e.printStackTrace();
				}
			}
			Intent intent = new Intent();
			String packageName = this.getPackageName();
			// The charge data is handed to an activity in this app's ".wxapi" package under the
			// request code 1 that onActivityResult expects.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
			startActivityForResult(intent, 1);
		}
	}

}
