/*
 * Runs a wallet top-up screen: the user types an amount, picks UnionPay (upmp), WeChat (wx) or
 * Alipay through a bottom popup, and confirms a dialog that states the refund fee. The chosen
 * channel is kept only in the "CHARGE_TYPE" preference, where 0 or -1 means upmp, 1 wx and 2
 * alipay, and the main screen, the popup and payWay all read it. After confirmation, ThirdPay asks
 * for an entry number and reports back through MyHandler. The upmp path then opens StandActivity
 * with request code 99, and the other channels go back through ThirdPay and the listener callbacks
 * to a payment activity opened with request code 1. onActivityResult handles both codes, and on
 * success it broadcasts a wallet refresh carrying the amount and closes the screen.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.PayEntry;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;
import cn.elvivan.businesstime.pay.ThirdPay;
import cn.elvivan.businesstime.pay.activity.StandActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessTimeChargeActivity extends BaseFragmentActivity implements
		View.OnClickListener, ThirdPay.ThirdPayThreadListener {
	private EditText et_charge_money;
	private CommonTitleBar ctb_main_title;
	private TextView tv_charge_tip;
	private TextView tv_money_tip;
	private Button btn_next;
	private MyHandler handler;

	// 封装第三方支付请求
	private ThirdPay thirdPay;
	// 第三方支付渠道
	private String channel;

	/**
	 * Set in payWay from CHARGE_TYPE to "upmp", "wx" or "alipay", and read again in
	 * getEntryNumberSuccess to choose between StandActivity and ThirdPay.
	 */
	private String payChannel;

	/**
	 * Channel rows on the main screen; the click listeners keep exactly one of them visible to
	 * match the stored CHARGE_TYPE.
	 */
	private LinearLayout ll_chouse_upmp;
	private LinearLayout ll_chouse_weixin;
	private LinearLayout ll_chouse_alipay;

	private LinearLayout popupWindowLinearLayout;
	private PopupWindow popupWindow;
	private LinearLayout ll_alipay;
	private LinearLayout ll_weixin;
	private LinearLayout ll_upmp;
	private LinearLayout ll_close_select;

	/**
	 * Check marks inside the popup, set only when the popup layout is built, which is why onClick
	 * rebuilds it before each showing.
	 */
	private ImageView iv_choose_upmp;
	private ImageView iv_choose_alipay;
	private ImageView iv_choose_weixin;
	private Context mContext;

	/* 标识当前设备是否安装微信客户端 */
	private boolean isWXAcilible = false;
	/**
	 * Taken from the PayEntry delivered by MyHandler; both must be non-null before any payment
	 * screen is started.
	 */
	private String entryNumber;
	private String entryTime;

	/**
	 * money is the parsed value sent to ThirdPay and in the refresh broadcast, while moneyString
	 * is the raw typed text passed on to StandActivity.
	 */
	private double money;
	private String moneyString;

	/** 提示Dialog */
	private RoundCornerDialogBuilder dialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so a WeChat client installed while this screen was in the
		// background is seen before payWay tests it.
		isWXAcilible = Utils.isWeixinAvilible(mContext);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mine_business_time_charge);

		mContext = this;
		// initView must run before initPopupWindow, because the popup listeners write to the
		// ll_chouse_ rows that initView looks up.
		initView();
		initPopupWindow();
		handler = new MyHandler(this);
	}

	private void initPopupWindow() {

		// The layout is inflated only when the field is null; onClick clears it so each opening
		// builds fresh views whose check marks match the current preference.
		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(
					mContext).inflate(R.layout.mine_select_charge_channel, null);
		}

		ll_alipay = (LinearLayout) popupWindowLinearLayout
				.findViewById(R.id.ll_alipay);
		ll_weixin = (LinearLayout) popupWindowLinearLayout
				.findViewById(R.id.ll_weixin);
		ll_upmp = (LinearLayout) popupWindowLinearLayout
				.findViewById(R.id.ll_upmp);
		ll_close_select = (LinearLayout) popupWindowLinearLayout
				.findViewById(R.id.ll_close_select);

		iv_choose_upmp = (ImageView) popupWindowLinearLayout
				.findViewById(R.id.iv_choose_upmp);
		iv_choose_alipay = (ImageView) popupWindowLinearLayout
				.findViewById(R.id.iv_choose_alipay);
		iv_choose_weixin = (ImageView) popupWindowLinearLayout
				.findViewById(R.id.iv_choose_weixin);

		// Here 0 and -1 both select upmp, the same mapping used in initView and payWay; any other
		// value leaves the check marks as the layout defines them.
		switch (PreferencesUtils.getInt(mContext, "CHARGE_TYPE")) {
		case 0:
		case -1:
			iv_choose_upmp.setVisibility(View.VISIBLE);
			iv_choose_alipay.setVisibility(View.INVISIBLE);
			iv_choose_weixin.setVisibility(View.INVISIBLE);
			break;
		case 1:
			iv_choose_upmp.setVisibility(View.INVISIBLE);
			iv_choose_weixin.setVisibility(View.VISIBLE);
			iv_choose_alipay.setVisibility(View.INVISIBLE);
			break;
		case 2:
			iv_choose_upmp.setVisibility(View.INVISIBLE);
			iv_choose_weixin.setVisibility(View.INVISIBLE);
			iv_choose_alipay.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		ll_close_select.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		ll_upmp.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the channel that is already chosen does nothing and leaves the popup
				// open; otherwise the preference is written, the main-screen row is switched and
				// the popup closes.
				if (PreferencesUtils.getInt(mContext, "CHARGE_TYPE") == -1
						|| PreferencesUtils.getInt(mContext, "CHARGE_TYPE") == 0) {
				} else {
					PreferencesUtils.putInt(mContext, "CHARGE_TYPE", 0);
					ll_chouse_upmp.setVisibility(View.VISIBLE);
					ll_chouse_alipay.setVisibility(View.INVISIBLE);
					ll_chouse_weixin.setVisibility(View.INVISIBLE);
					popupWindow.dismiss();
				}
			}
		});

		ll_alipay.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreferencesUtils.getInt(mContext, "CHARGE_TYPE") == 2) {
				} else {
					PreferencesUtils.putInt(mContext, "CHARGE_TYPE", 2);
					ll_chouse_upmp.setVisibility(View.INVISIBLE);
					ll_chouse_alipay.setVisibility(View.VISIBLE);
					ll_chouse_weixin.setVisibility(View.INVISIBLE);
					popupWindow.dismiss();
				}
			}
		});

		ll_weixin.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreferencesUtils.getInt(mContext, "CHARGE_TYPE") == 1) {
				} else {
					PreferencesUtils.putInt(mContext, "CHARGE_TYPE", 1);
					ll_chouse_upmp.setVisibility(View.INVISIBLE);
					ll_chouse_alipay.setVisibility(View.INVISIBLE);
					ll_chouse_weixin.setVisibility(View.VISIBLE);
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * The PopupWindow is created once and reused, but every call reapplies its settings and swaps
	 * in the current layout, shown full-screen from the bottom.
	 */
	private void showTimePickPopupWindow(View parent) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mContext);
		}
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.color.c3));
		popupWindow
				.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow
				.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(popupWindowLinearLayout);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void initView() {
		ctb_main_title = (CommonTitleBar) findViewById(R.id.ctb_main_title);
		ctb_main_title.setTitleText("充值");

		et_charge_money = (EditText) findViewById(R.id.et_charge_money);
		et_charge_money.setHint("请输入充值金额");

		tv_charge_tip = (TextView) findViewById(R.id.tv_charge_tip);
		tv_charge_tip.setText("充值余额充值后可用于购买服务");
		tv_money_tip = (TextView) findViewById(R.id.tv_money_tip);
		tv_money_tip.setText("充值金额");
		btn_next = (Button) findViewById(R.id.btn_next);
		ll_chouse_upmp = (LinearLayout) findViewById(R.id.ll_chouse_upmp);
		ll_chouse_weixin = (LinearLayout) findViewById(R.id.ll_chouse_weixin);
		ll_chouse_alipay = (LinearLayout) findViewById(R.id.ll_chouse_alipay);

		btn_next.setOnClickListener(this);
		ll_chouse_alipay.setOnClickListener(this);
		ll_chouse_weixin.setOnClickListener(this);
		ll_chouse_upmp.setOnClickListener(this);

		// Shows the main-screen row for the stored channel using the same 0/-1, 1, 2 mapping as
		// the popup.
		switch (PreferencesUtils.getInt(mContext, "CHARGE_TYPE")) {
		case 0:
		case -1:
			ll_chouse_upmp.setVisibility(View.VISIBLE);
			ll_chouse_alipay.setVisibility(View.INVISIBLE);
			ll_chouse_weixin.setVisibility(View.INVISIBLE);
			break;
		case 1:
			ll_chouse_upmp.setVisibility(View.INVISIBLE);
			ll_chouse_alipay.setVisibility(View.INVISIBLE);
			ll_chouse_weixin.setVisibility(View.VISIBLE);
			break;
		case 2:
			ll_chouse_upmp.setVisibility(View.INVISIBLE);
			ll_chouse_alipay.setVisibility(View.VISIBLE);
			ll_chouse_weixin.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		// 设置小数点后只能输入两位
		et_charge_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Utils.round2String(et_charge_money, s.toString());
			}
		});
	}

	/*
	 * onActivityResult 获取支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stopped first because a progress dialog may still be showing from either payment path.
		LoadingProgressDialog.stopProgressDialog();
		/** 第三方支付结果 */
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					Utils.showToast("充值成功", this);

					/** 充值钱包界面刷新数据 */
					Intent intent = new Intent(
							"intent_action_charge_wallet_refresh");
					// The extra is the double parsed in payWay, so a typed "12.5" is sent as 12.5.
					intent.putExtra("money", money);
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							intent);
					this.finish();

				} else if (!result.equals("cancel")) {

					String extraMsg = data.getExtras().getString("extra_msg");
					Utils.showToast(extraMsg, this);
				}
				et_charge_money.setEnabled(true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				et_charge_money.setEnabled(true);
			}
		}

		else if (requestCode == 99) {
			if (data != null) {
				String retCode = data.getStringExtra("ret_code");
				String retMsg = data.getStringExtra("ret_msg");
				if (resultCode == RESULT_OK) {
					if ("0000".equals(retCode)) {
						Utils.showToast("充值成功", this);
						/** 充值钱包界面刷新数据 */
						Intent intent = new Intent(
								"intent_action_charge_wallet_refresh");
						intent.putExtra("money", money);
						LocalBroadcastManager.getInstance(this).sendBroadcast(
								intent);
						this.finish();
					} else if ("2008".equals(retCode)) {
						// 获取银行反馈超时
						Utils.showToast("获取银行反馈超时，请稍后核对充值结果后再试", this);
						finish();
					}
				} else if (resultCode == RESULT_CANCELED) {
					Utils.showToast(retMsg, this);
					et_charge_money.setEnabled(true);
				}
			}
		}

	}

	/** 处理点击事件 */
	@Override
	public void onClick(View v) {
		// Utils.isFastDoubleClick filters repeated taps, so a quick second tap on Next does not
		// start a second payment.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			/** 下一步 */
			case R.id.btn_next:
				payWay();
				break;
			case R.id.ll_chouse_upmp:
			case R.id.ll_chouse_alipay:
			case R.id.ll_chouse_weixin:
				// Clearing the layout makes initPopupWindow inflate new views, so all three
				// channel rows open the same fresh popup anchored at the tapped row.
				popupWindowLinearLayout = null;
				initPopupWindow();
				showTimePickPopupWindow(v);
				break;
			}
		}
	}

	/**
	 * 按所选渠道（银联、微信、支付宝）发起充值
	 */
	private void payWay() {
		// Empty text and a lone "." are rejected before Double.parseDouble, which would throw on
		// ".". Text such as "12." parses to 12.0.
		moneyString = et_charge_money.getText().toString();

		if (Utils.isEmpty(moneyString) || moneyString.equals(".")) {
			Utils.showToast("请输入金额", mContext);
		} else {
			money = Double.parseDouble(moneyString);
			// Amounts like "0" or "0.00" parse to 0 and are rejected here.
			if (money <= 0) {
				Utils.showToast("充值金额要大于0", this);
			} else {

				switch (PreferencesUtils.getInt(mContext, "CHARGE_TYPE")) {
				case 0:
				case -1:
					payChannel = "upmp";
					break;
				case 1:
					payChannel = "wx";
					break;
				case 2:
					payChannel = "alipay";
					break;
				default:
					break;
				}

				// WeChat can be used only when isWXAcilible, refreshed in onResume, shows the
				// client is installed; the other channels go straight to the dialog.
				if (payChannel == "wx" && !isWXAcilible) {
					Utils.showToast("请先安装微信客户端！", mContext);
					return;
				} else {

					dialog = RoundCornerDialogBuilder
							.getInstance(BusinessTimeChargeActivity.this);

					dialog.withTitle("提示").withDivider(true).withButton1(true)
							.withButton2(true).withEffect(Effectstype.Fadein)
							.withDuration(200)
							.isCancelableOnTouchOutside(false)
							.withEditTextHint(null)
							.withButton1Text(
									getResources().getString(R.string.cancel))
							.withButton2Text(
									getResources().getString(R.string.ok));
					
					// The fee is a fraction, and the "##%" pattern multiplies by 100 and rounds,
					// so 0.05 is shown as "5%".
					double fee = AppUtils.getWithdrawFee(this);

					DecimalFormat df = new DecimalFormat("##%");

					dialog.withMessage("\n充值余额充值成功后，如若退款将收取" + df.format(fee)
							+ "的手续费\n");
					dialog.show();

					dialog.setButton1Click(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.setButton2Click(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The payment request is built only on confirmation, using the amount
							// and channel fixed above and the logged-in user's id. The
							// entry-number result then comes back to MyHandler as message 3 or 4.
							thirdPay = new ThirdPay(mContext, handler,
									BusinessTimeChargeActivity.this,
									1, null, money,
									payChannel, MyApplication.getInstance()
											.getCurLoginUser().getUserId());
							// 获取收款单流水号
							thirdPay.GetEntryNumberPreprocessThread();
						}
					});

					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
			}
		}
	}

	@Override
	public void onPreExecute() {
		// The amount field is locked while the payment request runs; onActivityResult enables it
		// again after a failure or cancel.
		et_charge_money.setEnabled(false);
	}

	/** 充值发起支付 */
	@Override
	public void onPostExecute(String result) {
		// A null result shows an error dialog and starts no payment activity, and the amount field
		// stays disabled.
		if (result == null) {
			LoadingProgressDialog.stopProgressDialog();
			showMsg(this, "获取支付令牌异常！", "", "");
		} else {
			// The string "null" skips parsing but is still passed on. A JSON failure only stops
			// the progress dialog and logs, and the launch below goes ahead.
			if (!result.equals("null")) {
				try {
					JSONObject jsnobj = new JSONObject(result);
					channel = jsnobj.getString("channel");
				} catch (JSONException e) {
					LoadingProgressDialog.stopProgressDialog();
					e.printStackTrace();
				}
			}

			Intent intent = new Intent();
			String packageName = getPackageName();
			// The target class is built from this app's own package name, and the raw result
			// string travels under the charge extra key; its answer returns as request code 1.
			ComponentName componentName = new ComponentName(packageName,
					packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
					result);
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * 提示窗口
	 * 
	 * @param context
	 * @param msg1
	 * @param msg2
	 * @param msg3
	 */
	public void showMsg(Context context, String msg1, String msg2, String msg3) {
		// Nothing is shown while the activity is finishing, and the context must be an Activity
		// for the cast. Empty parts are dropped, so ("a", "", "c") yields "a\nc". msg2 and msg3
		// must be non-null because length() is called on them.
		if (!((Activity) context).isFinishing()) {
			String str = msg1;
			if (msg2.length() != 0)
				str = str + "\n" + msg2;
			if (msg3.length() != 0)
				str = str + "\n" + msg3;
			AlertDialog.Builder alert_normal = new AlertDialog.Builder(context);
			alert_normal.setMessage(str);
			alert_normal.setTitle("提示");
			alert_normal.setPositiveButton("OK", null);
			alert_normal.create().show();
		}
	}

	private static class MyHandler extends
			WeakHandler<BusinessTimeChargeActivity> {
		BusinessTimeChargeActivity owner;

		public MyHandler(BusinessTimeChargeActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// The owner is fetched again from WeakHandler for each message instead of being kept
			// from the constructor.
			owner = getOwner();
			// Message 3 carries a PayEntry in obj and is ignored when obj is null. Message 4 means
			// the entry-number request failed.
			switch (msg.what) {
			/** 获取流水号成功 */
			case 3:
				if (msg.obj != null) {
					owner.getEntryNumberSuccess(msg.obj);
				}
				break;
			/** 获取流水号失败 */
			case 4:
				owner.entryNumberException();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * msg.obj is cast to PayEntry. The upmp path sends the raw typed amount and the entry data to
	 * StandActivity under request code 99, and the other channels pass ThirdPay's own channel and
	 * the parsed amount to GoThirdPaymentTask.
	 */
	private void getEntryNumberSuccess(Object obj) {
		PayEntry payEntry = (PayEntry) obj;
		entryNumber = payEntry.getEntryNumber();
		entryTime = payEntry.getCreateTime();
		if (entryNumber != null && entryTime != null) {

			if (payChannel.equals("upmp")) {

				Intent in = new Intent(BusinessTimeChargeActivity.this,
						StandActivity.class);
				in.putExtra("money", moneyString);
				in.putExtra("entryNumber", entryNumber);
				in.putExtra("entryTime", entryTime);
				in.putExtra("payType", 1);
				startActivityForResult(in, 99);

			} else {
				thirdPay.GoThirdPaymentTask(thirdPay.getChannel(), entryNumber,
						money, 1);
			}
		} else {
			// A PayEntry missing either its number or its creation time is handled the same as a
			// failed request.
			entryNumberException();
		}
	}

	/** 获取流水号或第三方交易流水号异常 */
	private void entryNumberException() {
		// Shows a toast and closes the screen, so the user must open it again to retry.
		Utils.showToast("获取资金流水号对象异常！", this);
		finish();
	}

}
