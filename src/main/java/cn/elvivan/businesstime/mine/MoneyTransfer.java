/*
 * Sends a transfer for an amount the user types, checked against a balance passed in the launching
 * intent. The click listener validates the amount and calls moneyTranfer, which opens a progress
 * dialog and starts IncomeTransferToChargeWalletThread with this activity as its listener. Every
 * network callback posts a Message to MyHandler, but only callbacks for key "2004" get a code it
 * handles. On failure it closes the dialog and shows a message; on success it also clears the
 * field and broadcasts "intent_action_transfer_wallet_refresh" with the amount.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.IncomeTransferToChargeWalletThread;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;

/**
 * 钱包转账界面
 */
public class MoneyTransfer extends BaseFragmentActivity implements INetRequestListener{

	
	private Button commit;//确定按钮
	private EditText moneyNum;//要转出的金额
	private double moneyNumber;//余额
	private double money;//要转账的钱
	private MyHandler handler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_money);
		handler = new MyHandler(this);
		// When "MoneyNum" is absent the balance is 0, so every amount of 10 or more fails the
		// balance check.
		moneyNumber = getIntent().getDoubleExtra("MoneyNum", 0);
		moneyNum = (EditText) findViewById(R.id.money_num);
		commit = (Button) findViewById(R.id.takemoney);
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				String moneyString = moneyNum.getText().toString();
				// Both "" and a lone "." are turned away before Double.parseDouble, which cannot
				// parse either of them.
				if(!Utils.isEmpty(moneyString) && !moneyString.equals("."))
				{
					money = Double.parseDouble(moneyString);
					// The balance check comes first: with a balance of 50, an input of 60 gets the
					// balance message and 8 gets the minimum message; exactly 10 passes, because
					// the test is strictly less than.
					if(money > moneyNumber)
					{						
						Utils.showToast("余额不足", MoneyTransfer.this);
						return;
					}
					if(money < 10)
					{
						Utils.showToast("转账金额不能少于10元", MoneyTransfer.this);
						return;
					}
					// The pay password is always sent as an empty string from this page.
					moneyTranfer(money, "");					
				}
				else
				{
					Utils.showToast("请输入金额", MoneyTransfer.this);
					return;
				}
				
			}
		});
	}
	
	
	
	/**
	 * 转账
	 */
	private void moneyTranfer(double money, String pwd) 
	{
		LoadingProgressDialog.startProgressDialog("", this);
		IncomeTransferToChargeWalletThread thread = new IncomeTransferToChargeWalletThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.setMoney(money);
		thread.setPayPassword(pwd);
		thread.start();
		
	}

	@Override
	public void onNetApiStart(String tKey) 
	{
		// obtainMessage leaves what at 0, and MyHandler has no case for 0, so this message causes
		// no UI change; the same applies to callbacks for other keys.
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) 
	{
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		if(tKey.equals("2004"))
		{
			msg.what = MyHandler.Transfer_MONEY_SUCCEED;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) 
	{
		Message msg = handler.obtainMessage();
		msg.obj = errorMessage;
		if(tKey.equals("2004"))
		{
			msg.what = MyHandler.Transfer_MONEY_FILARED;
		}
		handler.sendMessage(msg);
		
	}

	@Override
	public void onNetApiFinish(String tKey) 
	{	
		Message msg = handler.obtainMessage();
		if(tKey.equals("2004"))
		{
			msg.what = MyHandler.Transfer_MONEY_FINISH;
		}
		handler.sendMessage(msg);
	}
	
	
	private static class MyHandler extends WeakHandler<MoneyTransfer>
	{
		/**成功*/
		private static final int Transfer_MONEY_SUCCEED = 1;
		/**失败*/
		private static final int Transfer_MONEY_FILARED = 2;
		/**结束*/
		private static final int Transfer_MONEY_FINISH = 3;
		/**
		 * Set from getOwner at the start of each handleMessage and used for the broadcast.
		 */
		MoneyTransfer owner;
		public MyHandler(MoneyTransfer layoutFragmentAndActivity) 
		{
			super(layoutFragmentAndActivity);
		}

		@Override
		public void handleMessage(Message msg) 
		{
			
			super.handleMessage(msg);
			owner = getOwner();
			switch (msg.what) 
			{
			case Transfer_MONEY_FILARED:                       //业务请求失败
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast("转出失败", getOwner());
				break;
			case Transfer_MONEY_SUCCEED:                      //业务请求成功
				LoadingProgressDialog.stopProgressDialog();
				getOwner().moneyNum.setText("");
				Intent intent = new Intent("intent_action_transfer_wallet_refresh");
				// Sends the amount parsed on the last click, which is still held in the activity's
				// money field.
				intent.putExtra("money", getOwner().money);
				LocalBroadcastManager.getInstance(owner).sendBroadcast(intent);
				Utils.showToast("转出成功", getOwner());
				break;
			case Transfer_MONEY_FINISH:
				break;
			}
			
		}
		
	}

}
