/*
 * Lets the user pay for a crown or diamond membership (the inherited type, where 3 means crown)
 * for up to three other phone numbers placed under one parent number. Text watchers on the four
 * fields call btnSureIsCanEnable, which flags short or duplicate numbers, updates the price shown
 * and enables or disables the confirm button. On confirm, dataVerification checks the input again
 * and IsVipOtherUserParent starts a network check whose callbacks post messages to MyHandle. For a
 * parent status of 1 or 3 the handler calls checkBindPhone, which marks each number and opens
 * ComfirmSpreadrPayActivity with the non-empty numbers. A local broadcast with pay_result 1 closes
 * the screen.
 */
package cn.elvivan.businesstime.membership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.IsVipOtherUserParentNewThread;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.membership.model.UserLevel;
import cn.elvivan.businesstime.pay.activity.ComfirmSpreadrPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements INetRequestListener so the check request reports back here; the callbacks filter by
 * thread key and pass results on through MyHandle.
 */
public class MembershipRechargeOtherActivity extends AbsMemberShipRechargeActivity implements View.OnClickListener, INetRequestListener {
	private Context context;
	private TextView tv_membership_money, tv_membership_tip, tv_invite_code_info, tv_invite_phonenumber_info, tv_invite_phonenumber_info2, tv_invite_phonenumber_info3;
	private Button btn_sure;
	private IsVipOtherUserParentNewThread isVipOtherUserParentThread;
	/**
	 * mobilePhone holds the three child fields joined as "a,b,c" with empty slots kept, so all
	 * blank gives ",,"; parent_id is filled from the ParentUserId in the server reply and
	 * forwarded to the payment screen.
	 */
	private String parentPhoneNumber, parent_id, mobilePhone, mobilePhone1, mobilePhone2, mobilePhone3;
	private EditText et_membership_phonenumber, et_membership_phonenumber2, et_membership_phonenumber3, et_yaoqingma;
	private ImageView iv_membership_tip, iv_invite_code_success, iv_invite_code_success2, iv_invite_code_success3;
	private MyHandle handle;
	private NiftyDialogBuilder builder;// 对话框
	private RelativeLayout dialogLayout;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;
	/**
	 * Number of child fields holding exactly 11 characters, recomputed on every edit and used for
	 * the total shown.
	 */
	private int rechargeNumber = 0;
	/**
	 * Set by checkBindPhone to whether every child number passed tipShow.
	 */
	private boolean isCanRecharge = true;
	public View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_membership_recharge_other);
		view = getWindow().getDecorView();
		handle = new MyHandle(this);
		initView();
		// The receiver stays registered for the life of the activity; onDestroy unregisters it.
		registerBroadCast();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:// 确定
			// The button stays disabled while the request runs; it is enabled again on failed
			// verification, in MyHandle for success or failure, and at the end of checkBindPhone.
			btn_sure.setEnabled(false);
			if (dataVerification()) {
				IsVipOtherUserParent();
			} else {
				btn_sure.setEnabled(true);
			}
			break;
		}
	}

	/**
	 * Reads all four fields again into the fields used by the request. Returns true only when the
	 * parent number has exactly 11 characters and the joined child string has a length that fits
	 * one, two or three full numbers; otherwise it shows a tip for each bad field.
	 */
	private boolean dataVerification() {
		boolean flag = true;
		mobilePhone1 = et_membership_phonenumber.getText().toString();
		mobilePhone2 = et_membership_phonenumber2.getText().toString();
		mobilePhone3 = et_membership_phonenumber3.getText().toString();
		// Joining keeps empty slots, so both commas are always there; ",," (2 characters) means
		// nothing was entered, which the length-2 test below catches.
		mobilePhone = String.format("%s,%s,%s", mobilePhone1, mobilePhone2, mobilePhone3);
		parentPhoneNumber = et_yaoqingma.getText().toString();
		if (Utils.isEmpty(parentPhoneNumber)) {
			Utils.setTipText(context, tv_invite_code_info, R.string.invite_code_empty, R.color.tip_text_red);
			tv_invite_code_info.setVisibility(View.VISIBLE);
			flag = false;
		} else if (parentPhoneNumber.length() != 11) {
			Utils.setTipText(context, tv_invite_code_info, "请输入11位手机号码", R.color.tip_text_red);
			tv_invite_code_info.setVisibility(View.VISIBLE);
			flag = false;
		} else {
			tv_invite_code_info.setVisibility(View.INVISIBLE);
		}

		if (Utils.isEmpty(mobilePhone) || mobilePhone.length() == 2) {
			Utils.setTipText(context, tv_invite_phonenumber_info, "至少输入一个下级手机号", R.color.tip_text_red);
			tv_invite_phonenumber_info.setVisibility(View.VISIBLE);
			flag = false;
		} else if (mobilePhone.trim().length() == 13 || mobilePhone.trim().length() == 24 || mobilePhone.trim().length() == 35) {
			tv_invite_phonenumber_info.setVisibility(View.GONE);
			tv_invite_phonenumber_info2.setVisibility(View.GONE);
			tv_invite_phonenumber_info3.setVisibility(View.GONE);
		} else {
			if (mobilePhone1.trim().length() != 0 && mobilePhone1.trim().length() != 11) {
				Utils.setTipText(context, tv_invite_phonenumber_info, "请输入11位手机号码", R.color.tip_text_red);
				tv_invite_phonenumber_info.setVisibility(View.VISIBLE);
				iv_invite_code_success.setVisibility(View.GONE);
			} else {
				tv_invite_phonenumber_info.setVisibility(View.GONE);
			}
			if (mobilePhone2.trim().length() != 0 && mobilePhone2.trim().length() != 11) {
				Utils.setTipText(context, tv_invite_phonenumber_info2, "请输入11位手机号码", R.color.tip_text_red);
				tv_invite_phonenumber_info2.setVisibility(View.VISIBLE);
				iv_invite_code_success2.setVisibility(View.GONE);
			} else {
				tv_invite_phonenumber_info2.setVisibility(View.GONE);
			}
			if (mobilePhone3.trim().length() != 0 && mobilePhone3.trim().length() != 11) {
				Utils.setTipText(context, tv_invite_phonenumber_info3, "请输入11位手机号码", R.color.tip_text_red);
				tv_invite_phonenumber_info3.setVisibility(View.VISIBLE);
				iv_invite_code_success3.setVisibility(View.GONE);
			} else {
				tv_invite_phonenumber_info3.setVisibility(View.GONE);
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * Builds a new request object on each confirm and starts it with the stored access token and
	 * this activity as listener; the callbacks only accept events whose key matches this latest
	 * object.
	 */
	private void IsVipOtherUserParent() {
		isVipOtherUserParentThread = new IsVipOtherUserParentNewThread();
		String accessToken = PreferencesUtils.getString(this, Constant.ACCESS_TOKEN);
		isVipOtherUserParentThread.setAccessToken(accessToken);
		isVipOtherUserParentThread.setContext(this);
		isVipOtherUserParentThread.setParentMobilePhone(parentPhoneNumber);
		isVipOtherUserParentThread.setMobilePhoneStr(mobilePhone);
		isVipOtherUserParentThread.settListener(this);
		isVipOtherUserParentThread.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Passes the focused view and the event to Utils.hideInput on every touch down, then
		// dispatches the event as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(this.getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Binds the views, sets the label and icon by type and attaches a watcher to each of the four
	 * fields. Each watcher ends in btnSureIsCanEnable, so the button state follows the latest
	 * text.
	 */
	public void initView() {
		iv_membership_tip = (ImageView) findViewById(R.id.iv_membership_tip);
		tv_membership_money = (TextView) findViewById(R.id.tv_membership_money);
		tv_membership_tip = (TextView) findViewById(R.id.tv_membership_tip);
		et_yaoqingma = (EditText) findViewById(R.id.et_yaoqingma);
		tv_invite_code_info = (TextView) findViewById(R.id.tv_invite_code_info);
		tv_invite_phonenumber_info = (TextView) findViewById(R.id.tv_invite_phonenumber_info);
		tv_invite_phonenumber_info2 = (TextView) findViewById(R.id.tv_invite_phonenumber_info2);
		tv_invite_phonenumber_info3 = (TextView) findViewById(R.id.tv_invite_phonenumber_info3);
		et_membership_phonenumber = (EditText) findViewById(R.id.et_membership_phonenumber);
		et_membership_phonenumber2 = (EditText) findViewById(R.id.et_membership_phonenumber2);
		et_membership_phonenumber3 = (EditText) findViewById(R.id.et_membership_phonenumber3);
		iv_invite_code_success = (ImageView) findViewById(R.id.iv_invite_code_success);
		iv_invite_code_success2 = (ImageView) findViewById(R.id.iv_invite_code_success2);
		iv_invite_code_success3 = (ImageView) findViewById(R.id.iv_invite_code_success3);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		// type is inherited; 3 selects the crown label and icon and any other value selects the
		// diamond ones, the same split used for the price and the payment.
		if (3 == type) {
			tv_membership_tip.setText("替人充值为皇冠会员");
			iv_membership_tip.setImageDrawable(getResources().getDrawable(R.drawable.ic_membership_crown));
		} else {
			tv_membership_tip.setText("替人充值为钻石会员");
			iv_membership_tip.setImageDrawable(getResources().getDrawable(R.drawable.ic_membership_diamond));
		}

		et_yaoqingma.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// While 1 to 10 non-blank characters are typed, the tip shows and the button is
				// disabled; an empty or longer entry hides the tip. btnSureIsCanEnable then
				// applies the full rule to all fields.
				if (s.toString().trim().length() > 0 && s.toString().trim().length() < 11) {
					tv_invite_code_info.setVisibility(View.VISIBLE);
					Utils.setTipText(context, tv_invite_code_info, "请输入11位手机号码", R.color.tip_text_red);
					btn_sure.setEnabled(false);
				} else {
					tv_invite_code_info.setVisibility(View.GONE);
				}
				btnSureIsCanEnable();
			}
		});

		// 第一个手机编辑框 监听
		et_membership_phonenumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same partial-length rule as the parent field, applied to the first child slot;
				// the other two watchers repeat it for their own slots.
				if (s.toString().trim().length() > 0 && s.toString().trim().length() < 11) {
					tv_invite_phonenumber_info.setVisibility(View.VISIBLE);
					Utils.setTipText(context, tv_invite_phonenumber_info, "请输入11位手机号码", R.color.tip_text_red);
					btn_sure.setEnabled(false);
				} else {
					tv_invite_phonenumber_info.setVisibility(View.GONE);
				}
				btnSureIsCanEnable();
			}
		});
		// 第二个手机编辑框 监听
		et_membership_phonenumber2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() > 0 && s.toString().trim().length() < 11) {
					tv_invite_phonenumber_info2.setVisibility(View.VISIBLE);
					Utils.setTipText(context, tv_invite_phonenumber_info2, "请输入11位手机号码", R.color.tip_text_red);
					btn_sure.setEnabled(false);
				} else {
					tv_invite_phonenumber_info2.setVisibility(View.GONE);
				}
				btnSureIsCanEnable();
			}
		});

		// 第三个手机编辑框 监听
		et_membership_phonenumber3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() > 0 && s.toString().trim().length() < 11) {
					tv_invite_phonenumber_info3.setVisibility(View.VISIBLE);
					Utils.setTipText(context, tv_invite_phonenumber_info3, "请输入11位手机号码", R.color.tip_text_red);
					btn_sure.setEnabled(false);
				} else {
					tv_invite_phonenumber_info3.setVisibility(View.GONE);
				}
				btnSureIsCanEnable();
			}
		});
	}

	/**
	 * Runs after every edit. Confirm is enabled only when the parent has at least 11 characters,
	 * each child slot is empty or exactly 11 characters, at least one child number is present, and
	 * no two child numbers are equal. It also shows tips for bad child slots and recomputes the
	 * total.
	 */
	private void btnSureIsCanEnable() {
		String yaoqingma = et_yaoqingma.getText().toString();
		String phonenumber1 = et_membership_phonenumber.getText().toString();
		String phonenumber2 = et_membership_phonenumber2.getText().toString();
		String phonenumber3 = et_membership_phonenumber3.getText().toString();
		boolean flag = true;
		if (yaoqingma.length() < 11) {
			flag = false;
		}
		if (phonenumber1.length() > 0 && phonenumber1.length() != 11) {
			flag = false;
		}
		if (phonenumber2.length() > 0 && phonenumber2.length() != 11) {
			flag = false;
		}
		if (phonenumber3.length() > 0 && phonenumber3.length() != 11) {
			flag = false;
		}
		// A total child length under 11 means no slot can hold a full number, e.g. lengths 4+0+0.
		if ((phonenumber1.length() + phonenumber2.length() + phonenumber3.length()) < 11) {
			flag = false;
		}
		// Success icons from an earlier server check are cleared on every edit, since they no
		// longer match the input.
		iv_invite_code_success.setVisibility(View.GONE);
		iv_invite_code_success2.setVisibility(View.GONE);
		iv_invite_code_success3.setVisibility(View.GONE);
		// The all-three-equal case is tested first so every slot shows the tip; otherwise only the
		// first equal pair found (1-2, then 1-3, then 2-3) is marked.
		if (phonenumber1.length() == 11 && phonenumber2.length() == 11 && phonenumber3.length() == 11 && phonenumber1.equals(phonenumber2) && phonenumber2.equals(phonenumber3)) {
			flag = false;
			Utils.setTipText(context, tv_invite_phonenumber_info, "号码重复", R.color.tip_text_red);
			Utils.setTipText(context, tv_invite_phonenumber_info2, "号码重复", R.color.tip_text_red);
			Utils.setTipText(context, tv_invite_phonenumber_info3, "号码重复", R.color.tip_text_red);
			tv_invite_phonenumber_info.setVisibility(View.VISIBLE);
			tv_invite_phonenumber_info2.setVisibility(View.VISIBLE);
			tv_invite_phonenumber_info3.setVisibility(View.VISIBLE);
		} else if (phonenumber1.length() == 11 && phonenumber2.length() == 11 && phonenumber1.equals(phonenumber2)) {
			Utils.setTipText(context, tv_invite_phonenumber_info, "号码重复", R.color.tip_text_red);
			Utils.setTipText(context, tv_invite_phonenumber_info2, "号码重复", R.color.tip_text_red);
			tv_invite_phonenumber_info.setVisibility(View.VISIBLE);
			tv_invite_phonenumber_info2.setVisibility(View.VISIBLE);
			flag = false;
		} else if (phonenumber1.length() == 11 && phonenumber3.length() == 11 && phonenumber1.equals(phonenumber3)) {
			Utils.setTipText(context, tv_invite_phonenumber_info, "号码重复", R.color.tip_text_red);
			Utils.setTipText(context, tv_invite_phonenumber_info3, "号码重复", R.color.tip_text_red);
			flag = false;
			tv_invite_phonenumber_info.setVisibility(View.VISIBLE);
			tv_invite_phonenumber_info3.setVisibility(View.VISIBLE);
		} else if (phonenumber2.length() == 11 && phonenumber3.length() == 11 && phonenumber2.equals(phonenumber3)) {
			flag = false;
			Utils.setTipText(context, tv_invite_phonenumber_info2, "号码重复", R.color.tip_text_red);
			Utils.setTipText(context, tv_invite_phonenumber_info3, "号码重复", R.color.tip_text_red);
			tv_invite_phonenumber_info2.setVisibility(View.VISIBLE);
			tv_invite_phonenumber_info3.setVisibility(View.VISIBLE);
		} else {
			// With no duplicates, a slot shows its tip only when it is partly filled.
			tv_invite_phonenumber_info.setVisibility((phonenumber1.length() == 11 || phonenumber1.length() == 0) ? View.GONE : View.VISIBLE);
			tv_invite_phonenumber_info2.setVisibility((phonenumber2.length() == 11 || phonenumber2.length() == 0) ? View.GONE : View.VISIBLE);
			tv_invite_phonenumber_info3.setVisibility((phonenumber3.length() == 11 || phonenumber3.length() == 0) ? View.GONE : View.VISIBLE);
		}

		// Counts slots that have exactly 11 characters after trimming; e.g. two full slots with a
		// price string of "100" give 2 × 100 = 200, shown as ¥ followed by round2String2 of 200.
		rechargeNumber = 0;
		if (phonenumber1.trim().length() == 11) {
			rechargeNumber++;
		}
		if (phonenumber2.trim().length() == 11) {
			rechargeNumber++;
		}
		if (phonenumber3.trim().length() == 11) {
			rechargeNumber++;
		}
		if (type == 3) {
			tv_membership_money.setText(String.format("¥%s", Utils.round2String2(Double.valueOf(rechargeNumber * Double.parseDouble(AppUtils.getHuangGuanPrice(this))))));
		} else {
			tv_membership_money.setText(String.format("¥%s", Utils.round2String2(Double.valueOf(rechargeNumber * Double.parseDouble(AppUtils.getDiamondMemberShipPrice(this))))));
		}
		if (flag) {
			btn_sure.setEnabled(true);
		} else {
			btn_sure.setEnabled(false);
		}
	}

	@Override
	public void onViewFresh(UserLevel mUserLevel) {

	}

	/**
	 * Puts the message into a custom layout shown by the builder. Title and message are set to
	 * null so only the layout text appears, touching outside does not cancel it, and the confirm
	 * area dismisses it.
	 */
	private void showInfoDialog(String info) {
		builder = NiftyDialogBuilder.getInstance(context);

		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_membership_recharge_other, null);
		TextView mMessage = (TextView) ViewHolder.get(dialogLayout, R.id.message);// 内容
		mMessage.setText(info);

		builder.withTitle(null)
				.withMessage(null)
				.withRound(true)
				.withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);

		LinearLayout ll_act_confirm = (LinearLayout) ViewHolder.get(dialogLayout, R.id.ll_act_confirm);// 确定
		ll_act_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setCustomView(dialogLayout, context); // add a custom view
		builder.show();
	}

	/**
	 * Opens the payment screen for crown membership (Type 3) with the comma-joined child numbers,
	 * the parent number and id, the current date from DateHelper and isOtherPay set.
	 */
	private void rechargeHuangGuanMember(String phones) {
		Intent intent = new Intent(this, ComfirmSpreadrPayActivity.class);
		// The amount is counted from the numbers in phones, so it matches the list that is sent.
		intent.putExtra("money", phones.split(",").length * Double.parseDouble(AppUtils.getHuangGuanPrice(this)));// 这里传的是钱数。
		intent.putExtra("Type", 3);
		intent.putExtra("parentPhoneNumber", parentPhoneNumber);
		intent.putExtra("phoneNumber", phones);
		intent.putExtra("date", DateHelper.getCurrentDate());
		intent.putExtra("relative_id", parent_id);
		intent.putExtra("isOtherPay", true);
		startActivity(intent);
	}

	/**
	 * Same as rechargeHuangGuanMember but with the diamond price and Type 1; for "a,b" the money
	 * is 2 × the diamond price.
	 */
	private void rechargeDiamondMember(String phones) {
		Intent intent = new Intent(this, ComfirmSpreadrPayActivity.class);
		intent.putExtra("money", phones.split(",").length * Double.parseDouble(AppUtils.getDiamondMemberShipPrice(this)));// 这里传的是钱数。
		intent.putExtra("Type", 1);
		intent.putExtra("parentPhoneNumber", parentPhoneNumber);
		intent.putExtra("phoneNumber", phones);
		intent.putExtra("date", DateHelper.getCurrentDate());
		intent.putExtra("relative_id", parent_id);
		intent.putExtra("isOtherPay", true);
		startActivity(intent);
	}

	/**
	 * Takes the server's code for each number, marks each slot through tipShow and, when all pass,
	 * sends only the non-empty numbers to payment; otherwise the total shown drops to ¥0. The
	 * button is enabled again in both cases.
	 */
	private void checkBindPhone(String ParentCheckRs1, String ParentCheckRs2, String ParentCheckRs3) {
		boolean tab1 = tipShow(tv_invite_phonenumber_info, iv_invite_code_success, ParentCheckRs1);
		boolean tab2 = tipShow(tv_invite_phonenumber_info2, iv_invite_code_success2, ParentCheckRs2);
		boolean tab3 = tipShow(tv_invite_phonenumber_info3, iv_invite_code_success3, ParentCheckRs3);
		isCanRecharge = tab1 && tab2 && tab3;
		if (isCanRecharge) {
			String phone = "";
			// The limit of 3 keeps empty slots, e.g. "a,,c" splits into "a", "" and "c", which the
			// loops below reduce to "a,c".
			String[] mobilePhoneAarray = mobilePhone.split(",", 3);
			List<String> list = new ArrayList<>();
			for (int i = 0; i < mobilePhoneAarray.length; i++) {
				if (!Utils.isEmpty(mobilePhoneAarray[i])) {
					list.add(mobilePhoneAarray[i]);
				}
			}
			for (int i = 0; i < list.size(); i++) {
				phone += list.get(i);
				if ((i + 1) < list.size()) {
					phone += ",";
				}
			}
			if (type == 3) {
				rechargeHuangGuanMember(phone);
			} else {
				rechargeDiamondMember(phone);
			}
		} else {
			tv_membership_money.setText(String.format("¥%s", "0"));
		}
		btn_sure.setEnabled(true);
	}

	/**
	 * 单个号码的提示
	 */
	private boolean tipShow(TextView txtInfo, ImageView imageInfo, String result) {
		// Icon and tip are hidden first. Then "0" shows the success icon and passes, "-1" shows an
		// already-has-parent tip, and "1" or "3" show the diamond or crown label; those last three
		// fail. Null or any other code leaves both hidden and passes.
		boolean flag = true;
		imageInfo.setVisibility(View.GONE);
		txtInfo.setVisibility(View.GONE);
		if ("0".equals(result)) {
			imageInfo.setVisibility(View.VISIBLE);
		}
		if ("-1".equals(result)) {
			txtInfo.setText("已有上级");
			txtInfo.setVisibility(View.VISIBLE);
			flag = false;
		}
		if (String.valueOf(1).equals(result)) {
			txtInfo.setText("钻石会员");
			txtInfo.setVisibility(View.VISIBLE);
			flag = false;
		} else if (String.valueOf(3).equals(result)) {
			txtInfo.setText("皇冠会员");
			txtInfo.setVisibility(View.VISIBLE);
			flag = false;
		}
		return flag;
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Only events for the current request object are passed on; message 2 has no case in
		// MyHandle and falls to default.
		if (isVipOtherUserParentThread != null && isVipOtherUserParentThread.getThreadKey().equals(tKey)) {
			handle.sendEmptyMessage(2);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Hands the reply object to MyHandle as message 0 instead of changing views inside the
		// callback.
		if (isVipOtherUserParentThread != null && isVipOtherUserParentThread.getThreadKey().equals(tKey)) {
			Message msg = handle.obtainMessage();
			msg.what = 0;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// Failure goes to MyHandle as message 1 carrying the error text.
		if (isVipOtherUserParentThread != null && isVipOtherUserParentThread.getThreadKey().equals(tKey)) {
			Message msg = handle.obtainMessage();
			msg.what = 1;
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		}
	}

	/**
	 * Holds the activity through WeakHandler and does the view work for request results: what 0
	 * carries the reply map and what 1 carries an error string.
	 */
	public static class MyHandle extends WeakHandler<MembershipRechargeOtherActivity> {

		public MyHandle(MembershipRechargeOtherActivity owner) {
			super(owner);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			MembershipRechargeOtherActivity mActivity = getOwner();
			switch (msg.what) {
			case 0:
				// Enabled before parsing, so a reply with an unknown status still leaves the
				// button usable.
				mActivity.btn_sure.setEnabled(true);
				if (msg.obj != null) {
					try {
						Map<String, String> map = (Map<String, String>) msg.obj;
						if (map != null) {
							mActivity.parent_id = map.get("ParentUserId");
							// ParentCheckRs is the parent's status: -1 (invalid) and 0 (ordinary
							// member) stop here with a tip, while 1 (diamond) and 3 (crown) go on
							// to check the child numbers. A missing or non-numeric value throws
							// and is caught and logged below.
							int vipSpreadSign = Integer.parseInt(map.get("ParentCheckRs"));
							if (vipSpreadSign == -1) {// 号码无效
								mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
								Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "号码无效", R.color.tip_text_red);
								return;
							} else if (vipSpreadSign == 0) {
								mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
								Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "普通会员", R.color.tip_text_red);
								return;
							} else if (vipSpreadSign == 1) {
								mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
								Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "钻石会员", R.color.tip_text_red);
								mActivity.checkBindPhone(map.get("ParentCheckRs1"), map.get("ParentCheckRs2"), map.get("ParentCheckRs3"));
							} else if (vipSpreadSign == 3) {
								mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
								Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "皇冠会员", R.color.tip_text_red);
								mActivity.checkBindPhone(map.get("ParentCheckRs1"), map.get("ParentCheckRs2"), map.get("ParentCheckRs3"));
							}
						}
					} catch (Exception e) {
						LogUtils.e("MembershipRechargeOtherActivity", "检测充值账号信息返回格式不对", e);
					}
				} else {
					mActivity.tv_invite_code_info.setVisibility(View.VISIBLE);
					Utils.setTipText(mActivity, mActivity.tv_invite_code_info, "号码无效", R.color.tip_text_red);
				}
				break;
			case 1:
				mActivity.btn_sure.setEnabled(true);
				// The error string from onNetApiFail is mapped through ResultStatusConfig, and the
				// result becomes the dialog text.
				mActivity.showInfoDialog(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Listens on the local broadcast manager for VIP_RECHARGE_RESULT_RECEIVER; a pay_result of 1
	 * finishes this screen, and an absent value counts as 0.
	 */
	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("VIP_RECHARGE_RESULT_RECEIVER");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle b = intent.getExtras();
				if (b != null && intent.getAction() == "VIP_RECHARGE_RESULT_RECEIVER") {
					int result = b.getInt("pay_result", 0);
					if (result == 1) {
						MembershipRechargeOtherActivity.this.finish();
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter); // 注册监听
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate and dismisses the dialog if
		// showInfoDialog ever built one.
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		if (builder != null) {
			builder.dismiss();
		}
		super.onDestroy();
	}
}
