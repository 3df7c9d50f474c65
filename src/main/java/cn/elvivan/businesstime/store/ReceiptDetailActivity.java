/*
 * Shows the order behind a pay code once payment has been collected. onCreate loads the PriceUnit
 * labels and the list view, then starts a QueryReceiptDetailThread for the "payCode" extra. A
 * listener callback passes only when its key equals the thread's key, and it is passed to
 * MyHandler as code 0 to 3 (dialog on, bind success, bind failure, dialog off). On success the
 * OrderItem fills the buyer, order, service time and amount rows, and ServiceAdapter lists its
 * getList2 entries.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.QueryReceiptDetailThread;
import cn.elvivan.businesstime.common.bean.OrderDetail;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

public class ReceiptDetailActivity extends BaseFragmentActivity implements INetRequestListener {
	private View view;
	private Context mContext;
	private MyHandler handler;
	private QueryReceiptDetailThread thread;
	private String payCode;
	private ExpandListView exlv_order_items;
	private String[] priceUnitList;
	private OrderItem orderItem;
	private ServiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_receipt_cash_detail, null);
		setContentView(view);
		// Must run before any result is bound, because the adapter reads priceUnitList and the
		// bind step uses the list view field.
		initViewAndData();
		handler = new MyHandler(this);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// With no bundle at all, the activity stays open and no query starts; an empty code shows
		// a toast and finishes.
		if (bundle != null) {
			payCode = bundle.getString("payCode");
			if (Utils.isEmpty(payCode)) {
				Utils.showToast("支付码为空", this);
				finish();
				return;
			}
			queryReceiptDetailThread();
		}
	}

	private void initViewAndData() {
		priceUnitList = getResources().getStringArray(R.array.PriceUnit);
		exlv_order_items = (ExpandListView) view.findViewById(R.id.exlv_order_items);
	}

	/**
	 * The success payload must be an OrderItem. Its pre-time string must have at least 10
	 * characters, since it is cut at index 10 and joined back together, then followed by a space
	 * and the weekday from Utils.getWeekDayFromDate.
	 */
	private void querySuccessDataBind(Object obj) {
		orderItem = (OrderItem) obj;
		((ImageView) ViewHolder.get(view, R.id.iv_receipt_result)).setImageResource(R.drawable.cmm_promt_icon_success);
		((TextView) ViewHolder.get(view, R.id.tv_receipt_prompt)).setText("订单收款成功！请到店铺收入查看");
		((LinearLayout) ViewHolder.get(view, R.id.ll_receipt_detail_panel)).setVisibility(View.VISIBLE);
		// A new adapter is set for each result; it reads orderItem directly, so it has to be
		// created after the assignment above.
		adapter = new ServiceAdapter();
		exlv_order_items.setAdapter(adapter);
		// 用户信息
		((TextView) ViewHolder.get(view, R.id.tv_buy_username)).setText(orderItem.getLinkPreson());
		((TextView) ViewHolder.get(view, R.id.tv_buy_user_phone)).setText(orderItem.getLinkPhone());
		// 时光管家订单号create_time
		((TextView) ViewHolder.get(view, R.id.tv_receipt_id)).setText(orderItem.getOrderId());
		((TextView) ViewHolder.get(view, R.id.tv_receipt_time)).setText(orderItem.getOrderCreateTime());
		// 显示预约服务时间
		String deliveryTime = orderItem.getOrderPreTime();
		((TextView) ViewHolder.get(view, R.id.tv_service_time)).setText(deliveryTime.subSequence(0, 10) + deliveryTime.substring(10) + " "
				+ Utils.getWeekDayFromDate(deliveryTime));
		((RelativeLayout) ViewHolder.get(view, R.id.rl_service_time)).setVisibility(View.VISIBLE);
		// 明细金额
		((TextView) ViewHolder.get(view, R.id.tv_amount_order)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderTotal()));
		// A zero deduction hides the coupon row; comparing doubleValue makes 0 and 0.00 both count
		// as zero.
		if (orderItem.getDeductMoney().doubleValue() == 0)
			((LinearLayout) ViewHolder.get(view, R.id.ll_amount_conpon)).setVisibility(View.GONE);
		else {
			((LinearLayout) ViewHolder.get(view, R.id.ll_amount_conpon)).setVisibility(View.VISIBLE);
			((TextView) ViewHolder.get(view, R.id.tv_amount_bonus)).setText("-¥" + Utils.round2StringDecimal2(orderItem.getDeductMoney()));
		}
		// Time beans convert to money at 100 per unit, so 250 beans become 2.50. That value is
		// shown as a deduction in ll_sign_in and as a plain amount in ll_sign_in_bean, and zero
		// beans hide both rows. An integer divided by 100 ends in at most two decimals, so
		// BigDecimal.divide never throws here for a non-terminating result.
		if (orderItem.getTimeBeans() == 0) {
			((LinearLayout) ViewHolder.get(view, R.id.ll_sign_in)).setVisibility(View.GONE);
			((LinearLayout) ViewHolder.get(view, R.id.ll_sign_in_bean)).setVisibility(View.GONE);
		} else {
			((LinearLayout) ViewHolder.get(view, R.id.ll_sign_in)).setVisibility(View.VISIBLE);
			((TextView) ViewHolder.get(view, R.id.tv_sign_in)).setText("-¥" + Utils.round2StringDecimal2(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100))));
			((LinearLayout) ViewHolder.get(view, R.id.ll_sign_in_bean)).setVisibility(View.VISIBLE);
			((TextView) ViewHolder.get(view, R.id.tv_sign_in_bean)).setText("¥" + Utils.round2StringDecimal2(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100))));
		}
		// The received amount adds the bean value back onto the paid total: a paid total of 18.00
		// with 200 beans shows ¥20.00, and with zero beans it is just the paid total.
		if (orderItem.getTimeBeans() == 0)
			((TextView) ViewHolder.get(view, R.id.tv_amount_get)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderPayTotal()));
		else
			((TextView) ViewHolder.get(view, R.id.tv_amount_get)).setText("¥"
					+ Utils.round2StringDecimal2(orderItem.getOrderPayTotal().add(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100)))));

	}

	/**
	 * Hides the detail panel and uses the illegal icon when the message contains "非法", otherwise
	 * the failed icon.
	 */
	private void queryFailDataBind(String msg) {
		((TextView) ViewHolder.get(view, R.id.tv_receipt_prompt)).setText(msg);
		((LinearLayout) ViewHolder.get(view, R.id.ll_receipt_detail_panel)).setVisibility(View.GONE);
		if (msg.contains("非法"))
			((ImageView) ViewHolder.get(view, R.id.iv_receipt_result)).setImageResource(R.drawable.cmm_promt_icon_illegal);
		else
			((ImageView) ViewHolder.get(view, R.id.iv_receipt_result)).setImageResource(R.drawable.cmm_promt_icon_failed);
	}

	/**
	 * Reuses one thread object; its getThreadKey is the value the listener callbacks below compare
	 * against.
	 */
	private void queryReceiptDetailThread() {
		if (thread == null)
			thread = new QueryReceiptDetailThread();
		thread.setContext(mContext);
		thread.settListener(this);
		thread.setPayCode(payCode);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
		// The null check and the key match drop reports that belong to any other request.
		if (thread != null && tKey.equals(thread.getThreadKey()))
			handler.sendEmptyMessage(0);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		if (thread != null && tKey.equals(thread.getThreadKey())) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (thread != null && tKey.equals(thread.getThreadKey())) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		if (thread != null && tKey.equals(thread.getThreadKey()))
			handler.sendEmptyMessage(3);
	}

	/**
	 * Each message is applied to the owner that getOwner returns at handling time; code 2 calls
	 * toString on the payload, so it expects a non-null error string.
	 */
	private static class MyHandler extends WeakHandler<ReceiptDetailActivity> {
		ReceiptDetailActivity owner;

		public MyHandler(ReceiptDetailActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();
			switch (msg.what) {
			case 0:
				LoadingProgressDialog.startProgressDialog("", owner);
				break;
			case 1:
				if (msg.obj != null)
					owner.querySuccessDataBind(msg.obj);
				break;
			case 2:
				owner.queryFailDataBind(msg.obj.toString());
				break;
			case 3:
				LoadingProgressDialog.stopProgressDialog();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Lists the getList2 entries of orderItem; getCount is 0 while orderItem or its list is null,
	 * so the list is empty until a result arrives.
	 */
	private class ServiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orderItem != null && orderItem.getList2() != null ? orderItem.getList2().size() : 0;
		}

		@Override
		public OrderDetail getItem(int position) {
			return orderItem.getList2() != null ? orderItem.getList2().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, so every
			// field below is set on each call to overwrite data from an earlier position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_order_detail, parent, false);
			}
			OrderDetail serviceBean = getItem(position);
			((RelativeLayout) ViewHolder.get(convertView, R.id.rl_order_item_service_time)).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(serviceBean.getServiceImage(), ImageStyle.E_150w_150h.getName()),
					(ImageView) ViewHolder.get(convertView, R.id.iv_order_item), DisplayImageOptionsConfig.options);
			((TextView) ViewHolder.get(convertView, R.id.tv_order_item_name)).setText(serviceBean.getServiceName());
			((TextView) ViewHolder.get(convertView, R.id.tv_order_item_price_sale)).setText("¥"
					+ String.format(mContext.getResources().getString(R.string.ORDER_PRICE_UNITS), Utils.round2StringDecimal2(serviceBean.getServiceSalePrice()),
							priceUnitList[serviceBean.getServiceUnit()]));
			// When the unit price differs from the sale price by equals, it is shown struck
			// through, using the same format and unit label. Otherwise it is made INVISIBLE rather
			// than GONE, so the row keeps its layout space. Both prices index priceUnitList with
			// getServiceUnit, which must lie within the PriceUnit array.
			if (!serviceBean.getServiceUnitPrice().equals(serviceBean.getServiceSalePrice())) {
				((TextView) ViewHolder.get(convertView, R.id.tv_order_item_price_unit)).setVisibility(View.VISIBLE);
				TextViewUtil.setDeleteLine(((TextView) ViewHolder.get(convertView, R.id.tv_order_item_price_unit)));
				((TextView) ViewHolder.get(convertView, R.id.tv_order_item_price_unit)).setText("¥"
						+ String.format(mContext.getResources().getString(R.string.ORDER_PRICE_UNITS), Utils.round2StringDecimal2(serviceBean.getServiceUnitPrice()),
								priceUnitList[serviceBean.getServiceUnit()]));
			} else
				((TextView) ViewHolder.get(convertView, R.id.tv_order_item_price_unit)).setVisibility(View.INVISIBLE);
			((TextView) ViewHolder.get(convertView, R.id.tv_order_item_value_add_services)).setText(serviceBean.getServiceIntroduction());
			((TextView) ViewHolder.get(convertView, R.id.tv_order_item_quantity)).setText(String.format(mContext.getResources().getString(R.string.ORDER_QUANTITY),
					serviceBean.getQuantity()));
			return convertView;
		}
	}

}
