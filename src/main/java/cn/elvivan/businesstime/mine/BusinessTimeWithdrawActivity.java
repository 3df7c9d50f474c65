/*
 * Collects an amount to cash out, or to refund when the "withdrawType" extra is 1, and hands it to
 * WithDrawActivity. onCreate reads the balance and withdrawType first, because initView and
 * initPopupWindow both branch on withdrawType. The int preference "WITHDRAW_TYPE" is the selected
 * channel and is shared by the on-screen channel rows, the bottom popup and withdrawWay: -1 or 0
 * mean upmp, 2 means alipay and 1 means weixin. The button runs withdrawWay, which picks a channel
 * and calls toWithDraw to validate the amount and maybe show a fee dialog. The screen closes
 * itself when either of two local wallet-refresh broadcasts arrives.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;

import java.text.DecimalFormat;

/**
 * 提现界面
 */
public class BusinessTimeWithdrawActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private CommonTitleBar ctb_main_title;
	private Button btn_next;

	/**
	 * Created on first show and then reused; it gets a fresh content view each time it is shown.
	 */
	private PopupWindow popupWindow;
	private LinearLayout ll_chouse_alipay;
	private LinearLayout ll_chouse_upmp;
	private LinearLayout ll_chouse_weixin;
	private Bundle bundle;
	private double balance;
	private EditText et_withdraw_money;
	private TextView tv_charge_tip;
	/**
	 * Popup layout. It is nulled before each show so initPopupWindow inflates a new one whose
	 * check marks match the current preference.
	 */
	private LinearLayout popupWindowLinearLayout;
	private LinearLayout ll_alipay;
	private LinearLayout ll_weixin;
	private LinearLayout ll_upmp;
	private TextView tv_withdraw_alipay, tv_withdraw_upmp;
	private LinearLayout ll_close_select;
	private ImageView iv_choose_alipay;
	private ImageView iv_choose_weixin;
	private ImageView iv_choose_upmp;
	private Context mContext;
	private RoundCornerDialogBuilder dialog;
	/**
	 * Channel code sent as "channelType": 2 for upmp and 0 for alipay, set in withdrawWay.
	 */
	private int withDrawType;
	/**
	 * Static, so every instance of this activity shares it. It is overwritten from the extras in
	 * each onCreate and selects both the layouts and the refund or withdraw wording.
	 */
	private static int withdrawType;
	/**
	 * Channel name, "upmp" or "alipay", set alongside withDrawType and passed on as the "channel"
	 * extra.
	 */
	private String channel;
	private double money;
	private BroadcastReceiver receiver;
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	/**
	 * Raw text of the amount field, captured by withdrawWay before toWithDraw reads it.
	 */
	private String moneyString;
	private TextView tv_money_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_withdraw);
		bundle = getIntent().getExtras();
		// A missing "balance" extra shows a toast and calls finish(). finish() does not return, so
		// the setup below still runs.
		if(bundle.containsKey("balance")){
			balance = bundle.getDouble("balance");
			withdrawType = bundle.getInt("withdrawType");
		}else{
			Utils.showToast("请指定余额", this);
			finish();
		}
		mContext = BusinessTimeWithdrawActivity.this;
		initView();
		initPopupWindow();
		registerBroadcastReceiver();
	}
	/**
	 * 注册接收器
	 */
	private void registerBroadcastReceiver() {
		// Any existing manager is kept; getInstance is only called the first time.
		if(localBroadcastManager == null){
			localBroadcastManager = LocalBroadcastManager.getInstance(this);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Either action closes this screen, whichever component sends it. onDestroy
				// unregisters the receiver.
				BusinessTimeWithdrawActivity.this.finish();
			}
		};
		intentFilter = new IntentFilter();
		intentFilter.addAction("intent_action_wallet_refund_wallet_refresh");
		intentFilter.addAction("intent_action_wallet_withdraw_wallet_refresh");
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}
	
	@SuppressWarnings("deprecation")
	private void initPopupWindow() {
		// Inflates only when the layout is null. onClick nulls it first, so a popup opened from
		// the screen is always rebuilt.
		if(popupWindowLinearLayout==null){
			if(withdrawType == 1){
				popupWindowLinearLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_withdraw, null);
			}else{
				popupWindowLinearLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_withdrawsy, null);
			}
		}
		ll_alipay = (LinearLayout)popupWindowLinearLayout.findViewById(R.id.ll_alipay);
		ll_weixin = (LinearLayout)popupWindowLinearLayout.findViewById(R.id.ll_weixin);
		ll_upmp = (LinearLayout)popupWindowLinearLayout.findViewById(R.id.ll_upmp);
		// The weixin row in the popup is always hidden, so only upmp and alipay can be picked from
		// it.
		ll_weixin.setVisibility(View.GONE);
		ll_close_select = (LinearLayout)popupWindowLinearLayout.findViewById(R.id.ll_close_select);
		iv_choose_upmp = (ImageView)popupWindowLinearLayout.findViewById(R.id.iv_choose_upmp);
		iv_choose_alipay = (ImageView)popupWindowLinearLayout.findViewById(R.id.iv_choose_alipay);
		iv_choose_weixin = (ImageView)popupWindowLinearLayout.findViewById(R.id.iv_choose_weixin);
		
		// Places the check mark to match the stored channel. Values -1 and 0 both mark upmp, and
		// any other value leaves the icons as inflated.
		switch (PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE")) {
		case 0:
			iv_choose_upmp.setVisibility(View.VISIBLE);
			iv_choose_alipay.setVisibility(View.INVISIBLE);
			iv_choose_weixin.setVisibility(View.INVISIBLE);
			break;
		case -1:
			iv_choose_upmp.setVisibility(View.VISIBLE);
			iv_choose_alipay.setVisibility(View.INVISIBLE);
			iv_choose_weixin.setVisibility(View.INVISIBLE);
			break;
		case 2:
			iv_choose_upmp.setVisibility(View.INVISIBLE);
			iv_choose_alipay.setVisibility(View.VISIBLE);
			iv_choose_weixin.setVisibility(View.INVISIBLE);
			break;
		case 1:
			iv_choose_upmp.setVisibility(View.INVISIBLE);
			iv_choose_weixin.setVisibility(View.VISIBLE);
			iv_choose_alipay.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		
		ll_close_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ll_upmp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when upmp is not already selected. Tapping the row that is already
				// checked neither saves nor dismisses.
				if(!(PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE") == -1
						|| PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE") == 0)){
					PreferencesUtils.putInt(mContext, "WITHDRAW_TYPE", 0);
					// Updates the on-screen channel rows directly so they agree with the value
					// just saved.
					ll_chouse_upmp.setVisibility(View.VISIBLE);
					ll_chouse_alipay.setVisibility(View.INVISIBLE);
					ll_chouse_weixin.setVisibility(View.INVISIBLE);
					popupWindow.dismiss();
				}
			}
		});
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the upmp row: it only writes 2 and switches the rows if alipay
				// is not already stored.
				if(PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE") != 2){
					PreferencesUtils.putInt(mContext, "WITHDRAW_TYPE", 2);
					ll_chouse_upmp.setVisibility(View.INVISIBLE);
					ll_chouse_alipay.setVisibility(View.VISIBLE);
					ll_chouse_weixin.setVisibility(View.INVISIBLE);
					popupWindow.dismiss();
				}
			}
		});
		ll_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores 1 for weixin. withdrawWay has no branch for 1, so the button does nothing
				// while it is stored.
				if(PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE") != 1){
					PreferencesUtils.putInt(mContext, "WITHDRAW_TYPE", 1);
					ll_chouse_upmp.setVisibility(View.INVISIBLE);
					ll_chouse_alipay.setVisibility(View.INVISIBLE);
					ll_chouse_weixin.setVisibility(View.VISIBLE);
					popupWindow.dismiss();
				}
			}
		});
		
	}

	@SuppressWarnings("deprecation")
	private void showTimePickPopupWindow(View anchor) {
		if(popupWindow == null){
			popupWindow = new PopupWindow(mContext);
		}
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.item_name_color_transparent));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Full-screen popup anchored at the bottom. Focusable and outside-touchable let a touch
		// outside the content dismiss it.
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// 设置popupWindow显示的菜单布局
		popupWindow.setContentView(popupWindowLinearLayout);

		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
    @Override
    protected void onDestroy() {
    	// Guarded so onDestroy tolerates a receiver that was never registered.
    	if(localBroadcastManager != null && receiver != null){
    		localBroadcastManager.unregisterReceiver(receiver);
    	}
    	super.onDestroy();
    }
	private void initView() {
		tv_withdraw_upmp = (TextView)findViewById(R.id.tv_withdraw_upmp);
		tv_withdraw_alipay = (TextView)findViewById(R.id.tv_withdraw_alipay);
		if(withdrawType == 1){
			ctb_main_title = (CommonTitleBar) findViewById(R.id.ctb_main_title);
			ctb_main_title.setTitleText("退款");
			et_withdraw_money = (EditText)findViewById(R.id.et_withdraw_money);
			// The hint caps at a fixed 2000, separate from AppUtils.getWithdrawLimit. For example,
			// a balance of 350.5 shows 350.5 rounded to two decimals, while 5000 shows 2000.
			if(balance > 2000){
				et_withdraw_money.setHint("本次最多退款金额2000");
			}else{
				et_withdraw_money.setHint("本次最多退款金额" + Utils.round2StringDecimal(balance));
			}
			tv_charge_tip = (TextView)findViewById(R.id.tv_charge_tip);
			tv_money_tip = (TextView)findViewById(R.id.tv_money_tip);
			tv_money_tip.setText("退款金额");
		}else{
			// Only the withdraw layout relabels the channel rows. The refund branch keeps the
			// layout's own texts.
			tv_withdraw_upmp.setText("提现到银联");
			tv_withdraw_alipay.setText("提现到支付宝");
			ctb_main_title = (CommonTitleBar) findViewById(R.id.ctb_main_title);
			ctb_main_title.setTitleText("收入提现");
			et_withdraw_money = (EditText)findViewById(R.id.et_withdraw_money);
			if(balance > 2000){
				et_withdraw_money.setHint("本次最多提现金额2000");
			}else{
				et_withdraw_money.setHint("本次最多提现金额" + Utils.round2StringDecimal(balance));
			}
			tv_charge_tip = (TextView)findViewById(R.id.tv_charge_tip);
			tv_money_tip = (TextView)findViewById(R.id.tv_money_tip);
			tv_money_tip.setText("提现金额");
		}
		// The %d specifiers need integer values from both AppUtils limits, or String.format
		// throws.
		tv_charge_tip.setText(String.format("单用户每天提现额度%d，单笔最高%d", AppUtils.getWithdrawLimitDay(this), AppUtils.getWithdrawLimit(this)));
		btn_next = (Button) findViewById(R.id.btn_next);
		ll_chouse_upmp = (LinearLayout) findViewById(R.id.ll_chouse_upmp);
		ll_chouse_weixin = (LinearLayout) findViewById(R.id.ll_chouse_weixin);
		ll_chouse_alipay = (LinearLayout) findViewById(R.id.ll_chouse_alipay);

		ll_chouse_alipay.setOnClickListener(this);
		ll_chouse_upmp.setOnClickListener(this);
		ll_chouse_weixin.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		// Unlike the popup, there is no case for 1, so a stored weixin choice leaves every row as
		// the layout defines it.
		switch (PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE")) {
		case -1:
			ll_chouse_upmp.setVisibility(View.VISIBLE);
			ll_chouse_alipay.setVisibility(View.INVISIBLE);
			ll_chouse_weixin.setVisibility(View.INVISIBLE);
			break;
		case 0:
			ll_chouse_upmp.setVisibility(View.VISIBLE);
			ll_chouse_alipay.setVisibility(View.INVISIBLE);
			ll_chouse_weixin.setVisibility(View.INVISIBLE);
			break;
		case 2:
			ll_chouse_upmp.setVisibility(View.INVISIBLE);
			ll_chouse_weixin.setVisibility(View.INVISIBLE);
			ll_chouse_alipay.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * 提现/退款
	 */
	private void toWithDraw() {
		// A lone "." is rejected because Double.parseDouble would throw on it.
		if(Utils.isEmpty(moneyString) || moneyString.equals(".")){
			Utils.showToast("请输入金额", mContext);
			return;
		}
		String withdrawCat = null;
		if(bundle.getInt("withdrawType") == 1){
			withdrawCat = "退款";
		}else{
			withdrawCat = "提现";
		}
		// Parsed again from moneyString; withdrawWay has already set money from the same text.
		money = Double.parseDouble(moneyString);
		double validMoney = money;
		// Checks run in order: the minimum, then the balance, then the per-transaction limit, and
		// the first failure shows a toast and returns. For example, with a balance of 1500, an
		// entry of 1800 stops at the balance check before the limit check.
		if(money < AppUtils.getFreeWithdrawMinLimit(this)){
			Utils.showToast(withdrawCat + "金额至少" + AppUtils.getFreeWithdrawMinLimit(this) + "元", this);
			return;
		}
		if(balance <= 0 || money > balance){
			Utils.showToast("余额不足", this);
			return ;
		}
		if(money > AppUtils.getWithdrawLimit(this)){
			Utils.showToast("单笔" + withdrawCat + "额度不能超过" + AppUtils.getWithdrawLimit(this) + "!", this);
			return ;
		}
		// 提现达到免手续费额度时直接跳转，其余情况先弹出手续费提示
		if(!(money >= AppUtils.getFreeWithdrawLimit(this)) || bundle == null || bundle.getInt("withdrawType") == 1){
			dialog = RoundCornerDialogBuilder.getInstance(this);
			dialog.withTitle("提示")
			.withDivider(true)
			.withButton1(true)
			.withButton2(true)
			.withEffect(Effectstype.Fadein)
			.withDuration(200)
			.isCancelableOnTouchOutside(false)
			.withEditTextHint(null)
			.withButton1Text(getResources().getString(R.string.dialog_cancel))
			.withButton2Text(getResources().getString(R.string.dialog_button2));
			double fee = AppUtils.getWithdrawFee(this);
			// The pattern scales by 100, so a fee of 0.01 shows as "1.00%" and 0.005 as ".50%".
			DecimalFormat format = new DecimalFormat("##.00%");
			if(bundle != null && bundle.getInt("withdrawType") == 1){
				// A refund at or above the free limit shows only the percentage notice, with no
				// net amount.
				if(money < AppUtils.getFreeWithdrawLimit(this)){
					// Net amount is money minus money times fee minus the configured withdraw charge. For
					// example, 20 with a fee of 0.01 and a charge of 1 gives 20 - 0.2 - 1 = 18.8.
					validMoney = MoneyCalculate.subtract(MoneyCalculate.subtract(validMoney, MoneyCalculate.multiply(validMoney, fee)), Double.parseDouble(AppUtils.getWithdrawCharge(this)));
					dialog.withMessage("\n1、充值余额充值成功后，如若退款将收取" + format.format(fee) + "的手续费\n2、退款金额小于" + AppUtils.getFreeWithdrawLimit(this) + "元，将收取" + AppUtils.getWithdrawCharge(this) + "元的手续费，实际到账" + Utils.round2StringDecimal(validMoney) + "元\n\n");
				}else{
					dialog.withMessage("\n\n充值余额充值成功后，如若退款将收取" + format.format(fee) + "的手续费\n\n");
				}
			}else{
				// This line is used for every non-refund amount below the free limit, so money minus
				// the configured withdraw charge is what is shown.
				dialog.withMessage("\n\n提现金额小于" + AppUtils.getFreeWithdrawLimit(this) + "元，将收取" + AppUtils.getWithdrawCharge(this) + "元的手续费，实际到账" + MoneyCalculate.subtract(money, Double.parseDouble(AppUtils.getWithdrawCharge(this))) + "元\n\n");
			}

			// Nothing moves on until the user confirms. Button 1 only closes the dialog, and
			// button 2 starts the next screen with the same extras as the direct path below.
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
					// The extras carry the amount, balance and both channel codes, plus the static
					// withdrawType that selects refund or withdraw there.
					Intent intent = new Intent(mContext, WithDrawActivity.class);
					intent.putExtra("channelType", withDrawType);
					intent.putExtra("money", money);
					intent.putExtra("balance", balance);
					intent.putExtra("channel", channel);
					intent.putExtra("withdrawType", withdrawType);
					startActivity(intent);
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Back-cancel just closes the dialog, the same as button 1.
					dialog.dismiss();
				}
			});
		}else{
			// Direct path, with no fee prompt, used for withdrawals at or above the free limit.
			Intent intent = new Intent(mContext, WithDrawActivity.class);
			intent.putExtra("channelType", withDrawType);
			intent.putExtra("money", money);
			intent.putExtra("balance", balance);
			intent.putExtra("channel", channel);
			intent.putExtra("withdrawType", withdrawType);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			withdrawWay();
			break;
		case R.id.ll_chouse_alipay:
		case R.id.ll_chouse_upmp:
		case R.id.ll_chouse_weixin:
			// All three rows open the same popup, rebuilt from a null layout so its check marks
			// reflect the stored channel.
			popupWindowLinearLayout = null;
			initPopupWindow();
			showTimePickPopupWindow(v);
			break;
		default:
			break;
		}
	}
	private void withdrawWay() {
		moneyString = et_withdraw_money.getText().toString();
		// Repeats the empty and "." check before parsing, since this runs before toWithDraw.
		if(Utils.isEmpty(moneyString) || moneyString.equals(".")){
			Utils.showToast("请输入金额", mContext);
			return;
		}
		money = Double.parseDouble(moneyString);
		// Maps the stored choice to the codes sent on: -1 or 0 gives channelType 2 and "upmp", and
		// 2 gives 0 and "alipay". Any other stored value matches neither branch, so the button
		// does nothing.
		if(PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE") == -1
				|| PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE") == 0){
			withDrawType = 2;
			channel = "upmp";
			toWithDraw();
		}else if(PreferencesUtils.getInt(mContext, "WITHDRAW_TYPE") == 2){
			withDrawType = 0;
			channel = "alipay";
			toWithDraw();
		}
	}
}
