/*
 * Looks up the pay code passed in the "payCode" extra and shows the outcome. onCreate checks the
 * extra, hides the result panel and starts a ScanCashThread with this activity as its listener.
 * Each listener callback becomes a message for MyHandler: 0 opens the loading dialog, 1 binds a
 * MallCashRecord into the panel, 2 shows the error text and 3 closes the dialog. Only the success
 * and failure callbacks are filtered by the "23008" key; the start and finish callbacks post for
 * any key.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.ScanCashThread;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ReceiptCashRsActivity extends BaseFragmentActivity implements INetRequestListener {
	private View view;
	private Context mContext;
	private MyHandler handler;
	private String payCode;
	private ScanCashThread scanCashThread;
	private MallCashRecord cashRecordRs;
	private LinearLayout ll_receipt_panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_receipt_cash_result, null);
		setContentView(view);
		handler = new MyHandler(this);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// A missing bundle and an empty code both show a toast and finish without starting a
		// request; otherwise the panel is hidden before the query begins.
		if (bundle != null) {
			payCode = bundle.getString("payCode");
			if (Utils.isEmpty(payCode)) {
				Utils.showToast("支付码为空", this);
				finish();
				return;
			}
			initView();
			ScanCash();
		} else {
			Utils.showToast("支付码为空", this);
			finish();
		}
	}

	private void initView() {
		ll_receipt_panel = (LinearLayout) findViewById(R.id.ll_receipt_panel);
		// The panel stays hidden until a successful result is bound, and a failure hides it again.
		ll_receipt_panel.setVisibility(View.GONE);
	}

	/**
	 * Casts obj to MallCashRecord, so it must only receive the payload of a successful "23008"
	 * call. It fills the order number, time, buyer name and phone, shows the panel, and wires the
	 * phone icon to a dial screen.
	 */
	private void querySuccessDataBind(Object obj) {
		cashRecordRs = (MallCashRecord) obj;
		((ImageView) ViewHolder.get(view, R.id.iv_receipt_result)).setImageResource(R.drawable.cmm_promt_icon_success);
		((TextView) ViewHolder.get(view, R.id.tv_receipt_prompt)).setText("扫码成功，可发放商品");
		ll_receipt_panel.setVisibility(View.VISIBLE);
		((TextView) ViewHolder.get(view, R.id.tv_receipt_id)).setText(String.valueOf(cashRecordRs.getOrderID()));
		((TextView) ViewHolder.get(view, R.id.tv_receipt_time)).setText(cashRecordRs.getCreateTime());
		((TextView) ViewHolder.get(view, R.id.tv_buy_username)).setText(cashRecordRs.getBuyNickName());
		((TextView) ViewHolder.get(view, R.id.tv_buy_user_phone)).setText(cashRecordRs.getBuyUserPhone());
		((ImageView) ViewHolder.get(view, R.id.iv_receipt_phone)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The number is read at click time; when it is empty, a toast is shown and no
				// ACTION_DIAL intent with a bare "tel:" URI is launched.
				if (Utils.isEmpty(cashRecordRs.getBuyUserPhone())) {
					Utils.showToast("号码为空", ReceiptCashRsActivity.this);
					return;
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + cashRecordRs.getBuyUserPhone()));
				startActivity(intent);
			}
		});

		// The goods image URL comes from OSSClientHelp with the E_345w_250h style name. In the
		// fields that follow, price2 and price3 both show getTimeBean, while price1 shows
		// getStoreMoney formatted by Utils.round2StringDecimal2.
		ImageLoader.getInstance().displayImage(
				OSSClientHelp.getResourceURL(cashRecordRs.getGoodsImg(), ImageStyle.E_345w_250h.getName()), (ImageView) ViewHolder.get(view, R.id.iv_item_img),
				DisplayImageOptionsConfig.options);
		((TextView) ViewHolder.get(view, R.id.tv_item_name)).setText(cashRecordRs.getGoodsName());
		((TextView) ViewHolder.get(view, R.id.tv_item_price2)).setText(String.valueOf(cashRecordRs.getTimeBean()));
		((TextView) ViewHolder.get(view, R.id.tv_item_price3)).setText(String.valueOf(cashRecordRs.getTimeBean()));
		((TextView) ViewHolder.get(view, R.id.tv_item_price1)).setText(Utils.round2StringDecimal2(cashRecordRs.getStoreMoney()));
	}

	private void queryFailDataBind(String msg) {
		((TextView) ViewHolder.get(view, R.id.tv_receipt_prompt)).setText(msg);
		((LinearLayout) ViewHolder.get(view, R.id.ll_receipt_panel)).setVisibility(View.GONE);
		// Messages containing "非法" get the illegal icon, and any other message gets the failed
		// icon.
		if (msg.contains("非法"))
			((ImageView) ViewHolder.get(view, R.id.iv_receipt_result)).setImageResource(R.drawable.cmm_promt_icon_illegal);
		else
			((ImageView) ViewHolder.get(view, R.id.iv_receipt_result)).setImageResource(R.drawable.cmm_promt_icon_failed);
	}

	/**
	 * Reuses the existing thread object if there is one, and sets the context, listener and pay
	 * code before start.
	 */
	private void ScanCash() {
		if (scanCashThread == null)
			scanCashThread = new ScanCashThread();
		scanCashThread.setContext(mContext);
		scanCashThread.settListener(this);
		scanCashThread.setPayCode(payCode);
		scanCashThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Successes reported under any other key are ignored, so the panel stays hidden.
		if (tKey.equals("23008")) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("23008")) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		handler.sendEmptyMessage(3);
	}

	/**
	 * Each message is applied to the owner that getOwner returns at handling time; the what codes
	 * match the values sent by the four callbacks above.
	 */
	private static class MyHandler extends WeakHandler<ReceiptCashRsActivity> {
		ReceiptCashRsActivity owner;

		public MyHandler(ReceiptCashRsActivity owner) {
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
				// A success with a null payload changes nothing on screen apart from the dialog.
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
}
