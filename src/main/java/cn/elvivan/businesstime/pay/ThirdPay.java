/*
 * Drives a payment in steps that the calling page puts in order. It first requests a fund entry
 * number, then pays that entry either from the wallet or through a third-party channel. The two
 * server calls run as request threads with this object as their listener, and each outcome becomes
 * a message code on the page's Handler. The third-party path instead runs an AsyncTask whose
 * charge string reaches the listener on the main thread. Amount, trade type, discount and channel
 * are fixed at construction and read only by the entry-number request.
 */
package cn.elvivan.businesstime.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.GetEntryNumberPreprocessThread;
import cn.elvivan.businesstime.common.api.user.WalletSyncFeedBackThread;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付控制：向服务器取资金流水号（2001）、用钱包余额支付（2003），以及第三方支付（Ping++ 微信/支付宝）。
 * 结果以消息发给调用页面的 Handler：3 取流水号成功（obj 为 PayEntry），4 取流水号失败，5 钱包支付成功，6 钱包支付失败。
 * 第三方支付：GoThirdPaymentTask 向服务器（ServerConfig.PING_PAY_CREATECHARGE_URL）取该流水号的支付凭证 charge，
 * 监听者在 onPostExecute 收到它（取不到为 null），再交给支付页面。
 */
public class ThirdPay implements INetRequestListener {

	/**
	 * 第三方支付过程的回调：开始时 onPreExecute，结束时 onPostExecute（支付凭证 charge，没有则为 null）
	 */
	public interface ThirdPayThreadListener {
		void onPreExecute();

		void onPostExecute(String data);
	}

	private Context context;
	private Handler handler;
	private ThirdPayThreadListener listener;
	/** 交易类型 */
	private int payType;
	/** 交易金额 */
	private double money;
	/** 是否有首单优惠 */
	private int isDiscount;
	/** 首单优惠金额 */
	private int firstOrderDiscount;
	/** 支付渠道 */
	private String channel;
	/** 交易关联ID */
	private String relativeId;

	public ThirdPay(Context context, Handler handler, ThirdPayThreadListener listener, int payType, String subject,
			double money, String channel, String relativeId) {
		// Delegating with both discount fields set to 0 requests the entry number with no
		// first-order discount.
		this(context, handler, listener, payType, subject, money, 0, 0, channel, relativeId);
	}

	public ThirdPay(Context context, Handler handler, ThirdPayThreadListener listener, int payType, String subject,
			double money, int isDiscount, int firstOrderDiscount, String channel, String relativeId) {
		this.context = context;
		this.handler = handler;
		this.listener = listener;
		this.payType = payType;
		this.money = money;
		this.isDiscount = isDiscount;
		this.firstOrderDiscount = firstOrderDiscount;
		this.channel = channel;
		this.relativeId = relativeId;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * 获取资金流水号
	 */
	public void GetEntryNumberPreprocessThread() {
		GetEntryNumberPreprocessThread thread = new GetEntryNumberPreprocessThread();
		thread.setContext(context);
		thread.settListener(this);
		thread.setDealType(payType);
		thread.setMoney(money);
		thread.setChannel(channel);
		thread.setRetiveId(relativeId);
		thread.setIsFirstOrder(isDiscount);
		thread.setFirstOrderDiscount(firstOrderDiscount);
		// The result comes back later through onNetApiSuccess or onNetApiFail under key "2001".
		// The entry number from that result must be in hand before either payment method is
		// called.
		thread.start();
	}

	/**
	 * 用钱包余额支付该流水号
	 */
	public void WalletSyncFeedBackThread(String entryNumber, String channel) {
		WalletSyncFeedBackThread thread = new WalletSyncFeedBackThread();
		thread.setContext(context);
		thread.settListener(this);
		thread.setEntryNumber(entryNumber);
		thread.setChannel(channel);
		// Any key other than "2001" is treated as this wallet call by the callbacks below, so its
		// outcome becomes message 5 or 6.
		thread.start();
	}

	/**
	 * 第三方支付：取该流水号的支付凭证
	 */
	public void GoThirdPaymentTask(String channel, String entryNumber, double money, int payType) {
		// Amount and trade type travel as strings because the task takes one parameter type.
		// doInBackground reads the four values by position, so this order must match it; for
		// example, 12.5 becomes "12.5".
		new PaymentTask().execute(channel, entryNumber, String.valueOf(money), String.valueOf(payType));
	}

	/**
	 * 取支付凭证：渠道、流水号、金额、交易类型；开始与结束在主线程告诉监听者
	 */
	private class PaymentTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			listener.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Runs off the main thread. The access token comes from saved preferences, and the
			// other four values are the execute arguments in order: channel, entry number, amount,
			// trade type.
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("accessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
			parms.put("channel", args[0]);
			parms.put("entryNumber", args[1]);
			parms.put("amount", args[2]);
			parms.put("payType", args[3]);
			try {
				JSONObject obj = new JSONObject(NetworkTool.commonHttpRequest("post", ServerConfig.PING_PAY_CREATECHARGE_URL, parms));
				// Only ResultCode "0" yields the charge from ResultData. Any other code, a missing
				// key, a network error or unparsable JSON ends in the null below, which the
				// listener receives as no charge.
				if (obj.getString("ResultCode").equals("0")) {
					return obj.getString("ResultData");
				}
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			listener.onPostExecute(data);
		}
	}

	@Override
	public void onNetApiStart(String key) {
	}

	@Override
	public void onNetApiFinish(String key) {
	}

	@Override
	public void onNetApiSuccess(String key, Object t, String msg) {
		// Key "2001" maps success to 3, with the request's result object as obj. Every other key
		// maps to 5, the wallet result.
		Message message = handler.obtainMessage("2001".equals(key) ? 3 : 5, t);
		handler.sendMessage(message);
	}

	@Override
	public void onNetApiFail(String key, int errorCode, String msg) {
		// Failures carry no data, and errorCode and msg are dropped, so the page learns only which
		// step failed (4 or 6).
		handler.sendEmptyMessage("2001".equals(key) ? 4 : 6);
	}
}
