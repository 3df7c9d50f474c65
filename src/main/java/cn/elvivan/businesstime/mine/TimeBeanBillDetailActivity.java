/*
 * Shows one time-bean bill entry looked up by the "EntryNumber" intent extra. A background query
 * thread reports through the network listener callbacks, and success and failure are forwarded as
 * messages 1 and 2 to a weak-referenced handler. The handler either binds the bill into the views
 * or shows a toast and closes. The state and deal-type labels come from index lookups into string
 * arrays, with a +/- sign prefixed to the bean amount.
 */
package cn.elvivan.businesstime.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.QueryTimeBeanBillDetailThread;
import cn.elvivan.businesstime.common.bean.TimeBeanBillDetail;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;

/**
 * 账单详情
 * 
 */
public class TimeBeanBillDetailActivity extends BaseFragmentActivity implements INetRequestListener {

	private View view;
	private String[] stateArray;
	private String entryNumber;
	private MyHandler handler;
	private String[] dealNameArray;
	private TimeBeanBillDetail bill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.time_bean_bill_detail_view, null);
		setContentView(view);
		Bundle bundle = getIntent().getExtras();
		// Without the extra the screen cannot query anything, so it shows a toast, finishes and
		// returns before the handler or thread exist.
		if (bundle.containsKey("EntryNumber")) {
			entryNumber = bundle.getString("EntryNumber");
		} else {
			Utils.showToast("请指定流水号", this);
			finish();
			return;
		}
		// Order matters: the arrays must exist before dataBind runs, and the handler must exist
		// before the thread can call back into onNetApiSuccess or onNetApiFail.
		initData();
		handler = new MyHandler(this);
		queryBillDetailThread();
	}


	private void initData() {
		// Indexed directly by bill state, so states must be 0 to 3. For example, state 1 shows
		// "已处理".
		stateArray = new String[] { "预处理", "已处理", "待处理", "处理失败" };
		dealNameArray = getResources().getStringArray(R.array.time_bean_deal_types);
	}

	/**
	 * Types 1, 2, 10, 13 and 15 are debits ("-"). Types 3 to 9, 11, 12, 14 and 16 are credits
	 * ("+"). Any other type gets no sign. For example, type 2 with 50 beans displays "-50".
	 */
	private String getSign(int dealType) {
		String s = "";
		switch (dealType) {
		case 1:
			s = "-";
			break;
		case 10:
			s = "-";
			break;
		case 2:
			s = "-";
			break;
		case 13:
			s = "-";
			break;
		case 3:
			s = "+";
			break;
		case 4:
			s = "+";
			break;
		case 5:
			s = "+";
			break;
		case 6:
			s = "+";
			break;
		case 7:
			s = "+";
			break;
		case 8:
			s = "+";
			break;
		case 9:
			s = "+";
			break;
		case 12:
			s = "+";
			break;
		case 15:
			s = "-";
			break;
		case 16:
			s = "+";
			break;
		case 11:
			s = "+";
			break;
		case 14:
			s = "+";
			break;
		}
		return s;
	}

	

	/**
	 * dealType indexes both getSign and the time_bean_deal_types array, so the array order must
	 * match the type numbers.
	 */
	private void dataBind(Object obj) {
		bill = (TimeBeanBillDetail) obj;
		((TextView) ViewHolder.get(view, R.id.txt_state)).setText(stateArray[bill.getState()]);
		((TextView) ViewHolder.get(view, R.id.txt_time_bean)).setText(getSign(bill.getDealType()) + bill.getTimeBeans());
		((TextView) ViewHolder.get(view, R.id.txt_deal_type)).setText(dealNameArray[bill.getDealType()]);
		// For a logged-in user, types 2, 5 and 7 show a shop name. Every other type shows the
		// counterpart account.
		if (MyApplication.getInstance().islogin()) {
			switch (bill.getDealType()) {
			case 2:
			case 5:
			case 7:
				((TextView) ViewHolder.get(view, R.id.txt_deal_name_text)).setText("店铺名称");
				((TextView) ViewHolder.get(view, R.id.txt_deal_name)).setText(bill.getDealName());
				break;
			default:
				((TextView) ViewHolder.get(view, R.id.txt_deal_name_text)).setText("交易账号");
				((TextView) ViewHolder.get(view, R.id.txt_deal_name)).setText(bill.getDealAccount());
				break;
			}
		}

		((TextView) ViewHolder.get(view, R.id.txt_deal_account)).setText(bill.getDealTime());
		((TextView) ViewHolder.get(view, R.id.txt_remake)).setText(bill.getRemarks());
	}

	private void queryBillDetailThread() {
		QueryTimeBeanBillDetailThread thread = new QueryTimeBeanBillDetailThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.setEntryNumber(entryNumber);
		thread.start();
	}

	/**
	 * Holds the activity weakly through WeakHandler and fetches it with getOwner on each message.
	 */
	private static class MyHandler extends WeakHandler<TimeBeanBillDetailActivity> {
		TimeBeanBillDetailActivity owner;

		public MyHandler(TimeBeanBillDetailActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();
			switch (msg.what) {
			// A success with no payload is treated as "no data" and closes the screen.
			case 1:
				if (msg.obj != null) {
					owner.dataBind(msg.obj);
				} else {
					Utils.showToast("没有数据", owner);
					owner.finish();
				}
				break;

			// A failure closes the screen only when an error message was supplied.
			case 2:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner);
					owner.finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
		// The progress dialog is opened here and closed in onNetApiFinish.
		LoadingProgressDialog.startProgressDialog("加载中...", this);

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Routes the result through the handler so the views are updated on the handler's thread
		// rather than the one making the callback.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		LoadingProgressDialog.stopProgressDialog();
	}

}
