/*
 * Confirms and pays for one item whose kind is set by the integer extra payType (3, 9, 30, 31 or
 * 32). Payment comes either from the wallet income balance after a pay-password check, or through
 * Alipay, WeChat or UnionPay. onCreate reads the extras, shows the matching summary section and
 * fetches wallet info. When that reply arrives and relative_id is known, GenerateCharge asks
 * ThirdPay for an entry number, which selectPaymentType needs before any payment can start.
 * Network callbacks become numbered messages for MyHandle, which updates the shared flags
 * (clickType, isCanSubmit, isCanSubmiting, VerifyPasswordSuccess) and the button states. Outcomes
 * reach onActivityResult or handler messages and end in payResultTip, whose dialog closes the
 * screen when dismissed.
 */
package cn.elvivan.businesstime.pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.api.need.PublishNeedThread;
import cn.elvivan.businesstime.common.api.other.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.api.user.GetUserAddressThread;
import cn.elvivan.businesstime.common.api.user.VerifyPayPasswordThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.PayEntry;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.VerifyPayPassword;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.PaySuccessTipDialog;
import cn.elvivan.businesstime.mall.main.activity.MallTimeExchangeListActivity;
import cn.elvivan.businesstime.mall.main.entity.ImageUtilsController;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.MallPostOrderAddressIDOutEntity;
import cn.elvivan.businesstime.mall.main.presenter.ComfirmOrderPayPresenter;
import cn.elvivan.businesstime.mall.main.ui.DrawableLeftCenterTextView;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;
import cn.elvivan.businesstime.mine.ServiceAddressManageActivity;
import cn.elvivan.businesstime.mine.SetPayPasswordActivity;
import cn.elvivan.businesstime.order.activity.OrderDetailActivity;
import cn.elvivan.businesstime.pay.ThirdPay;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmOrderPayActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener, NetApiThread.NetApiThreadListener, ViewInterfaces, ThirdPay.ThirdPayThreadListener {
	/**
	 * Static, so its value is shared with other classes and lasts beyond this screen.
	 * selectPaymentType turns a 1 into 2 and any other value into 0 on each payment attempt.
	 */
	public static int orderRefreshState;
	// UI文件
	private Context context;
	private CommonTitleBar top_bar;
	private ImageView iv_other_way_show;
	private ImageView iv_income_balance_pay;
	private TextView tv_income_balance_text;
	private TextView tv_income_balance;
	private MyApplication mApplication;
	private SysUser mLoginUser;
	/**
	 * Decides which extras onCreate reads, which summary block initView shows, and which
	 * broadcasts and result-dialog button payResultTip sets up. Any value other than 3, 9, 30, 31
	 * or 32 shows a dialog whose OK finishes the screen.
	 */
	private int payType;
	/** 订单号 **/
	private String relative_id;
	/** 标题 **/
	private String subject;
	/** 金额* */
	private double money;

	/**
	 * Decor view of the window, used as the anchor for the pay-password keypad popup built in
	 * inputPayPassword.
	 */
	private View view;
	private String phone;
	private String address;
	private String date;
	/**
	 * Passed to every new ThirdPay. It starts as "packet" and is replaced by the "channel" field
	 * of each charge JSON in onPostExecute, so later GenerateCharge calls reuse the last channel
	 * reported.
	 */
	private String channel = "packet";
	/**
	 * Records which payment row was tapped: 1 Alipay, 2 WeChat, 3 UnionPay, 4 wallet, and -1
	 * before any tap. selectPaymentType and showUIData dispatch on it, and message 12 reads it to
	 * decide whether a charge must wait for password verification.
	 */
	private int clickType = -1;
	/**
	 * isDiscount and FirstOrderDiscount are handed unchanged to each ThirdPay built in
	 * GenerateCharge; nothing here alters them.
	 */
	private int isDiscount = 0;
	private int FirstOrderDiscount = 100;
	/**
	 * Empty until getEntryNumberSuccess stores the PayEntry number. selectPaymentType refuses to
	 * dispatch while it is empty, and message 7 reuses a stored number instead of requesting a new
	 * charge.
	 */
	private String Entry_number = "";
	private String entryTime;

	/**
	 * Gate for starting publishNeedThread. Message 11 clears it as soon as publishing starts, so
	 * another tap or password check does not start the thread again. Message 13 sets it back when
	 * publishing fails.
	 */
	private boolean isCanSubmit = true;
	/**
	 * Set by messages 7 and 8. For a wallet payment on an unpublished need, message 12 only
	 * requests a charge if this is already true. Whichever of the publish reply and the password
	 * reply is handled second therefore issues the charge request.
	 */
	private boolean VerifyPasswordSuccess = false;
	/**
	 * True from message 9 while a password check is running. It stops a second password submission
	 * and keeps the keypad's dismiss from re-enabling rows. It is cleared on verification failure,
	 * on cancellation, and in payResultTip.
	 */
	private boolean isCanSubmiting = false;
	// Third Pay
	private ThirdPay payControl;
	// Publish Need class
	private PublishNeedThread publishNeedThread;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;
	/**
	 * Only used for payType 3: when true, "view order" opens OrderDetailActivity; when false, it
	 * only broadcasts a review intent.
	 */
	private boolean fromComfirmOrderPayActivity = false;
	/**
	 * Refreshed in onResume and checked by setWXPay before any WeChat payment.
	 */
	private boolean isWXAcilible = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// The check is repeated on every resume, so installing WeChat while the screen is paused
		// takes effect. Android calls onActivityResult before onResume, so isShowAddress here
		// draws an address just picked under request 200.
		isWXAcilible  = Utils.isWeixinAvilible(context);
		isShowAddress();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_pay);
		view = getWindow().getDecorView();
		this.context = this;
		mApplication = MyApplication.getInstance();
		mLoginUser = mApplication.getCurLoginUser();
		// With no logged-in user the screen shows a toast and calls finish.
		if(mLoginUser == null){
			Utils.showToast("请先登录 ", this.context);
			this.finish();
		}
		// The handler and presenter must exist before initView and GetUserWalletInfor, because the
		// address and wallet requests started there report back through handle.
		this.handle = new MyHandle(this);
		this.mPresenter = new ComfirmOrderPayPresenter(this);
		registerBroadCastReceiver();
		// The extras bundle is required; which keys are read depends on payType, and unrecognised
		// types keep the field defaults.
		Bundle bundle = getIntent().getExtras();
		payType = bundle.getInt("payType");
		// Service-order payment: contact details, time string and a count (number) that initView
		// puts into the total label.
		if (payType == 3) {
			relative_id = bundle.getString("relative_id");
			subject = bundle.getString("subject");
			money = bundle.getDouble("money");
			this.name = bundle.getString("name", "");
			this.phone = bundle.getString("phoneNumber", "");
			this.address = bundle.getString("address", "");
			this.date = bundle.getString("time", "");
			number = bundle.getString("number");
			fromComfirmOrderPayActivity = bundle.getBoolean("from_comfirmorderpayactivity", false);
		} else if (payType == 9) {
			relative_id = bundle.getString("relative_id");
			subject = bundle.getString("subject");
			money = bundle.getDouble("money");
			this.name = bundle.getString("name", "");
			this.phone = bundle.getString("phoneNumber", "");
			this.address = bundle.getString("address", "");
			this.date = bundle.getString("time", "");
			need_quantity = bundle.getString("need_quantity", "");
			need_time_quantity = bundle.getString("need_time_quantity", "");
			need_person_price = bundle.getString("need_person_price", "");
			if (Utils.isEmpty(relative_id)) {
				publishNeedThread = (PublishNeedThread) bundle.getSerializable("ComfirmOrderPayActivity_thread");
			}
		} else if (payType == 30) {
			relative_id = bundle.getString("relative_id");
			phone = bundle.getString("phoneNumber", "");
			subject = bundle.getString("subject");
			money = bundle.getDouble("money");
		} else if (payType == 31) {
			relative_id = bundle.getString("relative_id");
			subject = bundle.getString("subject");
			address = bundle.getString("address","");
			money = bundle.getDouble("money");
			number = bundle.getString("number", "");
		} else if (payType == 32) {
			relative_id = bundle.getString("relative_id");
			subject = bundle.getString("subject");// 红包
			money = bundle.getDouble("money");// 红包面值
			number = bundle.getString("number", "");// 红包时间豆
		}
		// isShowPostPager runs before initView because it sets mallCashRecord and addNewAddress,
		// which onClick and isShowAddress read. isCanEnablePacket must follow initView, since it
		// uses the rows initView looks up. It disables every payment row until the wallet reply
		// arrives.
		isShowPostPager(bundle);
		initView();
		isCanEnablePacket(false);
		this.GetUserWalletInfor();
	}
	/**
	 * Delivery address for goods of type 1. It is filled from the default entry of the address
	 * list (message 110) or from the picker (request 200). While null, the third-party rows refuse
	 * to submit goods orders.
	 */
	private ServiceAddressListBean GetGoodAddress = null;
	private DrawableLeftCenterTextView addNewAddress;
	/**
	 * With both an address and the add-prompt view, hides the prompt and fills name, phone and
	 * address; the address is getLinkAddress followed directly by getAddressDetail with no
	 * separator. With no address, shows the prompt. addNewAddress is only assigned in the type-1
	 * goods branch, so on other screens this does nothing.
	 */
	private void isShowAddress(){
		if(GetGoodAddress != null && addNewAddress != null){
			addNewAddress.setVisibility(View.GONE);
			TextView mName = (TextView) findViewById(R.id.mall_goods_record_logistics_name);
			TextView mTel = (TextView) findViewById(R.id.mall_goods_record_logistics_phone);
			TextView mAddress = (TextView) findViewById(R.id.mall_goods_record_logistics_addr);
			TextView selectText = (TextView) findViewById(R.id.mall_goods_record_logistics_title);
			this.showAddressLayout(mName,mTel,mAddress,selectText);
			mName.setText(GetGoodAddress.getLinkPreson());
			mTel.setText(GetGoodAddress.getLinkPhone());
			mAddress.setText((GetGoodAddress.getLinkAddress() + GetGoodAddress.getAddressDetail()));
		}else if(addNewAddress != null){
			addNewAddress.setVisibility(View.VISIBLE);
		}
	}
	private TextView mall_remarks_hint;
	/**
	 * Read from the "postType" extra; a record of type 1 switches the screen into delivery-address
	 * mode.
	 */
	private MallGoodsInfo mallCashRecord = null;
	private EditText commonCountText = null;
	private void isShowPostPager(Bundle bundle){
		// Swaps between two sets of rows. A type-1 goods record shows the goods image, name,
		// remark box and address picker, and hides the service rows; every other case does the
		// reverse.
		mallCashRecord = (MallGoodsInfo)bundle.getSerializable("postType");
		
		LinearLayout addAddress = (LinearLayout) findViewById(R.id.mall_goods_record__add_logistics_layout);
		LinearLayout goodDesc = (LinearLayout) findViewById(R.id.mall_goods_record__logistics_layout);
		// Tapping the goods-description block simply closes this screen.
		goodDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComfirmOrderPayActivity.this.finish();
			}
		});
		View view =  findViewById(R.id.mall_goods_record_edit_view);
		View line1 = findViewById(R.id.mall_goods_record_view35);
		View line2 = findViewById(R.id.mall_goods_record_view45);
		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.mall_goods_record__add_logistics_layout2);
		LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linear_layout2);
		View line = findViewById(R.id.comfirm_order_pay_line);
		if(mallCashRecord != null && mallCashRecord.getType() == 1){
			TextView goodType = (TextView) findViewById(R.id.mall_goods_record_logistics_title);
			goodType.setText(R.string.mall_format_logistics);
			ImageView mIcon = (ImageView) findViewById(R.id.mall_goods_up_cover);
			ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(mallCashRecord.getGoodsImage(), ImageUtilsController.getImageType()), mIcon, DisplayImageOptionsConfig.options);
			TextView mGoodName = (TextView) findViewById(R.id.mall_goods_name);
			mGoodName.setText(mallCashRecord.getGoodsName());
			commonCountText = (EditText) findViewById(R.id.commmon_count);
			// Hides the remark hint once text is typed and shows it again when the box is emptied.
			// mall_remarks_hint is assigned a few lines below, before any typing can trigger this
			// watcher.
			commonCountText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if(s.length() > 0){
						if(mall_remarks_hint.getVisibility() == View.VISIBLE){
							mall_remarks_hint.setVisibility(View.GONE);
						}
					}else{
						mall_remarks_hint.setVisibility(View.VISIBLE);
					}
					
				}
			});
			mall_remarks_hint = (TextView) findViewById(R.id.mall_remarks_hint);
			RelativeLayout addAddressLayout = (RelativeLayout) findViewById(R.id.add_address_layout);
			addNewAddress = (DrawableLeftCenterTextView) findViewById(R.id.mall_create_new_address);
			// Opens the address manager in selection mode (type_selected 1) under request 200;
			// onActivityResult stores the returned address only when resultCode is also 200.
			addAddressLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ComfirmOrderPayActivity.this,ServiceAddressManageActivity.class);
					intent.putExtra("type_selected", 1);
					startActivityForResult(intent, 200);
				}
			});
			this.showAddressLayout(addAddress,goodDesc,line);
			this.hideAddressLayout(linearLayout1,linearLayout2,view,line1,line2);
		}else{
			this.hideAddressLayout(addAddress,goodDesc,line);
			this.showAddressLayout(linearLayout1,linearLayout2,view,line1,line2);
		}

	}

	/**
	 * Varargs helpers that apply one visibility to every view passed in; an empty call changes
	 * nothing.
	 */
	private void hideAddressLayout(View...views){
		for(int i=0;i<views.length;i++){
			views[i].setVisibility(View.GONE);
		}
	}
	private void showAddressLayout(View...views){
		for(int i=0;i<views.length;i++){
			views[i].setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Each call builds a new ThirdPay from the current field values, so relative_id must already
	 * be set, from the extras or from message 12. The handler passed in is the one whose message 3
	 * reaches getEntryNumberSuccess and whose message 4 reaches entryNumberException.
	 */
	private void GenerateCharge() {
		this.payControl = new ThirdPay(context, handle, this, payType, subject, money, isDiscount, FirstOrderDiscount,channel, relative_id);
			this.payControl.GetEntryNumberPreprocessThread();
	}

	private LinearLayout ll_need;
	private LinearLayout ll_recharge_bean;
	private LinearLayout ll_mall_pay;
	private LinearLayout ll_red_bag_pay;
	private LinearLayout ll_server;
	private LinearLayout ll_other_way_to_pay;
	private LinearLayout ll_charge_select;
	private LinearLayout ll_pay_packet;
	private LinearLayout ll_income_balance;
	private LinearLayout ll_pay_alipay;
	private LinearLayout ll_pay_weixin;
	private LinearLayout ll_pay_union;
	private TextView tv_recharge_balance_des;
	private TextView tv_packet_available_money;
	private TextView tv_not_enough_money_tip;

	/**
	 * Looks up the shared rows and then fills the summary block for the current payType. Every
	 * case hides ll_charge_select, so the third-party rows start collapsed.
	 */
	private void initView() {
		top_bar = (CommonTitleBar) findViewById(R.id.top_bar);
		ll_need = (LinearLayout) findViewById(R.id.ll_need);
		ll_recharge_bean = (LinearLayout) findViewById(R.id.ll_recharge_bean);
		ll_mall_pay = (LinearLayout) findViewById(R.id.ll_mall_pay);
		ll_red_bag_pay = (LinearLayout) findViewById(R.id.ll_red_bag_pay);
		ll_server = (LinearLayout) findViewById(R.id.ll_server);
		ll_other_way_to_pay = (LinearLayout) findViewById(R.id.ll_other_way_to_pay);
		iv_other_way_show = (ImageView) findViewById(R.id.iv_other_way_show);
		ll_charge_select = (LinearLayout) findViewById(R.id.ll_charge_select);
		ll_pay_packet = (LinearLayout) findViewById(R.id.ll_pay_packet);
		ll_income_balance = (LinearLayout) findViewById(R.id.ll_income_balance);
		ll_pay_alipay = (LinearLayout) findViewById(R.id.ll_pay_alipay);
		ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);
		ll_pay_union = (LinearLayout) findViewById(R.id.ll_pay_union);
		tv_recharge_balance_des = (TextView) findViewById(R.id.tv_recharge_balance_des);
		tv_packet_available_money = (TextView) findViewById(R.id.tv_packet_available_money);
		tv_not_enough_money_tip = (TextView) findViewById(R.id.tv_not_enough_money_tip);
		iv_income_balance_pay = (ImageView) findViewById(R.id.iv_income_balance_pay);
		tv_income_balance_text = (TextView) findViewById(R.id.tv_income_balance_text);
		tv_income_balance = (TextView) findViewById(R.id.tv_income_balance);
		switch (payType) {
		case 3:
			ll_server.setVisibility(View.VISIBLE);
			ll_need.setVisibility(View.GONE);
			ll_recharge_bean.setVisibility(View.GONE);
			ll_mall_pay.setVisibility(View.GONE);
			ll_red_bag_pay.setVisibility(View.GONE);
			top_bar.setTitleText("支付");
			ll_charge_select.setVisibility(View.GONE);
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
			TextView tv_address = (TextView) findViewById(R.id.tv_address);
			TextView tv_date = (TextView) findViewById(R.id.tv_date);
			TextView tv_week = (TextView) findViewById(R.id.tv_week);
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			TextView tv_money_title_des = (TextView) findViewById(R.id.tv_money_title_des);
			TextView tv_store_order_money = (TextView) findViewById(R.id.tv_store_order_money);

			tv_name.setText(name);
			tv_phone.setText(phone);
			tv_address.setText(address);
			// A blank time string leaves the date, weekday and time labels unfilled rather than
			// being parsed.
			if (!Utils.isBlank(date)) {
				tv_date.setText(DateHelper.getDateToString(date, "yyyy-MM-dd"));
				tv_week.setText(DateHelper.getDateToString(date, "E"));
				tv_time.setText(DateHelper.getDateToString(date, "HH:mm"));
			}
			// number is put into the total label, and money is shown through
			// Utils.round2StringDecimal after a "¥" sign.
			tv_money_title_des.setText(String.format("合计(%s)：", number));
			tv_store_order_money.setText(String.format("¥%s", Utils.round2StringDecimal(Double.valueOf(money))));
			break;
		case 9:
			ll_server.setVisibility(View.GONE);
			ll_need.setVisibility(View.VISIBLE);
			ll_recharge_bean.setVisibility(View.GONE);
			ll_mall_pay.setVisibility(View.GONE);
			ll_red_bag_pay.setVisibility(View.GONE);
			top_bar.setTitleText("支付");
			ll_charge_select.setVisibility(View.GONE);
			TextView tv_need_name = (TextView) findViewById(R.id.tv_need_name);
			TextView tv_need_date = (TextView) findViewById(R.id.tv_need_date);
			TextView tv_need_week = (TextView) findViewById(R.id.tv_need_week);
			TextView tv_need_time = (TextView) findViewById(R.id.tv_need_time);
			TextView tv_need_people_number = (TextView) findViewById(R.id.tv_need_people_number);
			TextView tv_need_buy_number = (TextView) findViewById(R.id.tv_need_buy_number);
			TextView tv_need_money = (TextView) findViewById(R.id.tv_need_money);
			TextView tv_need_address = (TextView) findViewById(R.id.tv_need_address);
			TextView tv_need_pay_money = (TextView) findViewById(R.id.tv_need_pay_money);

			tv_need_name.setText(name);
			if (!Utils.isBlank(date)) {
				tv_need_date.setText(DateHelper.getDateToString(date, "yyyy年MM月dd日"));
				tv_need_week.setText(DateHelper.getDateToString(date, "E"));
				tv_need_time.setText(DateHelper.getDateToString(date, "HH:mm"));
			}
			tv_need_people_number.setText(need_quantity);
			tv_need_buy_number.setText(need_time_quantity);
			tv_need_money.setText(need_person_price);
			tv_need_address.setText(address);
			// String.format with "%.2f" fixes two decimals, e.g. money 12.5 shows as "12.50".
			tv_need_pay_money.setText(String.format("%.2f", money));
			break;
		case 30:
			ll_server.setVisibility(View.GONE);
			ll_need.setVisibility(View.GONE);
			ll_recharge_bean.setVisibility(View.VISIBLE);
			ll_mall_pay.setVisibility(View.GONE);
			ll_red_bag_pay.setVisibility(View.GONE);
			top_bar.setTitleText("时间豆充值");
			ll_charge_select.setVisibility(View.GONE);
			TextView tv_recharge_account = (TextView) findViewById(R.id.tv_recharge_account);
			TextView tv_recharge_subject = (TextView) findViewById(R.id.tv_recharge_subject);
			TextView tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);

			tv_recharge_account.setText(phone);
			tv_recharge_subject.setText(subject);
			tv_recharge_money.setText("￥" + String.format("%.2f", money));
			break;
		case 31:
			ll_server.setVisibility(View.GONE);
			ll_need.setVisibility(View.GONE);
			ll_recharge_bean.setVisibility(View.GONE);
			ll_mall_pay.setVisibility(View.VISIBLE);
			ll_red_bag_pay.setVisibility(View.GONE);
			top_bar.setTitleText("支付");
			top_bar.setTitleWhite(this);
			ll_charge_select.setVisibility(View.GONE);
			// Starts the address-list request; its "3003" reply becomes message 110, which picks
			// the default address.
			this.getAddressThread();
			TextView tv_mall_goods_name = (TextView) findViewById(R.id.tv_mall_goods_name);
			TextView tv_mall_goods_address = (TextView) findViewById(R.id.tv_mall_goods_address);
			TextView tv_mall_goods_bean = (TextView) findViewById(R.id.tv_mall_goods_bean);
			TextView tv_mall_goods_money = (TextView) findViewById(R.id.tv_mall_goods_money);
			tv_mall_goods_name.setText(subject);
			tv_mall_goods_address.setText(address);
			tv_mall_goods_bean.setText(number);
			tv_mall_goods_money.setText("¥" + String.format("%.2f", money));
			break;
		case 32:
			ll_server.setVisibility(View.GONE);
			ll_need.setVisibility(View.GONE);
			ll_recharge_bean.setVisibility(View.GONE);
			ll_mall_pay.setVisibility(View.GONE);
			ll_red_bag_pay.setVisibility(View.VISIBLE);
			top_bar.setTitleText("支付");
			ll_charge_select.setVisibility(View.GONE);
			TextView tv_red_bag_name = (TextView) findViewById(R.id.tv_red_bag_name);
			TextView tv_red_bag_bean = (TextView) findViewById(R.id.tv_red_bag_bean);
			TextView tv_red_bag_money = (TextView) findViewById(R.id.tv_red_bag_money);

			tv_red_bag_name.setText(subject);
			tv_red_bag_bean.setText(number);
			tv_red_bag_money.setText("¥" + String.format("%.2f", money));
			break;
		default:
			// Unknown payType: showMsg's single OK button finishes the screen.
			this.showMsg(this, "传参数异常");
			break;
		}

		ll_pay_packet.setOnClickListener(this);
		ll_pay_alipay.setOnClickListener(this);
		ll_pay_weixin.setOnClickListener(this);
		ll_pay_union.setOnClickListener(this);

		// The expander for the other payment ways appears only for a positive amount. For money 0
		// it stays hidden and its click listener is never attached.
		if (money > 0) {
			ll_other_way_to_pay.setVisibility(View.VISIBLE);
			ll_other_way_to_pay.setOnClickListener(this);
		} else {
			ll_other_way_to_pay.setVisibility(View.GONE);
		}
		// The wallet row stays disabled until getUserWalletInfoSuccess or message 2 calls
		// isCanEnablePacket(true).
		ll_pay_packet.setEnabled(false);
	}

	/**
	 * Toggles only the three third-party rows; the wallet rows are handled by isCanEnablePacket.
	 */
	private void setThirdPayEnable(boolean enable) {
		ll_pay_alipay.setEnabled(enable);
		ll_pay_weixin.setEnabled(enable);
		ll_pay_union.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_packet:
			// 结算
			this.clickType = 4;
			if(mallCashRecord != null && mallCashRecord.getType() == 1){
				mPresenter.requestSubmint(getOutEntity());
				return;
			}else{
				this.payForPacket();
			}
			break;
		case R.id.ll_pay_alipay:
			// 结算
			this.clickType = 1;
			if(mallCashRecord != null && mallCashRecord.getType() == 1){
				if(GetGoodAddress == null || GetGoodAddress.getLinkAddress().length() < 1){
					Utils.showToast(getString(R.string.mall_select_remarks_addr_hint), this);
					return;
				}
				mPresenter.requestSubmint(getOutEntity());
			}else{
				setAlipay();
			}
			break;
		case R.id.ll_pay_weixin:
			this.clickType = 2;
			if(mallCashRecord != null && mallCashRecord.getType() == 1){
				if(GetGoodAddress == null || GetGoodAddress.getLinkAddress().length() < 1){
					Utils.showToast(getString(R.string.mall_select_remarks_addr_hint), this);
					return;
				}
				mPresenter.requestSubmint(getOutEntity());
			}else{
				setWXPay();
			}
			break;
		case R.id.ll_pay_union:
			this.clickType = 3;
			if(mallCashRecord != null && mallCashRecord.getType() == 1){
				if(GetGoodAddress == null || GetGoodAddress.getLinkAddress().length() < 1){
					Utils.showToast(getString(R.string.mall_select_remarks_addr_hint), this);
					return;
				}
				mPresenter.requestSubmint(getOutEntity());
				return;
			}else{
				setUnionPay();
			}
			break;
		case R.id.ll_other_way_to_pay:
			// Flips the arrow's selected state, and the third-party list is expanded exactly while
			// the arrow is selected.
			iv_other_way_show.setSelected(iv_other_way_show.isSelected() ? false : true);;
			if(iv_other_way_show.isSelected()){
				ll_charge_select.setVisibility(View.VISIBLE);
			}else{
				ll_charge_select.setVisibility(View.GONE);
			}
			break;
		// Same flow as the wallet row, but with the address check first and pay_packet called
		// directly.
		case R.id.ll_income_balance:
			// 结算
			this.clickType = 4;
			if(mallCashRecord != null && mallCashRecord.getType() == 1){
				if(GetGoodAddress == null || GetGoodAddress.getLinkAddress().length() < 1){
					Utils.showToast(getString(R.string.mall_select_remarks_addr_hint), this);
					return;
				}
				mPresenter.requestSubmint(getOutEntity());
				return;
			}else{
				this.pay_packet();
			}
			break;
		default:
			break;
		}
	}
	private MyHandle handle;
	private String number = "";
	private String need_quantity = "";
	private String need_time_quantity = "";
	private String need_person_price = "";
	private String name;
    private VerifyPayPasswordThread verifyPayPasswordThread;
    KeyBoradPopupWindow kp;

	/**
	 * Disables the rows first. For an unpublished need (payType 9, no relative_id, publishing not
	 * started), the need is published, and message 12 then requests a charge. Because
	 * publishNeedThread is then non-null, getEntryNumberSuccess continues straight into
	 * selectPaymentType. Otherwise an entry number must already be held.
	 */
	public void setUnionPay() {
		this.isCanEnablePacket(false);
		this.ll_pay_union.setEnabled(false);
		if (payType == 9 && Utils.isEmpty(relative_id) && isCanSubmit) {
			publishNeedThread.setContext(this);
			publishNeedThread.settListener(this);
			publishNeedThread.start();
		} else {
			selectPaymentType();
		}
	}

	public void setAlipay() {
		this.isCanEnablePacket(false);
		this.ll_pay_alipay.setEnabled(false);
		if (payType == 9 && Utils.isEmpty(relative_id) && isCanSubmit) {
			publishNeedThread.setContext(this);
			publishNeedThread.settListener(this);
			publishNeedThread.start();
		} else {
			selectPaymentType();
		}
	}

	public void setWXPay() {
		// WeChat is refused without the client installed, as last checked in onResume; the rows
		// stay as they were.
		if(!isWXAcilible){
			Utils.showToast("请先安装微信客户端！", this.context);
			return;
		}
		this.isCanEnablePacket(false);
		this.ll_pay_weixin.setEnabled(false);
		if (payType == 9 && Utils.isEmpty(relative_id) && isCanSubmit) {
			publishNeedThread.setContext(this);
			publishNeedThread.settListener(this);
			publishNeedThread.start();
		} else {
			selectPaymentType();
		}
	}

	/**
	 * Hands the entry number, amount and type to ThirdPay; the resulting charge string is
	 * delivered to onPostExecute.
	 */
	private void pay_weixin() {
		payControl.GoThirdPaymentTask("wx",Entry_number,money,payType);
	}
	
	/**
	 * 中国银联
	 */
	private void pay_upmp(){
		// UnionPay runs in StandActivity under request 99. money is passed as a string by
		// concatenation, e.g. 12.5 becomes "12.5". entryTime comes from the same PayEntry as
		// Entry_number.
		Intent intent = new Intent(ComfirmOrderPayActivity.this, StandActivity.class);
		intent.putExtra("money", money+"");
		intent.putExtra("entryNumber", Entry_number);
		intent.putExtra("entryTime", entryTime);
		intent.putExtra("payType", payType);
		startActivityForResult(intent, 99);
	}

	private void pay_alipay() {
		payControl.GoThirdPaymentTask("alipay",Entry_number,money,payType);
	}

	/**
	 * Requires wallet info. Insufficient balance is reported here only when relative_id is known
	 * and the wallet was chosen, e.g. balance 30 against money 50; that dialog's OK closes the
	 * screen. With getIsPayPwdSet 1 the keypad opens; otherwise the user sets a password under
	 * request 2, and returning from it re-enables the rows.
	 */
	private void pay_packet() {
		this.isCanEnablePacket(false);
		if (userAccount == null){
			Utils.showToast("未获取到钱包信息，无法使用时间宝支付，请选择第三方支付", this.context);
		}else{
			if (!Utils.isEmpty(relative_id) && userAccount.getIncomeBalance().doubleValue() < money && clickType == 4) {
	            showMsg(this, getResources().getString(R.string.user_income_not_enough));
	        }else{
	            if (MyApplication.getInstance().getCurLoginUser().getIsPayPwdSet() == 1) {
	                inputPayPassword();
	            } else {
	                ll_pay_packet.setEnabled(true);
	                Intent intent = new Intent(ComfirmOrderPayActivity.this, SetPayPasswordActivity.class);
	                startActivityForResult(intent,2);
	            }
	        }
		}
	}

	/**
	 * A missing number or creation time counts as failure. With a publish thread, payment proceeds
	 * at once; otherwise the rows are enabled and the user's next tap reaches selectPaymentType
	 * with the number ready.
	 */
	private void getEntryNumberSuccess(Object obj) {
		PayEntry payEntry = (PayEntry) obj;
		Entry_number = payEntry.getEntryNumber();
		entryTime = payEntry.getCreateTime();
		if (Entry_number == null || entryTime == null) {
			entryNumberException();
			return;
		}
		if (publishNeedThread != null) {
			selectPaymentType();
		} else {
			isCanEnablePacket(true);
		}
	}

	/**
	 * Leaves every payment row disabled and clears isCanSubmiting; the dialog's OK closes the
	 * screen.
	 */
	private void entryNumberException() {
		isCanEnablePacket(false);
		isCanSubmiting = false;
		showMsg(this.context, "获取资金流水号对象异常！");
	}

	private OrderAndWalletInfo userAccount;

	/**
	 * Shows the income balance and selects the income-balance row only when it covers money, e.g.
	 * balance 80 against money 50. It then enables the rows and, when relative_id is already
	 * known, requests the entry number. For an unpublished need, that request waits for message
	 * 12.
	 */
	private void getUserWalletInfoSuccess(Object obj) {
		userAccount = (OrderAndWalletInfo) obj;

		tv_packet_available_money.setText("¥" + Utils.round2StringDecimal(String.valueOf(userAccount.getIncomeBalance().doubleValue())));

		 if(userAccount.getIncomeBalance().doubleValue() >= money){
			ll_income_balance.setEnabled(true);
			iv_income_balance_pay.setSelected(true);
			tv_income_balance_text.setSelected(true);
		 }else{
			ll_income_balance.setEnabled(false);
			iv_income_balance_pay.setSelected(false);
			tv_income_balance_text.setSelected(false);
		 }

        isCanEnablePacket(true);
		if (!Utils.isEmpty(relative_id)) {
			this.GenerateCharge();
		}
	}

	/**
	 * enable applies to the third-party rows as given, but the wallet rows also need enough
	 * balance. Example: money 50, balance 30, enable true: the third-party rows are enabled, the
	 * wallet rows are disabled, and the not-enough tip is shown. With money 0, the tip is hidden
	 * even without wallet info, but the income-balance row stays disabled while userAccount is
	 * null.
	 */
	private void isCanEnablePacket(boolean enable) {
		ll_pay_packet.setEnabled(enable);
		this.setThirdPayEnable(enable);
		if(userAccount == null || userAccount.getIncomeBalance().doubleValue() < money){
			ll_income_balance.setEnabled(false);
		}else {
			ll_income_balance.setEnabled(enable);
		}
		if(money == 0 || (userAccount != null && userAccount.getIncomeBalance().doubleValue() >= money)){
			tv_not_enough_money_tip.setVisibility(View.INVISIBLE);
			tv_recharge_balance_des.setSelected(true);
			tv_packet_available_money.setTextColor(getResources().getColor(R.color.main_common_text));
		}else{
			ll_pay_packet.setEnabled(false);
			tv_not_enough_money_tip.setVisibility(View.VISIBLE);
			tv_recharge_balance_des.setSelected(false);
			tv_packet_available_money.setTextColor(getResources().getColor(R.color.main_hint_text));
		}
	}

	/**
	 * Dispatches the tapped method once an entry number exists; without one it shows a closing
	 * error dialog.
	 */
	private void selectPaymentType() {
		if (Utils.isEmpty(Entry_number)) {
			showMsg(this.context, "获取资金流水号对象异常！");
			return;
		}
		if (orderRefreshState == 1) {
			orderRefreshState = 2;
		} else {
			orderRefreshState = 0;
		}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code: it stops any progress dialog and reattaches the row
		// listeners that onPreExecute removed.
		LoadingProgressDialog.stopProgressDialog();
		this.ll_pay_packet.setOnClickListener(this);
		this.ll_pay_alipay.setOnClickListener(this);
		this.ll_pay_weixin.setOnClickListener(this);
		this.ll_pay_union.setOnClickListener(this);

		/** 支付页面返回处理 */
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					payActivityForResult(1);
					payResultTip(ComfirmOrderPayActivity.this,"支 付  成  功  !",true);
				} else if (result.equals("cancel")) {
					isCanEnablePacket(true);
					isCanSubmiting = false;
				} else {
					isCanEnablePacket(true);
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
					this.showMsg(this, result, errorMsg, extraMsg);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				isCanEnablePacket(true);
				isCanSubmiting = false;
			}

		}else if (requestCode == 2) {
			isCanEnablePacket(true);
		}else if (requestCode == 99 && data != null) {
			String retCode = data.getStringExtra("ret_code");
			String retMsg = data.getStringExtra("ret_msg");
			if(resultCode == Activity.RESULT_OK){// 银联的简单成功判断
				if("0000".equals(retCode)){
					payActivityForResult(1);
					payResultTip(ComfirmOrderPayActivity.this,"支 付  成  功  !",true);
				}else if("2008".equals(retCode)){
					Utils.showToast("获取银行反馈超时，请稍后核对支付结果后再试", this);
					finish();
				}
			}else if(resultCode == Activity.RESULT_CANCELED){// 用户取消了支付
				Utils.showToast(retMsg, this);
				isCanEnablePacket(true);
				isCanSubmiting = false;
			}
			
		} else if (requestCode == 200) {
			if(resultCode == 200){
				this.GetGoodAddress = (ServiceAddressListBean) data.getSerializableExtra("address");
			}
		}
	}

	private void payByPocket() {
		// The balance is checked again because pay_packet skips its check while relative_id is
		// empty. The wallet deduction uses the "income" source with the current entry number, and
		// its outcome is handled by messages 5 and 6.
		if (userAccount.getIncomeBalance().doubleValue() < money && clickType == 4) {
			ll_income_balance.setEnabled(false);
			showMsg(this, getResources().getString(R.string.user_income_not_enough));
		} else {
			LoadingProgressDialog.startProgressDialog(null, this.context);
			this.payControl.WalletSyncFeedBackThread(Entry_number, "income");
		}
	}

	/**
	 * Joins the title with each non-empty message on its own line, e.g. ("x", "", "y") gives
	 * "x\ny". Both messages must be non-null because their length is read. OK only dismisses, and
	 * nothing is shown once the activity is finishing.
	 */
	public void showMsg(Context context, String title, String msg1, String msg2) {
		if (((Activity) context).isFinishing()) {
			return;
		}
		String str = title;
		if (msg1.length() != 0) {
			str = str + "\n" + msg1;
		}
		if (msg2.length() != 0) {
			str = str + "\n" + msg2;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

	/**
	 * The OK button finishes this activity, so every call ends the payment screen; wallet-shortage
	 * and entry-number errors use this form.
	 */
	public void showMsg(Context context, String msg) {
		if (((Activity) context).isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ComfirmOrderPayActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/* *****************************************************************************************************************************************************************
	 * 															线程方法
	 * *****************************************************************************************************************************************************************
	 */

	@Override
	public void onPreExecute() {
		// Removing the four row listeners stops a second payment from starting while ThirdPay
		// works. onPostExecute's null branch and onActivityResult attach them again.
		this.ll_pay_packet.setOnClickListener(null);
		this.ll_pay_alipay.setOnClickListener(null);
		this.ll_pay_weixin.setOnClickListener(null);
		this.ll_pay_union.setOnClickListener(null);
	}

	@Override
	public void onPostExecute(String data) {
		if (data == null) {
			LoadingProgressDialog.stopProgressDialog();
			this.ll_pay_packet.setOnClickListener(this);
			this.ll_pay_alipay.setOnClickListener(this);
			this.ll_pay_weixin.setOnClickListener(this);
			this.ll_pay_union.setOnClickListener(this);
			isCanEnablePacket(true);
			isCanSubmiting = false;
			showMsg(this.context, "获取支付令牌异常！", "", "");
		}else{
			if(!data.equals("null")){
				JSONObject json;
				try {
					json = new JSONObject(data);
					channel = json.getString("channel");
				} catch (JSONException e) {
							LoadingProgressDialog.stopProgressDialog();
					e.printStackTrace();
				}
			}

			Intent intent = new Intent();
			String packageName = getPackageName();
			// The charge goes to the app's own wxapi.WXPayEntryActivity under the payment SDK's
			// charge extra key, and the result returns as request 1.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Sends the order refresh broadcast on every call, success or failure. The dialog cannot be
	 * closed by an outside touch, and dismissing it always finishes the given activity.
	 */
	public void payResultTip(final ComfirmOrderPayActivity context, String tip, final boolean isSuccess) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("intent_action_order_pay_refresh"));
		
		context.isCanSubmiting = false;
		final PaySuccessTipDialog dialog = PaySuccessTipDialog.getInstance(context);
		dialog.isCancelableOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (dialogInterface != null) {
					dialogInterface.dismiss();
				}
				context.finish();
			}
		});
		TextView tv_alertTitle = (TextView) dialog.getRootView().findViewById(R.id.tv_alertTitle);
		tv_alertTitle.setText(tip);
		TextView tv_order = (TextView) dialog.getRootView().findViewById(R.id.tv_order);
		TextView tv_message = (TextView) dialog.getRootView().findViewById(R.id.tv_message);
		ImageView iv_tip_image = (ImageView) dialog.getRootView().findViewById(R.id.iv_tip_image);
		// On failure, the image is hidden and the payment rows are re-enabled so the user can
		// retry.
		if (!isSuccess) {
			iv_tip_image.setVisibility(View.INVISIBLE);
			// 仅仅是重置已点击到的Payway的点击状态，结算按钮不会影响
			if (context.clickType == 4) {
				context.ll_pay_packet.setEnabled(true);
			}
			context.isCanEnablePacket(true);
		}else{
			// On success, payType 3 also sends the relative_id with the second order action, and
			// payType 9 sends the second need action. These come in addition to
			// payActivityForResult's broadcasts.
			iv_tip_image.setVisibility(View.VISIBLE);
			Intent intent = new Intent();
			if(payType == 3){
				intent.putExtra("relative_id", this.relative_id);
				intent.setAction("PAY_ORDER_RESULT_RECEIVER2");
			}else if(payType == 9){
				intent.setAction("PAY_NEED_RESULT_RECEIVER2");
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		
		// Sets the dialog's main button per payType; types 30, 31 and 32 also hide the message
		// link, and unknown types hide the main button.
		switch (payType) {
		case 3:
			tv_order.setText("查看订单");
			tv_order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (ComfirmOrderPayActivity.this.fromComfirmOrderPayActivity) {
						Intent intent = new Intent(context, OrderDetailActivity.class);
						Bundle mBundle = new Bundle();
						// OrderState is 8 after success and 1 otherwise; UserType is fixed at 0.
						mBundle.putInt("OrderState", isSuccess == true ? 8 : 1);
						mBundle.putInt("UserType", 0);
						mBundle.putString("OrderId", relative_id);
						intent.putExtras(mBundle);
						context.startActivity(intent);
					} else {
						LocalBroadcastManager.getInstance(ComfirmOrderPayActivity.this).sendBroadcast(new Intent("intent_action_order_pay_success_review"));
					}
					context.finish();
				}
			});
			break;
		case 9:
			tv_order.setText("查看需求");
			tv_order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LocalBroadcastManager.getInstance(ComfirmOrderPayActivity.this).sendBroadcast(new Intent("intent_action_new_need"));
					context.finish();
				}
			});
			break;
		case 30:
			tv_order.setText("返回商城首页");
			tv_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocalBroadcastManager.getInstance(ComfirmOrderPayActivity.this).sendBroadcast(new Intent("MALL_RECHARGE_TIMEBEAN_SUCCESS"));
				context.finish();
			}
			});
			tv_message.setVisibility(View.GONE);
			break;
		case 31:
			tv_order.setText("查看订单");
			tv_order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LocalBroadcastManager.getInstance(ComfirmOrderPayActivity.this).sendBroadcast(new Intent("MALL_CASH_GOODS_PAY_SUCCESS"));
					Intent intent = new Intent(context, MallTimeExchangeListActivity.class);
					context.startActivity(intent);
					context.finish();
				}
			});
			tv_message.setVisibility(View.GONE);
			break;
		case 32:
			tv_order.setText("关闭");
			tv_order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LocalBroadcastManager.getInstance(ComfirmOrderPayActivity.this).sendBroadcast(new Intent("MALL_RED_BAG_PAY_SUCCESS"));
					context.finish();
				}
			});
			tv_message.setVisibility(View.GONE);
			break;
		default:
			tv_order.setVisibility(View.GONE);
			break;
		}

		// The message link always opens BuyersMainActivity on the first orders tab and closes this
		// screen.
		tv_message.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, BuyersMainActivity.class);
				intent.putExtra("ordersTab", 0);
				context.startActivity(intent);
				context.finish();
			}

		});
		dialog.show();
	}

	/* *****************************************************************************************************************************************************************
	 * 															监听器
	 * *****************************************************************************************************************************************************************
	 */

	public static class MyHandle extends WeakHandler<ComfirmOrderPayActivity> {

		public MyHandle(ComfirmOrderPayActivity target) {
			super(target);
		}

		/**
		 * Runs the UI side of every network result. Message numbers are the only link between the
		 * API callbacks and the activity methods they trigger.
		 */
		@Override
		public void handleMessage(Message msg) {
			ComfirmOrderPayActivity context = getOwner();
			switch (msg.what) {
		    // Address list reply: the first entry with getIsDefault 1 becomes the delivery
		    // address. An empty or null list, or one with no default, leaves the current address
		    // unchanged.
		    case 110:
				LoadingProgressDialog.stopProgressDialog();
				@SuppressWarnings("unchecked")
				List<ServiceAddressListBean>list = (List<ServiceAddressListBean>) msg.obj;
				if(list != null && list.size()>0){
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).getIsDefault() == 1){
							context.GetGoodAddress = list.get(i);
							break;
						}
					}
				}
				context.isShowAddress();
				break;
		    case 111:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),context);
				break;
			// Wallet info arrived: show the balance, enable the rows and possibly request the
			// entry number.
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				context.getUserWalletInfoSuccess(msg.obj);
				break;
			// The wallet query failed, but the rows are still enabled and a charge requested, so
			// third-party payment still works. pay_packet will refuse the wallet because
			// userAccount stays null.
			case 2:
				LoadingProgressDialog.stopProgressDialog();
				context.isCanEnablePacket(true);
				if (!Utils.isEmpty(context.relative_id)) {
					context.GenerateCharge();
		        }
				break;
			// Entry-number reply; a null object disables every row and shows a closing error
			// dialog.
			case 3:
				if (msg.obj != null) {
					context.getEntryNumberSuccess(msg.obj);
				} else {
					LoadingProgressDialog.stopProgressDialog();
					context.isCanEnablePacket(false);
					context.isCanSubmiting = false;
					context.showMsg(context, msg.obj == null ? "获取资金流水号对象异常！" : msg.obj.toString());
				}
				break;
			case 4:
				context.entryNumberException();
				break;
			case 5:
				LoadingProgressDialog.stopProgressDialog();
				// Passing 1 keeps the screen alive to show the result dialog; closing that dialog
				// finishes it. A failure sends no result, as receivers read 1 as paid.
				context.payActivityForResult(1);
				context.payResultTip(context, "支 付  成  功  !", true);
				break;
			// Wallet deduction failed: rows are re-enabled and the failure dialog is shown, which
			// still closes the screen when dismissed.
			case 6:
				LoadingProgressDialog.stopProgressDialog();
				context.isCanEnablePacket(true);
				context.payResultTip(context, "支 付  失  败  !", false);
				break;
			case 7:
				{
					LoadingProgressDialog.stopProgressDialog();
					// Success requires a VerifyPayPassword object whose isIsTrue is true; any
					// other object is treated as a wrong password.
					if (msg.obj != null && msg.obj instanceof VerifyPayPassword && ((VerifyPayPassword) msg.obj).isIsTrue()) {
						context.VerifyPasswordSuccess = true;
						// For an unpublished need this starts the publish once the password is
						// verified. If publishing already started (isCanSubmit is false after
						// message 11), message 12 requests the charge once publishing finishes;
						// otherwise an existing entry number is reused, or a new charge is requested.
						if (context.payType== 9 && Utils.isEmpty(context.relative_id) && context.isCanSubmit) {
							context.publishNeedThread.setContext(context);
							context.publishNeedThread.settListener(context);
							context.publishNeedThread.start();
						} else {
							if (!Utils.isEmpty(context.Entry_number)) {
								context.selectPaymentType();
							} else if (!(context.payType == 9 && Utils.isEmpty(context.relative_id))) {
								context.GenerateCharge();
							}
						}
					} else {
						// On failure, a message containing the lock text shows the unlock tip in
						// the keypad, any other message shows an error tip, and a null one shows a
						// toast. The rows are then re-enabled.
						context.VerifyPasswordSuccess = false;
						context.isCanSubmiting = false;
						if (msg.obj != null && msg.obj.toString().contains("锁定")) {
							context.kp.showUnLockTip(msg.obj.toString());
						} else if(msg.obj != null){
							context.kp.showErrorTip(msg.obj.toString());
						}else{
							Utils.showToast("密码错误", context);
						}
						context.isCanEnablePacket(true);
					}
				}
				break;
			// Verification failed at the network level. obj is either the int return code or the
			// server's message string, and both are shown through toString.
			case 8:
				{
					LoadingProgressDialog.stopProgressDialog();
					context.VerifyPasswordSuccess = false;
					context.isCanSubmiting = false;
					if (msg.obj != null && msg.obj.toString().contains("锁定")) {
						context.kp.showUnLockTip(msg.obj.toString());
					} else if(msg.obj != null){
						context.kp.showErrorTip(msg.obj.toString());
					}else{
						Utils.showToast("密码错误", context);
					}
					context.isCanEnablePacket(true);
				}
				break;
			// Verification started: show progress, disable every row and block further password
			// submissions.
			case 9:
				{
					LoadingProgressDialog.startProgressDialog(context.getResources().getString(R.string.verify_pay_password_hint), context);
					context.isCanEnablePacket(false);
					context.isCanSubmiting = true;
				}
				break;
			// Publishing started; clearing isCanSubmit prevents any later path from starting
			// publishNeedThread again.
			case 11:
				{
					context.isCanSubmit = false;
					LoadingProgressDialog.startProgressDialog("loading...", context);
				}
				break;
			// The published need's id becomes relative_id. For the wallet, a charge is requested
			// only after verification succeeded; otherwise message 7 will request it. For
			// third-party methods, it is requested at once.
			case 12:
				{
					context.relative_id = msg.obj.toString();
					if (context.clickType == 4) {
						if(context.VerifyPasswordSuccess){
							context.GenerateCharge();
						}
					} else {
						context.GenerateCharge();
					}
				}
				break;
			// Publishing failed: the return code is turned into text with a fallback message and
			// shown as a failure dialog. isCanSubmit is reset so another tap can publish again.
			case 13:
				{
					context.payResultTip(
							context,
							ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString(), "需求提交失败"),
							false);
					context.isCanSubmit = true;
					context.isCanSubmiting = false;
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Only payType 3 and 9 broadcast the result with relative_id and isFromBroadcast. Any value
	 * other than 1 finishes the screen at once.
	 */
	private void payActivityForResult(int payResult) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("relative_id", this.relative_id);
		bundle.putInt("pay_result", payResult);
		bundle.putBoolean("isFromBroadcast", true);
		intent.putExtras(bundle);
		if (this.payType == 3) {
			intent.setAction("PAY_ORDER_RESULT_RECEIVER");
		} else if (this.payType == 9) {
			intent.setAction("PAY_NEED_RESULT_RECEIVER");
		}
		if (this.payType == 3 || this.payType == 9) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		if (payResult != 1) {
			finish();
		}
	}

	private void inputPayPassword() {
		// A new keypad is built on each call, and it opens in the locked state when the current
		// user's isIsLockPayPassword is true.
		kp = new KeyBoradPopupWindow(view, context);
		kp.setPopupWindowItemClick(new KeyBoradPopupWindow.IPassowordListening() {

			@Override
			public void getPassword(String password) {
				ll_pay_packet.setEnabled(false);
				// isCanSubmiting blocks a second submission while verification is running; dismiss
				// only re-enables rows when no verification is running.
				if (!isCanSubmiting) {
					verificationPayPassword(password);
				}
			}

			@Override
			public void dismiss() {
				if (!isCanSubmiting) {
					ll_pay_packet.setEnabled(true);
					isCanEnablePacket(true);
				}
			}
		});
		kp.show(MyApplication.getInstance().getCurLoginUser() != null && MyApplication.getInstance().getCurLoginUser().isIsLockPayPassword());
	}

	private void verificationPayPassword(String password) {
		if (MyApplication.getInstance().islogin()) {
			// For an unpublished need, publishing and password verification run side by side.
			// Messages 7 and 12 between them issue one charge once both have finished.
			if (payType == 9 && Utils.isEmpty(relative_id) && isCanSubmit) {
				publishNeedThread.setContext(this);
				publishNeedThread.settListener(this);
				publishNeedThread.start();
			}
			verifyPayPasswordThread = new VerifyPayPasswordThread();
			verifyPayPasswordThread.setContext(this);
			verifyPayPasswordThread.settListener(this);
			verifyPayPasswordThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
			verifyPayPasswordThread.setPayPassword(password);
			verifyPayPasswordThread.start();
		}
	}

	private QueryOrderAndWalletInfoThread queryOrderAndWalletInfoThread;

	/**
	 * 查询钱包信息
	 */
	private void GetUserWalletInfor() {
		// Started once from onCreate; its reply is keyed "17001" and becomes message 1 or 2.
		LoadingProgressDialog.startProgressDialog("正在获取钱包信息，请稍后", context);
		queryOrderAndWalletInfoThread = new QueryOrderAndWalletInfoThread();
		queryOrderAndWalletInfoThread.setContext(this);
		queryOrderAndWalletInfoThread.settListener(this);
		queryOrderAndWalletInfoThread.start();
	}
	
	@Override
	public void onNetApiStart(String tKey) {
		if (tKey.equals(ServerConfig.PUBLISH_NEEDS_THREAD)) {
			Message msg = new Message();
			msg.what = 11;
			this.handle.sendMessage(msg);
		}else if (tKey.equals(ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD)) {
			Message msg = new Message();
			msg.what = 9;
			this.handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if (tKey.equals(ServerConfig.PUBLISH_NEEDS_THREAD)) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals(ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD)) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}else if (tKey.equals(ServerConfig.PUBLISH_NEEDS_THREAD)) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		if (tKey.equals("17001")) {// 查询钱包
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		} else if (tKey.equals(ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD)) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals("3003")) {
			Message msg = new Message();
			msg.what = 110;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}
	
	@Override
	public void onNetApiFail(String tKey, int returnCode, String dataMessage) {
		if (tKey.equals("17001")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = dataMessage;
			handle.sendMessage(msg);
		} else if (tKey.equals(ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD)) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = dataMessage;
			handle.sendMessage(msg);
		}
	}
	
	@Override
	public void onNetApiFinish(String tKey) {
		if (tKey.equals(ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD)) {
			Message msg = new Message();
			msg.what = 10;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void showUIData(List<InBaseEntity> mList) {
		switch (this.clickType) {
		case 1:
			setAlipay();
			break;
		case 2:
			setWXPay();
			break;
		case 3:
			setUnionPay();
			break;
		case 4:
			pay_packet();
			break;
		}
		this.isCanEnablePacket(true);
	}

	@Override
	public void showUIDataFail(String tKey, int returnCode, String message) {
		// Falls back to a fixed text when the presenter gives no message, and re-enables the rows
		// for another attempt.
		Utils.showToast(message == null?"服务地址绑定失败!":message, this);
		this.isCanEnablePacket(true);
	}

	@Override
	public void hideLoad() {
		LoadingProgressDialog.stopProgressDialog();
	}

	@Override
	public void showLoad() {
		LoadingProgressDialog.startProgressDialog("loading...", this);
	}

	/**
	 * Entry point for the wallet row on non-goods screens: disables the rows, records the wallet
	 * as the method and starts the password flow.
	 */
	private void payForPacket(){
		isCanEnablePacket(false);
		this.ll_pay_packet.setEnabled(false);
		this.clickType = 4;
		pay_packet();
	}
	private ComfirmOrderPayPresenter mPresenter = null;
	/**
	 * Builds the address payload from GetGoodAddress (address parts joined with no separator) and
	 * the trimmed remark. With no address it shows a toast and returns null.
	 */
	private MallPostOrderAddressIDOutEntity getOutEntity(){
		if(GetGoodAddress == null){
			Utils.showToast(getString(R.string.mall_select_remarks_addr_hint), this);
			return null;
		}else {
			if(TextUtils.isEmpty(relative_id)){
				Utils.showToast("订单生成失败！", this);
			}
			MallPostOrderAddressIDOutEntity out = new MallPostOrderAddressIDOutEntity();
			out.setName(GetGoodAddress.getLinkPreson());
			out.setPhone(GetGoodAddress.getLinkPhone());
			out.setAddress(GetGoodAddress.getLinkAddress() + GetGoodAddress.getAddressDetail());
			out.setOrderId(relative_id);
			if(commonCountText != null){
				out.setBack(commonCountText.getText().toString().trim());
			}
			return out;
		}
	}
	/**
	 * Shows progress and requests the user's addresses; this activity receives the reply as the
	 * NetApiThread listener.
	 */
	private void getAddressThread(){
		LoadingProgressDialog.startProgressDialog("获取服务地址中...", context);
		GetUserAddressThread getAddressThread = new GetUserAddressThread();
		getAddressThread.setContext(context);
		getAddressThread.settListener(this);
		getAddressThread.start();
	}
	
	private void registerBroadCastReceiver(){
		// A local logout broadcast closes the screen; the receiver is removed again in onDestroy.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		this.mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("intent_action_log_out")) {
					ComfirmOrderPayActivity.this.finish();
				} 
			}
		};
		IntentFilter intentFilter = new IntentFilter("intent_action_log_out");
		localBroadcastManager.registerReceiver(this.mReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		// Unregisters the logout receiver and dismisses any open keypad popup before the activity
		// is destroyed.
		if (this.localBroadcastManager != null && this.mReceiver != null) {
			this.localBroadcastManager.unregisterReceiver(this.mReceiver);
		}
		if(kp != null){
			kp.dismiss();
		}
		super.onDestroy();
	}
}
