/*
 * Submits a transfer of part of a bonus balance, with the balance passed in as the "trans_bonus"
 * extra and shown on screen. Clicking the button checks the typed amount against zero and that
 * balance. If a payment password is set, a keypad popup collects it, a loading dialog starts and
 * ExtendWithDrawalThread runs with this activity as its listener. Each result callback wraps the
 * outcome in a Message (what 0 with the result object, -1 on failure) and posts it to MyHandle.
 * MyHandle stops the loading dialog, closes the keypad and shows a confirm dialog whose button
 * finishes the activity.
 */
package cn.elvivan.businesstime.spread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.extend.ExtendWithDrawalThread;
import cn.elvivan.businesstime.common.utils.KeyBoradPopupWindow;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.SetOrForgetPayPwdActivity;

/**
 * @Description 申请转赠
 */
public class SpreadTransActivity extends BaseFragmentActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener{
	
	
	private Context context;
	private View view;
	public NiftyDialogBuilder builder;
	/**
	 * Upper limit for the amount and the figure shown in tv_spread_trans_waittransmoney; stays
	 * null if the intent has no trans_bonus extra.
	 */
	private Double transBonus;
	private EditText et_spread_transbonus;
	/**
	 * Trimmed input, re-read on every click; the request rounds it again, so the value checked and
	 * the value sent agree.
	 */
	private String transMoney;
	private Button btn_spread_transbonus;
	private TextView tv_spread_trans_tip;
	private CommonLoginTip clt_login_tip;
	private TextView tv_spread_trans_waittransmoney;
	//线程传送消息
	private MyHandle handle;
	public LinearLayout dialogLinearLayout;
	private NiftyDialogBuilder payPwdBuilder;
	private KeyBoradPopupWindow kp;
	/**
	 * Filled by the keypad callback just before the request thread is built, which reads it.
	 */
	private String paypwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflated before super.onCreate and kept in a field because inputPayPassword anchors the
		// keypad popup to this view.
		view = LayoutInflater.from(this).inflate(R.layout.activity_spread_trans, null);
		super.onCreate(savedInstanceState);
		setContentView(view);
		context = this;
		// Created before any request can start, since every network callback posts to it.
		handle=new MyHandle(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
            if (b.containsKey("trans_bonus")) {
            	transBonus = b.getDouble("trans_bonus");
            }
        }
		initView();
	}

	@Override
	public void onResume() {
		// Re-checked on each resume so that returning from a login screen hides the login tip
		// without recreating the activity.
		if (MyApplication.getInstance().islogin()) {//已登陆
			clt_login_tip.setVisibility(View.GONE);
		}else{
			clt_login_tip.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//转赠
		case R.id.btn_spread_transbonus:
			transMoney = et_spread_transbonus.getText().toString().trim();
			// Both checks use the rounded amount. For example, with transBonus 50.0, "60" shows
			// the greater-than tip, "0" shows the less-than-zero tip, and "20" goes on to the
			// password step.
			if (Utils.round2Num(transMoney)<=0) {
				Utils.setTipText(context, tv_spread_trans_tip, R.string.spread_transbonus_lessthanzero, R.color.common_red);
			} else if (Utils.round2Num(transMoney)>transBonus) {
				Utils.setTipText(context, tv_spread_trans_tip, R.string.spread_transbonus_greaterthan, R.color.common_red);
			} else {
				// The soft keyboard is hidden first so it does not sit over the payment dialog or
				// keypad.
				hideKeyborad();
				createPayPwdDialog();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description 隐藏键盘
	 */
	private void hideKeyborad() {
    	InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  
    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);  
    }
	
	/**
	 * @Description 创建输入支付密码弹出框
	 */
	private void createPayPwdDialog() {
		// A flag of 0 means no payment password: the user is offered the setup screen instead of
		// the keypad. Any other value goes straight to the keypad.
		if (0 == MyApplication.getInstance().getCurLoginUser().getIs_Pay_Pwd_Set()) {
			payPwdBuilder = NiftyDialogBuilder.getInstance(context);
			payPwdBuilder.withTitle(null)
			.withMessage(getResources().getString(R.string.dialog_paypwd_not_tips))
					.withDialogBgColor(getResources().getColor(R.color.common_white))
					.withDividerColor(getResources().getColor(R.color.common_whitesmoke))
					.withDuration(200).withEffect(Effectstype.Fadein)
					.isCancelableOnTouchOutside(false)
					.withButton1Text(
							getResources().getString(R.string.dialog_btn_cancel))
				   .withMessageColor(getResources().getColor(2131296304))
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payPwdBuilder.dismiss();
						}
					})
					.withButton2Text(
							getResources().getString(R.string.mine_setpaypwd))
				   .withMessageColor(getResources().getColor(2131296304))
					.setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payPwdBuilder.dismiss();
							// The transfer does not continue after setup; the user has to tap the
							// button again.
							Intent intent = new Intent(context,SetOrForgetPayPwdActivity.class);
							context.startActivity(intent);
						}
					}).show();
		} else {
			inputPayPassword();
		}
	}
	
	/**
	 * @Description输入支付密码窗口
	 */
	private void inputPayPassword() {
		// A new popup is built on each attempt, and the field keeps the latest one so MyHandle and
		// onDestroy can dismiss it.
		kp=new KeyBoradPopupWindow(view, context);
		//密码输入加监听事件
		kp.setPopupWindowItemClick(new KeyBoradPopupWindow.IPassowordListening() {
			
			@Override
			public void getPassword(String password) {
				paypwd = password;
				// The loading dialog stays up until MyHandle stops it, on both the success and the
				// failure path.
				LoadingProgressDialog.startProgressDialog("loading...", context);
				extendWithDrawalThread();
			}

			@Override
			public void dismiss() {
			}
		});
		// The user's lock flag is passed to show.
		kp.show(MyApplication.getInstance().getCurLoginUser().isIsLockPayPassword());//popupwindow显示
	}
	
	public void initView() {
		et_spread_transbonus = (EditText)findViewById(R.id.et_spread_transbonus);
		btn_spread_transbonus = (Button)findViewById(R.id.btn_spread_transbonus);
		tv_spread_trans_waittransmoney = (TextView)findViewById(R.id.tv_spread_trans_waittransmoney);
		btn_spread_transbonus.setOnClickListener(this);
		btn_spread_transbonus.setEnabled(true);
		clt_login_tip = (CommonLoginTip)findViewById(R.id.clt_login_tip);
		tv_spread_trans_waittransmoney.setText(Utils.round2StringDecimal(transBonus));
		//提示文本
		tv_spread_trans_tip = (TextView)findViewById(R.id.tv_spread_trans_tip);
	}
	
	
	@Override
	public void onNetApiStart(String tKey) {}
	
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only callbacks carrying the transfer endpoint key are forwarded; callbacks for any other
		// key are ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/Extend/ExtendMoneyToPurse")) {
			Message msg=new Message();
			msg.what=0;
			msg.obj=obj;
			// Callbacks only package the result; all dialog work happens in
			// MyHandle.handleMessage.
			handle.sendMessage(msg);
		}
	}
	
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/Extend/ExtendMoneyToPurse")) {
			Message msg=new Message();
			msg.what=-1;
			// The code is boxed into obj, but the -1 branch shows a fixed failure text and does
			// not read it.
			msg.obj=returnCode;
			handle.sendMessage(msg);
		}
	}
	
	/**
	 * Extends WeakHandler, so it reaches the activity through getOwner().
	 */
	public static class MyHandle extends WeakHandler<SpreadTransActivity>{
		
		
		public MyHandle(SpreadTransActivity owner) {
			super(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final SpreadTransActivity sActivity = getOwner();
			// The confirm dialog and its OK listener are built before the switch, so every
			// message, including unknown codes, rebuilds them. OK both dismisses and finishes the
			// activity.
			sActivity.builder = NiftyDialogBuilder.getInstance(sActivity.context);
    		sActivity.dialogLinearLayout = (LinearLayout) LayoutInflater.from(sActivity).inflate(R.layout.spread_dialog_confirm, null);
    		sActivity.builder.withTitle(null)
    				.withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
    		LinearLayout ll_spread_confirm_ok = ViewHolder.get(
					sActivity.dialogLinearLayout, R.id.ll_spread_confirm_ok);
			ll_spread_confirm_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sActivity.builder.dismiss();
					sActivity.finish();
				}
			});
    		
			switch (msg.what) {
			/*成功*/
			case 0:
				LoadingProgressDialog.stopProgressDialog();
				String result = null;
				if (msg.obj != null) {
					result = msg.obj.toString();
				} else {
					result = sActivity.getResources().getString(R.string.spread_transbonus_fail);
				}
				String showTip = null;
				// A result string of "0" shows the success text. Any other string is shown as is,
				// and a null obj becomes the failure text. For example, obj "0" gives the success
				// string, and obj null gives the failure string.
				if ("0".equals(result)) {
					showTip = sActivity.getResources().getString(R.string.spread_transbonus_success);
				}else{
					showTip = result;
				}
				// kp is set here because requests only start from the keypad callback.
				sActivity.kp.dismiss();
				TextView tv_spread_confirm_success = ViewHolder.get(sActivity.dialogLinearLayout,R.id.tv_spread_confirm_success);
				tv_spread_confirm_success.setText(showTip);
	    		sActivity.builder.setCustomView(sActivity.dialogLinearLayout,sActivity);
	    		sActivity.builder.show();
				break;
			/*失败*/
			case -1:
				LoadingProgressDialog.stopProgressDialog();
				sActivity.kp.dismiss();
				TextView tv_spread_confirm_success1 = ViewHolder.get(sActivity.dialogLinearLayout,R.id.tv_spread_confirm_success);
				tv_spread_confirm_success1.setText(sActivity.getResources().getString(R.string.spread_transbonus_fail));
	    		sActivity.builder.setCustomView(sActivity.dialogLinearLayout,sActivity);
	    		sActivity.builder.show();
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}	
	}
	
	@Override
	public void onNetApiFinish(String tKey) {}
	
	/**
	 * @Description 销毁时关闭弹出框
	 */
	@Override
	protected void onDestroy() {
		// Dialogs still open when the activity is destroyed are dismissed, if they were ever
		// created.
		if (null != builder) {
			builder.dismiss();
		}
		if (kp!=null) {
			kp.dismiss();
		}
		
		super.onDestroy();
	}
	
	/**
	 * @Description 转赠
	 */
	private void extendWithDrawalThread() {
		// The thread gets the current user's uid, the rounded amount, the password captured by the
		// keypad, and this activity as listener, so its results return through the onNetApi
		// callbacks above.
		ExtendWithDrawalThread thread =new ExtendWithDrawalThread();
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
		thread.setMoney(Utils.round2Num(transMoney));
		thread.setPayPwd(paypwd);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}
}
