/*
 * Shows one service order to either the buyer or the seller, chosen by the "UserType" extra, and
 * lets them act on it. onCreate reads the order id, state and user type, then starts
 * QueryOrderDetailThread. Every network callback becomes a MyHandler message. A successful detail
 * load stores the order and calls dataBind, which fills the views and sets the action buttons.
 * Those buttons, local broadcasts and the receipt-code dialog lead to refresh, which changes the
 * local order, rebinds the screen and broadcasts the operation code to the order list.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.IconFontTextView;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.order.DeleteServiceOrderThread;
import cn.elvivan.businesstime.common.api.order.QueryOrderDetailThread;
import cn.elvivan.businesstime.common.api.order.UpdateOrderStateThread;
import cn.elvivan.businesstime.common.api.store.QueryReceiptDetailThread;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.bean.OrderDetail;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.bean.OrderItemClass;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.pojo.DeleteOrderPo;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.MapUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import cn.elvivan.businesstime.store.widgets.CodeDialog;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：订单详情
 *
 */
public class OrderDetailActivity extends BaseFragmentActivity implements OnClickListener, INetRequestListener {

	private Context mContext;
	private View view;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;
	private IntentFilter intentFilter;

	/**
	 * Created on first receipt-code check and then reused; each check only swaps in a new pay code
	 * before calling start again.
	 */
	private QueryReceiptDetailThread queryReceiptDetailThread;
	
	/**
	 * Set only when the detail query succeeds. udpateOrderStateThread and deleteServiceOrder read
	 * the order from it, so they need a finished load first.
	 */
	private OrderItemClass orderItemClass;
	/**
	 * Starts as an empty OrderItem so the adapter and click handlers have an object before the
	 * load. The detail response then replaces it.
	 */
	private OrderItem orderItem = new OrderItem();
	private String orderId;
	private int userType;

	/**
	 * Seeded from the intent extra and sent with the detail query. dataBind then overwrites it
	 * with the state carried by the loaded order.
	 */
	private int orderState;
	/**
	 * Sum of all line-item quantities, counted again on every dataBind. It feeds the "共N项服务" label
	 * and the "number" extra for the pay screen.
	 */
	private int orderNumber;
	private ExpandListView exlv_order_items;
	private OrderAdapter orderAdapter;
	private RoundCornerDialogBuilder roundCornerDialogBuilder;
	/**
	 * Indexed by each OrderDetail's service unit, so a unit value must be a valid index into the
	 * priceUnitList resource array.
	 */
	private String[] priceUnitList;
	/**
	 * Both arrays are indexed directly by order state, with index 11 used as a special entry; see
	 * getOrderStateString.
	 */
	private String[] buyerOrderStateList, sellerOrderStateList;
	private LinearLayout ll_order_oprea_bar;
	private MyHandler handler;
	/**
	 * Remembers which operation a pending state update stands for. On success, handler case 6
	 * passes this code to refresh, so it must be set before the request starts.
	 */
	private int REFRESH_OPERATE_TYPE ;
	/**
	 * Built once in showPayCode and reused later. Handler cases 4007 and 40071 use it to close the
	 * dialog or show an error.
	 */
	private CodeDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		view = LayoutInflater.from(this).inflate(R.layout.content_order_detail, null);
		setContentView(view);
		initViewAndData();
		// The handler must exist before queryOrderDetailThread runs, because the request's
		// callbacks post to it.
		handler = new MyHandler(this);
		// With no extras, no query starts and dataBind never runs, so orderItem stays the empty
		// placeholder.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderState = bundle.getInt("OrderState");
			orderId = bundle.getString("OrderId");
			userType = bundle.getInt("UserType");
			queryOrderDetailThread();
		}
		// Registered whether or not an order was loaded, and unregistered in onDestroy.
		registerBroadCastReceiver();
		
	}

	/**
	 * 初始化/资源和数据初始化
	 */
	private void initViewAndData() {
		priceUnitList = getResources().getStringArray(R.array.priceUnitList);
		buyerOrderStateList = getResources().getStringArray(R.array.buyerOrderStateList);
		sellerOrderStateList = getResources().getStringArray(R.array.sellerOrderStateList);
		exlv_order_items = (ExpandListView) view.findViewById(R.id.exlv_order_items);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerBroadCastReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Reacts to two actions: a payment result moves the local order to state 8 through
		// refresh(10), and an appraisal update marks the order appraised through refresh(11).
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("PAY_ORDER_RESULT_RECEIVER2")) {
					refresh(10); // 服务订单
				}else if(intent.getAction().equals("intent_action_buyer_apprise_ident_update")){
					refresh(11);
					// refresh(11) rebinds and notifies the list before this screen closes, so the
					// list still gets the change.
					finish();//关闭本界面
				}
			}
		};
		//注册默认的Broadcast
		intentFilter = new IntentFilter("PAY_ORDER_RESULT_RECEIVER2");
		intentFilter.addAction("intent_action_buyer_apprise_ident_update");
		intentFilter.setPriority(1000);
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Both fields are set together in registerBroadCastReceiver; the null check covers
		// destruction before that runs.
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		if (roundCornerDialogBuilder != null) {
			roundCornerDialogBuilder.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps, so a double tap cannot open two chats, dialers or dialogs.
		if(Utils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.iftv_icon_chat:
			// Userype 0 chats with the seller, and any other user type chats with the buyer.
			BuyUitl buyUtil = new BuyUitl(this, view);
			if (userType == 0) {
				buyUtil.goToChat(orderItem.getSalerUserId(), orderItem.getSalerUserIcon(), orderItem.getSalerNickName(), "", 0);
			} else {
				buyUtil.goToChat(orderItem.getBuyerUserId(), orderItem.getBuyerUserIcon(), orderItem.getBuyerNickName(), "", 0);
			}

			break;
		case R.id.iftv_icon_phone:
			if (userType == 0) {
				if (Utils.isEmpty(orderItem.getCustomerServiceNumber())) {
					Utils.showToast("号码为空", this);
				} else {
					Intent intent = new Intent();
					// ACTION_DIAL only fills in the dialer; nothing is called until the user
					// confirms.
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + orderItem.getCustomerServiceNumber()));
					startActivity(intent);
				}

			} else {
				if (Utils.isEmpty(orderItem.getLinkPhone())) {
					Utils.showToast("号码为空", this);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + orderItem.getLinkPhone()));
					startActivity(intent);
				}
			}
			break;
		default:
			// Every other view registered here is one of the two operation buttons, so the cast
			// holds. The action is chosen by matching the label dataBind set against the string
			// resources, so label and action must stay in step.
			String buttonString = ((Button) v).getText().toString();
			if (buttonString.equals(getResources().getString(R.string.order_to_pay))) {
				// A shared static flag. onResume reloads the order only when the flag reads 2, and
				// this class never sets 2 itself.
				ComfirmOrderPayActivity.orderRefreshState = 1;
				Intent intent = new Intent(this, ComfirmOrderPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("relative_id", orderItem.getOrderId());
				bundle.putString("name", orderItem.getLinkPreson());
				bundle.putString("phoneNumber", orderItem.getLinkPhone());
				bundle.putString("address", orderItem.getAddressDetail());
				bundle.putString("time", orderItem.getOrderPreTime());
				bundle.putString("subject", orderItem.getShopName());
				// dataBind has already replaced a null pay total with the order total, so this can
				// only run after a bind.
				bundle.putDouble("money", orderItem.getOrderPayTotal().doubleValue());
				bundle.putInt("payType", 3);
				// orderNumber is the quantity total, e.g. two lines of quantity 2 and 3 send "5".
				bundle.putString("number", String.valueOf(orderNumber));
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (buttonString.equals(getResources().getString(R.string.order_cancel_button_text))) {
				tipCancelService(orderState);
			} else if (buttonString.equals(getResources().getString(R.string.order_pay_code_button_text))) {
				showPayCode();
			} else if (buttonString.equals(getResources().getString(R.string.order_delete_button_text))) {
				tipDeleteService();
			} else if (buttonString.equals(getResources().getString(R.string.order_appraise_button_text))) {
				toAppraise();
			}
			break;
		}
	}

	/**
	 * 功能说明：数据绑定
	 */
	private void dataBind() {
		// An order deleted on the viewer's side shows a toast and closes. finish only schedules
		// the close, so the rest of the binding below still runs.
		if (userType == 0 && orderItem.getBuyDelSign() == 1 || userType == 1 && orderItem.getSaleDelSign() == 1) {
			Utils.showToast("该订单已删除", mContext);
			finish();
		}
		// From here on, the loaded order's state drives the labels, colours and buttons, not the
		// state that came with the intent.
		orderState = getOrderState();
		orderAdapter = new OrderAdapter(this);
		exlv_order_items.setAdapter(orderAdapter);
		orderNumber = 0;
		// A null item list leaves orderNumber at 0; otherwise the quantities are summed.
		if (orderItem.getList2() == null || orderItem.getList2() == null){
		}else{
		  for (OrderDetail orderDetail : orderItem.getList2()) {
			orderNumber += orderDetail.getQuantity();
		  }
		}
		//收款码
		LinearLayout ll_pay_code = (LinearLayout) ViewHolder.get(view, R.id.ll_pay_code);
		// The pay code panel shows only for user type 0 in state 8. Tapping it copies the trimmed
		// code to the clipboard.
		if (userType == 0 && orderState == 8) {
			ll_pay_code.setVisibility(View.VISIBLE);
			ll_pay_code.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(orderItem.getPayCode().trim());
					Utils.showToast("已复制到系统剪贴板", mContext);
				}
			});
			TextView tv_pay_code = (TextView) ViewHolder.get(view, R.id.tv_pay_code);
			tv_pay_code.setText(orderItem.getPayCode());
		} else {
			ll_pay_code.setVisibility(View.GONE);
		}

		//地址
		LinearLayout llt_order_detail_address = (LinearLayout) ViewHolder.get(view, R.id.llt_order_detail_address);
		llt_order_detail_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navigate();

			}
		});
		// User type 0 sees the shop address as location text followed by written text. Others see
		// the buyer's address. Any distance prefix is added later by the location handler.
		if (userType == 0) {//商家地址
			((TextView) ViewHolder.get(view, R.id.tv_order_address)).setText(orderItem.getShopLocationAddress() + orderItem.getShopWriteAddress());
		} else {//买家地址
			((TextView) ViewHolder.get(view, R.id.tv_order_address)).setText(orderItem.getAddressDetail());
		}

		((TextView) ViewHolder.get(view, R.id.tv_order_number)).setText(orderItem.getOrderId());
		((TextView) ViewHolder.get(view, R.id.tv_order_time)).setText(orderItem.getOrderCreateTime());
		// Filled in before any later read of the pay total, both in this method and in the pay
		// button handler.
		if (orderItem.getOrderPayTotal() == null) {
			orderItem.setOrderPayTotal(orderItem.getOrderTotal());//实付总金额=原价总金额
		}
		//日期后面拼接上星期几
		String str=orderItem.getOrderPreTime();
		TextView tv_presence_time = (TextView) ViewHolder.get(view, R.id.tv_presence_time);
		
		// The pre-time needs at least 10 characters or subSequence throws. The two parts join back
		// into the full string, and the weekday is appended, e.g. "2020-01-06 10:00" becomes
		// "2020-01-06 10:00 " followed by that date's weekday.
		tv_presence_time.setText(str.subSequence(0, 10) + str.substring(10)+" "+Utils.getWeekDayFromDate(str));
		
		//完成时间这一行不显示
		if (Utils.isEmpty(orderItem.getOrderCompleteTime())){
			((LinearLayout) ViewHolder.get(view, R.id.lt_order_complete)).setVisibility(View.GONE);
		}else{
			((LinearLayout) ViewHolder.get(view, R.id.lt_order_complete)).setVisibility(View.GONE);
			((TextView) ViewHolder.get(view, R.id.tv_order_complete_time)).setText(orderItem.getOrderCompleteTime());
		}

		if (!EmptyUtil.isEmpty(orderItem.getLeaveMsg())) {
			((TextView) ViewHolder.get(view, R.id.tv_leave_word)).setText(orderItem.getLeaveMsg());
		}
		//金额显示
		if (orderItem.getMemberCardPay() == 1) {
			((TextView) ViewHolder.get(view, R.id.tv_order_actual_price)).setText("¥" + Utils.round2StringDecimal2(orderItem.getMemberTotal()));

		} else if (userType != 0 && orderItem.getTimeBeans() != 0) {//卖家且有时间豆
			((TextView) ViewHolder.get(view, R.id.tv_order_actual_price)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderPayTotal().add(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100)))));
		} else {
			((TextView) ViewHolder.get(view, R.id.tv_order_actual_price)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderPayTotal()));
		}
		((TextView) ViewHolder.get(view, R.id.tv_order_service_count)).setText("共" + orderNumber + "项服务");
		((LinearLayout) ViewHolder.get(view, R.id.llt_order_total_price)).setVisibility(View.VISIBLE);
		
		// getDeductMoney must not be null here. A zero deduction hides the discount row; otherwise
		// it shows as a negative amount.
		if(orderItem.getDeductMoney().doubleValue() == 0){//折扣
			((LinearLayout) ViewHolder.get(view, R.id.llt_order_discount)).setVisibility(View.GONE);
		}else{
			((LinearLayout) ViewHolder.get(view, R.id.llt_order_discount)).setVisibility(View.VISIBLE);
			((TextView) ViewHolder.get(view, R.id.tv_order_discount)).setText("-" + "¥" + Utils.round2StringDecimal2(orderItem.getDeductMoney()));
		}
		// Time beans become money by dividing by 100, e.g. 250 beans gives 2.50. That amount is
		// the credit row, the seller's profit row, and (when no member card is used) what is added
		// to the seller's shown paid amount, e.g. 48.00 + 2.50 = 50.50. Any finite decimal divided
		// by 100 is exact, so divide needs no rounding mode.
		if (orderItem.getTimeBeans() == 0) {
			((LinearLayout) ViewHolder.get(view, R.id.llt_order_credit)).setVisibility(View.GONE);
			((LinearLayout) ViewHolder.get(view, R.id.llt_order_profit)).setVisibility(View.GONE);
		} else {
			((LinearLayout) ViewHolder.get(view, R.id.llt_order_credit)).setVisibility(View.VISIBLE);
			((TextView) ViewHolder.get(view, R.id.tv_order_credit)).setText("-" + "¥" + Utils.round2StringDecimal2(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100))));
			// Time beans exist here, so the credit row always shows, but the profit row shows only
			// for non-zero user types.
			if(userType == 0){//如果是买家就不显示利润
				((LinearLayout) ViewHolder.get(view, R.id.llt_order_profit)).setVisibility(View.GONE);
			}else{//如果是卖家则显示
				((LinearLayout) ViewHolder.get(view, R.id.llt_order_profit)).setVisibility(View.VISIBLE);
				((TextView) ViewHolder.get(view, R.id.tv_order_profit)).setText("¥"+Utils.round2StringDecimal2(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100))));
			}
		}

		TextView tv_order_state = (TextView) ViewHolder.get(view, R.id.iftv_order_state_text);
		tv_order_state.setText(getOrderStateString());

		// State 5 uses a different colour once the buyer has appraised, matching the label choice
		// in getOrderStateString.
		switch (orderState) {
		case 1:
			tv_order_state.setTextColor(getResources().getColor(R.color.bright_red));
			break;
		case 5: // 待确认
			if (orderItem.getBuyerAppraiseSign() == 1) {
				tv_order_state.setTextColor(getResources().getColor(R.color.order_state_appraised));
			} else {
				tv_order_state.setTextColor(getResources().getColor(R.color.leaf_green));
			}
			break;
		case 6:
			tv_order_state.setTextColor(getResources().getColor(R.color.sky_blue));
			break;
		case 8:
			tv_order_state.setTextColor(getResources().getColor(R.color.unique_color));
			break;
		default:
			tv_order_state.setTextColor(getResources().getColor(R.color.sky_blue));
			break;
		}
		IconFontTextView tv_icon_chat = (IconFontTextView) ViewHolder.get(view, R.id.iftv_icon_chat); // 聊天
		IconFontTextView tv_icon_phone = (IconFontTextView) ViewHolder.get(view, R.id.iftv_icon_phone); // 打电话
		ll_order_oprea_bar = (LinearLayout) ViewHolder.get(view, R.id.ll_order_oprea_bar);
		Button btn_order_details_button_2 = (Button) ViewHolder.get(view, R.id.btn_order_details_button_2);
		Button btn_order_details_button_3 = (Button) ViewHolder.get(view, R.id.btn_order_details_button_3);

		// Sets up the bar for user type 0. State 1 shows cancel and pay. State 5 shows delete if
		// already appraised, otherwise appraise. State 6 shows delete and state 8 shows cancel.
		// Any other state hides the bar. Chat and phone listeners are attached in every branch.
		if (userType == 0) {
			switch (orderState) {
			case 1:
				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.VISIBLE);
				btn_order_details_button_2.setVisibility(View.VISIBLE);
				btn_order_details_button_3.setVisibility(View.VISIBLE);
				btn_order_details_button_2.setText(getResources().getString(R.string.order_cancel_button_text));
				btn_order_details_button_3.setText(getResources().getString(R.string.order_to_pay));

				btn_order_details_button_2.setOnClickListener(this);
				btn_order_details_button_3.setOnClickListener(this);

				break;
			case 5:
				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.VISIBLE);
				if (orderItem.getBuyerAppraiseSign() == 1) {
					btn_order_details_button_2.setVisibility(View.VISIBLE);
					btn_order_details_button_3.setVisibility(View.GONE);
					btn_order_details_button_2.setText(getResources().getString(R.string.order_delete_button_text));
					btn_order_details_button_2.setOnClickListener(this);

				} else {
					btn_order_details_button_2.setVisibility(View.GONE);
					btn_order_details_button_3.setVisibility(View.VISIBLE);
					btn_order_details_button_3.setText(getResources().getString(R.string.order_appraise_button_text));
					btn_order_details_button_3.setOnClickListener(this);
				}

				break;
			case 6:
				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.VISIBLE);
				btn_order_details_button_2.setVisibility(View.VISIBLE);
				btn_order_details_button_3.setVisibility(View.GONE);
				btn_order_details_button_2.setText(getResources().getString(R.string.order_delete_button_text));
				btn_order_details_button_2.setOnClickListener(this);
				break;
			case 8:

				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.VISIBLE);
				btn_order_details_button_2.setVisibility(View.VISIBLE);
				btn_order_details_button_3.setVisibility(View.GONE);
				btn_order_details_button_2.setText(getResources().getString(R.string.order_cancel_button_text));

				btn_order_details_button_2.setOnClickListener(this);
				break;
			default:
				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.GONE);
				break;
			}
		} else {
			// Other user types get the bar only in state 8, where one button opens the
			// receipt-code dialog. Every other state hides it.
			switch (orderState) {
			case 1:
			case 5:
			case 6:
				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.GONE);
				break;
			case 8:
				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.VISIBLE);
				btn_order_details_button_2.setVisibility(View.GONE);
				btn_order_details_button_3.setVisibility(View.VISIBLE);
				btn_order_details_button_3.setText(getResources().getString(R.string.order_pay_code_button_text));

				btn_order_details_button_3.setOnClickListener(this);
				break;
			default:
				tv_icon_chat.setOnClickListener(this);
				tv_icon_phone.setOnClickListener(this);
				ll_order_oprea_bar.setVisibility(View.GONE);
				break;
			}
		}
		//计算距离
		LocationUtil.getInstance().location(this,handler);
		((LinearLayout) ViewHolder.get(view, R.id.ll_content)).setVisibility(View.VISIBLE);
		// Ends the spinner started by queryOrderDetailThread or by an operation, after the content
		// is shown.
		LoadingProgressDialog.stopProgressDialog();

	}

	private void navigate() {
		if (userType == 0) {// 商家地址

			// Only positive latitude and longitude count as known coordinates; zero or negative
			// values fall through to the toast.
			if (orderItem.getShopLatitude() > 0 && orderItem.getShopLongitude() > 0) {
				MapUtils.showMap(this, orderItem.getShopLatitude() + "", orderItem.getShopLongitude() + "", Utils.replaceNullToEmpty(orderItem.getShopLocationAddress()) + Utils.replaceNullToEmpty(orderItem.getShopWriteAddress()));
			} else {
				Utils.showToast("未获取到坐标信息，无法导航", this);
			}
		} else {// 买家地址
			if (orderItem.getLatitude() > 0 && orderItem.getLongitude() > 0) {
				MapUtils.showMap(this, orderItem.getLatitude() + "", orderItem.getLongitude() + "", Utils.replaceNullToEmpty(orderItem.getAddressDetail()));
			} else {
				Utils.showToast("未获取到坐标信息，无法导航", this);
			}
		}
	}

	private int getOrderState() {
		int state;
		state = orderItem.getOrderState();
		return state;
	}

	/**
	 * Lists the order's line items from orderItem.getList2(). It reads the activity's current
	 * orderItem on every call, so replacing orderItem and rebinding updates the list.
	 */
	private class OrderAdapter extends BaseAdapter {

		private Context context;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A missing item list gives zero rows rather than an exception.
			int size = 0;
			if (orderItem != null && orderItem.getList2() != null)
				size = orderItem.getList2().size();
			return size;
		}

		@Override
		public OrderDetail getItem(int position) {
			OrderDetail orderDetail = null;
			if (orderItem.getList2() != null)
				orderDetail = orderItem.getList2().get(position);
			return orderDetail;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when none is given. Every field below is set
			// on each call so no stale values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.order_item_layout, parent, false);
			}

			final OrderDetail orderDetail = getItem(position);

			if (orderDetail != null) {
				// Only the first row shows the merchant header, which opens the store page for the
				// seller's user id; recycled rows hide it again.
				if (position == 0) {
					((LinearLayout) ViewHolder.get(convertView, R.id.ll_merchant_identify)).setVisibility(View.VISIBLE);
					// Identity state 0 shows auth_icon; any other value shows authenticated_icon.
					if (orderItem.getShopIdentityState() == 0) {
						((ImageView) ViewHolder.get(convertView, R.id.iv_merchant_identify)).setImageResource(R.drawable.auth_icon);
					} else {
						((ImageView) ViewHolder.get(convertView, R.id.iv_merchant_identify)).setImageResource(R.drawable.authenticated_icon);
					}

					((TextView) ViewHolder.get(convertView, R.id.tv_merchant_name)).setText(orderItem.getShopName());
					((LinearLayout) ViewHolder.get(convertView, R.id.ll_merchant_identify)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(OrderDetailActivity.this, NearStoreDetailActivity.class);
							intent.putExtra("StoreId", orderItem.getSalerUserId());
							startActivity(intent);
						}
					});
				} else {
					((LinearLayout) ViewHolder.get(convertView, R.id.ll_merchant_identify)).setVisibility(View.GONE);
				}
				// Asks the image server for a 150x150 version of the service image.
				ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(orderDetail.getServiceImage(), ImageStyle.E_150w_150h.getName()), ((ImageView) ViewHolder.get(convertView, R.id.iv_service_image)), DisplayImageOptionsConfig.options);
				((TextView) ViewHolder.get(convertView, R.id.tv_service_name)).setText(orderDetail.getServiceName());
				// Member card value 0 shows the sale price; any other value shows the member
				// price.
				if (orderItem.getMemberCardPay() == 0) {
					((TextView) ViewHolder.get(convertView, R.id.tv_service_price)).setText(Utils.round2StringDecimal2(orderDetail.getServiceSalePrice()));
				} else {
					((TextView) ViewHolder.get(convertView, R.id.tv_service_price)).setText(Utils.round2StringDecimal2(orderDetail.getMemberPrice()));
				}
				((TextView) ViewHolder.get(convertView, R.id.tv_service_unit)).setText("/" + priceUnitList[orderDetail.getServiceUnit()]);
				((TextView) ViewHolder.get(convertView, R.id.tv_service_number)).setText(String.format(context.getResources().getString(R.string.service_quantity), orderDetail.getQuantity()));
				((LinearLayout) ViewHolder.get(convertView, R.id.ll_order_Item)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrderDetailActivity.this, NearServiceDeatilActivity.class);
						intent.putExtra("ServiceId", orderDetail.getServiceId());
						intent.putExtra("StoreId", orderItem.getSalerUserId());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Indexes the role's state array by orderState, except that state 5 without a buyer appraisal
	 * uses entry 11. For example, state 5 with sign 0 reads entry 11, and with sign 1 reads entry
	 * 5.
	 */
	private String getOrderStateString() {
		if (userType == 0) {//买家
			if (orderState == 5 && orderItem.getBuyerAppraiseSign() == 0) {
				return buyerOrderStateList[11];
			}
			return buyerOrderStateList[orderState];
		} else {
			if (orderState == 5 && orderItem.getBuyerAppraiseSign() == 0) {
				return sellerOrderStateList[11];
			}
			return sellerOrderStateList[orderState];
		}
	}

	/**
	 * 功能说明：取消订单
	 */
	private void tipCancelService(final int orderState) {
		// Builds a confirm dialog whose second button cancels the order. The update code depends
		// on the state: state 1 sends operation 1 and state 8 sends operation 2.
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(this);
		roundCornerDialogBuilder.withTitle("取消订单").withDivider(true).withButton1(true).withButton2(true).withEffect(Effectstype.Fadein).withDuration(200).isCancelableOnTouchOutside(false).withEditTextHint(null);
		// Only states 1 and 8 get a message and button labels; the buttons bar offers cancel only
		// in those states.
		switch (orderState) {
		case 1:
			roundCornerDialogBuilder.withMessage(getResources().getString(R.string.order_cancel_hint_1)).withButton1Text(getResources().getString(R.string.button_thinked)).withButton2Text(getResources().getString(R.string.button_cancel));
			break;
		case 8:
			roundCornerDialogBuilder.withMessage(getResources().getString(R.string.order_cancel_hint_2)).withButton1Text("再想想").withButton2Text("取消购买");
			break;
		}

		roundCornerDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				roundCornerDialogBuilder.dismiss();
			}
		});

		roundCornerDialogBuilder.setButton1Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				roundCornerDialogBuilder.dismiss();
			}
		});

		roundCornerDialogBuilder.setButton2Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				roundCornerDialogBuilder.dismiss();
				// The code sent also becomes REFRESH_OPERATE_TYPE; on success, refresh moves both
				// codes to local state 6.
				switch (orderState) {
				case 1:
					udpateOrderStateThread(1, null);
					break;
				case 8:
					udpateOrderStateThread(2, null);
					break;
				}

			}
		});

		roundCornerDialogBuilder.show();
	}

	/**
	 * 功能说明：删除订单提示
	 */
	private void tipDeleteService() {
		// The second button sends the delete request, and the first button or a cancel just closes
		// the dialog.
		roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(this);
		roundCornerDialogBuilder.withTitle("删除订单").withDivider(true).withButton1(true).withButton2(true).withEffect(Effectstype.Fadein).withDuration(200).isCancelableOnTouchOutside(false).withEditTextHint(null);
		roundCornerDialogBuilder.withMessage(getResources().getString(R.string.order_delete_hint)).withButton1Text(getResources().getString(R.string.button_thinked)).withButton2Text(getResources().getString(R.string.button_cancel));

		roundCornerDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				roundCornerDialogBuilder.dismiss();
			}
		});

		roundCornerDialogBuilder.setButton1Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				roundCornerDialogBuilder.dismiss();
			}
		});

		roundCornerDialogBuilder.setButton2Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				roundCornerDialogBuilder.dismiss();
				deleteServiceOrder();
			}
		});

		roundCornerDialogBuilder.show();
	}

	/**
	 * 跳转评价页面
	 */
	public void toAppraise() {
		// Code 11 is stored before leaving, but this screen actually updates itself through the
		// appraisal broadcast, which calls refresh(11).
		REFRESH_OPERATE_TYPE = 11;
		Intent intent = new Intent(mContext, EvaluateShopActivity.class);
		intent.putExtra("RelationID", orderItem.getOrderId());
		if (userType == 0) {
			intent.putExtra("ToUserID", orderItem.getSalerUserId());
		} else {
			intent.putExtra("ToUserID", orderItem.getBuyerUserId());
		}
		// Passes the whole order as an extra, so OrderItem must be Parcelable or Serializable.
		intent.putExtra("data", orderItem);
		startActivity(intent);
	}
	/**
	 * 显示收款码
	 */
	public void showPayCode() {
		// Built on the first call; later calls only clear the typed code before showing it again.
		if (dialog == null) {
			dialog = new CodeDialog(this, 1);
			dialog.setOnClick(R.id.btn_receipt, new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String replyCode = dialog.getEditText();
					if (replyCode.length() > 0) {
						// The typed code must match the order's pay code exactly before any
						// request is sent; a wrong or empty entry only shows an inline error.
						if (orderItem.getPayCode().equals(replyCode)) {
							LoadingProgressDialog.startProgressDialog("loading...", OrderDetailActivity.this);
							// The success path (handler case 4007) calls refresh(14) directly
							// rather than using this stored code.
							REFRESH_OPERATE_TYPE = 13;
							queryReceiptDetailThread(replyCode);
						} else {
							dialog.setErrorText(getString(R.string.incorrect_receipt_code));
						}
					} else {
						dialog.setErrorText("收款码不能为空");
					}
				}
			});
		} else {
			dialog.clearText();
		}
		dialog.show();
	}
	/**
	 * Applies an operation to the local order without reloading: codes 1 and 2 set state 6, 10
	 * sets state 8, 14 sets state 5, and 11 sets the current role's appraisal flag. Other codes
	 * change nothing, but the rebind and broadcast still happen.
	 */
	private void refresh(int operateType) {
		//按操作类型更新本地订单状态
		switch (operateType) {
		case 1:
			orderItem.setOrderState(6);
			break;
			
		case 2:
			orderItem.setOrderState(6);
			break;
		case 10:
			orderItem.setOrderState(8);//待付款
			break;
		case 11:
			//评价后更新评价标志
			if(userType==0){//买家
				orderItem.setBuyerAppraiseSign(1);
			}else{//卖家
				orderItem.setSellerAppraiseSign(1);
			}
			
			break;
		case 14:
			orderItem.setOrderState(5);//待确定
			
			break;
		}
		// Rebinding recomputes labels, colours and buttons from the changed orderItem.
		dataBind();
		//状态修改了的时候，向fragment发出通知
		   localBroadcastManager = LocalBroadcastManager.getInstance(this);
			// Sends the same operation code so the order list can update its copy.
			Intent intent = new Intent("intent_action_order_fragment_refresh");
			intent.putExtra("operateType", operateType);
			localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Shows the spinner (dataBind stops it) and sends the id, user type and state. The result
	 * arrives as handler message 2 or 3.
	 */
	private void queryOrderDetailThread() {
		LoadingProgressDialog.startProgressDialog("loading...", this);
		QueryOrderDetailThread queryOrderDetailThread = new QueryOrderDetailThread();
		queryOrderDetailThread.setContext(this);
		queryOrderDetailThread.settListener(this);
		queryOrderDetailThread.setOrderId(orderId);
		queryOrderDetailThread.setUserType(userType);
		queryOrderDetailThread.setOrderState(orderState);
		queryOrderDetailThread.start();

	}

	/**
	 * orderType is the operation code (1 or 2 from the cancel dialog). The orderState parameter is
	 * sent as is and is null from every call here.
	 */
	private void udpateOrderStateThread(int orderType, String orderState) {
		LoadingProgressDialog.startProgressDialog("loading...", this);
		// Stored so handler case 6 can replay the same code into refresh.
		REFRESH_OPERATE_TYPE = orderType;
		UpdateOrderStateThread orderStateThread = new UpdateOrderStateThread();
		orderStateThread.setContext(this);
		orderStateThread.settListener(this);
		// Reads from orderItemClass, so this needs a successful detail load first.
		orderStateThread.setBuyerUserId(orderItemClass.getOrderItem().getBuyerUserId());
		orderStateThread.setOrderId(orderId);
		orderStateThread.setOrderType(orderType);
		orderStateThread.setParameter(orderState);
		orderStateThread.start();
	}

	
	/**
	 * 删除服务订单
	 */
	public void deleteServiceOrder() {
		// The delete API takes a list, so this order is wrapped as a single entry with its order
		// id and buyer id.
		List<DeleteOrderPo>orders = new ArrayList<DeleteOrderPo>();
		DeleteOrderPo order = new DeleteOrderPo();
		order.setOrderId(orderItemClass.getOrderItem().getOrderId());
		order.setBuyerUserId(orderItemClass.getOrderItem().getBuyerUserId());
		orders.add(order);
		LoadingProgressDialog.startProgressDialog("loading...", this);
		DeleteServiceOrderThread deleteServiceOrderThread = new DeleteServiceOrderThread();
		// The user type is sent so the delete applies to the viewer's side, as the buyer or seller
		// delete flags checked in dataBind suggest.
		deleteServiceOrderThread.setType(userType);
		deleteServiceOrderThread.setOrderIds(orders);
		deleteServiceOrderThread.setContext(this);
		deleteServiceOrderThread.settListener(this);
		deleteServiceOrderThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String totalNum) {
		// Each API key is mapped to a message code and posted to the handler instead of handling
		// the result here: 4002 becomes 2, 4004 becomes 6, 4006 becomes 9 and 4007 becomes 4007.
		LoadingProgressDialog.stopProgressDialog();
		Message msg = handler.obtainMessage();

		if (tKey.equals("4002")) { // 查询订单详情
			msg.what = 2;
		} else if (tKey.equals("4004")) {
			msg.what = 6;
		} else if (tKey.equals("4006")) { // 删除订单
			msg.what = 9;
		} else if("4007".equals(tKey)){//查询已收款详情
			msg.what = 4007;
		}

		// An unknown key leaves what at its default, and no case in MyHandler acts on that value.
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String tKey, int TCode, String resultMsg) {
		// Failures map to 3, 7, 10 and 40071, and carry the server message as the payload so the
		// handler can show it as a toast.
		LoadingProgressDialog.stopProgressDialog();
		Message msg = handler.obtainMessage();
		if (tKey.equals("4002")) {
			msg.what = 3;
		} else if (tKey.equals("4004")) {
			msg.what = 7;
		} else if (tKey.equals("4006")) {
			msg.what = 10;
		} else if("4007".equals(tKey)){//查询已收款详情失败
			msg.what = 40071;
		}

		msg.obj = resultMsg;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Checks the entered receipt code with the server; the result comes back as handler message
	 * 4007 or 40071.
	 */
	public void queryReceiptDetailThread(String payCode) {
		if (queryReceiptDetailThread == null){
			queryReceiptDetailThread = new QueryReceiptDetailThread();
		}
		queryReceiptDetailThread.setContext(mContext);
		queryReceiptDetailThread.settListener(this);
		queryReceiptDetailThread.setPayCode(payCode);
		queryReceiptDetailThread.start();
	}

	/**
	 * Handles every message for the activity through a weak reference. The owner is fetched again
	 * on each message and used without a null check.
	 */
	static private class MyHandler extends WeakHandler<OrderDetailActivity> {
		OrderDetailActivity owner;
		public MyHandler(OrderDetailActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// The owner can only be used while the weak reference still holds the activity.
			owner = getOwner();

			switch (msg.what) {
			case 1://LocationUtil
				MyLocation mylocation = (MyLocation) msg.obj;
				//设置坐标到本地
				if(Utils.isEmpty(PreferencesUtils.getString(owner, "CURRENT_CITY"))){
					Utils.setCurLoc(owner, mylocation.getCity(), mylocation.getAddress(), mylocation.getLongitude().toString(), mylocation.getLatitude().toString());
				}
				Utils.setLocationLoc(owner, mylocation.getCity(), mylocation.getAddress(), mylocation.getLongitude().toString(), mylocation.getLatitude().toString());
				LocationUtil.getInstance().stop();
				//设置距离
				float[] results = new float[1];
				if(owner.userType==0){
					double latitude = owner.orderItem.getShopLatitude();
					double longitude = owner.orderItem.getShopLongitude();
					Location.distanceBetween(mylocation.getLatitude(),mylocation.getLongitude(),latitude,longitude,results);
				}else{
					double latitude = owner.orderItem.getLatitude();
					double longitude = owner.orderItem.getLongitude();
					Location.distanceBetween(mylocation.getLatitude(),mylocation.getLongitude(),latitude,longitude,results);
				}
				// Metres become kilometres before formatting, e.g. 1234 m gives 1.234 km, and the
				// text is put in front of the address already shown.
				String distance="距您约"+ Utils.round2StringDecimal2(results[0]/1000) +"km";
				TextView tv_address = ((TextView) ViewHolder.get(owner.view, R.id.tv_order_address));
				tv_address.setText(distance+" | "+tv_address.getText());
				break;
			case 0://LocationUtil
				LocationUtil.getInstance().stop();
				break;
			case 2://订单详情
				// A null payload counts as a missing order. A non-null result with no OrderItem
				// stores the wrapper but skips binding.
				if (msg.obj != null) {
					owner.orderItemClass = (OrderItemClass) msg.obj;
					owner.orderItem = owner.orderItemClass.getOrderItem();
					if (owner.orderItem != null) {
						owner.dataBind();
					}
				} else {
					Utils.showToast("该订单不存在", owner);
					owner.finish();
				}
				break;
			case 3://订单详情
				Utils.showToast("该订单不存在", owner);
				owner.finish();
				break;
			case 6:// 取消成功，确认成功
				// Success for cancel and similar updates; REFRESH_OPERATE_TYPE tells refresh which
				// local change to make.
				owner.refresh(owner.REFRESH_OPERATE_TYPE);
				break;
			case 7:// 更新状态失败
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner);
				}
				break;
			case 9:// 删除成功
				// Tells listeners of the pay-refresh action before closing, since this order no
				// longer exists for the viewer.
				owner.refreshBroadcast();
				owner.finish();
				break;
			case 10:// 删除失败
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner);
				}
				break;
			case 4007://查询收款详情成功
				// Closes the code dialog and moves the local order to state 5 through refresh(14),
				// which also notifies the list.
				if (msg.obj != null) {
					owner.dialog.dismiss();
					Utils.showToast("收款成功", owner);
					owner.ll_order_oprea_bar.setVisibility(View.VISIBLE);
					owner.refresh(14);
				}
				break;
			case 40071:
				owner.dialog.setErrorText("收款失败");
				break;
			}

			super.handleMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset to 0 before reloading, so one value of 2 triggers exactly one reload.
		if (ComfirmOrderPayActivity.orderRefreshState == 2) {
			ComfirmOrderPayActivity.orderRefreshState =0;
			queryOrderDetailThread();
		}
	}

	/**
	 * Sent only after a successful delete; receivers of this action are expected to reload their
	 * order data.
	 */
	public void refreshBroadcast() {
		Intent intent = new Intent("intent_action_order_pay_refresh");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
