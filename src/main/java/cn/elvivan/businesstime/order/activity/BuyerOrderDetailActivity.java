/*
 * Shows one service order to the buyer and offers the actions that fit its current state. The
 * launch extras supply the order id and a service type. onCreate starts a background request for
 * the order. Results from that request and from the update and service-detail requests arrive in
 * onNetApiSuccess or onNetApiFail, are turned into numbered messages, and are handled in
 * MyHandler.handleMessage. A full bind re-inflates the offline or online layout, fills it from the
 * loaded ServiceOrderDetail, then sets the status text and the labels of two reusable buttons from
 * the order state and the refund, comment and price-update flags. Clicks are routed by button
 * label to payment, appraisal, a repeat purchase or a state update, whose success patches the
 * local order and rebinds; a local payment broadcast and finish() also read or change that shared
 * order.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.appraisal.AppraisalActivity;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.order.GetServiceOrderDetailThread;
import cn.elvivan.businesstime.common.api.order.UpdateServiceOrderStateThread;
import cn.elvivan.businesstime.common.api.service.GetServiceDetailThread;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.ServiceOrderDetail;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

/**
 * Serves as the click listener for the detail buttons and as the callback target for all three
 * request thread types, so its callbacks must tell requests apart by their key.
 */
public class BuyerOrderDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, NetApiThread.NetApiThreadListener {

	/**
	 * Order id from the "oid" launch extra, sent with the detail request; later updates use the id
	 * from the loaded order instead.
	 */
	private String oid;

	/**
	 * Status text view; each layout init looks it up again because the offline and online layouts
	 * use different ids.
	 */
	private TextView serviceState;

	/**
	 * First action button; its label, visibility and listener change with the order state, and
	 * onClick recognises its action only by that label.
	 */
	private Button orderState1;

	/**
	 * Second action button, handled like the first; one price-update case makes it INVISIBLE
	 * rather than GONE, so its space is kept.
	 */
	private Button orderState2;

	/**
	 * Third action button, hidden at the end of every state bind.
	 */
	private Button orderState3;

	/**
	 * Contact button; both layouts use the same id for it, and it is the only button onClick also
	 * matches by id.
	 */
	private Button contactSeller;

	Resources resources;

	/**
	 * Order loaded from the server; null until the first success message. finish and the payment
	 * receiver check it for null, while the click handlers rely on listeners being attached only
	 * after it is set.
	 */
	private ServiceOrderDetail serviceOrderDetail;

	/**
	 * 0 selects the offline layout and binding, any other value the online one; states 1, 2, 3 and
	 * 8 get status text and buttons only when it is 0.
	 */
	private int serviceType;

	private OnlineServiceViewHolder onlineServiceViewHolder;

	private OfflineServiceViewHolder offlineServiceViewHolder;

	/**
	 * Root of the inflated offline layout, passed to BuyUitl for the contact and repeat-purchase
	 * actions; the online path sets its content by resource id and does not assign it.
	 */
	private View view;
	
	/**
	 * Set in onCreate to the newest instance and cleared in onDestroy of the same instance.
	 */
	public static BuyerOrderDetailActivity instance = null; 

	/**
	 * Receives the messages posted by the request callbacks; onNetApiSuccess and onNetApiFail
	 * assign codes 0 to 5.
	 */
	private MyHandler handler;
	// 本地广播接收器
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Payment-result receiver, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;
	
	/**
	 * Hands the order back to the calling screen before closing: the id and state are always
	 * included, while remindSign and refundSign are added only when their flag is 1 and are
	 * otherwise absent. If the order never loaded, no result is set here.
	 */
	@Override
	public void finish() {
		if (serviceOrderDetail != null) {
			Intent intent = new Intent();
			intent.putExtra("oid", serviceOrderDetail.getOrder_Id());
			if (serviceOrderDetail.getRemind_sign() == 1)
				intent.putExtra("remindSign", serviceOrderDetail.getRemind_sign());
			if (serviceOrderDetail.getRefund_sign() == 1)
				intent.putExtra("refundSign", serviceOrderDetail.getRefund_sign());
			intent.putExtra("orderState", serviceOrderDetail.getOrder_State());
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	/**
	 * The launch intent must carry extras, because the bundle is used without a check. The handler
	 * has to exist before the detail request starts, since that request's callbacks post to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		Bundle bundle = getIntent().getExtras();
		oid = bundle.getString("oid");
		serviceType = bundle.getInt("serviceType");
		instance  = this;
		
		handler = new MyHandler(this);
		
		this.getServiceOrderDetail();
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Reacts to a payment finished elsewhere. pay_result 1 moves an order that is still below
		// state 2 to state 2 and rebinds it. For example, an offline order in state 1 shows pay
		// and cancel; after the broadcast it is in state 2 and shows a single refund button. An
		// order already at 2 or later is left unchanged, and a missing pay_result reads as 0 and
		// is ignored.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int payResult = bundle.getInt("pay_result");
					// 1:支付成功
					if (1 == payResult) {
						if(serviceOrderDetail != null){
							if(serviceOrderDetail.getOrder_State() < 2){
								serviceOrderDetail.setOrder_State(2);
								dataBind();
							}
						}
					}
				}
			}
		};
		// Only broadcasts with this action, sent through the app-local broadcast manager, reach
		// the receiver.
		localBroadcastManager.registerReceiver(mReceiver, new IntentFilter("PAY_ORDER_RESULT_RECEIVER"));
	}

	/**
	 * Message-loop side of the request callbacks. It holds the activity through WeakHandler and
	 * fetches it with getOwner for each message.
	 */
	private static class MyHandler extends WeakHandler<BuyerOrderDetailActivity> {
		
		private BuyerOrderDetailActivity buyerOrderDetailActivity;
		
		public MyHandler(BuyerOrderDetailActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			buyerOrderDetailActivity = getOwner();
			switch (msg.what) {
			// Detail loaded: stores the order and runs a full bind, which also builds the layout.
			case 0:
				buyerOrderDetailActivity.serviceOrderDetail = (ServiceOrderDetail) msg.obj;
				buyerOrderDetailActivity.dataBind();
				break;
			// Detail load failed: shows the failure text followed by the return code, then closes,
			// because the screen has nothing to show.
			case 1:
				Utils.showToast(buyerOrderDetailActivity.getResources().getString(R.string.order_detail_get_fail)
						+ msg.obj.toString(), buyerOrderDetailActivity);
				buyerOrderDetailActivity.finish();
				break;
			// State update succeeded; obj is the result array that actionAfterUpdateSuccess reads.
			case 2:
				buyerOrderDetailActivity.actionAfterUpdateSuccess(msg.obj);
				break;
			// State update failed: shows a toast with the return code and leaves the local order
			// and buttons as they were.
			case 3:
				Utils.showToast(buyerOrderDetailActivity.getResources().getString(R.string.order_detail_get_fail)
						+ msg.obj.toString(), buyerOrderDetailActivity);
				break;
			// Service detail for a repeat purchase arrived. Online_Sign 0 goes to order
			// generation; any other value goes to online order confirmation.
			case 4:
				BuyUitl buyUtil = new BuyUitl(buyerOrderDetailActivity, buyerOrderDetailActivity.view);
				ServiceDetail serviceDetail = (ServiceDetail) msg.obj;
				if (serviceDetail.getOnline_Sign() == 0) {
					buyUtil.toGemerateOrder(serviceDetail);
				} else {
					buyUtil.onLineOrderConfirm(serviceDetail);
				}
				break;
			// Service-detail request failed; a generic network error is shown without the return
			// code.
			case 5:
				Utils.showToast(buyerOrderDetailActivity.getResources().getString(R.string.net_error),
						buyerOrderDetailActivity);
				break;
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// The instance check keeps the reference to a newer screen when an older screen is
		// destroyed after it.
		localBroadcastManager.unregisterReceiver(mReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Chooses the layout by serviceType. It runs on every full bind, so each bind replaces the
	 * content view and both holders with fresh views.
	 */
	private void initView() {
		if (serviceType == 0) {
			initOfflineServiceDetail();
		} else {
			initOnlineServiceDetail();
		}
	}

	private void initOfflineServiceDetail() {
		// Inflated apart from setContentView so that the root can be kept in view for BuyUitl.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_buyer_order_detail_offline, null);
		setContentView(view);

		offlineServiceViewHolder = new OfflineServiceViewHolder();
		offlineServiceViewHolder.classifyName = (TextView) this
				.findViewById(R.id.byebodid_classify_name_text);
		offlineServiceViewHolder.peerText = (TextView) this
				.findViewById(R.id.byebodid_peer_text);
		offlineServiceViewHolder.peerNickName = (TextView) this
				.findViewById(R.id.byebodid_peer_nickname_text);
		offlineServiceViewHolder.orderNumber = (TextView) this
				.findViewById(R.id.byebodid_order_no);

		offlineServiceViewHolder.priceStart = (TextView) this
				.findViewById(R.id.byebodid_price_start);
		offlineServiceViewHolder.priceUnit = (TextView) this
				.findViewById(R.id.byebodid_price_unit);
		offlineServiceViewHolder.startTime = (TextView) this
				.findViewById(R.id.byebodid_start_time);
		offlineServiceViewHolder.startUnit = (TextView) this
				.findViewById(R.id.byebodid_start_unit);

		offlineServiceViewHolder.numberText = (TextView) this
				.findViewById(R.id.byebodid_number_text);
		offlineServiceViewHolder.servicePrice = (TextView) this
				.findViewById(R.id.byebodid_service_price);
		offlineServiceViewHolder.saveChange = (Button) this
				.findViewById(R.id.byebodid_save_change);
		offlineServiceViewHolder.serviceTime = (TextView) this
				.findViewById(R.id.byebodid_service_time);
		offlineServiceViewHolder.serviceConfirmTime = (TextView) this
				.findViewById(R.id.byebodid_service_confirm_time);
		// serviceState and the action buttons are activity fields, not holder fields, because
		// state binding uses them for both layouts.
		serviceState = (TextView) this.findViewById(R.id.byebodid_service_state);
		offlineServiceViewHolder.serviceAddress = (TextView) this
				.findViewById(R.id.byebodid_service_address_info);
		offlineServiceViewHolder.serviceContact = (TextView) this
				.findViewById(R.id.byebodid_service_contact);
		offlineServiceViewHolder.serviceContactNumber = (TextView) this
				.findViewById(R.id.byebodid_service_contact_number);
		offlineServiceViewHolder.leaveMessage = (TextView) this
				.findViewById(R.id.byebadid_leave_message);
		orderState1 = (Button) this.findViewById(R.id.byebodid_order_sate1_btn);
		orderState2 = (Button) this.findViewById(R.id.byebodid_order_sate2_btn);
		orderState3 = (Button) this.findViewById(R.id.byebodid_order_sate3_btn);
		contactSeller = (Button) this.findViewById(R.id.byebodid_contact_btn);
	}

	private void initOnlineServiceDetail() {
		// The online layout has only the summary and price fields, with no address, contact, time
		// or message views.
		setContentView(R.layout.activity_buyer_order_detail_online);
		onlineServiceViewHolder = new OnlineServiceViewHolder();
		onlineServiceViewHolder.classifyName = (TextView) this
				.findViewById(R.id.byebodid_p_classify_name_text);
		onlineServiceViewHolder.peerText = (TextView) this
				.findViewById(R.id.byebodid_p_peer_text);
		onlineServiceViewHolder.peerNickName = (TextView) this
				.findViewById(R.id.byebodid_p_peer_nickname_text);
		onlineServiceViewHolder.orderNumber = (TextView) this
				.findViewById(R.id.byebodid_p_order_no);

		onlineServiceViewHolder.priceStart = (TextView) this
				.findViewById(R.id.byebodid_p_price_start);
		onlineServiceViewHolder.priceUnit = (TextView) this
				.findViewById(R.id.byebodid_p_price_unit);
		onlineServiceViewHolder.startTime = (TextView) this
				.findViewById(R.id.byebodid_p_start_time);
		onlineServiceViewHolder.startUnit = (TextView) this
				.findViewById(R.id.byebodid_p_start_unit);

		serviceState = (TextView) this
				.findViewById(R.id.byebodid_p_service_state);
		
		orderState1 = (Button) this.findViewById(R.id.byebodid_p_order_sate1_btn);
		orderState2 = (Button) this.findViewById(R.id.byebodid_p_order_sate2_btn);
		orderState3 = (Button) this.findViewById(R.id.byebodid_p_order_sate3_btn);
		contactSeller = (Button) this.findViewById(R.id.byebodid_contact_btn);
	}

	/**
	 * initView must run before binding because it creates the holders; binding without it would
	 * reach null holders.
	 */
	private void dataBind() {
		initView();
		if (serviceType == 0) {
			offlineServiceDetailDataBind();
		} else {
			onlineServiceDetailDataBind();
		}
	}

	private void offlineServiceDetailDataBind() {
		// Nothing is bound when no order is loaded, so the status and buttons keep their layout
		// defaults.
		if (serviceOrderDetail != null) {
			offlineServiceViewHolder.classifyName.setText(serviceOrderDetail
					.getClassify_Name());

			offlineServiceViewHolder.peerText.setText(resources
					.getString(2131231679));
			offlineServiceViewHolder.peerNickName.setText(serviceOrderDetail
					.getSale_Nick_Name());
			offlineServiceViewHolder.orderNumber.setText(serviceOrderDetail
					.getOrder_Id());

			// The offline layout shows the Offline price and start fields; toString requires both
			// to be non-null.
			offlineServiceViewHolder.priceStart.setText(serviceOrderDetail
					.getPrice_Offline().toString());
			offlineServiceViewHolder.priceUnit
					.setText(serviceOrderDetail.getPriceUnitText(this));
			offlineServiceViewHolder.startTime.setText(serviceOrderDetail
					.getStart_Offline().toString());
			offlineServiceViewHolder.startUnit
					.setText(serviceOrderDetail.getPriceStartText(this));

			offlineServiceViewHolder.numberText.setText(serviceOrderDetail
					.getQuantity());
			offlineServiceViewHolder.servicePrice.setText(serviceOrderDetail
					.getOrder_Total().toString());
			offlineServiceViewHolder.serviceTime
					.setText(serviceOrderDetail.getOrder_Pre_Time());
			offlineServiceViewHolder.serviceConfirmTime
					.setText(serviceOrderDetail.getOrder_Confirm_Time());

			offlineServiceViewHolder.serviceAddress
					.setText(serviceOrderDetail.getAddress_Detail());

			offlineServiceViewHolder.serviceContact
					.setText(serviceOrderDetail.getLink_Preson());
			offlineServiceViewHolder.serviceContactNumber
					.setText(serviceOrderDetail.getLink_Phone());

			offlineServiceViewHolder.leaveMessage.setText(serviceOrderDetail
					.getLeave_Msg());

			// Status and buttons are bound after the fixed fields.
			stateRelatedServiceDetailDataBind();
		}

	}

	/**
	 * Picks the status text and button actions from the order state first, then from the refund,
	 * comment or price-update flag. Example: an offline order in state 8 with refund 0 shows
	 * remind and refund buttons; with refund 1 both buttons are hidden and only the refund-pending
	 * text shows. When no branch matches a combination, such as state 2 with refund 2, the views
	 * keep their current text and visibility.
	 */
	private void stateRelatedServiceDetailDataBind() {
		int orderState = serviceOrderDetail.getOrder_State();
		int refundState = serviceOrderDetail.getRefund_sign();
		int commentState = serviceOrderDetail.getApprise_ident();
		int priceUpdateState = serviceOrderDetail.getIs_Update_Sign();
		//按钮 联系商家
		contactSeller.setText(resources.getString(R.string.public_button_contact));
		contactSeller.setOnClickListener(this);
		//新订单
		if (orderState == 1 && serviceType == 0) {
			// Unpaid offline order: offers pay now and cancel.
			serviceState.setText(resources.getString(R.string.service_detail_no_pay));
			orderState1.setVisibility(View.VISIBLE);
			orderState2.setVisibility(View.VISIBLE);
			
			orderState1.setText(resources.getString(R.string.order_detail_pay_now));
			orderState2.setText(resources.getString(R.string.order_detail_cancellation));
			
			orderState1.setOnClickListener(this);
			orderState2.setOnClickListener(this);
		} 
		//支付成功
		else if (orderState == 2 && serviceType == 0) {
			// 是否申请退款标示  0:否  1:是  2:拒绝  3:同意
			if (refundState == 0) { // 未申请
				// Paid with no refund request: only the refund action is visible.
				serviceState.setText(resources.getString(R.string.buyer_order_service_pay));
				orderState1.setVisibility(View.VISIBLE);
				orderState2.setVisibility(View.GONE);
				
				orderState1.setText(resources.getString(R.string.order_detail_refund));
				
				orderState1.setOnClickListener(this);
				orderState2.setOnClickListener(this);
			} else if (refundState == 1) {//申请中
				// Refund pending: both buttons are hidden, and the status text alone explains the
				// state.
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund));
			} else if (refundState == 3) {//同意
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund_complete));
			}
		} 
		else if (orderState == 8 && serviceType == 0) {
			if (refundState == 0) {//未申请
				// State 8 with no refund request: offers a reminder and a refund.
				serviceState.setText(resources.getString(R.string.service_detail_no_update));
				orderState1.setVisibility(View.VISIBLE);
				orderState2.setVisibility(View.VISIBLE);
				
				orderState1.setText(resources.getString(R.string.order_detail_remind));
				orderState2.setText(resources.getString(R.string.order_detail_refund));
				
				orderState1.setOnClickListener(this);
				orderState2.setOnClickListener(this);
			} else if (refundState == 1) {//申请中
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund));
			} 
			else if (refundState == 3) {//同意
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund_complete));
			}
		} 
		else if (orderState == 3 && serviceType == 0) {
			if (refundState == 0) { // 未申请
				if(serviceType == 2){
					serviceState.setText(resources.getString(R.string.buyer_order_after_prry));
					orderState1.setVisibility(View.VISIBLE);
					orderState2.setVisibility(View.VISIBLE);
					
					orderState1.setText(resources.getString(R.string.service_detail_complete));
					orderState2.setText(resources.getString(R.string.order_detail_refund));
					
					orderState1.setOnClickListener(this);
					orderState2.setOnClickListener(this);
				}else{
					// The offline path of state 3 offers a refund only.
					serviceState.setText(resources.getString(R.string.buyer_order_after_prry));
					orderState1.setVisibility(View.VISIBLE);
					orderState2.setVisibility(View.GONE);
					
					orderState1.setText(resources.getString(R.string.order_detail_refund));
					
					orderState1.setOnClickListener(this);
				}
				
			} else if (refundState == 1) {//申请中
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund));
			}  else if (refundState == 2) {//拒绝
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund_deny));
			} else if (refundState == 3) {//同意
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund_complete));
			}
		} 
		//更新服务
		else if(orderState == 4){
			// Entered when no refund is requested or the price was updated, so a price update
			// takes precedence over the refund flag. Example: refund 1 with price-update 1 still
			// shows the confirm button, and the refund button is hidden but keeps its space.
			if (refundState == 0 || priceUpdateState == 1) {//未申请
				serviceState.setText(resources.getString(R.string.buyer_order_update_service));
				
				orderState1.setVisibility(View.VISIBLE);
				orderState1.setText(resources.getString(R.string.buyer_update_service_confirm));
				orderState1.setOnClickListener(this);
				
				if (priceUpdateState == 1) {//价格更新标识  0：未更新  1：已更新
					orderState2.setVisibility(View.INVISIBLE);
				} else {
					orderState2.setVisibility(View.VISIBLE);
					orderState2.setText(resources.getString(R.string.order_detail_refund));
					orderState2.setOnClickListener(this);
				}
			} else if (refundState == 1 && priceUpdateState == 0) {
				// Reached only when the price-update flag is not 1, so a pending refund hides both
				// buttons.
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund));
			} else if (refundState == 2) {//申请拒绝
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund_deny));
			} else if (refundState == 3) {//申请同意
				orderState1.setVisibility(View.GONE);
				orderState2.setVisibility(View.GONE);
				
				serviceState.setText(resources.getString(R.string.buyer_order_refund_complete));
			}
		} 
		else if (orderState == 5) {
			// Completed and not yet commented: offers a comment and buy it again.
			if (commentState == 0) { // 未评价
				serviceState.setText(resources.getString(2131231619));
				orderState1.setVisibility(View.VISIBLE);
				orderState2.setVisibility(View.VISIBLE);
				
				orderState1.setText(resources.getString(R.string.service_detail_comment));
				orderState2.setText(resources.getString(R.string.buyer_buy_it_again));
				
				orderState1.setOnClickListener(this);
				orderState2.setOnClickListener(this);
			} else if (commentState == 1) {//已评价
				// Already commented: only buy it again remains.
				serviceState.setText(resources.getString(2131231619));
				orderState1.setVisibility(View.VISIBLE);
				orderState2.setVisibility(View.GONE);
				
				orderState1.setText(resources.getString(R.string.buyer_buy_it_again));
				
				orderState1.setOnClickListener(this);
			}
		} 
		//取消
		else if(orderState == 6){
			// Cancelled order: only buy it again is offered.
			serviceState.setText(resources.getString(2131231622));
			orderState1.setVisibility(View.VISIBLE);
			orderState2.setVisibility(View.GONE);
			
			orderState1.setText(resources.getString(R.string.buyer_buy_it_again));
			
			orderState1.setOnClickListener(this);
		}
		//已退款
		else if(orderState == 7){
			// Refunded order: status text only.
			serviceState.setText(resources.getString(R.string.buyer_order_refund_pay));
			
			//两个按钮都不显示
			orderState1.setVisibility(View.GONE);
			orderState2.setVisibility(View.GONE);
		}else {//其他状态下都不显示任何内容
			// Any other state, including 1, 2, 3 and 8 for online orders, clears the status text
			// and hides both buttons.
			serviceState.setText("");
			//两个按钮都不显示
			orderState1.setVisibility(View.GONE);
			orderState2.setVisibility(View.GONE);
		}
		// The third button is hidden whichever branch ran.
		orderState3.setVisibility(View.GONE);
	}

	/**
	 * Online binding fills the Speech price fields, then uses the same state binding as offline
	 * orders.
	 */
	private void onlineServiceDetailDataBind() {
		if (serviceOrderDetail != null) {
			onlineServiceViewHolder.classifyName.setText(serviceOrderDetail
					.getClassify_Name());

			onlineServiceViewHolder.peerText.setText(resources
					.getString(2131231679));
			onlineServiceViewHolder.peerNickName.setText(serviceOrderDetail
					.getSale_Nick_Name());
			onlineServiceViewHolder.orderNumber.setText(serviceOrderDetail
					.getOrder_Id());

			onlineServiceViewHolder.priceStart.setText(serviceOrderDetail
					.getPrice_Speech().toString());
			onlineServiceViewHolder.priceUnit
					.setText(serviceOrderDetail.getPriceUnitText(this));
			onlineServiceViewHolder.startTime.setText(serviceOrderDetail
					.getStart_Speech().toString());
			onlineServiceViewHolder.startUnit
					.setText(serviceOrderDetail.getPriceStartText(this));
			stateRelatedServiceDetailDataBind();
		}
	}

	/**
	 * Starts the detail request; its result comes back through onNetApiSuccess or onNetApiFail
	 * under the detail request's key.
	 */
	private void getServiceOrderDetail() {
		GetServiceOrderDetailThread getServiceOrderDetailThread = new GetServiceOrderDetailThread();
		getServiceOrderDetailThread.settListener(this);
		getServiceOrderDetailThread.setContext(this);

		getServiceOrderDetailThread.setOid(this.oid);
		getServiceOrderDetailThread.start();
	}
	
	//oid订单id  opearType:2提醒 3申请退款 7售后完成 10、11更新确认 14取消服务
	private void updateServiceOrderState(String oid, int updateState) {
		// Starts an update request for the given operation type. On success the same type comes
		// back at index 1 of the result array, and actionAfterUpdateSuccess uses it to patch the
		// local order.
		UpdateServiceOrderStateThread updateServiceOrderStateThread = new UpdateServiceOrderStateThread();
		updateServiceOrderStateThread.setContext(this);
		updateServiceOrderStateThread.settListener(this);

		updateServiceOrderStateThread.setOid(oid);
		updateServiceOrderStateThread.setOpearType(updateState);
		updateServiceOrderStateThread.start();
	}
	
	/**
	 * 实时查询服务详情
	 */
	private void queryServiceDetailDataThread() {
		GetServiceDetailThread thread = new GetServiceDetailThread();
		// sid is left unset when the order has no service id.
		if (!Utils.isEmpty(serviceOrderDetail.getService_Id())) {
			thread.setSid(serviceOrderDetail.getService_Id());
		}
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}
	
	@Override
	public void onClick(View v) {
		// The label is read first because orderState1 and orderState2 change meaning with the
		// order state, so the action is chosen by its text and not by its view id. Every view
		// passed to this method must be a Button.
		String buttonText = ((Button)v).getText().toString();
		switch (v.getId()) {
		case R.id.byebodid_contact_btn:
			BuyUitl buyUtil=new BuyUitl(this, view);
			// The service type passed on is reduced to two values: 0 stays 0, and any other value
			// becomes 1.
			buyUtil.goToChat(serviceOrderDetail.getSale_User_Id(), serviceOrderDetail.getSale_User_Icon(), serviceOrderDetail.getSale_Nick_Name(), serviceOrderDetail.getService_Id(), serviceOrderDetail.getService_Type()==0 ? 0 : 1);
			break;
		default:
			break;
		}
		//刷新确认
		if (buttonText.equals(resources.getString(R.string.service_order_refresh_confirm))) {
		} //去支付
		else if (buttonText.equals(resources.getString(R.string.order_detail_pay_now))) {
			// Payment is done on a separate screen with payType 3. This screen changes the order
			// state only when a payment-result broadcast reaches the receiver set up in onCreate.
			Intent intent = new Intent(this, ComfirmOrderPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("relative_id", serviceOrderDetail.getOrder_Id());
			bundle.putString("subject", serviceOrderDetail.getClassify_Name());
			bundle.putDouble("money", serviceOrderDetail.getOrder_Total());
			bundle.putInt("payType", 3);
			intent.putExtras(bundle);
			startActivity(intent);
		}//提醒确认
		else if (buttonText.equals(resources.getString(R.string.order_detail_remind))) {
			// Remind flag 1 means a reminder was already sent, so a toast replaces a second
			// request.
			if(serviceOrderDetail.getRemind_sign() == 1){
				Utils.showToast("已提醒", BuyerOrderDetailActivity.this);
			}else{
				updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 2);
			}
		}//退款
		else if (buttonText.equals(resources.getString(R.string.order_detail_refund))) {
			updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 3);
		}//售后完成
		else if(buttonText.equals(resources.getString(R.string.service_detail_complete))){
			updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 7);
		}//更新确认
		else if (buttonText.equals(resources.getString(R.string.buyer_update_service_confirm))) {
			// Update flag 0 sends operation 10 and flag 1 sends 11; any other value sends nothing.
			if (serviceOrderDetail.getIs_Update_Sign() == 0) {
				updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 10);
			} else if (serviceOrderDetail.getIs_Update_Sign() == 1) {
				updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 11);
			}
		}//取消
		else if (buttonText
				.equals(resources.getString(R.string.order_detail_cancellation))) {
			updateServiceOrderState(serviceOrderDetail.getOrder_Id(), 14);
		}//评论
		else if (buttonText
				.equals(resources.getString(R.string.service_detail_comment))) {
			// Opens the appraisal screen for this order and its seller.
			Intent intent = new Intent();
			intent.setClass(this, AppraisalActivity.class);
			// IsSaler and OperationType read as 0 when absent: the buyer appraises the seller's order.
			intent.putExtra("RelationID", serviceOrderDetail.getOrder_Id());
			intent.putExtra("ToUserID", serviceOrderDetail.getSale_User_Id());
			startActivity(intent);
		}//重新购买
		else if(buttonText.equals(resources.getString(R.string.buyer_buy_it_again))){
			// Buy it again first fetches the current service; the purchase itself starts in
			// handler case 4.
			this.queryServiceDetailDataThread();
		}
	}

	/**
	 * Applies a successful update locally instead of reloading. Each operation type sets the flag
	 * or state the server moved to, then reruns only the state binding, without re-inflating the
	 * layout. Example: type 14 (cancel) sets state 6, so the status shows cancelled and only buy
	 * it again remains. An unknown type changes nothing.
	 */
	private void actionAfterUpdateSuccess(Object obj) {
		Object[] rs = (Object[]) obj;
		String s = (String) rs[0];
		int updateState = (Integer) rs[1];
		switch (updateState) {
		case 2:
			// The reminder only sets the flag, with no rebind; the flag makes onClick skip any
			// further remind request.
			serviceOrderDetail.setRemind_sign(1);
			Utils.showToast("已提醒", BuyerOrderDetailActivity.this);
			break;
		case 3:
			serviceOrderDetail.setRefund_sign(1);
			this.stateRelatedServiceDetailDataBind();
			Utils.showToast("已申请退款", BuyerOrderDetailActivity.this);
			break;
		case 7:
			serviceOrderDetail.setOrder_State(4);
			this.stateRelatedServiceDetailDataBind();
			Utils.showToast("已申请退款", BuyerOrderDetailActivity.this);
			break;
		case 10:
		case 11:
			// Both update confirmations move the order to state 5, refresh the buttons, then open
			// the appraisal screen with the price-update flag.
			serviceOrderDetail.setOrder_State(5);
			this.stateRelatedServiceDetailDataBind();
			Intent intent = new Intent();
			intent.setClass(this, AppraisalActivity.class);
			intent.putExtra("RelationID", serviceOrderDetail.getOrder_Id());
			intent.putExtra("ToUserID", serviceOrderDetail.getSale_User_Id());
			intent.putExtra("isUpdateSign", serviceOrderDetail.getIs_Update_Sign());
			startActivity(intent);
			break;
		case 14:
			serviceOrderDetail.setOrder_State(6);
			this.stateRelatedServiceDetailDataBind();
			Utils.showToast("已取消服务", BuyerOrderDetailActivity.this);
			break;
		}
	}

	/**
	 * No action is needed when a request starts.
	 */
	@Override
	public void onNetApiStart(String tKey) {
	}

	/**
	 * Called for all three request kinds; tKey names the request, and each kind is turned into its
	 * own handler message so that its result is processed in MyHandler.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/GetServiceOrderDetail?requestParms=REQUESTPARMS")) {
			Message message = new Message();
			message.what = 0;
			message.obj = obj;
			handler.sendMessage(message);
		} 
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
			Message message = new Message();
			message.what = 2;
			message.obj = obj;
			handler.sendMessage(message);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/Service/GetServiceDetail?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Failure codes 1, 3 and 5 mirror the success codes; the boxed return code becomes the message
	 * object and is appended to the toasts.
	 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/GetServiceOrderDetail?requestParms=REQUESTPARMS")) {
			Message message = new Message();
			message.what = 1;
			message.obj = returnCode;
			handler.sendMessage(message);
		} 
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/SetServiceOrderState")) {
			Message message = new Message();
			message.what = 3;
			message.obj = returnCode;
			handler.sendMessage(message);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/Service/GetServiceDetail?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	/**
	 * No action is needed when a request finishes.
	 */
	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Views of the online layout, filled in initOnlineServiceDetail and read by
	 * onlineServiceDetailDataBind.
	 */
	class OnlineServiceViewHolder {
		private TextView classifyName;
		private TextView peerText;
		private TextView peerNickName;
		private TextView orderNumber;
		private TextView priceStart;
		private TextView priceUnit;
		private TextView startTime;
		private TextView startUnit;
	}

	/**
	 * Views of the offline layout, including the quantity, total, time, address, contact and
	 * message fields that the online holder lacks.
	 */
	class OfflineServiceViewHolder {
		private TextView classifyName;
		private TextView peerText;
		private TextView peerNickName;
		private TextView orderNumber;
		private TextView priceStart;
		private TextView priceUnit;
		private TextView startTime;
		private TextView startUnit;
		private TextView numberText;
		private TextView servicePrice;
		private Button saveChange;
		private TextView serviceTime;
		private TextView serviceConfirmTime;
		private TextView serviceAddress;
		private TextView serviceContact;
		private TextView serviceContactNumber;
		private TextView leaveMessage;
	}
}
