/*
 * Membership hub screen showing the user's balance, a claim-bonus button and a grid of entries. A
 * background thread queries the amounts once on create. Network callbacks are matched by key:
 * 12010 results become handler messages 0 or 1 and 12006 results become 2 or 3, and MyHandler
 * applies them to the activity's fields and views. Each resume reloads the login user, rebuilds
 * the grid list and redraws the cached total. Choosing the own-recharge entry asks the presenter
 * for the user's level, and the reply in showUserLevel decides whether to go straight to payment
 * or open the recharge screen.
 */
package cn.elvivan.businesstime.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.GetSpreadBonusThread;
import cn.elvivan.businesstime.common.api.extend.GetSysAndReceiveMoneyThread;
import cn.elvivan.businesstime.common.api.extend.SysAndReceiveMoneyBean;
import cn.elvivan.businesstime.common.bean.StoreItem;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.membership.model.UserLevel;
import cn.elvivan.businesstime.membership.presenter.AbsMemberShipRechargePresenter;
import cn.elvivan.businesstime.mine.UserTermsActivity;
import cn.elvivan.businesstime.pay.activity.ComfirmSpreadrPayActivity;
import cn.elvivan.businesstime.store.adapter.StoreThemeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberShipActivity extends AbsMemberShipRechargeActivity implements View.OnClickListener, INetRequestListener {
	/**
	 * Static, so it is shared by every instance in the process; onResume turns it off once a user
	 * with VipSpreadSign 0 is seen, and it is never set back to true here.
	 */
	public static boolean firstIn = true;
	private Button btn_getMoney, btn_spread;
	private TextView tv_money;
	private List<StoreItem> list = new ArrayList<StoreItem>();// 会员系统界面按钮显示的文字、图片资源布局
	private StoreThemeAdapter storeThemeAdapter;
	private ExpandGridView gv_member_ship;
	private Context context;

	/**
	 * sysTotalMoney is the balance shown in tv_money; receiveMoney is the claimable bonus, which
	 * decides whether the claim dialog's confirm button is enabled.
	 */
	private double sysTotalMoney = 0, receiveMoney = 0;
	private SysUser sysUser = null;// 用户类

	private NiftyDialogBuilder dialogBuilder;
	private RelativeLayout dialogLayout;

	/**
	 * Turns network results into field and view updates; getOwner returns the activity passed to
	 * the constructor.
	 */
	public static class MyHandler extends WeakHandler<MemberShipActivity>{

		public MyHandler(MemberShipActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MemberShipActivity memberShipActivity=getOwner();
			switch (msg.what) {
				case 0:// 查询用户金币和发展会员赚得金币成功
					if (msg.obj != null) {
						SysAndReceiveMoneyBean sysAndReceiveMoneyBean = new SysAndReceiveMoneyBean();
						sysAndReceiveMoneyBean = (SysAndReceiveMoneyBean) msg.obj;
						// Copies both amounts from the bean; the total is shown right away, while
						// receiveMoney is only used the next time the claim dialog opens.
						memberShipActivity.sysTotalMoney = sysAndReceiveMoneyBean.getSysTotalMoney();
						memberShipActivity.receiveMoney = sysAndReceiveMoneyBean.getReceiveMoney();
						memberShipActivity.tv_money.setText(String.format("%s元",
								Utils.round2String2(memberShipActivity.sysTotalMoney)));
					}
					break;

				// A failed balance query changes nothing, so both amounts keep their previous
				// values, which are 0 on a fresh screen.
				case 1:
					break;

				case 2:// 领取金币成功
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast("领取成功", memberShipActivity);
					// Zeroing the claimable amount makes the next claim dialog open with confirm
					// disabled; the displayed total is not refreshed here.
					memberShipActivity.receiveMoney = 0;
					break;

				case 3:// 领取金币失败
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast("领取失败", memberShipActivity);
					break;
			}
			super.handleMessage(msg);
		}
	}
	private MyHandler handler;
	
	/**
	 * The grid item remembered when the own-recharge entry is chosen; showUserLevel later uses its
	 * target class and name.
	 */
	private StoreItem storeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter gets this activity as its view, so its results arrive in showUserLevel and
		// shwoParentUser.
		presenter=new AbsMemberShipRechargePresenter(this);
		context = this;
		this.setContentView(R.layout.aty_memeber);
		handler=new MyHandler(this);
		initView();
		// The balance query runs once per activity creation, not on every resume.
		queryMoneyThread();
	}

	@SuppressLint("NewApi")
	@Override
	public void showUserLevel(UserLevel level) {
		// Overrides the base version, so onViewFresh is not called; the level's fields are copied
		// into the shared base fields before routing.
		if(level!=null){
			userLevel = level;
			parent_id = level.getParent_id();
			hasParent = level.isHasParent();
			isVip = level.isVip();
			PARENT_SPREAD_TYPE=level.getPARENT_SPREAD_TYPE();
			// A user who has a parent and is already VIP goes straight to the payment
			// confirmation; everyone else opens the chosen item's screen as a self-recharge.
			if(hasParent&&isVip){
				rechargeHuangGuanMember();
			}else{
				Intent intent = new Intent(this,storeItem.getStoreCls());
				intent.putExtra("MembershipRechargeChoseTypeActivityTitle", storeItem.getItemname());
				intent.putExtra("MembershipRechargeChoseTypeActivityTitle_isRechargeOther", false);//自己充值
				intent.putExtra("user", level);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onViewFresh(UserLevel level) {
		
	}
	/**
	 * 充值享权
	 */
	private void rechargeHuangGuanMember(){
		// Builds the payment request: the price string is parsed as a double, Type is fixed at 3,
		// and parentType falls back to 0 when no level is known.
		Intent intent = new Intent(this, ComfirmSpreadrPayActivity.class);
		intent.putExtra("money", Double.parseDouble(AppUtils.getHuangGuanPrice(this)));
		intent.putExtra("Type", 3);
		intent.putExtra("parentType", userLevel == null ? 0 : userLevel.getPARENT_SPREAD_TYPE());
		intent.putExtra("parentPhoneNumber", userLevel.getMobile());
		intent.putExtra("phoneNumber", sysUser.getMobilePhone());
		intent.putExtra("date", DateHelper.getCurrentDate());
		intent.putExtra("relative_id", parent_id);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Reloaded on every resume so the visible entries and button follow the current login
		// state.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		if (firstIn) {
			if (sysUser != null) {
				if (sysUser.getVipSpreadSign() == 0) {
					firstIn = false;
				}
			}
		}
		// initValue must run after sysUser is refreshed, because it decides whether the
		// own-recharge entry is listed.
		initValue();
		// INVISIBLE rather than GONE keeps the button's space in the layout when there is nothing
		// to claim.
		if (sysUser != null && sysUser.getVipSpreadSign() != 0) {
			btn_getMoney.setVisibility(View.VISIBLE);
		} else {
			btn_getMoney.setVisibility(View.INVISIBLE);
		}
		// Shows the cached total, which is still 0 if the query result has not arrived yet.
		tv_money.setText(String.format("%s元", Utils.round2String2(sysTotalMoney)));
		super.onResume();
	}

	/**
	 * Builds a new claim dialog each time, showing the current receiveMoney; the dismiss listener
	 * re-enables btn_getMoney, so both the close icon and confirm restore the button.
	 */
	private void getMoneyDialog() {
		dialogBuilder = NiftyDialogBuilder.getInstance(context, R.style.dialog_untran);
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_layout_get_money, null);
		TextView tv_getMoney = ViewHolder.get(dialogLayout, R.id.tv_getMoney);
		tv_getMoney.setText(String.format(getResources().getString(R.string.dialog_get_money), Utils.round2String2(receiveMoney)));
		// 自定义组合属性说明
		dialogBuilder.withTitle(null).withMessage(null).withDialogBgColor(context.getResources().getColor(R.color.dialog_backgroungColor)).withDuration(200)
				.withEffect(Effectstype.Slidetop).isCancelableOnTouchOutside(false).withPosition(6, false)
				.withPadding(R.dimen.mdf_dp_45, R.dimen.mdf_dp_45, R.dimen.mdf_dp_45, R.dimen.mdf_dp_45);
		ImageView img_close = ViewHolder.get(dialogLayout, R.id.img_close);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				btn_getMoney.setEnabled(true);
			}
		});
		// With nothing to claim the confirm button is disabled, so getSpreadBonus cannot be
		// started for a zero amount.
		if (receiveMoney == 0) {
			ViewHolder.get(dialogLayout, R.id.tv_confirm).setEnabled(false);
		} else {
			ViewHolder.get(dialogLayout, R.id.tv_confirm).setEnabled(true);
		}

		ViewHolder.get(dialogLayout, R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The claim request starts before the dialog closes; its progress dialog is
				// stopped later in handler case 2 or 3.
				getSpreadBonus();
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.setCustomView(dialogLayout, context, context.getResources().getDrawable(R.drawable.icon_dialog_tran_up));
		dialogBuilder.show();
	}

	public void initView() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_spread = (Button) findViewById(R.id.btn_spread);
		btn_getMoney = (Button) findViewById(R.id.btn_getMoney);
		gv_member_ship = (ExpandGridView) findViewById(R.id.gv_member_ship);

		// 设置点击监听事件
		btn_getMoney.setOnClickListener(this);
		btn_spread.setOnClickListener(this);
		gv_member_ship.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only items marked splite react. An item with a url opens the web page screen,
				// and one without a url is routed by its name. Recharging someone else opens
				// directly with isRechargeOther true, own recharge waits for the presenter, and
				// any other item simply opens its class.
				StoreItem mItem = list.get(position);
				if(mItem.isSplite()){
					if(mItem.getUrl()!=null){
						Intent intent=new Intent(context, UserTermsActivity.class);
						intent.putExtra("title", mItem.getItemname());
						intent.putExtra("url", mItem.getUrl());
						startActivity(intent);
					}else if(mItem.getStoreCls() != null){
						Intent intent = new Intent(context, mItem.getStoreCls());
						if(mItem.getItemname().equals("替人充值")){
							intent.putExtra("MembershipRechargeChoseTypeActivityTitle", mItem.getItemname());
							intent.putExtra("MembershipRechargeChoseTypeActivityTitle_isRechargeOther", true);
							startActivity(intent);
						}else if(mItem.getItemname().equals("我要充值")){
							presenter.fetchView();
							storeItem=mItem;
						}else{
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	private void initValue() {
		// The list is refilled in place because the adapter keeps this same list instance; the
		// adapter is created only on the first call and only notified afterwards.
		list.clear();
		list.add(getStoreItem(R.drawable.ic_member_reward, "我的奖励", MyRewardsActivity.class, true, context.getResources().getColor(R.color.member_ship_text_color),
				null));
		list.add(getStoreItem(R.drawable.ic_menber_abjout, "会员特权", null, true, context.getResources().getColor(R.color.member_ship_text_color),
				"http://www.vendor.example/extend/membership.html"));
		list.add(getStoreItem(R.drawable.ic_menber_recharge, "替人充值", MembershipRechargeOtherActivity.class, true, context.getResources().getColor(R.color.member_ship_text_color),
				null));
		if (sysUser != null) {
			// The own-recharge entry is listed only when VipSpreadSign is 0 for the logged-in
			// user.
			if (sysUser.getVipSpreadSign() == 0) {
				list.add(getStoreItem(R.drawable.ic_member_retailer, "我要充值", MembershipRechargeActivity.class, true, context.getResources().getColor(R.color.member_ship_text_color),
						null));
			}
		}
		if (storeThemeAdapter == null) {
			storeThemeAdapter = new StoreThemeAdapter(context, list, gv_member_ship, R.dimen.mdf_btn_textSize_little);
			gv_member_ship.setAdapter(storeThemeAdapter);
		} else {
			storeThemeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Plain factory that copies its arguments into a new StoreItem; url is null for items that
	 * open an activity.
	 */
	private StoreItem getStoreItem(int back, String cName, Class<?> themeClass, boolean splite, int textColor,String url) {
		StoreItem storeItem = new StoreItem();
		storeItem.setImageid(back);
		storeItem.setItemname(cName);
		storeItem.setStoreCls(themeClass);
		storeItem.setSplite(splite);
		storeItem.setTextColor(textColor);
		storeItem.setUrl(url);
		return storeItem;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_getMoney:
				// The button stays disabled while the claim dialog is open, so repeated taps
				// cannot stack dialogs.
				btn_getMoney.setEnabled(false);
				getMoneyDialog();
				break;
			case R.id.btn_spread: // 二维码展示
				Intent intent = new Intent(MemberShipActivity.this, MemberShipQrCodeActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Results come back through the INetRequestListener methods below, which hand them to the
	 * handler instead of touching views directly.
	 */
	private void queryMoneyThread() {// 查询用户金币和可领取奖励
		GetSysAndReceiveMoneyThread qThread = new GetSysAndReceiveMoneyThread();
		qThread.setContext(MemberShipActivity.this);
		qThread.settListener(this);
		qThread.start();
	}

	private void getSpreadBonus() {
		LoadingProgressDialog.startProgressDialog(null, context);
		String AccessToken = PreferencesUtils.getString(context, Constant.ACCESS_TOKEN);
		// A missing token is sent as an empty string rather than null.
		if (AccessToken == null) {
			AccessToken = "";
		}
		GetSpreadBonusThread gThread = new GetSpreadBonusThread();
		gThread.setContext(context);
		gThread.setAccessToken(AccessToken);
		gThread.settListener(this);
		gThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Each key is checked separately; any other key is ignored.
		if (tKey.equals("12010")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals("12006")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("12010")) {
			Message msg = new Message();
			msg.what = 1;
			// The return code travels in obj, but handler cases 1 and 3 do not read it.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals("12006")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFinish(String tKey) {

	}
}
