/*
 * Shows the logged-in user's avatar, nickname, gender, phone and birthday, and lets each editable
 * field be changed through its own popup: a text dialog for the nickname, a three-item list for
 * gender, year, month and day wheels for the birthday, and a picture popup for the avatar. Every
 * edit goes through modifyPersonInfoThread, which starts a background request and records the
 * field in keyNow. Replies arrive on the listener callbacks and are turned into Message codes for
 * MyHandle, which reads keyNow to decide which label, popup and cached application user to update.
 * onResume must run before any click path, since it creates the handler and sets the listeners and
 * birthday wheels that those paths use.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.WaveBezier;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.ModifyPersonInfoThread;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.DialogTip;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.SelectPicPopupWindow;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.UserInfoChangedEvent;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description: 个人信息界面
 * <p/>
 */
public class MineInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener,
		NetApiThread.NetApiThreadListener {

	/**
	 * Log tag used by MyHandle when it logs upload progress.
	 */
	public String TAG = "TestTang";
	@BindView(R.id.user_info_title)
	CommonTitleBar userInfoTitle;
	@BindView(R.id.user_info_user_head_img_layout)
	RelativeLayout userInfoUserHeadImgLayout;
	@BindView(R.id.user_info_user_name_layout)
	RelativeLayout userInfoUserNameLayout;
	@BindView(R.id.user_info_user_gender_img_layout)
	RelativeLayout userInfoUserGenderImgLayout;
	@BindView(R.id.user_info_user_phone_layout)
	RelativeLayout userInfoUserPhoneImgLayout;
	@BindView(R.id.user_info_user_birthday_img_layout)
	RelativeLayout userInfoUserBirthdayImgLayout;

	@BindView(R.id.user_info_user_headImg)
	CircleImageView userInfoUserHeadImg;
	@BindView(R.id.user_info_user_name)
	TextView userInfoUserName;
	@BindView(R.id.user_info_user_gender_img_icon)
	ImageView userInfoUserGenderImgIcon;
	@BindView(R.id.user_info_user_gender_txt)
	TextView userInfoUserGenderTxt;
	@BindView(R.id.user_info_user_phone_txt)
	TextView userInfoUserPhoneTxt;
	@BindView(R.id.user_info_user_birthday_txt)
	TextView userInfoUserBirthdayTxt;
	@BindView(R.id.user_info_camera_pic)
	ImageView cameraPic;
	@BindView(R.id.user_info_user_headImg_wave)
	WaveBezier waveProgressView;
	/** 修改昵称 **/
	private static String NICK_NAME_KTY = "NickName";
	/**
	 * Field keys sent to the server through ModifyPersonInfoThread, together with the nickname key
	 * above; MyHandle compares keyNow against them to pick which view and cached user field to
	 * update.
	 */
	private static String SEX_KEY = "Sex";
	private static String USER_PIC_KEY = "UserPic";
	private static String EMAIL_KEY = "Email";
	private static String BIRTHDAY_KEY = "BirthDay";
	private static String WORING_STATE_KEY = "WorkingState";
	/** 当前修改的字段 **/
	private String keyNow;

	/**
	 * Root view inflated in onCreate and kept because both the picture popup and the gender popup
	 * are built with it.
	 */
	private View view;
	/**
	 * 修改性别
	 */
	private SelectPicPopupWindow selectPicPopupWindow2;
	/**
	 * 修改性别
	 */
	private List<SysClassify> selectGenderList = new ArrayList<SysClassify>();

	/**
	 * nickName is the name currently shown, used to prefill the dialog and to reject an unchanged
	 * entry; newNickName holds the submitted value until success copies it across.
	 */
	private String nickName;
	private String newNickName;
	/**
	 * Nickname dialog and the views looked up from its custom layout, fetched again each time
	 * initChangeNickNameView runs.
	 */
	private NiftyDialogBuilder addServiceDialogBuilder;
	private EditText et_add_appraise_lable_dialog_input;
	private TextView tv_add_appraise_lable_dialog_input_tip;
	private TextView tv_add_appraise_lable_dialog_cancle;
	private TextView tv_add_appraise_lable_dialog_sure;
	private Unbinder unbinder;

	/**
	 * Recreated on every logged-in onResume and given to the picture and gender popups; the
	 * network callbacks post to it, so it stays null until the activity has resumed while logged
	 * in.
	 */
	private MyHandle handle;
	/**
	 * Name of the uploaded picture, set by message 10 and stored on the user once the avatar
	 * update succeeds.
	 */
	private String photoName = "";

	/**
	 * The inflated root is kept in view before setContentView so the popups can use it,
	 * ButterKnife then fills the bound fields, and the completeness tip runs once per creation
	 * rather than on every resume.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		view = getLayoutInflater().inflate(R.layout.activity_mine_info, null);
		setContentView(view);
		unbinder = ButterKnife.bind(this);
		checkCurUserInfo();
	}

	/**
	 * 检测用户 信息是否完善，提示完善
	 */
	private void checkCurUserInfo() {

		// Caches the logged-in user in curUser, which initUserInfo then reuses instead of reading
		// it again; a null user skips the tip.
		curUser = MyApplication.getInstance().getCurLoginUser();
		if (curUser != null) {
			if (!CtrlUtils.isCompleteInfor(this, curUser)) {
				DialogTip.showConflictTip(this, "请完善个人信息", "我知道了");
			}
		}
	}
	/**
	 * 个人信息
	 */
	private SysUser curUser;

	/**
	 * Runs on every return to the screen: a logged-in user gets a fresh handler and rebuilt views,
	 * otherwise LoginActivity is started and no row listeners are set.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.getInstance().islogin()) {
			handle = new MyHandle(this);
			initViewData();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}

	}

	/**
	 * Unbinding clears the ButterKnife fields, which MyHandle checks so that replies arriving
	 * after destruction are dropped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	/**
	 * One listener serves the screen rows, the nickname dialog buttons and the birthday popup
	 * buttons, told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_appraise_lable_dialog_cancle:
			addServiceDialogBuilder.dismiss();
			break;
		case R.id.tv_add_appraise_lable_dialog_sure: // 确认修改昵称
			checkNewNameLegal();
			break;
		case R.id.btn_sure:
			// Builds the birthday as year-MM-dd from the wheel values, e.g. year 1985, month 6,
			// date 5 gives "1985-06-05"; a value equal to the shown text closes the popup without
			// sending a request.
			birth = (year + "" + "-" + String.format("%02d", month) + "-" + String
					.format("%02d", date));
			if (birth.equals(userInfoUserBirthdayTxt.getText().toString()
					.trim())) {
				popupWindow.dismiss();
			} else {
				popupWindow.dismiss();
				modifyPersonInfoThread(BIRTHDAY_KEY, birth);
			}

			break;
		case R.id.iv_close_popowindow:
			popupWindow.dismiss();

			break;
		case R.id.user_info_user_gender_img_layout:
			modifySex();
			break;
		case R.id.user_info_user_name_layout:
			initChangeNickNameView();
			addServiceDialogBuilder.show();
			break;
		case R.id.user_info_user_birthday_img_layout:
			showTimePickPopupWindow(v);
			break;
		case R.id.user_info_user_head_img_layout:
			// A new picture popup is made on each tap and kept in selectPicPopupWindow so
			// onActivityResult can forward results to it; it receives the handler, with cropping
			// and compression turned on.
			selectPicPopupWindow = new SelectPicPopupWindow(view, this, null,
					-1, handle);
			selectPicPopupWindow.setIsCrop(true);
			selectPicPopupWindow.setNeedCompress(true);
			break;
		default:
			break;
		}
	}
	/**
	 * 选择图片
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	/**
	 * Every result is first forwarded to the last picture popup, if one exists; request code 4
	 * with returned data redraws the profile from curUser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (selectPicPopupWindow != null) {
			selectPicPopupWindow.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 4) {
			if (data != null) {
				initUserInfo();

			}
		}

	}

	private PopupWindow popupWindow;
	private LinearLayout popupWindowLinearLayout;

	/**
	 * Reuses one PopupWindow and gives it the wheel layout built by initPopupWindow, so that
	 * method must already have run; the window fills the screen and closes on an outside touch or
	 * through the close and confirm buttons handled in onClick.
	 */
	private void showTimePickPopupWindow(View v) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
		}
		// 设置PopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.bg_mien_drop_down));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 设置popupwindow可以被点击外部取消掉
		popupWindow.setOutsideTouchable(true);
		// 设置popupwindow就能获得焦点
		popupWindow.setFocusable(true);
		// 设置popupwindow可以触摸到点击事件
		popupWindow.setTouchable(true);

		popupWindow.setContentView(popupWindowLinearLayout);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 修改性别
	 * 
	 */
	private void modifySex() {

		// The list is filled only once, so repeated taps add no duplicate entries; orderIndex
		// values 2, 3 and 4 tag male, female and cancel.
		if (selectGenderList.size() < 1) {
			SysClassify cl = new SysClassify();
			cl.setClassifyName("男");
			cl.setOrderIndex(2);
			selectGenderList.add(cl);
			SysClassify cl1 = new SysClassify();
			cl1.setClassifyName("女");
			cl1.setOrderIndex(3);
			selectGenderList.add(cl1);
			SysClassify cl2 = new SysClassify();
			cl2.setClassifyName("取消");
			cl2.setOrderIndex(4);
			selectGenderList.add(cl2);
		}
		// A new gender popup is built on every tap, and its item clicks are handled by the
		// listener set just below.
		selectPicPopupWindow2 = new SelectPicPopupWindow(view, this,
				selectGenderList, -1, handle);

		selectPicPopupWindow2
				.setPopupWindowItemClick(new SelectPicPopupWindow.ItemClickInterface() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Switches on orderIndex rather than on the text; for the two gender items
						// the position itself becomes the value sent, e.g. tapping "女" at position
						// 1 has orderIndex 3 and sends "1".
						switch (selectGenderList.get(position).getOrderIndex()) {
						case 2:
						case 3:
							// 选中项的位置即性别值：0 男，1 女
							sex = String.valueOf(position);
							modifyPersonInfoThread(SEX_KEY, sex);
							break;
						case 4:
							// Cancel only closes the popup; no request is sent and sex keeps its
							// previous value.
							selectPicPopupWindow2.dismissPop();
							break;
						default:
							break;
						}
					}
				});
	}

	/** 修改性别 **/
	private String sex;

	/**
	 * Checks run in the order empty, unchanged, punctuation, too long; the first failure writes
	 * its message into the dialog's tip line and returns, leaving the dialog open for another try.
	 * Only a name that passes all four checks shows the loading tip and is submitted.
	 */
	private void checkNewNameLegal() {
		newNickName = et_add_appraise_lable_dialog_input.getText().toString();
		if (Utils.isEmpty(newNickName)) {
			Utils.setTipText(this, tv_add_appraise_lable_dialog_input_tip,
					R.string.not_allow_null, R.color.r);
			return;
		}
		if (newNickName.equals(nickName)) {
			Utils.setTipText(this, tv_add_appraise_lable_dialog_input_tip,
					R.string.nick_name_no_change, R.color.r);
			return;
		}
		if (Utils.checkPunctuation2(newNickName)) {
			Utils.setTipText(this, tv_add_appraise_lable_dialog_input_tip,
					R.string.can_not_input_punctuation, R.color.r);
			return;
		}
		// A true result from verifyInputString with limit 12 is treated as too long; this tip is
		// set without the red colour used by the other checks.
		if (Utils.verifyInputString(newNickName, 12)) {
			tv_add_appraise_lable_dialog_input_tip.setText(getResources()
					.getString(R.string.can_not_input_too_long));
			return;
		}

		Utils.setTipText(this, tv_add_appraise_lable_dialog_input_tip,
				R.string.loading, R.color.l);
		modifyPersonInfoThread(NICK_NAME_KTY, newNickName);

	}

	/**
	 * Starts one update request for the given field key and value, with this activity as context
	 * and listener, then records the key in keyNow. keyNow holds only the latest key, so any reply
	 * is read as belonging to the most recent edit.
	 */
	private void modifyPersonInfoThread(String nickNameKty,
			String newNickName) {
		ModifyPersonInfoThread thread = new ModifyPersonInfoThread(nickNameKty,
				newNickName);
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
		keyNow = nickNameKty;
	}

	/**
	 * initUserInfo sets curUser and nickName before initPopupWindow reads the user's birthday from
	 * curUser.
	 */
	private void initViewData() {
		setClickListener();
		initUserInfo();
		initPopupWindow();

	}

	private void setClickListener() {
		userInfoUserNameLayout.setOnClickListener(this);
		userInfoUserGenderImgLayout.setOnClickListener(this);
		userInfoUserHeadImgLayout.setOnClickListener(this);
		userInfoUserBirthdayImgLayout.setOnClickListener(this);
	}

	/**
	 * Falls back to the application's login user when curUser is still null. A null nickname,
	 * phone or birthday is shown as empty text, and a sex other than "1" or "0" leaves the gender
	 * views as they are.
	 */
	private void initUserInfo() {
		curUser = curUser == null ? MyApplication.getInstance()
				.getCurLoginUser() : curUser;
		// The avatar is loaded only when the user has a picture URL; otherwise the view keeps its
		// current image.
		if (!Utils.isEmpty(curUser.getUserPicUrl())) {
			ImageLoader
					.getInstance()
					.displayImage(curUser.getUserPicUrl(), userInfoUserHeadImg,
							DisplayImageOptionsConfig.options);
		}
		if (curUser.getNickName().equals(curUser.getMobilePhone())) {
			nickName = Utils.replaceNullToEmpty(curUser.getNickName());
		} else {
			nickName = Utils.replaceNullToEmpty(curUser.getNickName());
		}
		userInfoUserName.setText(nickName);
		if (Utils.replaceNullToEmpty(curUser.getSex()).equals("1")
				|| Utils.replaceNullToEmpty(curUser.getSex()).equals("0")) {
			if (curUser.getSex().equals("1")) {
				userInfoUserGenderTxt.setText("女");
				userInfoUserGenderImgIcon
						.setImageResource(R.drawable.img_onuserinfowindow_man);

			} else if (curUser.getSex().equals("0")) {
				userInfoUserGenderTxt.setText("男");
				userInfoUserGenderImgIcon
						.setImageResource(R.drawable.img_onuserinfowindow_woman);

			}
		}
		userInfoUserPhoneTxt.setText(Utils.replaceNullToEmpty(curUser
				.getMobilePhone()));
		userInfoUserBirthdayTxt.setText(Utils.replaceNullToEmpty(curUser
				.getBirthday()));

	}

	/**
	 * Wheels and confirm button of the birthday popup, looked up in initPopupWindow.
	 */
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_date;
	private Button btnSure;

	/**
	 * Display strings for the wheels: years, then months and days padded to two digits.
	 */
	private ArrayList<String> yearList;
	private ArrayList<String> monthList;
	private ArrayList<String> dateList;
	private Calendar cd;
	/**
	 * defaultDate holds a year, not a day; with defaultMonth and defaultDay it is the stored
	 * birthday, or 1985-01-01 when none is stored, and the three index fields are its positions in
	 * the wheel lists.
	 */
	private int defaultDate;
	private int defaultMonth;
	private int defaultDay;
	private int defaultYearIndex;
	private int defaultMonthIndex;
	private int defaultDayIndex;

	/**
	 * Current wheel selection, read by the confirm button; initPopupWindow first uses year for the
	 * current calendar year and then resets all three to the defaults.
	 */
	private int year = 1985;
	private int month = 6;
	private int date = 15;
	/**
	 * Last birthday string built by the confirm button, shown and cached by MyHandle on success.
	 */
	private String birth;
	/**
	 * Day count the day list was last built for; the starting 0 forces the first getDate call to
	 * build it.
	 */
	private int oldMaxDate = 0;

	/**
	 * The layout is inflated once and reused across resumes, while the lists, adapters and default
	 * positions are rebuilt on each call.
	 */
	private void initPopupWindow() {

		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.dialog_time_select, null);
		}
		wv_year = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_year);
		wv_year.setCyclic(true);

		wv_month = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_month);
		wv_month.setCyclic(true);

		wv_date = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_date);
		wv_date.setCyclic(true);
		btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout
				.findViewById(R.id.iv_close_popowindow);
		iv_close_popowindow.setOnClickListener(this);
		yearList = new ArrayList<String>();
		monthList = new ArrayList<String>();
		dateList = new ArrayList<String>();

		cd = Calendar.getInstance();
		// year briefly holds the current calendar year, which sets the upper bound of the year
		// list.
		year = cd.get(Calendar.YEAR);
		defaultDate = 1985;
		defaultMonth = 1;
		defaultDay = 1;
		defaultYearIndex = 0;
		defaultMonthIndex = 0;// 默认是一月 用 0-11来表示
		defaultDayIndex = 0;// 默认是1号 用于设置第三个滚轮的默认值

		// Counts list positions so that the stored year can be mapped to its wheel index.
		int j = 0;
		if (MyApplication.getInstance().islogin()) {
			// The stored birthday is parsed as yyyy-MM-dd, and Date's deprecated getters return
			// the year minus 1900 and a 0-based month, hence the adjustments below.
			String strBirthDay = curUser.getBirthday();
			if (!Utils.isEmpty(strBirthDay)) {
				Date birthDay = DateHelper.stringToDate(strBirthDay,
						"yyyy-MM-dd");
				defaultDate = birthDay.getYear() + 1900;// 年加上1900
				defaultMonth = birthDay.getMonth() + 1;// 月加上1
				defaultDay = birthDay.getDate();
			}
		}
		// /////////设置完默认值/////////////
		for (int i = 1920; i <= year - 1; i++) {

			// Years run from 1920 to one below the current year, so a stored 1985 sits at index
			// 65; a year outside this range leaves the index at 0 and the wheel starts on 1920.
			if (defaultDate == i) {
				defaultYearIndex = j;
			}
			yearList.add(String.valueOf(i));
			j = j + 1;
		}

		// Months are listed as "01" to "12", so month i sits at index i - 1, e.g. 1 at index 0.
		for (int i = 1; i <= 12; i++) {
			if (defaultMonth == i) {
				defaultMonthIndex = i - 1;
			}
			monthList.add(String.format("%02d", i));
		}
		// The wheels start on the birthday shown; a wheel left there fires no change.
		year = defaultDate; month = defaultMonth; date = defaultDay;
		wv_year.setViewAdapter(new TextAdapter(this, yearList));
		// Each change parses the chosen string back into year and rebuilds the day wheel through
		// getDate.
		wv_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(yearList.get(newValue));
				getDate();
			}
		});
		wv_year.setCurrentItem(defaultYearIndex);

		wv_month.setViewAdapter(new TextAdapter(this, monthList));
		// Each change parses the chosen string back into month and rebuilds the day wheel through
		// getDate.
		wv_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = Integer.parseInt(monthList.get(newValue));
				getDate();
			}
		});
		wv_month.setCurrentItem(defaultMonthIndex);

	}

	/**
	 * The day list is rebuilt only when DateHelper.getMaxDate gives a count different from the
	 * last one, and defaultDayIndex moves only when defaultDay fits in it, e.g. defaultDay 15
	 * gives index 14. Because date is reset to defaultDay on every call, changing the year or
	 * month puts the day back to the stored default.
	 */
	private void getDate() {
		int MaxDate = DateHelper.getMaxDate(year, month);
		if (oldMaxDate != MaxDate) {
			oldMaxDate = MaxDate;
			dateList.clear();
			for (int i = 1; i <= MaxDate; i++) {
				if (defaultDay == i) {
					defaultDayIndex = i - 1;
				}
				dateList.add(String.format("%02d", i));
			}
		}
		date = defaultDay;
		// A new adapter and a new change listener are attached on every call, the listener storing
		// the chosen day in date.
		wv_date.setViewAdapter(new TextAdapter(this, dateList));
		wv_date.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				date = Integer.parseInt(dateList.get(newValue));
			}
		});
		wv_date.setCurrentItem(defaultDayIndex);
	}

	/**
	 * Takes the dialog builder from NiftyDialogBuilder.getInstance, sets a 200 ms fade-in that
	 * outside touches can't cancel, and loads the card layout. The input is prefilled with
	 * nickName and the cursor placed at its end, which needs nickName already set by initUserInfo;
	 * both buttons route to onClick.
	 */
	private void initChangeNickNameView() {
		addServiceDialogBuilder = NiftyDialogBuilder.getInstance(this);
		addServiceDialogBuilder
				.withTitle(null)
				.withMessage(null)
				.withDuration(200)
				.withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false)
				.setCustomView(
						R.layout.activity_add_appraise_label_dialog_card,
						MineInfoActivity.this);

		et_add_appraise_lable_dialog_input = ((EditText) addServiceDialogBuilder
				.findViewById(R.id.et_add_appraise_lable_dialog_input));
		et_add_appraise_lable_dialog_input.setText(nickName);
		et_add_appraise_lable_dialog_input.setSelection(nickName.length());
		tv_add_appraise_lable_dialog_input_tip = ((TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_input_tip));
		tv_add_appraise_lable_dialog_cancle = ((TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_cancle));
		tv_add_appraise_lable_dialog_sure = ((TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_sure));
		tv_add_appraise_lable_dialog_cancle.setOnClickListener(this);
		tv_add_appraise_lable_dialog_sure.setOnClickListener(this);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Maps each known request key to its own message code and passes the result object on to
		// the handler; a key that matches none of them is dropped.
		if (tKey.equals(ServerConfig.SET_USER_NICKNAME_THREAD)) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SET_USER_PICTURE)) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SET_USER_SEX_THREAD)) {
			Message msg = new Message();
			msg.what = 10001;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SET_USER_BIRTHDAY_THREAD)) {
			Message msg = new Message();
			msg.what = 10005;
			msg.obj = obj;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Key "1004" becomes message 13, which MyHandle treats as success for the field named by
		// keyNow.
		if (tKey.equals("1004")) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = obj;
			handle.sendMessage(msg);
		}

	}

	/**
	 * Failure, start and finish callbacks do nothing here.
	 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Handles the activity's messages through WeakHandler, reaching the activity with getOwner.
	 */
	public static class MyHandle extends WeakHandler<MineInfoActivity> {

		public MyHandle(MineInfoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MineInfoActivity mActivity = getOwner();
			// ButterKnife's unbind in onDestroy sets the bound fields to null, so a null name view
			// means the screen is gone and the message is dropped.
			if (mActivity.userInfoUserName == null) {
				return;
			}
			int pro = 0;
			switch (msg.what) {
			case 8:
				Utils.showToast(msg.obj.toString(), mActivity);
				break;

			case 10:// 上传图片成功，设置头像
				try {
					// obj carries the uploaded picture's name, which is stored and sent as the new
					// avatar; the progress wave is then hidden and the camera icon shown again,
					// and any exception here is swallowed.
					mActivity.photoName = msg.obj.toString();
					mActivity.modifyPersonInfoThread(USER_PIC_KEY,
							mActivity.photoName);

					mActivity.waveProgressView.stop();
					mActivity.waveProgressView.setVisibility(View.GONE);
					if (mActivity.cameraPic.getVisibility() == View.GONE) {
						mActivity.cameraPic.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {

				}

				break;
			case 13:// 修改用户个人数据成功
				// State changes only when the dialog builder exists; then curUser, the application
				// user and nickName all take the new name, and an update event is posted.
				if (mActivity.keyNow.equals(NICK_NAME_KTY)) {
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast("修改昵称成功", mActivity);
					if (mActivity.addServiceDialogBuilder != null) {
						mActivity.addServiceDialogBuilder.dismiss();
						mActivity.curUser.setNickName(mActivity.newNickName);
						MyApplication.getInstance().setCurLoginUser(mActivity.curUser);
						mActivity.nickName = mActivity.newNickName;
						mActivity.userInfoUserName.setText(Utils
								.replaceNullToEmpty(mActivity.newNickName));
						NotifyUpDateUserInfoSuccess();
						return;
					}
				} else if (mActivity.keyNow.equals(SEX_KEY)) {
					// The label follows sex, which modifySex set before submitting, and the
					// application's cached user receives the same value when the popup exists.
					LoadingProgressDialog.stopProgressDialog();
					if (mActivity.sex.equals("1")) {
						mActivity.userInfoUserGenderTxt.setText("女");
						mActivity.userInfoUserGenderImgIcon
								.setImageResource(R.drawable.img_onuserinfowindow_man);

					} else if (mActivity.sex.equals("0")) {
						mActivity.userInfoUserGenderTxt.setText("男");
						mActivity.userInfoUserGenderImgIcon
								.setImageResource(R.drawable.img_onuserinfowindow_woman);

					}
					Utils.showToast("修改性别成功", mActivity);

					if (mActivity.selectPicPopupWindow2 != null) {
						mActivity.selectPicPopupWindow2.dismissPop();
						SysUser sys = MyApplication.getInstance().getCurLoginUser();
						sys.setSex(mActivity.sex);
						MyApplication.getInstance().setCurLoginUser(sys);
						return;
					}
				} else if (mActivity.keyNow.equals(BIRTHDAY_KEY)) {// 生日
					// Shows the birthday built by the confirm button and, if the popup exists,
					// writes it into the application's cached user.
					LoadingProgressDialog.stopProgressDialog();
					mActivity.userInfoUserBirthdayTxt.setText(mActivity.birth);
					Utils.showToast("修改出生日期成功", mActivity);
					if (mActivity.popupWindow != null) {
						mActivity.popupWindow.dismiss();
						SysUser sys = MyApplication.getInstance().getCurLoginUser();
						sys.setBirthday(mActivity.birth);
						MyApplication.getInstance().setCurLoginUser(sys);
						return;
					}
				} else if (mActivity.keyNow.equals(USER_PIC_KEY)) {
					// Stores photoName on curUser, saves that as the login user and reloads the
					// avatar from the URL that user now reports.
					Utils.showToast("修改头像成功", mActivity);
					mActivity.curUser.setUser_pic(mActivity.photoName);
					MyApplication.getInstance().setCurLoginUser(mActivity.curUser);
					ImageLoader.getInstance().displayImage(
							MyApplication.getInstance().getCurLoginUser()
									.getUserPicUrl(), mActivity.userInfoUserHeadImg,
							DisplayImageOptionsConfig.options);
					NotifyUpDateUserInfoSuccess();
				}
				break;
			case 14:// 修改用户个人数据失败
				// msg.obj is a status code that ResultStatusConfig turns into readable text; each
				// branch also closes the popup matching the field.
				if (mActivity.keyNow.equals(NICK_NAME_KTY)) {
					LoadingProgressDialog.stopProgressDialog();
					if (mActivity.addServiceDialogBuilder != null) {
						mActivity.addServiceDialogBuilder.dismiss();
					}
					Utils.showToast(
							"修改昵称失败："
									+ ResultStatusConfig.getInstance()
											.getResultStatusVal(msg.obj.toString()), mActivity);
				} else if (mActivity.keyNow.equals(SEX_KEY)) {
					LoadingProgressDialog.stopProgressDialog();
					if (mActivity.selectPicPopupWindow2 != null) {
						mActivity.selectPicPopupWindow2.dismissPop();
					}
					Utils.showToast(
							"修改性别失败："
									+ ResultStatusConfig.getInstance()
											.getResultStatusVal(msg.obj.toString()), mActivity);
				} else if (mActivity.keyNow.equals(BIRTHDAY_KEY)) {
					LoadingProgressDialog.stopProgressDialog();
					if (mActivity.popupWindow != null) {
						mActivity.popupWindow.dismiss();
					}
					Utils.showToast(
							"修改出生日期失败："
									+ ResultStatusConfig.getInstance()
											.getResultStatusVal(msg.obj.toString()), mActivity);
				} else if (mActivity.keyNow.equals(USER_PIC_KEY)) {
					Utils.showToast("修改头像失败", mActivity);
				}
				break;
			case 20:
				// Upload progress as a percentage of arg1 over arg2, e.g. 512 of 2048 gives 25;
				// with double division, an arg2 of 0 yields Integer.MAX_VALUE for a positive arg1
				// and 0 for an arg1 of 0 instead of throwing.
				pro = (int) (100.0 * msg.arg1 / msg.arg2);
				try {
					// Swaps the camera icon for the wave view while the upload runs, and any
					// exception here is swallowed.
					if (mActivity.cameraPic.getVisibility() == View.VISIBLE) {
						mActivity.cameraPic.setVisibility(View.GONE);
					}

					if (mActivity.waveProgressView.getVisibility() == View.GONE) {
						mActivity.waveProgressView.setVisibility(View.VISIBLE);
					}
					mActivity.waveProgressView.start();
					mActivity.waveProgressView.setCurrent(pro);
					LogUtils.i(mActivity.TAG, "position: " + pro);

				} catch (Exception e) {

				}

				break;
			}
			// Every message, handled here or not, is also passed to the superclass handler.
			super.handleMessage(msg);
		}

		/**
		 * Posts UserInfoChangedEvent to EventCenter after a nickname or avatar change, for any
		 * subscriber that shows the user.
		 */
		private void NotifyUpDateUserInfoSuccess() {
			EventCenter.post(new UserInfoChangedEvent());
		}
	}
}
