/*
 * Shows the user's time bean balance. onCreate creates the handler before initView and before the
 * wallet query, because the query's callbacks post to it. QueryOrderAndWalletInfoThread reports
 * through the INetRequestListener methods, which forward to MyHandler. Message 1 stores the
 * OrderAndWalletInfo in walletInfo and calls dataBind; message 2 shows the error text as a toast.
 * Tapping the title bar's right text opens BillsActivity on its type-2 page.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

/**
 * 时间豆-Activity
 */
public class BusinessTimeBeanActivity extends BaseFragmentActivity implements INetRequestListener{
	private CommonTitleBar ctb_main_title;
	private TextView tv_wallet_bean;
	
	/**
	 * Null until the first successful query; dataBind is called only after the handler has
	 * assigned it.
	 */
	private OrderAndWalletInfo walletInfo;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_time_bean);
		
		handler = new MyHandler(BusinessTimeBeanActivity.this);
		initView();
		
		queryWalletInfo();
	}
	

	private void initView() {
		ctb_main_title = (CommonTitleBar)findViewById(R.id.ctb_main_title);
		tv_wallet_bean = (TextView) findViewById(R.id.tv_wallet_bean);
		
		ctb_main_title.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessTimeBeanActivity.this, BillsActivity.class);
				// Type 2 becomes BillsActivity's starting page index, the page whose fragment was
				// built with type 2.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}
	
	private void dataBind() {
		tv_wallet_bean.setText(String.valueOf(walletInfo.getTimeBeans()));
	}
	
	/**
	 * 查询账户信息
	 */
	private void queryWalletInfo() {
		QueryOrderAndWalletInfoThread thread = new QueryOrderAndWalletInfoThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String returnCode) {
		Message message=handler.obtainMessage();
		message.what=1;
		message.obj=obj;
		handler.sendMessage(message);
	}

	@Override
	public void onNetApiFail(String tKey, int ret, String returnMsg) {
		Message message=handler.obtainMessage();
		message.what=2;
		message.obj=returnMsg;
		handler.sendMessage(message);
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}
	
	/**
	 * Gets the activity from getOwner on every message before it reads or writes its fields.
	 */
	private static class MyHandler extends WeakHandler<BusinessTimeBeanActivity> {
		
		BusinessTimeBeanActivity owner;

		public MyHandler(BusinessTimeBeanActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();
			
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					owner.walletInfo = (OrderAndWalletInfo) msg.obj;
					owner.dataBind();
				}
				break;
				
			case 2:
				if (msg.obj != null) {
					// The owner activity itself serves as the context for the toast.
					Utils.showToast(msg.obj.toString(), owner);
				}
				break;
				
			default:
				break;
			}
		}

	}
}
