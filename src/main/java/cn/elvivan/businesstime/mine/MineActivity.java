/*
 * Shows the logged-in user's profile (avatar, nickname, sex, bound phone, birthday, identity-check
 * state, invite code) and lets the user edit the avatar, nickname, sex and birthday through popups
 * and dialogs. Every edit ends in modifyPersonInfoThread, which starts a ModifyPersonInfoThread
 * with this activity as its listener and records the edited field in keyNow. The listener
 * callbacks do no view work themselves; they post numbered messages to the static MyHandle. Its
 * handleMessage reads keyNow to pick which label, popup and cached SysUser field to update, then
 * sends a local broadcast. onCreate runs initView and initPopupWindow before onResume calls
 * dataBind, which fills the labels from the current user.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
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
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.SelectPicPopupWindow;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人设置
 */
public class MineActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener, NetApiThread.NetApiThreadListener {
	private Context myContext;
	/** 日历 **/
	private Calendar cd;
	/** 昵称 **/
	private static String nickNameKey = "NickName";
	/** 性别 **/
	private static String sexKey = "Sex";
	/** 头像key **/
	private static String userPicKey = "UserPic";
	/** 邮箱 **/
	@SuppressWarnings("unused")
	private static String emailKey = "Email";
	/** 出生日期 **/
	private static String birthDayKey = "BirthDay";
	/** 工作状态 **/
	@SuppressWarnings("unused")
	private static String workingStateKey = "WorkingState";
	// 控制布局跳转
	private LinearLayout ll_account_phone;
	private LinearLayout ll_gender;
	private LinearLayout ll_mine_address_manage;
	/** 修改生日 **/
	private LinearLayout ll_mine_birthday;
	/** 设置昵称控制布局 **/
	private LinearLayout ll_account_nickname;
	private LinearLayout ll_renzheng;
	// 控制内容同步
	private ImageView riv_mine_account;// 头像
	private TextView tv_mine_account_nickname;// 昵称
	private TextView tv_mine_account_sex;// 性别
	private TextView tv_mine_account_bind_mobilephone;// 绑定手机号
	private TextView tv_briathady;// 出生日期
	private TextView tv_renzheng;
	private TextView tv_invite_code;

	private CommonTitleBar ctb_order_main_title;
	// 作为菜单容器
	private LinearLayout popupWindowLinearLayout;
	// 出生日期选择器
	private PopupWindow popupWindow;
	/**
	 * The three wheels live in the birthday popup layout; the year and month listeners write year
	 * and month, then rebuild the day wheel through getDate.
	 */
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_date;
	/**
	 * The lists hold zero-padded display strings that the wheel listeners parse back with
	 * Integer.parseInt, so "06" becomes month 6.
	 */
	private ArrayList<String> yearList;
	private ArrayList<String> monthList;
	private ArrayList<String> dateList;

	private Button btnSure;// 确定按钮
	/** 昵称修改弹框 **/
	private NiftyDialogBuilder addServiceDialogBuilder;
	/** 性别修改弹框 **/
	private NiftyDialogBuilder dialogbuilder;// 性别修改对话框

	private EditText et_add_appraise_lable_dialog_input;// 昵称输入框
	private TextView tv_add_appraise_lable_dialog_input_tip;// 昵称输入错误提示
	private TextView tv_add_appraise_lable_dialog_cancle;// 取消
	private TextView tv_add_appraise_lable_dialog_sure;// 确定
	/**
	 * Prefills the nickname dialog and is the baseline for the "not changed" check; it holds the
	 * masked form when dataBind masked the nickname, and MyHandle replaces it with nick_new_name
	 * after a successful change.
	 */
	private String nick_name;// 昵称
	/**
	 * Kept after the request starts because MyHandle copies it into the cached user and the label
	 * when message 13 arrives for the nickname key.
	 */
	private String nick_new_name;
	/**
	 * Captured in onCreate; dataBind re-reads the application's login user only while this is
	 * null.
	 */
	private SysUser curUser;
	/**
	 * Root view of the screen, used as the anchor view handed to both SelectPicPopupWindow
	 * instances.
	 */
	private View view;
	/**
	 * "yyyy-MM-dd" text built when the date popup is confirmed; on success MyHandle shows it and
	 * stores it in the cached user.
	 */
	private String birth;

	/**
	 * Being a static nested class, it holds no implicit reference to the activity; getOwner
	 * supplies the activity for each message. Network results reach the views only through this
	 * class: 8, 10 and 20 carry avatar events, 13 and 14 carry the outcome of a profile change.
	 */
	public static class MyHandle extends WeakHandler<MineActivity> {
		public MyHandle(MineActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MineActivity mActivity = this.getOwner();
			switch (msg.what) {
			// For this code msg.obj is the integer return code posted by onNetApiFail, shown
			// through toString.
			case 8:// 修改头像失败
				Utils.showToast(msg.obj.toString(), mActivity);
				break;

			// The uploaded picture's address becomes photoName and is sent as the UserPic field,
			// which sets keyNow so the later message 13 takes the avatar branch.
			case 10:// 头像上传完成，提交修改
				String url = msg.obj.toString();
				mActivity.photoName = url;
				mActivity.modifyPersonInfoThread(userPicKey, mActivity.photoName);
				break;

			/** 修改成功 **/
			case 13:
				// keyNow holds whichever key modifyPersonInfoThread was last called with, so the
				// branch follows the most recent request.
				if (mActivity.keyNow.equals(nickNameKey)) {// 昵称
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast("修改昵称成功", mActivity);
					// The cached user, the broadcast and the label are updated only inside this
					// check, so they happen only when the nickname dialog has been built.
					if (mActivity.addServiceDialogBuilder != null) {
						mActivity.addServiceDialogBuilder.dismiss();
						SysUser sys = MyApplication.getInstance()
								.getCurLoginUser();
						sys.setNickName(mActivity.nick_new_name);
						MyApplication.getInstance().setCurLoginUser(sys);
						NotifyUpDateUserInfoSuccess(mActivity);
						
						// Updating nick_name lets the next dialog open with the new name and makes
						// resubmitting it count as unchanged.
						mActivity.nick_name = mActivity.nick_new_name;
						mActivity.tv_mine_account_nickname.setText(Utils
								.replaceNullToEmpty(mActivity.nick_new_name));
						mActivity.tv_mine_account_nickname.setText(Utils
								.replaceNullToEmpty(mActivity.nick_new_name));
						return;
					}
				} else if (mActivity.keyNow.equals(sexKey)) {// 性别
					LoadingProgressDialog.stopProgressDialog();
					// "1" shows 女 and "0" shows 男, the same mapping dataBind uses and the values
					// modifySex stores from list positions.
					if (mActivity.sex.equals("1")) {
						mActivity.tv_mine_account_sex.setText("女");
					} else if (mActivity.sex.equals("0")) {
						mActivity.tv_mine_account_sex.setText("男");
					}
					mActivity.tv_mine_account_sex.setTextColor(mActivity
							.getResources().getColor(
									R.color.black_font));
					Utils.showToast("修改性别成功", mActivity);
					// As with the nickname, the cached sex and the broadcast depend on the gender
					// popup existing; the label was already set above.
					if (mActivity.selectPicPopupWindow2 != null) {
						mActivity.selectPicPopupWindow2.dismissPop();
						SysUser sys = MyApplication.getInstance()
								.getCurLoginUser();
						sys.setSex(mActivity.sex);
						MyApplication.getInstance().setCurLoginUser(sys);
						NotifyUpDateUserInfoSuccess(mActivity);
						return;
					}
				}else if (mActivity.keyNow.equals(birthDayKey)) {// 出生日期
					LoadingProgressDialog.stopProgressDialog();
					// The label shows the confirmed text before the popup check, so it changes
					// even if no popup exists.
					mActivity.tv_briathady.setText(mActivity.birth);
					Utils.showToast("修改出生日期成功", mActivity);
					if (mActivity.popupWindow != null) {
						mActivity.popupWindow.dismiss();
						SysUser sys = MyApplication.getInstance()
								.getCurLoginUser();
						sys.setBirthday(mActivity.birth);
						MyApplication.getInstance().setCurLoginUser(sys);
						NotifyUpDateUserInfoSuccess(mActivity);
						return;
					}
				} else if (mActivity.keyNow.equals(userPicKey)) {// 头像
					// Unlike the other branches, this one stops no progress dialog and does not
					// return, so control reaches the break.
					Utils.showToast("修改头像成功", mActivity);
					SysUser sys = MyApplication.getInstance().getCurLoginUser();
					sys.setUser_pic(mActivity.photoName);
					MyApplication.getInstance().setCurLoginUser(sys);
					NotifyUpDateUserInfoSuccess(mActivity);
					// The image is reloaded from the cached user's getUserPicUrl after photoName
					// was stored, so the view shows the new avatar.
					ImageLoader.getInstance().displayImage(
							MyApplication.getInstance().getCurLoginUser()
									.getUserPicUrl(), mActivity.riv_mine_account,
							DisplayImageOptionsConfig.options);
				}
				break;
			/** 操作失败 **/
			case 14:

				// For code 14 msg.obj is the integer return code, turned into readable text by
				// ResultStatusConfig before it is shown.
				if (mActivity.keyNow.equals(nickNameKey)) {// 昵称
					LoadingProgressDialog.stopProgressDialog();
					if (mActivity.addServiceDialogBuilder != null) {
						mActivity.addServiceDialogBuilder.dismiss();
					}
					Utils.showToast(
							"修改昵称失败："
									+ ResultStatusConfig.getInstance()
											.getResultStatusVal(
													msg.obj.toString()),
							mActivity);
				} else if (mActivity.keyNow.equals(sexKey)) {// 性别
					LoadingProgressDialog.stopProgressDialog();
					if (mActivity.selectPicPopupWindow2 != null) {
						mActivity.selectPicPopupWindow2.dismissPop();
					}
					Utils.showToast(
							"修改性别失败："
									+ ResultStatusConfig.getInstance()
											.getResultStatusVal(
													msg.obj.toString()),
							mActivity);
				}else if (mActivity.keyNow.equals(birthDayKey)) {// 出生日期
					LoadingProgressDialog.stopProgressDialog();
					if (mActivity.popupWindow != null) {
						mActivity.popupWindow.dismiss();
					}
					Utils.showToast(
							"修改出生日期失败："
									+ ResultStatusConfig.getInstance()
											.getResultStatusVal(
													msg.obj.toString()),
							mActivity);
				} else if (mActivity.keyNow.equals(userPicKey)) {// 头像
					Utils.showToast("修改头像失败", mActivity);
				}
				break;

			/**
			 * 上传头像进度回显
			 */
			case 20:
				// Progress is arg1 out of arg2, computed in double so the product is not truncated
				// first: arg1 512 and arg2 2048 give 25, shown as "25%". If arg2 is 0 the double
				// division gives infinity or NaN, and the cast yields Integer.MAX_VALUE or 0.
				int pro = (int) ((100.0 * msg.arg1) / msg.arg2);
				Utils.showToast(String.format(Locale.CHINESE, "%d%%", pro), mActivity);
				break;
			}
			// Runs for every message, including codes the switch does not handle.
			super.handleMessage(msg);
		}

		/**
		 * 修改个人资料成功后发送广播
		 */
		private void NotifyUpDateUserInfoSuccess(MineActivity mActivity) {
			// Local broadcast, so only receivers in this app registered for this action string are
			// told that the cached user changed.
			mActivity.localBroadcastManager.sendBroadcast(new Intent(
					"MineActivity_UPDATE_USER_INFO_SUCCESS"));
		}
	}

	// 本地广播
	private LocalBroadcastManager localBroadcastManager;

	/** 我的handle声明。 **/
	private MyHandle handle;

	/** 性别列表 **/
	private List<SysClassify> selectGenderList = new ArrayList<SysClassify>();
	/** 编辑选择性别 **/
	private SelectPicPopupWindow selectPicPopupWindow2;
	/** 编辑头像 **/
	private SelectPicPopupWindow selectPicPopupWindow;
	/** 头像名字 **/
	private String photoName = "";
	/** 性别 **/
	private String sex;
	/**
	 * Root of the sex confirmation dialog, inflated fresh on each showDialog call.
	 */
	private RelativeLayout layout;// 编辑弹框布局
	/**
	 * Identity-check state from the user: dataBind maps 3 to the title colour and 0 to 2 to the
	 * hint colour, and uses it to decide whether to enable the row.
	 */
	private int renzheng;

	/** 选中年,月,日 **/
	private int year = 1985, month = 6, date = 15;
	/** 默认出生日期年,月,日 **/
	private int defaultDate,defaultMonth,defaultDay;
	/**
	 * Day count the day list was last built for; the starting 0 forces the first getDate call to
	 * build the list.
	 */
	private int oldMaxDate = 0;
	/** 滚动列表默认选择值索引 **/
	private int defaultYearIndex,defaultMonthIndex,defaultDayIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the handler exists before any popup can post to it, initPopupWindow needs
		// the inflated context, and localBroadcastManager must be set before MyHandle broadcasts.
		super.onCreate(savedInstanceState);
		this.myContext = this;
		view = LinearLayout.inflate(myContext, R.layout.activity_mine, null);
		// 声明，主要考虑内存泄漏。
		handle = new MyHandle(this);
		setContentView(view);
		initView();
		initPopupWindow();
		// MyHandle reads this field when it broadcasts, so it must be set before any edit can
		// finish.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// 当前登录用户
		curUser = MyApplication.getInstance().getCurLoginUser();
		if (curUser != null) {
			// Only a user who is present but has incomplete details gets the reminder; a null user
			// skips it.
			if (!CtrlUtils.isCompleteInfor(myContext, curUser)) {
				DialogTip.showConflictTip(myContext, "请完善个人信息", "我知道了");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding in onResume refreshes the labels after returning from the login,
		// identity-check or address screens; without a login the login screen is opened instead.
		if (MyApplication.getInstance().islogin()) {
			dataBind();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}

	}

	/**
	 * 控件声明
	 */
	public void initView() {
		// 标题
		ctb_order_main_title = (CommonTitleBar) findViewById(R.id.ctb_order_main_title);
		// 头像
		ll_account_phone = (LinearLayout) findViewById(R.id.ll_account_phone);
		// Every editable row registers this activity as its click listener, and onClick dispatches
		// on the view id.
		ll_account_phone.setOnClickListener(this);
		// 性别
		ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
		ll_gender.setOnClickListener(this);
		//生日
		ll_mine_birthday = (LinearLayout)findViewById(R.id.ll_mine_birthday);
		ll_mine_birthday.setOnClickListener(this);
		// 昵称
		ll_account_nickname = (LinearLayout) findViewById(R.id.ll_account_nickname);
		// 身份认证
		ll_renzheng = (LinearLayout) findViewById(R.id.ll_renzheng);
		ll_renzheng.setOnClickListener(this);
		ll_account_nickname.setOnClickListener(this);
		// 服务地址管理
		ll_mine_address_manage = (LinearLayout) findViewById(R.id.ll_mine_address_manage);
		ll_mine_address_manage.setOnClickListener(this);
		// 头像;
		riv_mine_account = (ImageView) findViewById(R.id.riv_mine_account);
		// 昵称
		tv_mine_account_nickname = (TextView) findViewById(R.id.tv_mine_account_nickname);
		tv_mine_account_sex = (TextView) findViewById(R.id.tv_mine_account_sex);
		// 绑定手机号
		tv_mine_account_bind_mobilephone = (TextView) findViewById(R.id.tv_mine_account_bind_mobilephone);
		tv_briathady = (TextView) findViewById(R.id.tv_briathady);
		tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);

	}
	
	/**
	 * 日期选择
	 */
	private void showTimePickPopupWindow(View v) {
		// The popup object is created once and reused; only its settings and content are reapplied
		// on each show.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(myContext);
		}
		// Full-screen size with a translucent background, so the area around the wheels dims and
		// outside touches can close the popup.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.pop_bg_black_trans));
		// 弹框宽度
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// 弹框高度
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 允许外部触摸
		popupWindow.setOutsideTouchable(true);
		// 设置是否可以获取焦点
		popupWindow.setFocusable(true);
		// 设置是否能够响应事件
		popupWindow.setTouchable(true);
		// 设置包裹内部的容器
		popupWindow.setContentView(popupWindowLinearLayout);
		// 设置显示的位置
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 初始化PopupWindow，设置各控件值
	 */
	private void initPopupWindow() {
		// The layout is inflated only once; the wheel and button lookups below run against that
		// single instance.
		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(
					myContext).inflate(R.layout.popup_window_time, null);
		}
		wv_year = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_year);
		// Cyclic wheels wrap from the last item back to the first.
		wv_year.setCyclic(true);
		wv_month = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_month);
		wv_month.setCyclic(true);
		wv_date = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date);
		wv_date.setCyclic(true);
		btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.btnSure);
		// The confirm and close buttons share onClick with the screen rows and are told apart by
		// id.
		btnSure.setOnClickListener(this);
		ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout
				.findViewById(R.id.iv_close_popowindow);
		iv_close_popowindow.setOnClickListener(this);

		yearList = new ArrayList<String>();
		monthList = new ArrayList<String>();
		dateList = new ArrayList<String>();
		cd = Calendar.getInstance();
		// The current year sets the upper bound of the year list; the list ends one year before
		// it.
		year = cd.get(Calendar.YEAR);
		defaultDate = 1985;
		defaultMonth = 1;
		defaultDay = 1;
		defaultYearIndex = 0;
		defaultMonthIndex = 0;
		defaultDayIndex = 0;
		int j = 0;
		// 获取当前生日作为默认选中值
		if(MyApplication.getInstance().islogin()){
			String strBirthDay = MyApplication.getInstance().getCurLoginUser().getBirthday();
			if(!Utils.isEmpty(strBirthDay)){
				// Only runs for a logged-in user with a non-empty birthday; otherwise the defaults
				// of year 1985, month 1 and day 1 stay.
				Date birthDay = DateHelper.stringToDate(strBirthDay,"yyyy-MM-dd");
				// Date.getYear counts from 1900 and getMonth from 0, so 90 and 2 become 1990 and
				// 3.
				defaultDate = birthDay.getYear()+1900;
				defaultMonth = birthDay.getMonth()+1;
				defaultDay = birthDay.getDate();
			}
		}
		// Years run from 1920 up to the year before the current one, and j tracks the index, so
		// 1985 lands at index 65. A birthday year outside that range leaves the index at 0, which
		// shows 1920.
		for (int i = 1920; i <= year-1; i++) {
			if(defaultDate == i){
				defaultYearIndex =  j;
			}
			yearList.add(String.valueOf(i));
			j++;
		}

		// Month indexes are 0-based while months are 1-based, so month 3 selects index 2.
		for (int i = 1; i <= 12; i++) {
			if(defaultMonth==i){
				defaultMonthIndex = i-1;
			}
			monthList.add(String.format("%02d", i));
		}

		// The wheels start on the birthday shown; a wheel left there fires no change.
		year = defaultDate; month = defaultMonth; date = defaultDay;
		// Each listener is attached before setCurrentItem, so a move to the default index can
		// notify it.
		wv_year.setViewAdapter(new TextAdapter(this, yearList));
		wv_year.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(yearList.get(newValue));
				getDate();
			}
		});
		wv_year.setCurrentItem(defaultYearIndex);

		wv_month.setViewAdapter(new TextAdapter(myContext, monthList));
		wv_month.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = Integer.parseInt(monthList.get(newValue));
				getDate();
			}
		});

		wv_month.setCurrentItem(defaultMonthIndex);

	}

	/**
	 * 获取完整的日期
	 */
	private void getDate() {
		// The day count comes from DateHelper.getMaxDate for the chosen year and month.
		int MaxDate = DateHelper.getMaxDate(year, month);
		// The day list is rebuilt only when the count changes, for example from 31 to 30; the day
		// index of defaultDay is recomputed during that rebuild.
		if (oldMaxDate != MaxDate) {
			oldMaxDate = MaxDate;
			dateList.clear();
			for (int i = 1; i <= MaxDate; i++) {
				if(defaultDay==i){
					defaultDayIndex = i-1;
				}
				dateList.add(String.format("%02d", i));
			}
		}
		 // The chosen day resets to the stored birthday's day on every year or month change, along
		 // with the wheel position below.
		 date = defaultDay;
		// A new adapter and a new listener are set on every call, so the wheel always shows the
		// current list.
		wv_date.setViewAdapter(new TextAdapter(this, dateList));
		wv_date.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				date = Integer.parseInt(dateList.get(newValue));
			}
		});
		wv_date.setCurrentItem(defaultDayIndex);

	}
	
	/**
	 * 加载修改昵称对话框布局
	 * */
	private void inintChangeNickNameView() {
		// The dialog is rebuilt on each tap, so the input always starts with the current nick_name
		// and an empty tip.
		addServiceDialogBuilder = NiftyDialogBuilder.getInstance(this);
		addServiceDialogBuilder
				.withTitle(null)
				.withMessage(null)
				.withDuration(200)
				.withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false)
				.setCustomView(R.layout.dialog_add_appraise_lable, this);

		et_add_appraise_lable_dialog_input = (EditText) addServiceDialogBuilder
				.findViewById(R.id.et_add_appraise_lable_dialog_input);
		et_add_appraise_lable_dialog_input.setText(nick_name);
		// Placing the cursor at the end of the prefilled name lets the user edit from the end;
		// nick_name must be non-null here, which dataBind ensures.
		et_add_appraise_lable_dialog_input.setSelection(nick_name.length());
		tv_add_appraise_lable_dialog_input_tip = (TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_input_tip);
		tv_add_appraise_lable_dialog_cancle = (TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_cancle);
		tv_add_appraise_lable_dialog_sure = (TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_sure);

		tv_add_appraise_lable_dialog_cancle.setOnClickListener(this);
		tv_add_appraise_lable_dialog_sure.setOnClickListener(this);
	}

	/**
	 * 性别确认对话框
	 */
	private void showDialog() {
		// Confirmation before saving sex, since the row cannot be edited once a value exists.
		dialogbuilder = NiftyDialogBuilder.getInstance(myContext);
		layout = (RelativeLayout) LayoutInflater.from(myContext).inflate(
				R.layout.dialog_common, null);// 编辑弹框布局

		final EditText et_dialog_common_content = ViewHolder.get(layout,
				R.id.et_dialog_common_content);
		et_dialog_common_content.setVisibility(View.GONE);
		final TextView tv_dialog_common_content = ViewHolder.get(layout,
				R.id.tv_dialog_common_content);
		tv_dialog_common_content.setVisibility(View.VISIBLE);
		tv_dialog_common_content.setText("性别设置后不支持修改！");
		dialogbuilder.withTitle(null).withMessage(null).withRound(true)
				.withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		TextView tv_dialog_common_sure = ViewHolder.get(layout,
				R.id.tv_dialog_common_sure);
		tv_dialog_common_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing and clearing the builder before the request means a later tap builds
				// a fresh dialog.
				dialogbuilder.dismiss();
				dialogbuilder = null;
				// sex was set by the gender popup just before this dialog opened.
				modifyPersonInfoThread(sexKey, sex);// 修改性别
			}
		});
		TextView tv_dialog_common_cancel = ViewHolder.get(layout,
				R.id.tv_dialog_common_cancel);
		tv_dialog_common_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogbuilder.dismiss();
				dialogbuilder = null;
			}
		});

		dialogbuilder.setCustomView(layout, myContext);
		dialogbuilder.show();
	}

	/**
	 * 数据填充
	 */
	private void dataBind() {
		// Falls back to the application's login user only while curUser is null.
		curUser = curUser == null ? MyApplication.getInstance()
				.getCurLoginUser() : curUser;
		if (!Utils.isEmpty(curUser.getUserPicUrl()))
			ImageLoader.getInstance().displayImage(curUser.getUserPicUrl(),
					riv_mine_account, DisplayImageOptionsConfig.options);
		// A nickname equal to the phone number is masked for display. For example, "13812345678"
		// becomes "138****5678". Only positions 3 to 6 are masked.
		if (curUser.getNickName().equals(curUser.getMobilePhone())) {
			String name = Utils.replaceNullToEmpty(curUser.getNickName());
			nick_name = Utils.getStarPhone(name);
		} else {
			nick_name = Utils.replaceNullToEmpty(curUser.getNickName());
		}
		tv_mine_account_nickname.setText(nick_name);// 昵称
		String cuurentSex = Utils.replaceNullToEmpty(curUser.getSex());
		// 性别
		if (cuurentSex.equals("1") || cuurentSex.equals("0")) { // 有值
			tv_mine_account_sex.setCompoundDrawables(null, null, null, null);
			// Padding is in pixels and replaces the removed arrow drawable, so a set sex shows no
			// edit indicator.
			tv_mine_account_sex.setPadding(0, 0, 80, 0);
			if (curUser.getSex().equals("1"))
				tv_mine_account_sex.setText("女");
			else if (curUser.getSex().equals("0")) {
				tv_mine_account_sex.setText("男");
			}
			tv_mine_account_sex.setTextColor(myContext.getResources().getColor(
					R.color.black_font));
		} else { // 无值
			// With no sex stored, a hint is shown instead of text and the row stays editable.
			tv_mine_account_sex.setHint("设置完性别后不能点击修改");
			tv_mine_account_sex.setHintTextColor(myContext.getResources()
					.getColor(R.color.hint));
		}

		// The bound phone is always shown masked through Utils.getStarPhone.
		tv_mine_account_bind_mobilephone
				.setText(Utils.replaceNullToEmpty(Utils.getStarPhone(curUser
						.getMobilePhone())));// 手机
		tv_briathady.setText(Utils.replaceNullToEmpty(curUser.getBirthday()));
		// 身份认证 status
		renzheng = curUser == null ? 0 : curUser.getIdentityState();
		// The label comes from the SysUser.IDENTITY_STATUS lookup keyed by the state number.
		tv_renzheng.setText(SysUser.IDENTITY_STATUS.get(renzheng));
		switch (renzheng) {
		case 0:
			tv_renzheng.setTextColor(myContext.getResources().getColor(
					R.color.hint));
			break;
		case 1:
			tv_renzheng.setTextColor(myContext.getResources().getColor(
					R.color.hint));
			break;
		case 2:
			tv_renzheng.setTextColor(myContext.getResources().getColor(
					R.color.hint));
			break;
		case 3:
			tv_renzheng.setTextColor(myContext.getResources().getColor(
					R.color.common_title_bg));
			break;
		}
		// Only states other than 1 and 3 enable the row; this method never disables it, so for 1
		// and 3 it keeps whatever enabled state it had.
		if (renzheng != 3) {
			if (renzheng == 1) {

			} else {
				ll_renzheng.setEnabled(true);// 可点击
			}
		}
		// Both branches show the same code; a non-zero getVipSpreadSign only adds the invite-code
		// colour.
		if (curUser.getVipSpreadSign() == 0) {
			tv_invite_code.setText(curUser.getSpreadCode());
		} else {
			tv_invite_code.setTextColor(myContext.getResources().getColor(
					R.color.invite_code_text));
			tv_invite_code.setText(curUser.getSpreadCode());
		}

	}

	/**
	 * 修改性别
	 */
	private void modifySex() {
		// The list is filled only when empty, so repeated taps do not add duplicate entries;
		// orderIndex 2, 3 and 4 mark male, female and cancel.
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
		// A new popup is built per tap; it receives handle and the shared list, and the item
		// listener below acts on the selection.
		selectPicPopupWindow2 = new SelectPicPopupWindow(view, this,
				selectGenderList, -1, handle);
		selectPicPopupWindow2
				.setPopupWindowItemClick(new SelectPicPopupWindow.ItemClickInterface() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (selectGenderList.get(position).getOrderIndex()) {
						case 2:
						case 3:
							// The list position becomes the stored value: position 0 (男) gives "0"
							// and position 1 (女) gives "1", matching the display mapping.
							sex = String.valueOf(position);
							showDialog();
							break;
						// Cancel only closes the popup; sex and the server value stay unchanged.
						case 4:// 取消
							selectPicPopupWindow2.dismissPop();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑头像
		case R.id.ll_account_phone:
			// The avatar popup gets the handler, and onActivityResult forwards picker results to
			// it; with cropping on, the picked image is cropped before use.
			selectPicPopupWindow = new SelectPicPopupWindow(view, this, null, -1, handle);
			selectPicPopupWindow.setIsCrop(true);
			break;
		// 性别
		case R.id.ll_gender:
			if (Utils.replaceNullToEmpty(curUser.getSex()).equals("1")
					|| Utils.replaceNullToEmpty(curUser.getSex()).equals("0")) {// 有值
				// Once a sex is stored, a tap only disables the label and no popup opens.
				tv_mine_account_sex.setEnabled(false);
			} else {
				modifySex();
			}
			break;
		case R.id.ll_mine_birthday:
			showTimePickPopupWindow(v);
			break;
		case R.id.ll_account_nickname:
			inintChangeNickNameView();
			addServiceDialogBuilder.show();
			break;
		case R.id.ll_renzheng:
			Intent authIntent = new Intent(this,
					PersoanlCertificateActivity.class);
			startActivity(authIntent);
			break;
		case R.id.ll_mine_address_manage:
			startActivity(new Intent(myContext, ServiceAddressManageActivity.class));
			break;
		case R.id.tv_add_appraise_lable_dialog_cancle:
			addServiceDialogBuilder.dismiss();
			break;
		
		//时间选择确定
		case R.id.btnSure:
			// Zero-padded "yyyy-MM-dd", so year 1985, month 6, day 5 becomes "1985-06-05", the
			// same form the birthday label shows.
			birth = new StringBuilder().append(year).append("-").append(String.format("%02d", month)).append("-").append(String.format("%02d", date)).toString();
			//出生日期和之前修改过的日期比较
			if(birth.equals(tv_briathady.getText().toString().trim())){
				popupWindow.dismiss();
				break;
			}
			
			popupWindow.dismiss();
			modifyPersonInfoThread(birthDayKey, birth);
			
			break;
		case R.id.iv_close_popowindow:
			popupWindow.dismiss();
			break;
		// 账户修改昵称
		case R.id.tv_add_appraise_lable_dialog_sure:
			// Checks run in order (empty, unchanged, punctuation, length up to 12) and the first
			// failure shows its tip and returns, keeping the dialog open.
			nick_new_name = et_add_appraise_lable_dialog_input.getText()
					.toString();
			// 昵称不能为空
			if (Utils.isEmpty(nick_new_name)) {
				Utils.setTipText(myContext, tv_add_appraise_lable_dialog_input_tip, R.string.nick_cuont_null, R.color.red); 
				return;
			}
			// 昵称如果没有改变
			if (nick_new_name.equals(nick_name)) {
				Utils.setTipText(myContext, tv_add_appraise_lable_dialog_input_tip, R.string.nick_cuont_not_change, R.color.red); 
				return;
			}
			// 昵称无特殊字符
			if (Utils.checkPunctuation2(nick_new_name)) {
				Utils.setTipText(myContext, tv_add_appraise_lable_dialog_input_tip, R.string.nick_tip, R.color.red); 

				return;
			}
			// 昵称长度校验
			if (Utils.verifyInputString(nick_new_name, 12)) {
				// The length tip sets only the text and leaves the colour from any earlier check.
				tv_add_appraise_lable_dialog_input_tip
						.setText(getResources().getString(
								R.string.look_member_change_nickname_tips));
				return;
			}
			// The grey tip shows before the request; MyHandle closes the dialog on success or
			// failure.
			Utils.setTipText(myContext, tv_add_appraise_lable_dialog_input_tip, R.string.nick_tip_succeed, R.color.grey); 
			// 修改昵称
			modifyPersonInfoThread(nickNameKey, nick_new_name);

			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding lets the avatar popup handle camera, gallery or crop results it started.
		if(selectPicPopupWindow != null){// 编辑头像
			selectPicPopupWindow.onActivityResult(requestCode, resultCode, data);
		}

		// Request code 4 with a result rebinds the labels from curUser.
		if (requestCode == 4 && data!= null) {// 上传图片页面刷新
			dataBind();
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Each matching key posts its own what code carrying the result object.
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
		// 编辑性别
		if (tKey.equals(ServerConfig.SET_USER_SEX_THREAD)) {
			Message msg = new Message();
			msg.what = 10001;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		//编辑生日
		if (tKey.equals(ServerConfig.SET_USER_BIRTHDAY_THREAD)) {
			Message msg = new Message();
			msg.what = 10005;
			msg.obj = obj;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// The return code is boxed into msg.obj so the handler can show it with toString.
		if (tKey.equals(ServerConfig.SET_USER_NICKNAME_THREAD)) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SET_USER_PICTURE)) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		// 编辑性别
		if (tKey.equals(ServerConfig.SET_USER_SEX_THREAD)) {
			Message msg = new Message();
			msg.what = 10002;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		//编辑生日
		if (tKey.equals(ServerConfig.SET_USER_BIRTHDAY_THREAD)) {
			Message msg = new Message();
			msg.what = 10006;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}
	/**
	 * 当前修改状态
	 * **/
	private String keyNow;
	/**
	 * 修改用户配置信息
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            值
	 */
	private void modifyPersonInfoThread(String key, String value) {
		// Each call starts a new thread; the key names the server field and the value is its new
		// content.
		ModifyPersonInfoThread thread = new ModifyPersonInfoThread(key, value);
		thread.setContext(myContext);
		thread.settListener(this);
		thread.start();
		// MyHandle reads keyNow on messages 13 and 14 to decide which field's views and cached
		// value to update.
		keyNow = key;
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Only results keyed "1004" are forwarded, as message 13 carrying the result object.
		if (tKey.equals("1004")) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = obj;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// Only failures keyed "1004" are forwarded, as message 14 carrying the return code that
		// MyHandle turns into text.
		if (tKey.equals("1004")) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}

	}
}
