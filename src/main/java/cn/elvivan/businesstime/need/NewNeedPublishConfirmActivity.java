/*
 * Shows a read-only summary of a need that the previous screen passed in the intent extras, and
 * publishes it when the pay button is tapped. A tap shows a loading dialog, disables the button
 * and starts a PublishNeedThread that carries every field. The thread reports back through the
 * NetApiThreadListener callbacks, which forward success or failure as message 0 or 1 to MyHandler,
 * and MyHandler does the view work. On success a dialog lets the user either view their published
 * needs or go to payment, and both choices close this screen and NewNeedPublishActivity.instance.
 */
package cn.elvivan.businesstime.need;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.need.PublishNeedThread;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: NewNeedPublishConfirmActivity
 * @Description: 需求发布确认界面
 */
public class NewNeedPublishConfirmActivity extends BaseFragmentActivity implements
		View.OnClickListener, NetApiThread.NetApiThreadListener {

	private int needType;
	private Double unitPrice;
	private int personAmount;
	private int timeAmount;
	private Double totalPrice;
	/**
	 * Display strings for the integer and fractional parts of the total, taken ready-made from the
	 * extras; the numeric totalPrice is what goes to the server and to payment.
	 */
	private String totalPriceHighPart;
	private String totalPriceLowPart;
	private int positionMyPub;
	private int beforeType;
	/**
	 * Overwritten in initDataAndView by getString, which yields null when the "needId" extra is
	 * absent.
	 */
	private String needId = "";
	private String needTitle;
	private String needDescription;
	private String startTime;
	private String place;

	private TextView tv_need_confirmatiom_need;
	private TextView tv_need_confirmatiom_description;
	private TextView tv_need_confirmatiom_address;
	private TextView tv_need_confirmatiom_servicetime;
	private TextView tv_need_confirmatiom_price;
	private TextView tv_need_confirmatiom_price_unit;
	private TextView tv_need_confirmatiom_time_amount;
	private TextView tv_need_confirmatiom_time_amount_unit;
	private TextView tv_need_confirmatiom_person_amount;
	private TextView tv_order_confirmatiom_money_high_part;
	private TextView tv_order_confirmatiom_money_low_part;
	private TextView tv_order_confirmatiom_pay;

	/**
	 * Both lists are indexed by needType, so needType must be a valid index in both resource
	 * arrays or initDataAndView throws IndexOutOfBoundsException.
	 */
	private List<String> timeUnitList;
	private List<String> priceUnitList;

	private MyHandler handler;
	/**
	 * Kept as a field so the dialog's button and cancel listeners can dismiss the same builder.
	 */
	public NiftyDialogBuilder builder;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.need_publish_confirmation);
		// Must be set before initDataAndView, which reads resources through mContext.
		mContext = this;
		initDataAndView();
		// Created after the views; callbacks only arrive once a click has started the thread, so
		// the handler exists by then.
		handler = new MyHandler(this);
	}

	/**
	 * @Title: initDataAndView
	 * @Description: 初始化布局界面及其数据
	 */
	private void initDataAndView() {
		timeUnitList = Arrays.asList(mContext.getResources().getStringArray(R.array.need_period_time_type));
		priceUnitList = Arrays.asList(mContext.getResources().getStringArray(R.array.need_unit_type));

		// Missing int or double extras read as 0 or 0.0, missing strings as null; if the intent
		// has no extras at all, bundle is null and the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		positionMyPub = bundle.getInt("MyPubPosition");
		needId = bundle.getString("needId");
		needTitle = bundle.getString("needTitle");
		needDescription = bundle.getString("needDescription");
		startTime = bundle.getString("startTime");
		place = bundle.getString("place");
		unitPrice = bundle.getDouble("unitPrice");
		personAmount = bundle.getInt("personAmount");
		timeAmount = bundle.getInt("timeAmount");
		needType = bundle.getInt("needType");
		totalPriceHighPart = bundle.getString("totalPriceHighPart");
		totalPriceLowPart = bundle.getString("totalPriceLowPart");
		totalPrice = bundle.getDouble("totalPrice");
		beforeType = bundle.getInt("BeforeState");
		tv_need_confirmatiom_need = (TextView) findViewById(R.id.tv_need_confirmatiom_need);
		tv_need_confirmatiom_description = (TextView) findViewById(R.id.tv_need_confirmatiom_description);
		tv_need_confirmatiom_address = (TextView) findViewById(R.id.tv_need_confirmatiom_address);
		tv_need_confirmatiom_servicetime = (TextView) findViewById(R.id.tv_need_confirmatiom_servicetime);
		tv_need_confirmatiom_price = (TextView) findViewById(R.id.tv_need_confirmatiom_price);
		tv_need_confirmatiom_price_unit = (TextView) findViewById(R.id.tv_need_confirmatiom_price_unit);
		tv_need_confirmatiom_time_amount = (TextView) findViewById(R.id.tv_need_confirmatiom_time_amount);
		tv_need_confirmatiom_time_amount_unit = (TextView) findViewById(R.id.tv_need_confirmatiom_time_amount_unit);
		tv_need_confirmatiom_person_amount = (TextView) findViewById(R.id.tv_need_confirmatiom_person_amount);
		tv_order_confirmatiom_money_high_part = (TextView) findViewById(R.id.tv_order_confirmatiom_money_high_part);
		tv_order_confirmatiom_money_low_part = (TextView) findViewById(R.id.tv_order_confirmatiom_money_low_part);
		tv_order_confirmatiom_pay = (TextView) findViewById(R.id.tv_order_confirmatiom_pay);

		tv_need_confirmatiom_need.setText(needTitle);
		tv_need_confirmatiom_description.setText(needDescription);
		tv_need_confirmatiom_address.setText(place);
		tv_need_confirmatiom_servicetime.setText(startTime);
		// String.valueOf on a Double always shows a decimal, e.g. 50 appears as "50.0".
		tv_need_confirmatiom_price.setText(String.valueOf(unitPrice));
		tv_need_confirmatiom_price_unit.setText(priceUnitList.get(needType));
		tv_need_confirmatiom_time_amount
				.setText(String.valueOf(timeAmount));
		tv_need_confirmatiom_time_amount_unit
				.setText(timeUnitList.get(needType));
		tv_need_confirmatiom_person_amount.setText(String
				.valueOf(personAmount));
		tv_order_confirmatiom_money_high_part.setText(totalPriceHighPart);
		tv_order_confirmatiom_money_low_part.setText(totalPriceLowPart);
		tv_order_confirmatiom_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_confirmatiom_pay:
			LoadingProgressDialog.startProgressDialog(mContext.getResources().getString(R.string.loading), mContext);
			// Blocks a second publish while one is in flight; only the failure path in MyHandler
			// makes the button clickable again.
			tv_order_confirmatiom_pay.setClickable(false);
			publishNeedsThread();
			break;

		}
	}

	/**
	 * @Title: actionAfterSuccess
	 * @Description: 需求发布成功 弹出dialog
	 */
	private void actionAfterSuccess(final String needId) {
		// The loading dialog is closed before the result dialog is shown over the screen.
		LoadingProgressDialog.stopProgressDialog();
		builder = NiftyDialogBuilder.getInstance(mContext);
		builder.withTitle(null).withMessage("\n需求提交成功，是否立刻支付\n")
		.withDialogBgColor("#ffffff")
				.withDividerColor("#000000").withDuration(200)
				.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false)
				.withButton1Text("查看需求").withMessageColor("#3e3a39").setButton1Click(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	builder.dismiss();
		    			Intent intentJumpSearch = new Intent(mContext, NeedMyPubActivity.class);
		    			// With CLEAR_TOP, if NeedMyPubActivity is already in the task, the
		    			// activities above it are removed instead of a second copy being stacked.
		    			intentJumpSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			startActivity(intentJumpSearch);
		    			// The form screen is finished through its static instance together with
		    			// this one, so neither stays on the back stack.
		    			NewNeedPublishActivity.instance.finish();
		    			finish();
		            }})
				.withButton2Text("立刻支付").withMessageColor("#3e3a39").setButton2Click(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	builder.dismiss();
		        		Intent intent = new Intent(mContext, ComfirmOrderPayActivity.class);
		        		Bundle bundle = new Bundle();
		        		// Uses the id delivered in the success message (the parameter shadows the
		        		// field), not the needId received in the extras.
		        		bundle.putString("relative_id", needId);
		        		bundle.putString("subject", needTitle);
		        		bundle.putDouble("money", totalPrice);
		        		bundle.putInt("payType", 9);
		        		intent.putExtras(bundle);
		        		mContext.startActivity(intent);
		        		NewNeedPublishActivity.instance.finish();
		        		finish();
		            }

				})
				.show();

		// Outside touches are disabled above, so this runs when the dialog is cancelled some other
		// way, such as with the back key, and takes the same path as the first button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
    			builder.dismiss();
    			Intent intentJumpSearch = new Intent(mContext, NeedMyPubActivity.class);
    			intentJumpSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intentJumpSearch);
    			NewNeedPublishActivity.instance.finish();
    			finish();
			}
		});
	}

	public void publishNeedsThread() {
		PublishNeedThread thread = new PublishNeedThread();
		// The uid comes from the currently logged-in user held by MyApplication.
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
		thread.setNeedId(needId);
		thread.setNeedTitle(needTitle);
		thread.setQuantity(personAmount);
		thread.setNeed_Des(needDescription);
		thread.setNeedType(needType);
		thread.setNeedTime(startTime);
		thread.setNeedDays(timeAmount);
		thread.setPlace(place);
		thread.setUnitPrice(unitPrice);
		thread.setTotalPrice(totalPrice);
		thread.setBeforeType(beforeType);
		thread.setContext(NewNeedPublishConfirmActivity.this);
		// Registering this activity as listener routes the result into onNetApiSuccess or
		// onNetApiFail below.
		thread.settListener(NewNeedPublishConfirmActivity.this);
		thread.start();
	}

	/**
	 * Static nested handler that reaches the activity only through getOwner() from WeakHandler.
	 */
	public static class MyHandler extends WeakHandler<NewNeedPublishConfirmActivity> {

		public MyHandler(NewNeedPublishConfirmActivity t) {
			super(t);
		}

		@Override
		public void handleMessage(Message msg) {
			NewNeedPublishConfirmActivity instance = getOwner();
			switch (msg.what) {
			case 0:
				// For message 0, obj is the success object from onNetApiSuccess, cast to the need
				// id string passed on to the payment screen.
				instance.actionAfterSuccess((String) msg.obj);
				break;
			case 1:// 失败
				LoadingProgressDialog.stopProgressDialog();
				instance.tv_order_confirmatiom_pay.setClickable(true);
				// For message 1, obj is the boxed return code, so the toast shows that code as
				// text.
				Utils.showToast(Utils.replaceNullToEmpty(msg.obj), instance);
				break;
			}

			super.handleMessage(msg);
		}

	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only results for the publish-needs request key are handled; any other key is ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/PublishNeeds?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		}		
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/PublishNeeds?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 1;
			// returnCode is autoboxed to Integer so it can travel as the message object.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}		
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}
}
