/*
 * Second registration step: it takes the mobile number and password from the launching intent's
 * extras, then collects an avatar, gender, nickname, birthday and agreement to the terms. On
 * submit it checks these in a fixed order and starts a UserRigsterThread. Network callbacks are
 * not applied to views directly: they are turned into Messages with numeric codes and handled by
 * MyHandle. On success MyHandle stores the returned uid, starts an AddServiceAddressThread from
 * location values saved in preferences, and closes this and the first registration screen. The
 * birthday comes from a popup of three wheels, and any year or month change rebuilds the day list
 * through getDate.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.service.AddServiceAddressThread;
import cn.elvivan.businesstime.common.api.user.UserRigsterThread;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.SelectPicPopupWindow;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements three listeners: clicks, the NetApiThread callbacks, and INetRequestListener, whose
 * three-argument callbacks forward to the two-argument ones.
 */
public class RegisterTwoActivity extends BaseFragmentActivity implements
		View.OnClickListener, NetApiThread.NetApiThreadListener, INetRequestListener {
	/** 上下文 */
	private Context context;
	/** 父布局对象 */
	private View view;
	private ScrollView sv_reg_two;
	/**
	 * 头像布局
	 */
	private ImageView iv_reg_upload_photo;
	/**
	 * 性别选项
	 */
	private RadioGroup rg_authenication_gender;
	/**
	 * 男性别
	 */
	private RadioButton rbtn_authenication_male;
	/**
	 * 女性别
	 */
	private RadioButton rbtn_authenication_female;
	/** 选择生日布局 */
	private TextView tv_reg_birthday;
	/** 年龄显示 */
	private TextView tv_reg_age;
	/**
	 * 昵称
	 */
	private EditText et_reg_nickname;
	/**
	 * 我已阅读注册协议
	 */
	private CheckBox cb_reg_dual;
	/**
	 * 增值服务条款
	 */
	private TextView tv_reg_to_dual;
	/**
	 * 提交按钮
	 */
	private Button btn_reg_submit;
	/**
	 * 提示错误信息
	 */
	private TextView tv_reg_info_tip;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 登录密码
	 */
	private String pwd;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 生日
	 */
	private String birthday;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 头像名称
	 */
	private String photoName;
	/**
	 * 头像地址
	 */
	private String userPic;
	/**
	 * 用户UID
	 */
	private String uid;
	/**
	 * 拍照、选择头像窗口
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	/**
	 * Created in onCreate before any click can happen; it is shared with each SelectPicPopupWindow
	 * and with the network callbacks.
	 */
	private MyHandle handle;

	/** 弹出窗体 */
	private PopupWindow popupWindow;
	/**
	 * Inflated only once in initPopupWindow and reused as the popup content, so the wheel
	 * positions persist between openings.
	 */
	private LinearLayout popupWindowLinearLayout;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_date;
	private Button btnSure;
	private Calendar cd;
	/**
	 * year, month and date hold the current wheel selection. year starts at the current calendar
	 * year, month starts at 1, and date is assigned only by the day wheel's listener.
	 */
	private int year;
	private int month = 1;
	private int date;
	private ArrayList<String> brithList;
	private ArrayList<String> yearList;
	private ArrayList<String> monthList;
	private ArrayList<String> dateList;
	/**
	 * Caches the last day count so getDate rebuilds dateList only when the month length changes;
	 * the initial 0 forces the first build.
	 */
	private int oldMaxDate=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The inflated root is kept in a field because it is passed to each SelectPicPopupWindow.
		view = LinearLayout.inflate(context, R.layout.activity_register_two,
				null);

		setContentView(view);
		handle = new MyHandle(this);
		// Without extras, mobile and pwd stay null and are handed to the registration thread
		// unchanged.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mobile = bundle.getString("mobile");
			pwd = bundle.getString("pwd");
		}
		initView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reg_upload_photo:

			/** 设置头像 */
			selectPicPopupWindow = new SelectPicPopupWindow(view, this,
					null, -1, handle);

			break;
		case R.id.tv_reg_birthday:// 选择生日
			tv_reg_info_tip.setText("");
			showTiemPickPopupWindow();
			break;
		case R.id.btn_confrim: // 提交选中生日
			
			// Zero-padded so the string matches the "yyyy-MM-dd" pattern parsed next, e.g. year
			// 1980, month 6, date 15 gives "1980-06-15".
			birthday=year + "-" + String.format("%02d", month) + "-" + String.format("%02d", date);
			tv_reg_birthday.setText(birthday);
			Date regDate=DateHelper.stringToDate(birthday, "yyyy-MM-dd");
			// A failed parse or a negative age (a future date) is rejected: birthday is cleared so
			// the submit check fails, age shows "0", and the popup stays open.
			if(regDate!=null&&DateHelper.getAge(regDate)>=0){
				// The age must be set after the birthday text, because the birthday TextWatcher
				// blanks the age on every text change.
				tv_reg_age.setText(String.valueOf(DateHelper.getAge(regDate)));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}else{
				birthday=null;
				tv_reg_birthday.setText("");
				tv_reg_age.setText("0");
				Utils.showToast(getResources().getString(R.string.reg_date_illegal), context);
			}
			
			break;
		case R.id.tv_reg_to_dual:

			Intent regIntent = new Intent(context, UserTermsActivity.class);
			startActivity(regIntent);

			break;
		case R.id.btn_reg_submit:

			// Checks run in this order and only the first failure is shown: avatar, gender, empty
			// nickname, punctuation, nickname length, birthday, terms checkbox.
			if (Utils.isEmpty(photoName)) {
				/** 头像不能为空 */
				Utils.setTipText(context, tv_reg_info_tip,
						R.string.personal_data_avtar_tip, R.color.red);
			} else if (Utils.isEmpty(sex)) {
				/** 性别不能为空 */
				Utils.setTipText(context, tv_reg_info_tip,
						R.string.personal_data_sex_tip, R.color.red);
			} else {
				// The nickname is read only at submit time, and it is trimmed, so a name of only
				// spaces counts as empty.
				nickname = et_reg_nickname.getText().toString().trim();
				if (Utils.isEmpty(nickname)) {
					/** 昵称不能为空 */
					Utils.setTipText(context, tv_reg_info_tip,
							R.string.personal_data_nickname_tip, R.color.red);
				} else if(Utils.checkPunctuation(nickname)){
					Utils.setTipText(context, tv_reg_info_tip,
							R.string.punctuation_tip, R.color.red);
				}else if (Utils.verifyInputString(nickname, 12)) {
					/** 昵称不能超过12个字符 */
					Utils.setTipText(context, tv_reg_info_tip,
							R.string.personal_data_nickname_tip_a, R.color.red);
				} else if (Utils.isEmpty(birthday)) {
					/** 生日不能为空 */
					Utils.setTipText(context, tv_reg_info_tip,
							R.string.personal_data_birthday_tip, R.color.red);
				} else if (!cb_reg_dual.isChecked()) {
					/** 请阅读增值服务条款 */
					Utils.setTipText(context, tv_reg_info_tip,
							R.string.personal_data_upload_check_tip,
							R.color.red);
				} else {
					// Registration starts only when every check above has passed.
					tv_reg_info_tip.setText("");
					userRigsterThread();
				}
			}
			break;

		default:
			break;
		}

	}

	public void initView() {
		sv_reg_two = (ScrollView) findViewById(R.id.sv_reg_two);
		iv_reg_upload_photo = (ImageView) findViewById(R.id.iv_reg_upload_photo);
		rg_authenication_gender = (RadioGroup) findViewById(R.id.rg_authenication_gender);
		rbtn_authenication_male = (RadioButton) findViewById(R.id.rbtn_authenication_male);
		rbtn_authenication_female = (RadioButton) findViewById(R.id.rbtn_authenication_female);
		cb_reg_dual = (CheckBox) findViewById(R.id.cb_reg_dual);
		tv_reg_to_dual = (TextView) findViewById(R.id.tv_reg_to_dual);
		et_reg_nickname = (EditText) findViewById(R.id.et_reg_nickname);
		tv_reg_info_tip = (TextView) findViewById(R.id.tv_reg_info_tip);
		btn_reg_submit = (Button) findViewById(R.id.btn_reg_submit);
		tv_reg_birthday = (TextView) findViewById(R.id.tv_reg_birthday);
		tv_reg_age = (TextView) findViewById(R.id.tv_reg_age);
		initPopupWindow();
		// Submit is disabled while a request runs (userRigsterThread) and re-enabled by the
		// handler's failure case.
		btn_reg_submit.setEnabled(true);
		tv_reg_birthday.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps a stale age from showing next to a changed birthday.
				tv_reg_age.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_reg_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Editing the nickname clears whatever validation error is showing.
				tv_reg_info_tip.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		initFunc();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch-down first asks Utils.hideInput to hide the keyboard, then dispatches
		// normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 选择生日弹窗
	 * */
	private void showTiemPickPopupWindow() {
		// Created lazily once and reconfigured on each showing.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
		}
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.bg_parent));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(popupWindowLinearLayout);
		// Anchored to the scroll view at the bottom and sized to match its parent; the focusable,
		// outside-touchable setup with a background lets a tap outside close it.
		popupWindow.showAtLocation(sv_reg_two, Gravity.BOTTOM, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored until an avatar click has created a picture window.
		if (selectPicPopupWindow != null) {
			selectPicPopupWindow.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void initFunc() {
		/** 头像点击事件 */
		iv_reg_upload_photo.setOnClickListener(this);
		/** 提交事件 */
		btn_reg_submit.setOnClickListener(this);
		/** 生日选择事件 */
		tv_reg_birthday.setOnClickListener(this);
		/** 增值服务条款 */
		tv_reg_to_dual.setOnClickListener(this);
		/** 性别选择 */
		rg_authenication_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// sex becomes the trimmed label text of the checked button, so the value
						// sent depends on the layout's strings; while neither is checked it stays
						// null and submit fails.
						if (checkedId == rbtn_authenication_male.getId()) {
							sex = rbtn_authenication_male.getText().toString()
									.trim();

						} else if (checkedId == rbtn_authenication_female
								.getId()) {
							sex = rbtn_authenication_female.getText()
									.toString().trim();

						}
					}
				});

	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Requests are routed by their key: a registration success becomes what 0, and a
		// message-send success becomes what 1. MyHandle has no case for 1 or 2, so those reach
		// default.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/UserRigster")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		 if(tKey.equals("http://203.0.113.10:8085/api/Message/SendMessage?requestParms=REQUESTPARMS")){
			 Message msg = new Message();
			 msg.what = 1;
			 msg.obj = obj;
			 handle.sendMessage(msg);
		 }
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/UserRigster")) {
			Message msg = new Message();
			msg.what = -1;
			// The return code travels as a boxed int; the handler compares its string form with
			// "1001".
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		 if(tKey.equals("http://203.0.113.10:8085/api/Message/SendMessage?requestParms=REQUESTPARMS")){
			 Message msg = new Message();
			 msg.what = 2;
			 msg.obj = returnCode;
			 handle.sendMessage(msg);
		 }
	}

	// 新接口的请求（BaseNetworkRequest）也交给上面的处理
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// The extra message text is dropped, and the request goes through the same routing as the
		// older callbacks.
		onNetApiSuccess(tKey, obj);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msg) {
		onNetApiFail(tKey, returnCode);
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * 选择生日弹框初始化
	 */
	private void initPopupWindow() {

		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_wheel_three, null);

		}
		wv_year = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.pw_wv_year);
		// Cyclic wheels wrap from the last item back to the first.
		wv_year.setCyclic(true);
		wv_month = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.pw_wv_month);
		wv_month.setCyclic(true);
		wv_date = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.pw_wv_date);
		wv_date.setCyclic(true);
		btnSure = (Button) popupWindowLinearLayout
				.findViewById(R.id.btn_confrim);
		btnSure.setOnClickListener(this);
		brithList= new ArrayList<String>();
		yearList= new ArrayList<String>();
		monthList= new ArrayList<String>();
		dateList= new ArrayList<String>();
		cd = Calendar.getInstance();
		year = cd.get(Calendar.YEAR);
		// Years run from 1920 to the current year inclusive, so index 0 is 1920.
		for (int i = 1920; i <= year; i++) {
			yearList.add(String.valueOf(i));
		}

		for (int i = 1; i <= 12; i++) {
			monthList.add(String.format("%02d", i));
		}
		/** 年 */
		wv_year.setViewAdapter(new TextAdapter(this, yearList));
		wv_year.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year=Integer.parseInt(yearList.get(newValue));
				getDate();
			}
		});
		// Index 60 selects 1980, since the list starts at 1920.
		wv_year.setCurrentItem(1980 - 1920);
		/** 月 */
		wv_month.setViewAdapter(new TextAdapter(this, monthList));
		wv_month.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month=Integer.parseInt(monthList.get(newValue));
				getDate();
			}
		});
		// Index 5 is "06", so June is the initial month.
		wv_month.setCurrentItem(5);
		

	}
     
	/**
	 * 更新日期
	 */
	private void getDate(){
		// The day count comes from DateHelper.getMaxDate for the current year and month. For
		// example, a change from 31 to 30 rebuilds the list as "01" to "30", while an equal count
		// keeps it.
		int MaxDate=DateHelper.getMaxDate(year, month);
		
		if(oldMaxDate != MaxDate){
			oldMaxDate=MaxDate;
			dateList.clear();
			for (int i = 1; i <= MaxDate; i++) {
				dateList.add(String.format("%02d", i));
			}
		}
		// The adapter and a day listener are installed on every call; the listener parses the
		// label at the new index into date.
		wv_date.setViewAdapter(new TextAdapter(this, dateList));
		wv_date.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				date=Integer.parseInt(dateList.get(newValue));
			}
		});
		// Index 14 is "15", so each year or month change resets the day wheel to the 15th.
		wv_date.setCurrentItem(14);
	}
	/**
	 * 用户注册
	 */
	private void userRigsterThread() {
		// The dialog is stopped by the handler's success or failure case.
		LoadingProgressDialog.startProgressDialog("正在注册，请稍等", context);
		btn_reg_submit.setEnabled(false);
		UserRigsterThread thread = new UserRigsterThread();
		thread.setMobilePhone(mobile);
		thread.setPassword(pwd);
		thread.setNickName(nickname);
		thread.setBirthday(birthday);
		thread.setSex(sex);
		// photoName, the uploaded object name, is sent as the picture, not the userPic URL.
		thread.setUserPic(photoName);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * 用户服务地址添加服务接口
	 */
	private void addServiceAddressThread() {
		AddServiceAddressThread thread = new AddServiceAddressThread();
		thread.setUid(uid);
		// Latitude and longitude are stored as strings in preferences and parsed to Double here.
		thread.setLatitude(Double.valueOf(PreferencesUtils.getString(context,
				"CURRENT_LATITUDE")));
		thread.setLongitude(Double.valueOf(PreferencesUtils.getString(context,
				"CURRENT_LONGITUDE")));
		thread.setCity(PreferencesUtils.getString(context, "CURRENT_CITY"));
		thread.setAddress(PreferencesUtils.getString(context,
				"CURRENT_ADDRESS"));
		// default_sign 1 and server_range -1 are passed through unchanged.
		thread.setDefault_sign(1);
		thread.setServer_range(-1);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * Reaches the activity through getOwner from WeakHandler, and is used for every UI update
	 * after a network or upload event.
	 */
	public static class MyHandle extends WeakHandler<RegisterTwoActivity> {

		public MyHandle(RegisterTwoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			RegisterTwoActivity rppActivity = getOwner();
			switch (msg.what) {
			case -1:
				LoadingProgressDialog.stopProgressDialog();
				rppActivity.btn_reg_submit.setEnabled(true);
				// Code "1001" shows the mobile-exists message and returns early, skipping
				// super.handleMessage; other codes are appended to the generic failure text.
				if (msg.obj != null
						&& "1001".equals(Utils.replaceNullToEmpty(msg.obj.toString()))) {
					Utils.showToast(rppActivity.getResources().getString(
							R.string.mobile_exit), rppActivity.context);
					return;
				} else {
					Utils.showToast(rppActivity.getResources().getString(
							R.string.registration_failed)
							+ msg.obj.toString(), rppActivity.context);
				}
				break;
			case 0:// 用户注册成功
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					// The success payload is cast to String and used as the uid, and the address
					// request is sent only when it is present. Both registration screens close
					// either way.
					rppActivity.uid = (String) msg.obj;
					rppActivity.addServiceAddressThread();
				}
				Utils.showToast(rppActivity.getResources().getString(
						R.string.reg_succes), rppActivity.context);

				if (RegisterActivity.registerActivity != null) {
					RegisterActivity.registerActivity.finish();
				}
				rppActivity.finish();
				break;
			// Code 9 only stops the dialog and shows a network-error toast.
			case 9:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(rppActivity.getResources().getString(
						R.string.net_work_error), rppActivity);
				break;
			case 10:// 上传头像成功
				LoadingProgressDialog.stopProgressDialog();
				// Setting photoName satisfies the first submit check; the URL built by
				// OSSClientHelp is kept in userPic and loaded into the avatar view.
				rppActivity.photoName = msg.obj.toString();
				rppActivity.userPic = OSSClientHelp
						.getResourceURL(rppActivity.photoName);       		
				ImageLoader.getInstance().displayImage(rppActivity.userPic, rppActivity.iv_reg_upload_photo,
						DisplayImageOptionsConfig.options);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
