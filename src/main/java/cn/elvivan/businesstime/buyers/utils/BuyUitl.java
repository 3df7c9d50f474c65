/*
 * Buyer-side helper, owned by an activity, that opens a chat with a seller, prompts for login or
 * pay-password setup, opens the offline order form and places online call orders. The chat entry
 * points store their arguments in fields. If the chat connection is down, they ask HuanXInApi to
 * log in with this object's handler, and a success message replays the same call from those
 * fields. An online order first fetches the wallet balance, turns it into affordable minutes in
 * the handler, and only then builds an AddServiceOrderThread that is either started here or handed
 * to NoticeService. Each network callback only posts a numbered message to MyHandle, which does
 * the toasts and dialogs.
 */
package cn.elvivan.businesstime.buyers.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.order.AddServiceOrderThread;
import cn.elvivan.businesstime.common.api.user.GetUserWalletInforThread;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.UserAccountInfor;
import cn.elvivan.businesstime.common.bean.VerifyPayPassword;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.BusinessTimeChargeActivity;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.mine.SetPayPasswordActivity;
import cn.elvivan.businesstime.order.activity.GenerateOrderActivity;
import cn.elvivan.chat.chatui.activity.ChatActivity;
import cn.elvivan.chat.chatui.service.NoticeService;

import com.easemob.chat.EMChatManager;

import java.io.Serializable;

/**
 * Suppresses the lint check for MyHandle, an inner non-static Handler that keeps a reference to
 * this helper, and through it the activity, while messages are queued.
 */
@SuppressLint("HandlerLeak")
public class BuyUitl implements INetRequestListener , NetApiThread.NetApiThreadListener {

	/**
	 * Passed to ChatActivity as the "online" extra, and kept so a chat retry after login reuses
	 * it.
	 */
	private int flagLine;
	/**
	 * 0:不上班 1：上班中
	 */
	private int workingState = 0;
	private Activity context;
	private View view;
	private NiftyDialogBuilder dialogBuilder;
	private String seller_uid;
	private String sellerPic;
	private String sellerNickName;
	private String sid;
	private NiftyDialogBuilder tipLoginDialogBuilder;
	private Handler handle;
	private KeyBoradPopupWindow kp;
	// 服务信息
	private ServiceDetail serviceDetail;
	private NiftyDialogBuilder orderOnLineTipDialog;
	// true when the saved seller id is already a chat id (goToChat2)
	private boolean chatIdGiven;

	/**
	 * 0：表示单机 1、双击
	 */
	private int callType = 0;
	private RelativeLayout dialogLayout;

	public BuyUitl(Activity context, View view) {
		super();
		this.context = context;
		this.view = view;
		// Handler() binds to the looper of the constructing thread, so MyHandle's UI work runs on
		// the thread that built this helper.
		handle = new MyHandle();
	}

	public void goToChat(String sellerUid, String sellerPic, String sellerNickName, String sid, int flag) {
		// Reuses the last stored working state, which is 0 until a six-argument call or goToChat2
		// sets it.
		goToChat(sellerUid, sellerPic, sellerNickName, sid, flag, this.workingState);
	}

	public void goToChat(String sellerUid, String sellerPic, String sellerNickName, String sid, int flag, int working_state) {
		// Normalised so the stored field and the nickname_to extra are empty rather than null;
		// goToChat2 does no such normalising.
		sellerNickName = sellerNickName == null ? "" : sellerNickName;
		this.seller_uid = sellerUid;
		this.sellerPic = sellerPic;
		this.sellerNickName = sellerNickName;
		this.sid = sid;
		this.flagLine = flag;
		this.workingState = working_state;
		// Cleared so that a retry after a chat login goes back through this method, which converts
		// the user id, and not through goToChat2.
		this.chatIdGiven = false;
		if (seller_uid != null && !Utils.isEmpty(seller_uid)) {
			if (MyApplication.getInstance().islogin()) {
				if (EMChatManager.getInstance().isConnected()) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("online", flagLine);
					intent.putExtra("sid", this.sid);
					// The stored seller uid is a user id and is mapped to a chat id here;
					// goToChat2 passes its id unchanged.
					intent.putExtra("userId", HuanXInApi.getChatId(seller_uid));
					intent.putExtra("message_to_pic", sellerPic);
					intent.putExtra("nickname_to", sellerNickName);
					intent.putExtra("nickname_from", MyApplication.getInstance().getCurLoginUser().getNickName());
					intent.putExtra("message_from_pic", MyApplication.getInstance().getCurLoginUser().getUserPic());
					intent.putExtra("working_state", workingState);
					Bundle bundle = new Bundle();
					// Puts an explicit null under the same key that order() uses to pass an order
					// thread, so the chat screen gets no pending order.
					bundle.putSerializable("GenerateOrderThread", null);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					// 重新请求一次环信登陆
					HuanXInApi.loginHx(context, MyApplication.getInstance().getCurLoginUser().getUserId(), MyApplication.getInstance()
							.getCurLoginUser().getUserId(), handle);
				}
			} else {
				TipToLogin();
			}
		} else {
			Utils.showToast("未获取到聊天账号信息，无法聊天", context);
		}
	}

	/**
	 * Same flow as goToChat, but sellerUid is used directly as the chat id and the working state
	 * is forced to 0.
	 */
	public void goToChat2(String sellerUid, String sellerPic, String sellerNickName, String sid, int flag) {
		this.seller_uid = sellerUid;
		this.sellerPic = sellerPic;
		this.sellerNickName = sellerNickName;
		this.sid = sid;
		this.flagLine = flag;
		this.workingState = 0;
		this.chatIdGiven = true;
		if (seller_uid != null && !Utils.isEmpty(seller_uid)) {
			if (MyApplication.getInstance().islogin()) {
				if (EMChatManager.getInstance().isConnected()) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("online", flagLine);
					intent.putExtra("sid", this.sid);
					intent.putExtra("userId", sellerUid);
					intent.putExtra("message_to_pic", sellerPic);
					intent.putExtra("nickname_to", sellerNickName);
					intent.putExtra("nickname_from", MyApplication.getInstance().getCurLoginUser().getNickName());
					intent.putExtra("message_from_pic", MyApplication.getInstance().getCurLoginUser().getUserPic());
					intent.putExtra("working_state", workingState);
					Bundle bundle = new Bundle();
					bundle.putSerializable("GenerateOrderThread", null);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					// 重新请求一次环信登陆
					HuanXInApi.loginHx(context, MyApplication.getInstance().getCurLoginUser().getUserId(), MyApplication.getInstance()
							.getCurLoginUser().getUserId(), handle);
				}
			} else {
				TipToLogin();
			}
		} else {
			Utils.showToast("未获取到聊天账号信息，无法聊天", context);
		}
	}

	/**
	 * 提示登陆窗口
	 */
	public void TipToLogin() {
		// Created on first use and then reused; the text and both click listeners are set again on
		// every call.
		if (tipLoginDialogBuilder == null) {
			tipLoginDialogBuilder = NiftyDialogBuilder.getInstance(context);
		}
		tipLoginDialogBuilder.withTitle(null).withMessage("\n您还未登录，是否去登录\n").withMessageColor("#3e3a39").withDuration(200)
				.withEffect(Effectstype.Fadein).withButton1Text("取消").withButton2Text("去登录").isCancelableOnTouchOutside(false);

		tipLoginDialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipLoginDialogBuilder.dismiss();
			}
		});

		tipLoginDialogBuilder.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipLoginDialogBuilder.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				tipLoginDialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * 判断用户是够设置了支付密码
	 * 
	 * @return true:有设置 false：没有设置
	 */
	public boolean isSettingPayPassword() {
		boolean flag = false;
		if (MyApplication.getInstance().islogin()) {
			// A value of 0 means no pay password is set. The dialog is only shown here, and the
			// method returns false at once without waiting for the user's choice.
			if (MyApplication.getInstance().getCurLoginUser().getIsPayPwdSet() == 0) {
				flag = false;
				dialogBuilder = NiftyDialogBuilder.getInstance(context);
				dialogBuilder.withTitle(null)
						.withMessage("\n您还未设置支付密码，请先设置支付密码\n")
						.withDividerColor("#000000")
						.withDuration(200)
						.withEffect(Effectstype.Fadein)
						.isCancelableOnTouchOutside(false)
						.withButton1Text("取消")
						.withMessageColor("#3e3a39")
						.setButton1Click(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
							}
						}).withButton2Text("去设置").withMessageColor("#3e3a39").setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
								Intent intent = new Intent(context, SetPayPasswordActivity.class);
								context.startActivity(intent);
							}
						}).show();
			} else {
				flag = true;
			}
		} else {
			// A logged-out user gets true with no dialog, the same result as having a password
			// set.
			flag = true;
		}
		return flag;
	}

	/**
	 * 线下服务：打开创建订单页面
	 */
	public void toGemerateOrder(ServiceDetail serviceDetail) {
		Intent intent = new Intent(context, GenerateOrderActivity.class);
		intent.putExtra("servicedetail_key", serviceDetail);
		context.startActivity(intent);
	}

	/**
	 * 线上服务下单，线上服务(1)按双击、电话咨询(2)按单击计费，同 ServiceDetailActivity
	 */
	public void onLineOrderConfirm(ServiceDetail serviceDetail) {
		// Maps online_sign 1 to callType 1 (double) and every other value to 0 (single), so for an
		// online service the order() check reduces to callType.
		onLineOrderConfirm(serviceDetail, serviceDetail.getOnline_Sign() == 1 ? 1 : 0);
	}

	/**
	 * 线上服务下单：先查钱包余额（结果见 MyHandle 18/19），够最少购买时间才生成订单
	 * 
	 * @param callType
	 *            0：单击 1：双击
	 */
	public void onLineOrderConfirm(ServiceDetail serviceDetail, int callType) {
		// Both fields are read later by the handler's case 18 and by order(), so they must be set
		// before the wallet thread starts.
		this.serviceDetail = serviceDetail;
		this.callType = callType;
		GetUserWalletInforThread thread = new GetUserWalletInforThread();
		thread.setContext(context);
		thread.settListener(this);
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
		thread.start();
	}

	/**
	 * 生成订单
	 */
	private void order(int time) {
		// The online flag doubles as the service type, so an online service gets a quantity and
		// order total and an offline one does not.
		AddServiceOrderThread thread = addServiceOrderThread(serviceDetail.getOnline_Sign(), serviceDetail);
		if (thread == null) {
			Utils.showToast(context, "生成订单信息失败", Toast.LENGTH_LONG);
		} else {
			// The call type travels with the order thread on both branches below.
			thread.setCallTpey(callType);
			// 语音
			if (serviceDetail.getOnline_Sign() == 1 || callType == 1) {
				// Online or double-call orders are sent to the server right away, and their result
				// comes back as handler codes 10 or 11.
				thread.setContext(context);
				thread.settListener(this);
				thread.start();
			} else {
				// Otherwise the thread is not started. It is serialized into a NoticeService
				// intent together with the affordable minutes and the seller's chat id, name,
				// category and avatar.
				Intent intent = new Intent(context, NoticeService.class);
				intent.putExtra("username", HuanXInApi.getChatId(serviceDetail.getUid()))
						.putExtra("nickname", serviceDetail.getNick_name()).putExtra("service_type", serviceDetail.getClassify_name())
						.putExtra("user_avatar", serviceDetail.getUserPicUrl()).putExtra("isComingCall", false);
				intent.putExtra("time", time);
				Bundle bundle = new Bundle();
				bundle.putSerializable("GenerateOrderThread", thread);
				bundle.putSerializable("LableData", (Serializable) serviceDetail.getLableData());
				intent.putExtras(bundle);
				// Started through the application context rather than the activity.
				context.getApplicationContext().startService(intent);
			}

		}
	}

	/**
	 * 生成订单信息
	 * 
	 * @param setService_Type
	 *            服务类型
	 */
	public AddServiceOrderThread addServiceOrderThread(int setService_Type, ServiceDetail serviceDetail) {
		AddServiceOrderThread thread = new AddServiceOrderThread();
		thread.setService_Id(serviceDetail.getSid()); // 服务Id
		thread.setService_Type(setService_Type); // 服务类型(1、线上 0线下)
		thread.setClassify_Id(serviceDetail.getCid()); // 服务分类Id
		thread.setClassify_Name(serviceDetail.getClassify_name()); // 分类名称
		thread.setBuy_User_Id(MyApplication.getInstance().getCurLoginUser().getUserId()); // 买家Id
		thread.setSale_User_Id(serviceDetail.getUid()); // 卖家Id
		thread.setSale_UserName(serviceDetail.getNick_name());// 卖家名称
		thread.setPrice_Info(serviceDetail.getPrice_info()); // 咨询价格
		thread.setStart_Offline(serviceDetail.getStart_offline());// 最便宜线下时间
		thread.setPrice_Speech(serviceDetail.getPrice_speech()); // 语音报价
		thread.setStart_Speech(serviceDetail.getStart_speech()); // 最便宜语音时间
		thread.setPrice_Info(serviceDetail.getPrice_info()); // 咨询报价
		// 语音
		if (setService_Type != 0) {
			// Online orders buy the minimum speech time; for example, price_speech 2.0 and
			// start_speech 5 give quantity 5 and an order total of 10.0 via
			// MoneyCalculate.multiply.
			thread.setQuantity(serviceDetail.getStart_speech());// 购买最小时间
			thread.setOrder_Total(MoneyCalculate.multiply(serviceDetail.getPrice_speech(), serviceDetail.getStart_speech()));// 订单总额
		}
		// Booking time, message, location and contact are left blank or zero for orders built
		// here.
		thread.setOrder_Pre_Time(""); // 预约时间
		thread.setLeave_Msg(""); // 留言
		thread.setLongitude(0); // 经度
		thread.setLatitude(0); // 纬度
		thread.setAddress_Detail(""); // 详细地址
		thread.setLink_Preson(""); // 联系人
		thread.setLink_Phone(""); // 联系方式
		thread.setUnit_sign(serviceDetail.getUnit_sign());
		return thread;
	}

	/**
	 * 页面注销时会用用这个
	 */
	public void onDestroy() {
		// Dismisses any of the three dialogs that were ever created, so none outlives the activity
		// that owns them.
		if (orderOnLineTipDialog != null) {
			orderOnLineTipDialog.dismiss();
		}
		if (tipLoginDialogBuilder != null) {
			tipLoginDialogBuilder.dismiss();
		}
		if (dialogBuilder != null) {
			dialogBuilder.dismiss();
		}
	}

	/**
	 * 显示提示对给话窗
	 * 
	 * @param tip
	 */
	private void showTipAnswer(String tip) {
		// Builds a custom view from dialog_tip_order_online that holds the tip text and a confirm
		// button which only closes the dialog.
		orderOnLineTipDialog = NiftyDialogBuilder.getInstance(context);
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tip_order_online, null);
		((TextView) ViewHolder.get(dialogLayout, R.id.dialog_tip_text)).setText(tip);
		((TextView) ViewHolder.get(dialogLayout, R.id.dialog_tip_confirm)).setText(context.getResources().getString(R.string.confirm_btn));
		orderOnLineTipDialog.withTitle(null).withMessage(null).withRound(true).withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);

		((TextView) ViewHolder.get(dialogLayout, R.id.dialog_tip_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderOnLineTipDialog.dismiss();
			}
		});

		orderOnLineTipDialog.setCustomView(dialogLayout, context);
		orderOnLineTipDialog.show();
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Network callbacks map each thread key to a handler code: pay-password verification uses
		// 14 to 17, order creation uses 10 and 11, and the wallet lookup uses 18 and 19.
		if (ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD.equals(tKey)) {
			handle.sendEmptyMessage(16);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if (ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD.equals(tKey)) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = obj;
			handle.sendMessage(msg);
		} else if (ServerConfig.ADD_SERVICE_ORDER_THREAD.equals(tKey)) {
			Message msg = new Message();
			// Success of order creation uses code 10. Failure uses code 11, where the integer
			// return code is mapped to status text.
			msg.what = 10;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD.equals(tKey)) {
			handle.sendEmptyMessage(15);
		} else if (ServerConfig.ADD_SERVICE_ORDER_THREAD.equals(tKey)) {
			Message msg = new Message();
			msg.what = 11;
			// The integer return code is boxed into msg.obj; case 11 turns it back into a string
			// key for ResultStatusConfig.
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		if (ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD.equals(tKey)) {
			handle.sendEmptyMessage(17);
		}
	}

	/**
	 * Runs every UI reaction on the handler's looper. Codes 100 and 101 are chat-login results,
	 * and the other codes come from the network callbacks in this class.
	 */
	private class MyHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				LogUtils.i("BuyUitl", "登录环信成功");
				// Replays whichever chat entry point was last called, using the fields it stored,
				// now that the chat login has succeeded.
				if (chatIdGiven) {
					goToChat2(seller_uid, sellerPic, sellerNickName, sid, flagLine);
				} else {
					goToChat(seller_uid, sellerPic, sellerNickName, sid, flagLine, workingState);
				}
				break;
			case 101:
				LogUtils.e("BuyUitl", "登录环信失败");
				break;
			case 10:
				if (msg.obj != null) {
					// Only this exact server text, which says a call is being placed, gets the
					// confirm dialog; any other non-null text becomes a long toast, and a null obj
					// shows nothing.
					if ("服务器正在拨打您的电话，请注意接听".equals(msg.obj.toString())) {
						showTipAnswer(msg.obj.toString());
					} else {
						Utils.showToast(context, msg.obj.toString(), Toast.LENGTH_LONG);
					}
				}
				break;
			case 11:
				Utils.showToast(context, ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), Toast.LENGTH_LONG);
				break;
			case 14:
				// A String or null result is an error: text containing the lock keyword shows the
				// unlock tip, other text shows an error tip on the keypad popup, and null shows a
				// generic wrong-password toast.
				if (msg.obj == null || msg.obj instanceof String) {
					if (msg.obj != null && msg.obj.toString().contains("锁定")) {
						kp.showUnLockTip(msg.obj.toString());
					} else if (msg.obj != null) {
						kp.showErrorTip(msg.obj.toString());
					} else {
						Utils.showToast("密码错误", context);
					}
				} else {
					VerifyPayPassword vpay = (VerifyPayPassword) msg.obj;
					if (vpay != null && vpay.isIsTrue()) {
						kp.dismiss();
						double money = vpay.getBalance();
						int time = 0;// 时间
						// Minutes are the balance divided by the speech price, rounded down; for
						// example, a balance of 10.0 at 1.5 gives 6. A price of 0 or less leaves
						// the time at 0.
						if (serviceDetail.getPrice_speech() > 0) {
							time = (int) Math.floor(MoneyCalculate.divide(money, serviceDetail.getPrice_speech()));
						}
						// Fewer affordable minutes than the minimum purchase shows both a toast
						// and a recharge dialog, and no order is placed.
						if (time < serviceDetail.getStart_speech()) {
							Utils.showToast("账户余额不足，请充值", context);
							dialogBuilder = NiftyDialogBuilder.getInstance(context);
							dialogBuilder.withTitle(null).withMessage("\n账户余额不足，请充值\n").withDialogBgColor("#ffffff").withDividerColor("#000000")
									.withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false).withButton1Text("取消")
									.withMessageColor("#3e3a39").setButton1Click(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialogBuilder.dismiss();
										}
									}).withButton2Text("去充值").withMessageColor("#3e3a39").setButton2Click(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialogBuilder.dismiss();
											Intent intent = new Intent(context, BusinessTimeChargeActivity.class);
											context.startActivity(intent);
										}
									}).show();
						} else {
							Utils.showToast(String.format("您的账户余额支持拨打%s分钟电话", String.valueOf(time)), context);
							order(time);
						}
					}
				}
				break;
			case 15:
				Utils.showToast("密码错误", context);
				break;
			// Codes 16 and 17 bracket the pay-password request with a loading dialog.
			case 16:
				LoadingProgressDialog.startProgressDialog("正在验证支付密码", context);
				break;
			case 17:
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 18:
				if (msg.obj != null) {
					UserAccountInfor accountInfor = (UserAccountInfor) msg.obj;
					double money = accountInfor.getWallet_money();
					int time = 0;
					if (serviceDetail.getPrice_speech() > 0) {
						// Double calls add 0.2 to the per-minute price. For example, a balance of
						// 10.0 at price 1.5 gives floor(10/1.7) = 5, while a single call gives
						// floor(10/1.5) = 6.
						if (callType == 1) {
							time = (int) Math.floor(MoneyCalculate.divide(money,
									MoneyCalculate.add(serviceDetail.getPrice_speech(), 0.2)));
						} else {
							time = (int) Math.floor(MoneyCalculate.divide(money, serviceDetail.getPrice_speech()));
						}
					}
					// If the price is 0 or less, the time stays 0, so the order goes ahead only
					// when start_speech is 0 or less.
					if (time < serviceDetail.getStart_speech()) {
						dialogBuilder = NiftyDialogBuilder.getInstance(context);
						dialogBuilder.withTitle(null).withMessage("\n账户余额不足，请充值\n").withDividerColor("#000000").withDuration(200)
								.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false).withButton1Text("取消")
								.withMessageColor("#3e3a39").setButton1Click(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialogBuilder.dismiss();
									}
								}).withButton2Text("去充值").withMessageColor("#3e3a39").setButton2Click(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialogBuilder.dismiss();
										Intent intent = new Intent(context, BusinessTimeChargeActivity.class);
										context.startActivity(intent);
									}
								}).show();
					} else {
						Utils.showToast(String.format("您的账户余额支持拨打%s分钟电话", String.valueOf(time)), context);
						// The affordable minutes, not the minimum, are passed on and become the
						// NoticeService time extra on the non-direct branch.
						order(time);
					}
				} else {
					// A successful callback with a null payload is treated like a failed lookup
					// (code 19).
					Utils.showToast("获取余额失败，无法拨打电话", context);
				}

				break;
			case 19:
				Utils.showToast("获取余额失败，无法拨打电话", context);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The three-argument callbacks carry the wallet lookup started by onLineOrderConfirm, and
	 * their result feeds the handler's case 18 or 19.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		if (ServerConfig.GET_USER_WALLET_INFOR_THREAD.equals(tKey)) {
			Message msg = new Message();
			msg.what = 18;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (ServerConfig.GET_USER_WALLET_INFOR_THREAD.equals(tKey)) {
			handle.sendEmptyMessage(19);
		}
	}
}
