/*
 * Lets a logged-in user pick one of two paid membership tiers and sends the choice to one of three
 * screens. Unless the screen is opened in the recharge-other mode, it first asks the server for
 * the user's parent relation and then for the parent's profile. Each network callback is turned
 * into a Message, and MyHandle applies it to parent_id, PARENT_SPREAD_TYPE, hasParent, isVip and
 * parent_user. onClick reads those fields, so a tap made before the lookups finish uses their
 * default values. A local broadcast reporting a successful payment closes the screen.
 */
package cn.elvivan.businesstime.membership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.IsVipUserParentThread;
import cn.elvivan.businesstime.common.api.user.GetUserBaseInfoThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.UserTermsActivity;
import cn.elvivan.businesstime.pay.activity.ComfirmSpreadrPayActivity;

public class MembershipRechargeChoseTypeActivity extends BaseFragmentActivity
		implements View.OnClickListener, INetRequestListener {

	private CommonTitleBar ctb_membership;
	private Button btn_recharge_199;
	private Button btn_recharge_1999;
	private Button btn_membership_privileges;
	private MyHandle handle;
	private SysUser user;
	/**
	 * Parent's spread type from the relation lookup. It is -2 until a result arrives and -1 after
	 * a failed lookup. The handler maps 1, 2 and 3 to a VIP parent, 0 to a non-VIP parent, and any
	 * other value to no parent.
	 */
	private int PARENT_SPREAD_TYPE = -2;
	private boolean hasParent;
	private boolean isVip;
	private Context context;
	KeyBoradPopupWindow kp;
	public View view;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;
	private boolean isRechargeOther = false;
	private String title = "";
	private NiftyDialogBuilder builder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = MembershipRechargeChoseTypeActivity.this;
		setContentView(R.layout.activity_membership_recharge_choose_type);
		user = MyApplication.getInstance().getCurLoginUser();
		// Without a logged-in user the screen closes at once. registerBroadCast below still runs
		// in both branches, and onDestroy unregisters the receiver.
		if (user == null) {
			Utils.showToast("请先登录", MembershipRechargeChoseTypeActivity.this);
			finish();
		} else {
			view = getWindow().getDecorView();
			handle = new MyHandle(this);
			// When isRechargeOther is true, the privileges button is hidden, the parent lookup is
			// skipped and both recharge buttons open MembershipRechargeOtherActivity. It must be
			// read before initView, which uses it to set the button's visibility.
			isRechargeOther = getIntent().getBooleanExtra(
					"MembershipRechargeChoseTypeActivityTitle_isRechargeOther",
					false);
			title = getIntent().getStringExtra(
					"MembershipRechargeChoseTypeActivityTitle");
			initView();
			if (!isRechargeOther) {
				isVipUserParentThread();
			}
		}
		registerBroadCast();

	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.membership_privileges: {
			Intent intent = new Intent(context, UserTermsActivity.class);
			intent.putExtra("title", "会员特权");
			intent.putExtra("url", "http://www.membership-portal.example/extend/membership.html");
			startActivity(intent);
			break;
		}
		// Diamond tier, sent as Type 1. Only a VIP parent (hasParent and isVip both true) skips
		// the intermediate screen and goes straight to payment. Otherwise both flags are passed
		// along as extras. Until the lookup returns, both flags are false, so a tap opens
		// MembershipRechargeActivity.
		case R.id.recharge_199:
			if (isRechargeOther) {
				Intent otherIntent = new Intent(
						MembershipRechargeChoseTypeActivity.this,
						MembershipRechargeOtherActivity.class);
				otherIntent.putExtra("Type", 1);
				startActivity(otherIntent);
			} else {
				if (hasParent && isVip) {// 有父级且是vip
					rechargeDiamondMember();
				} else {
					Intent rechargeIntent = new Intent(
							MembershipRechargeChoseTypeActivity.this,
							MembershipRechargeActivity.class);
					rechargeIntent.putExtra("Type", 1);
					rechargeIntent.putExtra(
							"MembershipRechargeChoseTypeActivity_HASPARENT",
							hasParent);
					rechargeIntent.putExtra(
							"MembershipRechargeChoseTypeActivity_ISVIP",
							isVip);
					startActivity(rechargeIntent);
				}
			}
			break;
		// Crown tier, sent as Type 3, with the same three-way routing as the diamond button.
		case R.id.recharge_1999:
			if (isRechargeOther) {
				Intent otherIntent = new Intent(
						MembershipRechargeChoseTypeActivity.this,
						MembershipRechargeOtherActivity.class);
				otherIntent.putExtra("Type", 3);
				startActivity(otherIntent);
			} else {
				if(hasParent && isVip)
				{
					rechargeHuangGuanMember();
				}
				else
				{
					Intent intent = new Intent(MembershipRechargeChoseTypeActivity.this, MembershipRechargeActivity.class);
					intent.putExtra("Type", 3);
					intent.putExtra("MembershipRechargeChoseTypeActivity_HASPARENT", hasParent);
					intent.putExtra("MembershipRechargeChoseTypeActivity_ISVIP", isVip);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 付费黄冠会员 */
	private void rechargeHuangGuanMember() {
		Intent payIntent = new Intent(
				MembershipRechargeChoseTypeActivity.this,
				ComfirmSpreadrPayActivity.class);
		// The price string from AppUtils is parsed with Double.parseDouble, so a null or
		// non-numeric price throws and no payment screen opens.
		payIntent.putExtra(
				"money",
				Double.parseDouble(AppUtils
						.getHuangGuanPrice(MembershipRechargeChoseTypeActivity.this)));
		payIntent.putExtra("Type", 3);
		// If the parent profile fetch has not succeeded, parent_user is null and the extras fall
		// back to parent type 0 and an empty phone number. relative_id carries parent_id, which is
		// null until the relation lookup returns a two-element result.
		payIntent.putExtra("parentType", parent_user != null ? parent_user
				.getVipSpreadSign() : 0);// 父级推广类型
		payIntent.putExtra("parentPhoneNumber",
				parent_user != null ? Utils.replaceNullToEmpty(parent_user
						.getMobilePhone()) : "");// 父级手机号码
		payIntent.putExtra("phoneNumber", user.getMobilePhone());// 当前用户手机号
		payIntent.putExtra("date", DateHelper.getCurrentDate());// 当前时间
		payIntent.putExtra("relative_id", parent_id);
		startActivity(payIntent);
	}

	/** 付费钻石会员 */
	private void rechargeDiamondMember() {
		// Builds the same extras as rechargeHuangGuanMember, differing only in the diamond price
		// and Type 1.
		Intent payIntent = new Intent(
				MembershipRechargeChoseTypeActivity.this,
				ComfirmSpreadrPayActivity.class);
		payIntent.putExtra(
				"money",
				Double.parseDouble(AppUtils
						.getDiamondMemberShipPrice(MembershipRechargeChoseTypeActivity.this)));
		payIntent.putExtra("Type", 1);
		payIntent.putExtra("parentType", parent_user != null ? parent_user
				.getVipSpreadSign() : 0);// 父级推广类型
		payIntent.putExtra("parentPhoneNumber",
				parent_user != null ? Utils.replaceNullToEmpty(parent_user
						.getMobilePhone()) : "");// 父级手机号码
		payIntent.putExtra("phoneNumber", user.getMobilePhone());// 当前用户手机号
		payIntent.putExtra("date", DateHelper.getCurrentDate());// 当前时间
		payIntent.putExtra("relative_id", parent_id);
		startActivity(payIntent);
	}

	/** 初始化View */
	public void initView() {
		ctb_membership = (CommonTitleBar) findViewById(R.id.ctb_membership);
		btn_recharge_199 = (Button) findViewById(R.id.recharge_199);
		btn_recharge_1999 = (Button) findViewById(R.id.recharge_1999);
		btn_membership_privileges = (Button) findViewById(R.id.membership_privileges);
		btn_membership_privileges.setVisibility(isRechargeOther?View.GONE:View.VISIBLE);
		btn_recharge_199.setOnClickListener(this);
		btn_recharge_1999.setOnClickListener(this);
		btn_membership_privileges.setOnClickListener(this);
		// Button labels embed the raw price strings from AppUtils, the same strings that are later
		// parsed for the payment amount.
		btn_recharge_199.setText(String.format("充值%s成为钻石会员",
				AppUtils.getDiamondMemberShipPrice(this)));
		btn_recharge_1999.setText(String.format("充值%s成为皇冠会员",
				AppUtils.getHuangGuanPrice(this)));
		ctb_membership.setTitleText(title);
	}

	@Override
	public void onNetApiStart(String tKey) {
		if (tKey.equals(ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD)) {
			handle.sendEmptyMessage(24);
		}
	}

	private String parent_id;
	private SysUser parent_user;

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String otherMsg) {
		// Callbacks change no fields here. Each becomes a Message, so all state changes and dialog
		// calls happen in MyHandle.handleMessage. MyHandle acts on codes 0 and 1 for the relation
		// lookup and on codes 15 and 16 for the parent profile.
		if (tKey.equals(ServerConfig.IS_VIP_USER_PARENT_THREAD)) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.BUILD_EXTEND_RELATION_THREAD)) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.GET_USER_BASE_INFO)) {
			Message msg = new Message();
			msg.what = 15;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int code, String msgString) {
		if (tKey.equals(ServerConfig.IS_VIP_USER_PARENT_THREAD)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = code;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD)) {
			Message msg = new Message();
			msg.what = 23;
			msg.obj = code;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.BUILD_EXTEND_RELATION_THREAD)) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = code;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.GET_USER_BASE_INFO)) {
			Message msg = new Message();
			msg.what = 16;
			msg.obj = msgString;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Applies lookup results to the activity returned by getOwner.
	 */
	public static class MyHandle extends
			WeakHandler<MembershipRechargeChoseTypeActivity> {

		public MyHandle(MembershipRechargeChoseTypeActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MembershipRechargeChoseTypeActivity mActivity = getOwner();
			switch (msg.what) {
			case 1:// 获取是否VIP用户失败
				LoadingProgressDialog.stopProgressDialog();
				// A failed relation lookup counts as having no parent. parent_id becomes empty,
				// the type becomes -1 and both flags become false, so both buttons go through
				// MembershipRechargeActivity.
				mActivity.parent_id = "";
				mActivity.PARENT_SPREAD_TYPE = -1;
				mActivity.hasParent = false;
				mActivity.isVip = false;
				break;
			case 0:// 获取是否VIP用户成功
				// The result is expected as a two-element array holding the parent id (String) and
				// the spread type (Integer). With any other length both fields keep their previous
				// values, so on a first response the type stays -2 and the user is treated as
				// having no parent.
				Object[] rs = (Object[]) msg.obj;
				if (rs.length == 2) {
					mActivity.parent_id = (String) rs[0];
					mActivity.PARENT_SPREAD_TYPE = (Integer) rs[1];
				}
				// Example: a type of 2 sets hasParent and isVip to true, so a diamond tap pays
				// directly. A type of 0 sets hasParent to true but isVip to false, so the same tap
				// still opens MembershipRechargeActivity.
				if (1 == mActivity.PARENT_SPREAD_TYPE) {
					mActivity.hasParent = true;
					mActivity.isVip = true;// 得到父级是钻石会员
				} else if (2 == mActivity.PARENT_SPREAD_TYPE) {
					mActivity.hasParent = true;
					mActivity.isVip = true;// 得到父级是皇冠会员
				} else if (3 == mActivity.PARENT_SPREAD_TYPE) {
					mActivity.hasParent = true;
					mActivity.isVip = true;// 得到父级是商家会员
				} else if (mActivity.PARENT_SPREAD_TYPE == 0) {
					mActivity.hasParent = true;
					mActivity.isVip = false;// 得到父级是普通店铺
				} else {
					mActivity.hasParent = false;
					mActivity.isVip = false;// 得到父级是平台或者用户
				}
				// In the normal path, the progress dialog started in isVipUserParentThread stays
				// open through this second request. It is closed in case 15 or 16, once the parent
				// profile returns.
				if(!mActivity.isRechargeOther)
				{
					mActivity.getParentInfo(mActivity.parent_id);
				}
				else
				{
					LoadingProgressDialog.stopProgressDialog();
				}
				break;
			case 15:
				// 获取父级基本信息成功
				LoadingProgressDialog.stopProgressDialog();
				// Only a successful profile fetch sets parent_user. On failure it stays null and
				// the payment extras use their fallbacks.
				SysUser sysUser = (SysUser) msg.obj;
				mActivity.parent_user = sysUser;
				break;
			case 16:// 获取父级基本信息失败
				LoadingProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	private void isVipUserParentThread() {
		// With no network the screen closes instead of showing buttons whose routing depends on
		// the lookup.
		if (Utils.isNetworkAvailable(this)) {
			LoadingProgressDialog
					.startProgressDialog("查询关联信息", context);
			IsVipUserParentThread thread = new IsVipUserParentThread();
			thread.setContext(context);
			thread.settListener(MembershipRechargeChoseTypeActivity.this);
			thread.start();
		} else {
			finish();
		}
	}

	/**
	 * Second request in the chain. It is started only from the handler after the relation lookup
	 * succeeds, using the parent id from that result.
	 */
	private void getParentInfo(String parentId) {
		GetUserBaseInfoThread thread = new GetUserBaseInfoThread();
		thread.setContext(MembershipRechargeChoseTypeActivity.this);
		thread.setUid(parentId);
		thread.settListener(MembershipRechargeChoseTypeActivity.this);
		thread.start();
	}

	/**
	 * 广播的注册
	 */
	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(MembershipRechargeChoseTypeActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("VIP_RECHARGE_RESULT_RECEIVER");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				// Only a pay_result of 1 closes the screen. A missing key reads as 0 and leaves
				// the screen open.
				if (bundle != null
						&& "VIP_RECHARGE_RESULT_RECEIVER".equals(intent.getAction())) {
					int pay_result = bundle.getInt("pay_result", 0);
					if (pay_result == 1) {// 支付成功，关闭页面
						finish();
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Removes the receiver added in onCreate, so a later payment broadcast cannot call finish
		// on this destroyed activity.
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		if (kp != null) {
			kp.dismiss();
		}
		if(builder!=null)
		{
			builder.dismiss();
		}
		super.onDestroy();
	}
}
