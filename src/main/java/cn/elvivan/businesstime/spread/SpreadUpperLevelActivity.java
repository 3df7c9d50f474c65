/*
 * Lets a user with no upper level link one, either by scanning a QR code or by typing an 11-digit
 * phone number. Both paths call isVipUserByParamsThread, with type 1 and the payload's UserId
 * after a scan, or type 2 and the phone number. The path is recorded in sign. Results reach
 * MyHandle as message 1 (success object) or 2 (failure). A non-empty success value opens
 * SpreadDealActivity with it as "vip_parent_id" and closes this screen. A failure after a scan
 * opens the QR dialog; otherwise the phone dialog switches to its "no upper level" text. The
 * three-argument listener callbacks forward to the two-argument ones, so both request styles share
 * this handling.
 */
package cn.elvivan.businesstime.spread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.extend.IsVipUserByParamsThread;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.utils.CompressUtil;
import cn.elvivan.businesstime.common.utils.DESTools;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

import com.google.zxing.CaptureActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 无上级情况的弹出框插件/无上级情况的扫码
 */
public class SpreadUpperLevelActivity extends BaseFragmentActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener, INetRequestListener{

	
	private TextView tv_spread_scan_qrcode;
	private TextView tv_spread_input_phone;
	private Context context;
	private NiftyDialogBuilder phoneBuilder;
	private NiftyDialogBuilder qrCodeBuilder;
	private ImageView tv_spread_upper_close;
	private TextView tv_spread_info_nospreader;
	private LinearLayout ll_spread_phone;
	private LinearLayout ll_spread_qrcode;
	private EditText et_spread_upperlevel_phone;
	private TextView tv_spread_upperlevel_tip;
	private Button btn_spread_upperlevel_submit;
	private String upper_level_phone;
	private TextView tv_spread_input_text;
	//线程传送消息
	private MyHandle handle;
	//用来表示最新一次点击的按钮
    private int sign = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread_upperlevel);
		context = this;
		handle=new MyHandle(this);
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//扫一扫
		case R.id.tv_spread_scan_qrcode:
			 Intent intent = new Intent(context, CaptureActivity.class);  
			 // Request code 0 is the one onActivityResult accepts.
			 startActivityForResult(intent,0);
			break;
		//输入手机号
		case R.id.tv_spread_input_phone:
			createPhoneDialog();
			break;
		default:
			break;
		}
	}
	
	private void createPhoneDialog() {
		   // Each call builds fresh dialog views and rebinds the shared view fields to them.
		   // createQrCodeDialog rebinds tv_spread_upper_close and tv_spread_info_nospreader too,
		   // so those fields always point at the most recently built dialog.
		   phoneBuilder= NiftyDialogBuilder.getInstance(context);
		   phoneBuilder.withTitle(null)
		    	.withMessage(null)
		    	.withDialogBgColor(getResources().getColor(R.color.spread_listview_bg))
		        .withDuration(200)
		        .withEffect(Effectstype.Fadein)
		    	.isCancelableOnTouchOutside(false);
		   
		   ll_spread_phone = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.spread_dialog_input_phone, null);
		   tv_spread_upper_close = (ImageView)ll_spread_phone.findViewById(R.id.tv_spread_upper_close);
		   tv_spread_info_nospreader = (TextView)ll_spread_phone.findViewById(R.id.tv_spread_info_nospreader);
		   et_spread_upperlevel_phone = (EditText)ll_spread_phone.findViewById(R.id.et_spread_upperlevel_phone);
		   tv_spread_upperlevel_tip = (TextView)ll_spread_phone.findViewById(R.id.tv_spread_upperlevel_tip);
		   btn_spread_upperlevel_submit = (Button)ll_spread_phone.findViewById(R.id.btn_spread_upperlevel_submit);
		   tv_spread_input_text = (TextView)ll_spread_phone.findViewById(R.id.tv_spread_input_text);
		   // The dialog opens with the prompt visible and the "not exist" text hidden but preset;
		   // MyHandle swaps the two when the phone lookup fails.
		   tv_spread_input_text.setVisibility(View.VISIBLE);
		   tv_spread_info_nospreader.setVisibility(View.GONE);
		   tv_spread_info_nospreader.setText(getResources().getString(R.string.spread_upperlevel_no_exist));
		  
           //监听
		   et_spread_upperlevel_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Validation runs only at exactly 11 characters. A valid number is stored and
				// enables submit; an invalid one shows a red tip and leaves the button as it was.
				// Any other length disables submit, so typing the 10th digit disables it and a
				// valid 11th enables it. upper_level_phone keeps the last valid number.
				if (11 == s.length()) {
					if (!Utils.validateMobileNumber(s.toString().trim())) {
						Utils.setTipText(context, tv_spread_upperlevel_tip, R.string.spread_upper_errornum, R.color.common_red);
					} else {
						upper_level_phone = s.toString().trim();
						btn_spread_upperlevel_submit.setEnabled(true);
					}
				} else {
					btn_spread_upperlevel_submit.setEnabled(false);
				  }
				}
			});
		   btn_spread_upperlevel_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//验证是否有邀请人
					isVipUserByParamsThread(2 ,upper_level_phone);
					sign = 2;
				}
		   });
		   
		   tv_spread_upper_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != phoneBuilder) {
					phoneBuilder.dismiss();
				}
			}
		});
		  
		  phoneBuilder.setCustomView(ll_spread_phone, context);
		  phoneBuilder.show();
	}
	
	/**
	 * @Description 输入手机号没有上级  转入扫码
	 */
	private void createQrCodeDialog(){
		// Shown only from MyHandle, after a scanned code's lookup fails.
		qrCodeBuilder= NiftyDialogBuilder.getInstance(context);
		qrCodeBuilder.withTitle(null)
		    	.withMessage(null)
		    	.withDialogBgColor(getResources().getColor(R.color.spread_listview_bg))
		        .withDuration(200)
		        .withEffect(Effectstype.Fadein)
		    	.isCancelableOnTouchOutside(false);
		ll_spread_qrcode = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.spread_dialog_qrcode, null);
		tv_spread_upper_close = (ImageView)ll_spread_qrcode.findViewById(R.id.tv_spread_upper_close);
		tv_spread_info_nospreader = (TextView)ll_spread_qrcode.findViewById(R.id.tv_spread_info_nospreader);
		tv_spread_info_nospreader.setText(getResources().getString(R.string.spread_upperlevel_no_exist_end));
		
		tv_spread_upper_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != qrCodeBuilder) {
					qrCodeBuilder.dismiss();
				}
			}
		});
		
		qrCodeBuilder.setCustomView(ll_spread_qrcode, context);
		qrCodeBuilder.show();
	}
	
	public void initView() {
		tv_spread_scan_qrcode = (TextView)findViewById(R.id.tv_spread_scan_qrcode);
		tv_spread_input_phone = (TextView)findViewById(R.id.tv_spread_input_phone);
		
		initFunc();
	}
	
	
	/**
	 * @Description 初始化方法
	 */
	public void initFunc() {
		
		tv_spread_scan_qrcode.setOnClickListener(this);
		tv_spread_input_phone.setOnClickListener(this);
	}
	
	@Override
	public void onNetApiStart(String tKey) {
		
	}
	
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Success and failure are both matched on the same placeholder-bearing key; other keys are
		// ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/Extend/IsVipUserByParams?requestParms=REQUESTPARMS")) {
		    Message msg = new Message();
		    msg.what=1;
		    msg.obj = obj;
		    handle.sendMessage(msg);
		}
	}
	
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/Extend/IsVipUserByParams?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what=2;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}
	
	public static class MyHandle extends WeakHandler<SpreadUpperLevelActivity>{

		public MyHandle(SpreadUpperLevelActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			SpreadUpperLevelActivity sulActivity = getOwner();
			switch (msg.what) {
			
			case 1:
				// A null or empty value does nothing, so the phone dialog stays open.
				if (msg.obj != null) {
					if (!Utils.isEmpty(msg.obj.toString())) {
						
						Intent sdIntent = new Intent(sulActivity,SpreadDealActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("vip_parent_id", msg.obj.toString());
						sdIntent.putExtras(bundle);
						// The phone dialog is dismissed before finishing so it does not outlive
						// the activity.
						if (null != sulActivity.phoneBuilder) {
							sulActivity.phoneBuilder.dismiss();
						}
						sulActivity.finish();
					    sulActivity.startActivity(sdIntent);
					}
				} 
			break;
			case 2:
	            //扫码的操作
				if (1 == sulActivity.sign) {
					sulActivity.createQrCodeDialog();
				} else {
					//输入手机号
					if (null != sulActivity.phoneBuilder) {
						// These fields refer to the views of the most recently built dialog.
						sulActivity.tv_spread_info_nospreader.setVisibility(View.VISIBLE);
						sulActivity.tv_spread_input_text.setVisibility(View.GONE);
					}
				}
			break;
				
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	}
	
	// 新接口的请求（BaseNetworkRequest）也交给上面的处理
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// The extra message text is dropped and handling is shared with the two-argument version.
		onNetApiSuccess(tKey, obj);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msg) {
		onNetApiFail(tKey, returnCode);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//处理扫描结果
		if (requestCode == 0 && Activity.RESULT_OK == resultCode) {
			Bundle bundle = intent.getExtras();
			String result = bundle.getString("result");
			// The payload follows the "?inviteStr=" marker. For example, "p?inviteStr=ABC" gives
			// index 1, and substring from 1+11 = 12 yields "ABC"; 11 is the marker's length.
			int inviteIndex = result.indexOf("?inviteStr=");
			if (inviteIndex < 0) {
				Utils.showToast(getResources().getString(2131231765), context);
				return;
			}
			String rs = result.substring(inviteIndex+11, result.length());
			// compressQrCode has already shown a toast when it returns null.
			String str = compressQrCode(rs);
			//解码失败时已提示
			if (str == null) {
				return;
			}
			JSONObject jo;
			try {
				jo = new JSONObject(str);
				// The decoded text must be a JSON object with a "UserId" string. Invalid JSON or a
				// missing key throws JSONException and shows a toast.
				isVipUserByParamsThread(1, jo.getString("UserId"));
				//用来表示最新扫码的结果
				sign = 1;
			} catch (JSONException e) {
				Utils.showToast(getResources().getString(2131231766), context);
				e.printStackTrace();
			}
		} else {
			Utils.showToast(getResources().getString(2131231764), context);
		}
	}
	
	/**
	 * @Description 解码二维码
	 */
	private String compressQrCode(String result) {
		// Decoding runs in three steps: URL-decode as UTF-8, uncompress, then DES decode. Any
		// exception in any step yields null after a toast.
		String rs = null;
		try {
			//解码
			rs = URLDecoder.decode(result,"UTF-8");
			//解压
			rs = CompressUtil.uncompress(rs);
			//DES
			rs = new DESTools().decode(rs);
		} catch (Exception e) {
			rs = null;
			Utils.showToast(getResources().getString(2131231765), context);
			// The exception is thrown and caught at once only to print its stack trace; the method
			// still returns null.
			try {
				throw new AnalyticalException("解码异常");
			} catch (AnalyticalException e1) {
				e1.printStackTrace();
			}
		}
		return rs;
	}
	
	/**
	 * @Description 验证是否有上级
	 */
	private void isVipUserByParamsThread(int type,String parmsStr){
		// The thread is given the lookup type, its parameter and this activity as listener, so its
		// results arrive through the onNetApi callbacks above.
		IsVipUserByParamsThread thread = new IsVipUserByParamsThread();
		thread.setType(type);
		thread.setParmsStr(parmsStr);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}
}
